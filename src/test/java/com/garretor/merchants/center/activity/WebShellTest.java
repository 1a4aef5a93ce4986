package com.garretor.merchants.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.dialog.InteractiveDialog;
import com.garretor.merchants.center.dialog.UpDateDialog;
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
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** J23 (the web shell and its package), J24 (sub-pages) and J29 (the bridge's plain calls). */
@Config(shadows = WebShellTest.RecordingWebView.class)
public class WebShellTest extends AppTest {

	/** Keeps every url a web view was asked to load, javascript: callbacks included. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		final List<String> loaded = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			loaded.add(url);
			super.loadUrl(url);
		}
	}

	@Before
	public void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	static WebView web(Activity page) {
		return (WebView) ((FrameLayout) page.findViewById(R.id.container)).getChildAt(0);
	}

	static List<String> loaded(Activity page) {
		return ((RecordingWebView) Shadow.extract(web(page))).loaded;
	}

	static String last(Activity page) {
		List<String> urls = loaded(page);
		return urls.get(urls.size() - 1);
	}

	static void waitForUrl(final Activity page, final String url) {
		waitUntil(url, new Callable<Boolean>() {
			public Boolean call() {
				runStartedServices();
				return loaded(page).contains(url);
			}
		});
	}

	static String packDir() {
		return Environment.getExternalStorageDirectory() + "/com.garretor.merchants.center/merchant/";
	}

	static String launch(final Activity launcher) {
		waitUntil("the launcher to go on", new Callable<Boolean>() {
			public Boolean call() {
				runStartedServices();
				return shadowOf(launcher).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(launcher).peekNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void launcherDownloadsThePackageAndTheShellOpensIt() {
		server.state().data.getAsJsonObject("app").addProperty("is_packapp", true);
		final List<Integer> progress = new ArrayList<Integer>();
		SJApp.applicationContext.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				progress.add(intent.getIntExtra("data", -1));
			}
		}, new IntentFilter(Strs.broadCast_DownLoadWebView));

		LauncherActivity launcher = start(LauncherActivity.class);
		assertEquals(".activity.WebMainActivity", launch(launcher));
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
		assertEquals("1", FileUtil.ReadTxtFile(packDir() + "version.txt"));
		WebMainActivity shell = follow(launcher, WebMainActivity.class);
		assertEquals("file:///" + packDir() + "index.html", loaded(shell).get(0));

		// The page has finished: its title shows, the cover goes, the app reads the page's source.
		shadowOf(web(shell)).getWebViewClient().onPageFinished(web(shell), "file:///" + packDir() + "index.html");
		assertEquals(View.GONE, shell.findViewById(R.id.re_bg).getVisibility());
		assertTrue(last(shell).startsWith("javascript:window.pigcmspackapp.showSource("));

		// Now the package is current: the launcher goes on without a download.
		progress.clear();
		assertEquals(".activity.WebMainActivity", launch(start(LauncherActivity.class)));
		assertTrue(progress.isEmpty());
	}

	@Test
	public void pageReadsDownloadsAndOpensPackages() {
		WebMainActivity shell = start(WebMainActivity.class);
		assertEquals("https://shop-center.example/packapp/merchant/index.html", loaded(shell).get(0));

		shell.html_version("{\"complete\":\"onVersion\",\"pack_type\":\"merchant\"}");
		waitForUrl(shell, "javascript:onVersion('0','')");

		shell.html_download("{\"url\":\"https://merchant-api.example/packapp/merchant.zip\",\"pack_type\":\"merchant\","
				+ "\"complete\":\"onDone\",\"progress\":\"onProgress\"}");
		waitForUrl(shell, "javascript:onDone('file:///" + packDir() + "')");
		assertTrue(loaded(shell).contains("javascript:onProgress('100')"));
		assertTrue(new File(packDir() + "index.html").exists());

		shell.html_version("{\"complete\":\"onVersion\",\"pack_type\":\"merchant\"}");
		waitForUrl(shell, "javascript:onVersion('1','file:///" + packDir() + "')");

		shell.redirectwebview("{\"url\":\"file:///" + packDir() + "index.html\"}");
		waitForUrl(shell, "file:///" + packDir() + "index.html");
	}

	@Test
	public void shellOffersTheNewerAppOnlyWhenTheServerHasOne() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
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
				install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return install[0] != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(FileUtil.updateFile.length() > 0);
		shell.finish();

		ShadowDialog.reset();
		server.state().data.getAsJsonObject("app").addProperty("mer_android_vcode", SJApp.versionCode);
		start(WebMainActivity.class);
		settle(1000);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backKeyAndOfflinePanel() {
		WebMainActivity shell = start(WebMainActivity.class);
		WebView web = web(shell);
		View offline = shell.findViewById(R.id.li_no_data);

		// A page that watches the back key gets it.
		shell.showSource("<head><script>function appbackmonitor(){}</script></head>");
		assertTrue(shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("javascript:appbackmonitor()", last(shell));
		// Otherwise back goes back in the page's history, and with none asks for a second press.
		shell.showSource("<head></head>");
		shadowOf(web).pushEntryToHistory("https://shop-center.example/a.html");
		shadowOf(web).pushEntryToHistory("https://shop-center.example/b.html");
		assertTrue(shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序...", toast());
		assertFalse(shell.isFinishing());

		// Offline, a link shows the panel and refresh says so; online again, refresh loads the link.
		shadowOf(shell.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop-center.example/c.html");
		assertEquals(View.VISIBLE, offline.getVisibility());
		shell.findViewById(R.id.btn_refresh).performClick();
		assertEquals("网络未连接", toast());
		shadowOf(shell.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
				org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
						android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
		shell.findViewById(R.id.btn_refresh).performClick();
		assertEquals("https://shop-center.example/c.html", last(shell));
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://shop-center.example/c.html", null);
		assertEquals(View.GONE, offline.getVisibility());
	}

	@Test
	public void subPagesAlternateAndClose() {
		WebMainActivity shell = start(WebMainActivity.class);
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

		c.closewebview("0");
		b.closewebview("0");
		settle(0);
		assertTrue(c.isFinishing());
		assertTrue(b.isFinishing());
		assertFalse(a.isFinishing());
	}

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
		assertTrue(texts(question.getWindow().getDecorView()).contains("确定退出吗？"));
		return question;
	}

	@Test
	public void closeWithOneAsksFirst() {
		WebMainActivity shell = start(WebMainActivity.class);
		askToClose(shell).findViewById(R.id.dialog_cancel).performClick();
		assertFalse(shell.isFinishing());

		Intent intent = new Intent(SJApp.applicationContext, SonWebViewActivityA.class).putExtra("url", "https://shop-center.example/a.html");
		Activity[] pages = {start(SonWebViewActivityA.class, intent),
				start(SonWebViewActivityB.class, intent.setClass(SJApp.applicationContext, SonWebViewActivityB.class))};
		for (Activity page : pages) {
			askToClose(page).findViewById(R.id.dialog_cancel).performClick();
			assertFalse(page.isFinishing());
			askToClose(page).findViewById(R.id.dialog_ok).performClick();
			assertTrue(page.isFinishing());
		}
	}
}
