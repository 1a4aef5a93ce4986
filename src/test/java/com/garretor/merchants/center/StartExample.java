/*
 * Runs the app's start path once and prints what the user would see. It grants the launcher's
 * permissions and starts LauncherActivity. It then keeps running the IntentServices the app
 * started and idling the main looper until the launcher opens another screen. That screen is built
 * from its intent, given time to load, and printed. When it is LoginActivity and both the account
 * and password properties are given, the test submits the form, waits for a new screen or a toast,
 * and prints either the refusal or the home screen.
 */
package com.garretor.merchants.center;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garretor.merchants.center.activity.HomeActivity;
import com.garretor.merchants.center.activity.LauncherActivity;
import com.garretor.merchants.center.activity.LoginActivity;

import org.junit.Test;

/**
 * The start example (README): starts the merchant server stand-in and LauncherActivity with its
 * permissions granted, as a user would, and prints the screen it reaches with its texts. Given
 * -Daccount=... -Dpassword=..., it then logs in and prints the home screen. Not run by `mvn test`.
 */
public class StartExample extends AppTest {

	@Test
	public void start() {
		// The grants come before the launcher is created, since the launcher asks for these
		// permissions.
		grantLauncherPermissions();
		final Activity launcher = start(LauncherActivity.class);
		waitUntil("the launcher to open the next screen", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				// Started services only run when this loop hands them over. The check peeks, so
				// the intent stays queued for getNextStartedActivity below.
				runStartedServices();
				return shadowOf(launcher).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(launcher).getNextStartedActivity();
		// The class comes from the intent, so whichever screen the launcher chose is the one
		// started.
		Activity screen = start(activityClass(next), next);
		settle(1500);
		print(screen);
		String account = System.getProperty("account");
		String password = System.getProperty("password");
		// Otherwise the run ends after the first screen is printed.
		if (screen instanceof LoginActivity && account != null && password != null) {
			((EditText) screen.findViewById(R.id.account)).setText(account);
			((EditText) screen.findViewById(R.id.password)).setText(password);
			((TextView) screen.findViewById(R.id.btn)).performClick();
			final Activity login = screen;
			waitUntil("the login answer", new java.util.concurrent.Callable<Boolean>() {
				public Boolean call() {
					// A toast means the server answered without the app opening another screen.
					return shadowOf(login).peekNextStartedActivity() != null || toast() != null;
				}
			});
			// No started activity means the toast carried the refusal.
			if (shadowOf(login).peekNextStartedActivity() == null) {
				System.out.println("Login refused: " + toast());
				return;
			}
			// follow takes the queued intent and fails unless it names HomeActivity.
			Activity home = follow(login, HomeActivity.class);
			settle(3000);
			print(home);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> activityClass(Intent intent) {
		try {
			return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void print(Activity screen) {
		System.out.println("==== " + screen.getClass().getSimpleName() + " ====");
		// Only visible views are read, starting from the decor view, so the whole window is
		// printed.
		System.out.println(texts(screen.getWindow().getDecorView()));
	}
}
