/*
 * Runs the launcher and login screens and reads which screen each one starts next. launch starts a
 * fresh LauncherActivity, runs the services it started until it asks for a next activity, and
 * returns that activity's short class name; tests change the stored ticket or the server's data
 * between launches to steer that choice. The login tests type into the form and then check the
 * toasts, the saved ticket and the saved account.
 */
package com.garretor.merchants.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.store.UserStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** J1 (the launcher's three ways) and J2 (login). */
public class StartAndLoginTest extends AppTest {

	@Before
	public void grantPermissions() {
		// The launcher waits for its permissions before going on, so they are granted before each
		// test.
		grantLauncherPermissions();
	}

	private static String launch() {
		final Activity launcher = start(LauncherActivity.class);
		waitUntil("the launcher to go on", new Callable<Boolean>() {
			public Boolean call() {
				// The launcher's choice depends on work done in services it starts, so each poll
				// runs them before checking for a started activity.
				runStartedServices();
				return shadowOf(launcher).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(launcher).getNextStartedActivity();
		// The short class name is relative to the app's package, hence values such as
		// ".activity.LoginActivity".
		return next.getComponent().getShortClassName();
	}

	@Test
	public void launcherGoesToLoginWithoutTicketAndHomeWithOne() {
		assertEquals(".activity.LoginActivity", launch());

		UserStore store = new UserStore(SJApp.applicationContext);
		// A ticket from a real login sends the launcher to the home screen.
		store.putString("ticket", login().ticket);
		store.commit();
		assertEquals(".activity.HomeActivity", launch());

		// A ticket the server does not accept sends the launcher back to login, so the stored
		// ticket's presence alone is not enough.
		store.putString("ticket", "refused-ticket");
		store.commit();
		assertEquals(".activity.LoginActivity", launch());
	}

	@Test
	public void launcherOpensTheWebShellForAPackapp() {
		// Setting the server's is_packapp flag makes the launcher open the web shell instead.
		server.state().data.getAsJsonObject("app").addProperty("is_packapp", true);
		assertEquals(".activity.WebMainActivity", launch());
	}

	@Test
	public void aLauncherLeftBeforeItsPermissionsAreGrantedCloses() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		// Passes if the whole lifecycle runs to destroy without throwing while a permission stays
		// denied.
		Robolectric.buildActivity(LauncherActivity.class).setup().pause().stop().destroy();
	}

	private static void type(Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		((TextView) login.findViewById(R.id.btn)).performClick();
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = start(LoginActivity.class);
		type(login, "", PASSWORD);
		assertEquals("账号不能为空！", toast());
		type(login, ACCOUNT, "");
		assertEquals("密码不能为空！", toast());
		type(login, ACCOUNT, "wrong");
		// A wrong password is refused by the server, so the test waits for that asynchronous
		// toast.
		waitUntil("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "账号或密码错误,请重新输入！".equals(toast());
			}
		});
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginSavesTheTicketAndOpensHome() {
		final LoginActivity login = start(LoginActivity.class);
		type(login, ACCOUNT, PASSWORD);
		waitUntil("home", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		HomeActivity home = follow(login, HomeActivity.class);
		String ticket = new UserStore(SJApp.applicationContext).getString("ticket", null);
		// The saved ticket must be one the server issued: its entry in the server's tickets map
		// holds 1.
		assertEquals(server.state().data.getAsJsonObject("tickets").get(ticket).getAsInt(), 1);
		assertEquals(ACCOUNT, new UserStore(SJApp.applicationContext).getString("account", null));
		// Waits half a second so that anything the home screen does on start has run before
		// checking that it stays open.
		settle(500);
		assertEquals(false, home.isFinishing());
	}
}
