package com.garretor.merchants.center;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.garretor.merchants.center.model.UserModel;
import com.garretor.merchants.center.store.UserStore;
import com.garretor.merchants.center.stubserver.MerchantServer;
import com.garretor.merchants.center.util.DataUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the merchant server stand-in, fresh state per test.
 * Conscrypt stays off: the JDK's own TLS serves the stand-in and the app's connections.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
	public static final String ACCOUNT = "merchant01";
	public static final String PASSWORD = "123456";

	protected static MerchantServer server;

	@BeforeClass
	public static void startServer() {
		server = MerchantServer.get();
	}

	@Before
	public void resetServer() throws Exception {
		server.reset();
		// The app's Volley queue is static and outlives a test: answers that a finished test never
		// took would hold back the same requests in the next one.
		Field queue = SJApp.class.getDeclaredField("queue");
		queue.setAccessible(true);
		if (queue.get(null) != null) {
			((RequestQueue) queue.get(null)).stop();
			queue.set(null, null);
		}
		// The device's own id, which SJApp.initData sends as Device-Id.
		shadowOf((TelephonyManager) SJApp.applicationContext.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		// FileProvider keeps its roots in a static cache, but each test has a new external storage
		// folder: drop the roots an earlier test left.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		// As the launcher does before any screen.
		SJApp.initData();
	}

	/** The five permissions LauncherActivity asks for, as a user grants them. */
	public static void grantLauncherPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void waitUntil(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	/** Runs the IntentServices that the app has started since the last call, as the system would. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class type = Class.forName(intent.getComponent().getClassName());
				if (IntentService.class.isAssignableFrom(type)) {
					Robolectric.buildIntentService(type, intent).create().handleIntent();
				}
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets background work run for a while, idling the main looper. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the app's own DataUtil and saves the ticket as LoginActivity does. */
	public static UserModel login() {
		UserModel user = DataUtil.getInstance().checkLogin(ACCOUNT, PASSWORD, null);
		UserStore store = new UserStore(SJApp.applicationContext);
		store.putString("ticket", user.ticket);
		store.putString("mer_id", user.mer_id);
		store.commit();
		SJApp.ticket = user.ticket;
		return user;
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(SJApp.applicationContext, type));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	/** The next activity the given one started, started for real with its intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + next);
		}
		return start(type, next);
	}

	public static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** All texts shown by the view tree, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
