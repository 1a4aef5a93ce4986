/*
 * Robolectric tests drive the app's web shell and its two alternating sub-page activities through
 * their bridge methods, web view clients and key handling, then check the urls each page loaded or
 * the intents it started. A shadow of WebView records every url passed to loadUrl, so the
 * javascript: callbacks the app sends back to the page can be asserted as plain strings. Helpers
 * find a page's web view, read that record, and poll until an expected url shows up. Before each
 * test the server's app version code is set equal to the installed one, so no update offer appears
 * unless a test raises it.
 */
package com.garretor.merchants.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.dialog.InteractiveDialog;
import com.garretor.merchants.center.dialog.UpDateDialog;
import com.garretor.merchants.center.util.Constant;
import com.garretor.merchants.center.util.FileUtil;
import com.garretor.merchants.center.util.Strs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** J23 (the web shell and its package), J24 (sub-pages) and J29 (the bridge's plain calls). */
@Config(shadows = WebShellTest.RecordingWebView.class)
public class WebShellTest extends AppTest {

	/** Keeps every url a web view was asked to load, javascript: callbacks included. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * One list per shadow, and so one per web view; entries keep the order of the loadUrl
		 * calls.
		 */
		final List<String> loaded = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			loaded.add(url);
			// Passing the call on lets the base shadow still record the load for its own getters.
			super.loadUrl(url);
		}
	}

	/**
	 * Runs before every test.
	 */
	@Before
	public void grantPermissions() {
		// Each test here starts activities whose setup needs these permissions in place.
		grantLauncherPermissions();
		// No newer app on the server, so the shell's update offer stays out of the way.
		server.state().data.getAsJsonObject("app").addProperty("mer_android_vcode", SJApp.versionCode);
	}

	/**
	 * Relies on the web view being the first child of the container layout; any other layout fails
	 * with a ClassCastException.
	 */
	static WebView web(Activity page) {
		return (WebView) ((FrameLayout) page.findViewById(R.id.container)).getChildAt(0);
	}

	static List<String> loaded(Activity page) {
		// The extracted shadow is a RecordingWebView because of the @Config registration, which
		// makes the cast hold.
		return ((RecordingWebView) Shadow.extract(web(page))).loaded;
	}

	static String last(Activity page) {
		List<String> urls = loaded(page);
		// Throws IndexOutOfBoundsException when the page has loaded nothing yet.
		return urls.get(urls.size() - 1);
	}

	/**
	 * Callback urls can arrive after the call that triggers them returns, so this polls; each
	 * round runs started services so work they were handed can finish.
	 */
	static void waitForUrl(final Activity page, final String url) {
		try {
			waitUntil(url, new Callable<Boolean>() {
				public Boolean call() {
					runStartedServices();
					return loaded(page).contains(url);
				}
			});
		} catch (AssertionError e) {
			// Rethrows with every url loaded so far appended, keeping the first error as the
			// cause.
			throw new AssertionError(e.getMessage() + " among " + loaded(page), e);
		}
	}

	static String packDir() {
		return Environment.getExternalStorageDirectory() + "/com.garretor.merchants.center/merchant/";
	}

	/**
	 * Returns the started activity's short class name, e.g. ".activity.WebMainActivity" when the
	 * class sits under the app package.
	 */
	static String launch(final Activity launcher) {
		waitUntil("the launcher to go on", new Callable<Boolean>() {
			public Boolean call() {
				runStartedServices();
				return shadowOf(launcher).peekNextStartedActivity() != null;
			}
		});
		// peek leaves the intent queued, so later reads of the launcher's started activities can
		// still see it.
		return shadowOf(launcher).peekNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void launcherDownloadsThePackageAndTheShellOpensIt() {
		// Turns on the packaged-app path that this test expects the launcher to take.
		server.state().data.getAsJsonObject("app").addProperty("is_packapp", true);
		final List<Integer> progress = new ArrayList<Integer>();
		// Collects the "data" extra of every download-progress broadcast, or -1 when a broadcast
		// carries none.
		SJApp.applicationContext.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				progress.add(intent.getIntExtra("data", -1));
			}
		}, new IntentFilter(Strs.broadCast_DownLoadWebView));

		LauncherActivity launcher = start(LauncherActivity.class);
		assertEquals(".activity.WebMainActivity", launch(launcher));
		// Only the last progress value is checked, and it must be 100.
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
		// After the download, the package's version.txt reads "1".
		assertEquals("1", FileUtil.ReadTxtFile(packDir() + "version.txt"));
		WebMainActivity shell = follow(launcher, WebMainActivity.class);
		assertEquals("file:///" + packDir() + "index.html", loaded(shell).get(0));

		// The page has finished: the cover goes and the app reads the page's source.
		shadowOf(web(shell)).getWebViewClient().onPageFinished(web(shell), "file:///" + packDir() + "index.html");
		assertEquals(View.GONE, shell.findViewById(R.id.re_bg).getVisibility());
		// Once the page finishes, the app sends the page source back in through a javascript:
		// call.
		assertTrue(last(shell).startsWith("javascript:window.pigcmspackapp.showSource("));

		// Now the package is current: the launcher goes on without a download.
		progress.clear();
		// A second launch finds the package current, so no progress broadcast may arrive (checked
		// next).
		assertEquals(".activity.WebMainActivity", launch(start(LauncherActivity.class)));
		assertTrue(progress.isEmpty());
	}

	@Test
	public void pageReadsDownloadsAndOpensPackages() {
		WebMainActivity shell = start(WebMainActivity.class);
		// With no package downloaded, the shell starts on the remote index page.
		assertEquals("https://shop-center.example/packapp/merchant/index.html", loaded(shell).get(0));

		// Bridge calls take a JSON string; "complete" names the page function that gets the
		// answer.
		shell.html_version("{\"complete\":\"onVersion\",\"pack_type\":\"merchant\"}");
		// Before any download the answer is version '0' with an empty path.
		waitForUrl(shell, "javascript:onVersion('0','')");

		shell.html_download("{\"url\":\"https://merchant-api.example/packapp/merchant.zip\",\"pack_type\":\"merchant\","
				+ "\"complete\":\"onDone\",\"progress\":\"onProgress\"}");
		// The download reports its result as the file url of the package directory, and its
		// progress as a percent string.
		waitForUrl(shell, "javascript:onDone('file:///" + packDir() + "')");
		assertTrue(loaded(shell).contains("javascript:onProgress('100')"));
		assertTrue(new File(packDir() + "index.html").exists());

		shell.html_version("{\"complete\":\"onVersion\",\"pack_type\":\"merchant\"}");
		// After the download the same query answers version '1' and the local path.
		waitForUrl(shell, "javascript:onVersion('1','file:///" + packDir() + "')");

		shell.redirectwebview("{\"url\":\"file:///" + packDir() + "index.html\"}");
		waitForUrl(shell, "file:///" + packDir() + "index.html");
	}

	@Test
	public void shellOffersTheNewerAppOnlyWhenTheServerHasOne() {
		// A server version code one above the installed one is what triggers the offer.
		server.state().data.getAsJsonObject("app").addProperty("mer_android_vcode", SJApp.versionCode + 1);
		WebMainActivity shell = start(WebMainActivity.class);
		waitUntil("the update offer", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof UpDateDialog;
			}
		});
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertTrue(texts(offer.getWindow().getDecorView()).contains("1.1.0"));
		offer.findViewById(R.id.update_confirm).performClick();
		final Intent[] install = new Intent[1];
		waitUntil("the installer", new Callable<Boolean>() {
			public Boolean call() {
				runStartedServices();
				// getNextStartedActivity consumes the intent, so each poll checks a new one; the
				// one-element array lets the anonymous class hand the result back.
				install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return install[0] != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The installer is only started after a non-empty apk has been written.
		assertTrue(FileUtil.updateFile.length() > 0);
		shell.finish();

		// Reset clears the latest dialog, so the null check below only sees what the second shell
		// raises.
		ShadowDialog.reset();
		server.state().data.getAsJsonObject("app").addProperty("mer_android_vcode", SJApp.versionCode);
		start(WebMainActivity.class);
		settle(1000);
		// With equal version codes the second shell must raise no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backKeyAndOfflinePanel() {
		WebMainActivity shell = start(WebMainActivity.class);
		WebView web = web(shell);
		View offline = shell.findViewById(R.id.li_no_data);

		// A page that watches the back key gets it.
		shell.showSource("<head><script>function appbackmonitor(){}</script></head>");
		// true means the shell consumed the key instead of letting the activity handle it.
		assertTrue(shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// When the page source defines appbackmonitor, back is forwarded to it as a javascript:
		// call.
		assertEquals("javascript:appbackmonitor()", last(shell));
		// Otherwise back goes back in the page's history, and with none asks for a second press.
		shell.showSource("<head></head>");
		shadowOf(web).pushEntryToHistory("https://shop-center.example/a.html");
		shadowOf(web).pushEntryToHistory("https://shop-center.example/b.html");
		assertTrue(shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Two history entries let the view go back, so exactly one goBack is made.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// With no history left, the first press only shows a toast asking for a second press.
		assertTrue(shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序...", toast());
		// That first press must not close the shell.
		assertFalse(shell.isFinishing());

		// Offline, a link shows the panel and refresh says so; online again, refresh loads the link.
		shadowOf(shell.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// With no active network the link is not loaded; the shell keeps it and shows the offline
		// panel.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop-center.example/c.html");
		assertEquals(View.VISIBLE, offline.getVisibility());
		shell.findViewById(R.id.btn_refresh).performClick();
		// Refresh while still offline only shows a toast.
		assertEquals("网络未连接", toast());
		shadowOf(shell.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		shell.findViewById(R.id.btn_refresh).performClick();
		// Back online, refresh loads the link kept from the offline attempt.
		assertEquals("https://shop-center.example/c.html", last(shell));
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://shop-center.example/c.html", null);
		// Starting a page hides the offline panel again.
		assertEquals(View.GONE, offline.getVisibility());
	}

	@Test
	public void subPagesAlternateAndClose() {
		WebMainActivity shell = start(WebMainActivity.class);
		// createwebview opens a sub-page; A opens B and B opens A, so a new page never has the
		// same class as its opener.
		shell.createwebview("https://shop-center.example/a.html");
		settle(0);
		SonWebViewActivityA a = follow(shell, SonWebViewActivityA.class);
		assertEquals("https://shop-center.example/a.html", loaded(a).get(0));
		a.createwebview("https://shop-center.example/b.html");
		settle(0);
		SonWebViewActivityB b = follow(a, SonWebViewActivityB.class);
		assertEquals("https://shop-center.example/b.html", loaded(b).get(0));
		b.createwebview("https://shop-center.example/c.html");
		settle(0);
		SonWebViewActivityA c = follow(b, SonWebViewActivityA.class);
		assertEquals("https://shop-center.example/c.html", loaded(c).get(0));

		// With "0", closewebview finishes the page without asking; "1" asks first (see
		// askToClose).
		c.closewebview("0");
		b.closewebview("0");
		settle(0);
		assertTrue(c.isFinishing());
		assertTrue(b.isFinishing());
		// Closing the two newest pages leaves the first sub-page open.
		assertFalse(a.isFinishing());

		// Back goes back in the sub-page's history, then closes it.
		shadowOf(web(a)).pushEntryToHistory("https://shop-center.example/a.html");
		shadowOf(web(a)).pushEntryToHistory("https://shop-center.example/a2.html");
		// With two history entries, back steps back in the sub-page and keeps it open.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
		assertFalse(a.isFinishing());
		// A second back finds no history and finishes the sub-page.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());

		// A url given to the running shell opens in a sub-page.
		shell.onNewIntent(new Intent().putExtra("url", "https://shop-center.example/d.html"));
		// A url extra on a new intent to the shell opens a sub-page that receives the same url.
		assertEquals("https://shop-center.example/d.html",
				follow(shell, SonWebViewActivityA.class).getIntent().getStringExtra("url"));
	}

	@Test
	public void outsidePagesOpenInTheBrowserWithoutTheBridge() {
		WebMainActivity shell = start(WebMainActivity.class);
		WebView web = web(shell);
		// File pages may not read content from other origins.
		assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/a.html");
		// A link outside the app's own host goes to an external viewer as an intent carrying the
		// url as its data.
		assertEquals("https://www.example.org/a.html", shadowOf(shell).getNextStartedActivity().getDataString());
		shell.redirectwebview("{\"url\":\"https://www.example.org/b.html\"}");
		settle(0);
		assertEquals("https://www.example.org/b.html", shadowOf(shell).getNextStartedActivity().getDataString());
		// Neither outside url may reach loadUrl, so no outside page runs with the bridge attached.
		assertFalse(loaded(shell).contains("https://www.example.org/a.html"));
		assertFalse(loaded(shell).contains("https://www.example.org/b.html"));

		// Only the app's own pages get the location.
		final List<Boolean> allowed = new ArrayList<Boolean>();
		GeolocationPermissions.Callback prompt = new GeolocationPermissions.Callback() {
			public void invoke(String origin, boolean allow, boolean retain) {
				allowed.add(allow);
			}
		};
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://shop-center.example/", prompt);
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.example.org/", prompt);
		// Prompts are answered in call order: the app's own origin is allowed and the outside
		// origin denied.
		assertEquals(Arrays.asList(true, false), allowed);
	}

	/**
	 * Resetting first makes getLatestDialog return only the dialog raised by this call; any
	 * activity other than the shell or sub-page A is cast to sub-page B.
	 */
	private static InteractiveDialog askToClose(Activity page) {
		ShadowDialog.reset();
		if (page instanceof WebMainActivity) {
			((WebMainActivity) page).closewebview("1");
		} else if (page instanceof SonWebViewActivityA) {
			((SonWebViewActivityA) page).closewebview("1");
		} else {
			((SonWebViewActivityB) page).closewebview("1");
		}
		settle(0);
		InteractiveDialog question = (InteractiveDialog) ShadowDialog.getLatestDialog();
		assertTrue(question.isShowing());
		// The dialog must show the exit question text.
		assertTrue(texts(question.getWindow().getDecorView()).contains("确定退出吗？"));
		return question;
	}

	@Test
	public void closeWithOneAsksFirst() {
		WebMainActivity shell = start(WebMainActivity.class);
		// Cancelling the question keeps the shell open.
		askToClose(shell).findViewById(R.id.dialog_cancel).performClick();
		assertFalse(shell.isFinishing());

		// One intent is reused for both sub-pages; setClass changes its target in place before the
		// second start.
		Intent intent = new Intent(SJApp.applicationContext, SonWebViewActivityA.class).putExtra("url", "https://shop-center.example/a.html");
		Activity[] pages = {start(SonWebViewActivityA.class, intent),
				start(SonWebViewActivityB.class, intent.setClass(SJApp.applicationContext, SonWebViewActivityB.class))};
		for (Activity page : pages) {
			// For each sub-page, cancel keeps it open and ok finishes it.
			askToClose(page).findViewById(R.id.dialog_cancel).performClick();
			assertFalse(page.isFinishing());
			askToClose(page).findViewById(R.id.dialog_ok).performClick();
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void bridgeOpensAppsDownloadsBrowserSmsAndHome() {
		WebMainActivity shell = start(WebMainActivity.class);
		String staff = "com.garretor.merchants.staff";
		// Without the target package installed, openapp shows a toast instead of starting
		// anything.
		shell.openapp(staff, "", "T1");
		assertEquals("未找到店员中心程序！", toast());
		// Registering the package's launcher activity makes it findable, so the next openapp
		// starts it.
		shadowOf(shell.getPackageManager()).addActivityIfNotPresent(
				new ComponentName(staff, staff + ".activity.LauncherActivity"));
		shell.openapp(staff, "", "T1");
		settle(0);
		Intent opened = shadowOf(shell).getNextStartedActivity();
		assertEquals(staff + ".activity.LauncherActivity", opened.getComponent().getClassName());
		// openapp's third argument reaches the started app as the "ticket" extra.
		assertEquals("T1", opened.getStringExtra("ticket"));

		shell.judgeappexist("com.tencent.map", "onExist");
		// '0' is the answer for a package that is not installed.
		waitForUrl(shell, "javascript:onExist('0')");

		shell.downLoadApp("https://merchant-api.example/download/merchant_center_1.1.0.apk", "商家");
		settle(0);
		runStartedServices();
		// The second argument becomes the saved apk's file name.
		assertEquals("商家.apk", FileUtil.updateFile.getName());
		assertTrue(FileUtil.updateFile.length() > 0);
		// Polling drops any other started intents until one with the apk mime type turns up.
		waitUntil("the installer", new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next != null && "application/vnd.android.package-archive".equals(next.getType());
			}
		});

		shell.openBrowser("https://shop-center.example/help.html");
		settle(0);
		Intent browser = shadowOf(shell).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://shop-center.example/help.html", browser.getDataString());
		shell.returnToHomePage();
		settle(0);
		Intent home = shadowOf(shell).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		// returnToHomePage starts the launcher's home screen rather than the app's own start page.
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		shell.sendsms("13800000000", "您好");
		settle(0);
		Intent sms = shadowOf(shell).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// sendsms opens an SMS composer addressed with the smsto scheme and puts the text in
		// "sms_body".
		assertEquals("smsto:13800000000", sms.getDataString());
		assertEquals("您好", sms.getStringExtra("sms_body"));
	}

	@Test
	public void bridgeAnswersThePageAboutNetworkHomeAgreementAndCache() throws Exception {
		WebMainActivity shell = start(WebMainActivity.class);
		ConnectivityManager cm = shell.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shell.getnetwork("onNet");
		// A connected wifi network is reported as 'wifi'; no active network is reported as
		// 'break'.
		waitForUrl(shell, "javascript:onNet('wifi')");
		shadowOf(cm).setActiveNetworkInfo(null);
		shell.getnetwork("onNet");
		waitForUrl(shell, "javascript:onNet('break')");

		shell.get_home_url("onHome");
		// The shell's home url is the remote index page it started on.
		waitForUrl(shell, "javascript:onHome('https://shop-center.example/packapp/merchant/index.html')");

		shell.getAgreement("onAgree");
		// The agreement answer is empty until one is saved, then returns the saved string.
		waitForUrl(shell, "javascript:onAgree('')");
		shell.saveAgreement("5d41402abc4b2a76");
		shell.getAgreement("onAgree");
		waitForUrl(shell, "javascript:onAgree('5d41402abc4b2a76')");

		// A file under webcache in the app's files dir stands in for cached pages; clearing must
		// remove the whole directory.
		File cache = new File(shell.getFilesDir(), "webcache/page.html");
		cache.getParentFile().mkdirs();
		assertTrue(cache.createNewFile());
		shell.clearcache("onCleared");
		waitForUrl(shell, "javascript:onCleared()");
		assertFalse(cache.getParentFile().exists());

		shell.changecolor("#ff3300");
		settle(0);
		// changecolor paints the top bar with a ColorDrawable; any other background type fails the
		// cast.
		assertEquals(Color.parseColor("#ff3300"),
				((ColorDrawable) shell.findViewById(R.id.re_top).getBackground()).getColor());

		final int[] stops = new int[1];
		// Counts close-sound broadcasts; both calls below must send one each, giving 2.
		SJApp.applicationContext.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				stops[0]++;
			}
		}, new IntentFilter(Constant.broadCast_CloseMp3));
		shell.voicetip_stop();
		shell.apppush_close();
		settle(0);
		assertEquals(2, stops[0]);

		// The startup cover stays visible until the page asks to close it.
		assertEquals(View.VISIBLE, shell.findViewById(R.id.re_bg).getVisibility());
		shell.closeStartupPage("1");
		settle(0);
		assertEquals(View.GONE, shell.findViewById(R.id.re_bg).getVisibility());
	}

	/** Calls a bridge method by name, as the page's script does. */
	private static void call(Activity page, String method, String... args) throws Exception {
		// Every bridge argument is a String, so the lookup uses String for each parameter;
		// getMethod only finds public methods.
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		// The cast spreads the array as separate arguments instead of passing it as one; failures
		// inside the method come back wrapped in InvocationTargetException.
		page.getClass().getMethod(method, types).invoke(page, (Object[]) args);
		settle(0);
	}

	@Test
	public void subPagesAnswerThePageToo() throws Exception {
		shadowOf(SJApp.applicationContext.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		Intent intent = new Intent().putExtra("url", "https://shop-center.example/a.html");
		Activity[] pages = {start(SonWebViewActivityA.class, intent.setClass(SJApp.applicationContext, SonWebViewActivityA.class)),
				start(SonWebViewActivityB.class, intent.setClass(SJApp.applicationContext, SonWebViewActivityB.class))};
		for (Activity page : pages) {
			// A sub-page reports its own start url as its home.
			call(page, "get_home_url", "onHome");
			call(page, "getnetwork", "onNet");
			call(page, "judgeappexist", "com.tencent.map", "onExist");
			call(page, "clearcache", "onCleared");
			List<String> urls = loaded(page);
			// The last four loaded urls must be the four answers, in call order.
			assertEquals(Arrays.asList("javascript:onHome('https://shop-center.example/a.html')", "javascript:onNet('wifi')",
					"javascript:onExist('0')", "javascript:onCleared()"), urls.subList(urls.size() - 4, urls.size()));

			call(page, "openapp", "com.garretor.merchants.staff", "", "T1");
			// Sub-pages show the same not-installed toast as the shell.
			assertEquals("未找到店员中心程序！", toast());
			call(page, "openBrowser", "https://shop-center.example/help.html");
			assertEquals("https://shop-center.example/help.html", shadowOf(page).getNextStartedActivity().getDataString());
			call(page, "sendsms", "13800000000", "您好");
			Intent sms = shadowOf(page).getNextStartedActivity();
			assertEquals("smsto:13800000000", sms.getDataString());
			assertEquals("您好", sms.getStringExtra("sms_body"));
		}
	}

	@Test
	public void subPagesOpenOutsidePagesInTheBrowserAndLeaveOtherKeys() {
		ConnectivityManager cm = SJApp.applicationContext.getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		final List<Boolean> located = new ArrayList<Boolean>();
		GeolocationPermissions.Callback geo = new GeolocationPermissions.Callback() {
			public void invoke(String origin, boolean allow, boolean retain) {
				located.add(allow);
			}
		};
		Intent intent = new Intent().putExtra("url", "https://shop-center.example/a.html");
		Activity[] pages = {start(SonWebViewActivityA.class, intent.setClass(SJApp.applicationContext, SonWebViewActivityA.class)),
				start(SonWebViewActivityB.class, intent.setClass(SJApp.applicationContext, SonWebViewActivityB.class))};
		for (Activity page : pages) {
			WebView web = web(page);
			// Outside links from a sub-page also go out as intents rather than being loaded.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/a.html");
			assertEquals("https://news.example/a.html", shadowOf(page).getNextStartedActivity().getDataString());
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop-center.example/e.html");
			// Links on the app's own host load inside the sub-page.
			assertEquals("https://shop-center.example/e.html", last(page));
			// Offline, the link waits behind the panel; refresh then opens it in the browser too.
			shadowOf(cm).setActiveNetworkInfo(null);
			// This offline attempt is held behind the panel instead of being sent out at once.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/b.html");
			shadowOf(cm).setActiveNetworkInfo(wifi);
			page.findViewById(R.id.btn_refresh).performClick();
			// Refresh, once back online, hands the held outside link to the external viewer too.
			assertEquals("https://news.example/b.html", shadowOf(page).getNextStartedActivity().getDataString());
			assertFalse(loaded(page).contains("https://news.example/a.html") || loaded(page).contains("https://news.example/b.html"));

			// Cleared per page so each one's two answers are checked alone.
			located.clear();
			shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://news.example", geo);
			shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://shop-center.example", geo);
			// Origins here have no trailing slash; the outside one is denied and the app's own
			// allowed.
			assertEquals(Arrays.asList(false, true), located);
			assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
			// Sub-pages never load insecure content into secure pages.
			assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

			// A key other than back must leave the sub-page open.
			page.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			assertFalse(page.isFinishing());
		}
	}
}
