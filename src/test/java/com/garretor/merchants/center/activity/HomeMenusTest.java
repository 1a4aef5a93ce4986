/*
 * Robolectric tests that drive the home dashboards, the side drawer, the update dialog with its
 * download service, and MainActivity against the data held in server.state().data. The helpers
 * read TextViews by id, wait for image-loader bitmaps and chart series, and pick rows from the
 * most recent popup window. The main looper's clock is moved on through idleFor so that delayed
 * posts run. home() logs in, starts HomeActivity and waits for its counters, and MoneyTest reuses
 * it. Tests edit the server data before a screen starts, which shapes its responses, and read
 * static SJApp fields after actions.
 */
package com.garretor.merchants.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.dialog.UpDateDialog;
import com.garretor.merchants.center.service.UpdateIntentService;
import com.garretor.merchants.center.store.UserStore;
import com.garretor.merchants.center.util.FileUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** J4 dashboard, J5 drawer, J6 update, J7 HomeActivity2 and its QR, J8 MainActivity. */
public class HomeMenusTest extends AppTest {

	/**
	 * Moves the paused main looper's clock on by millis, which runs every task posted to fall due
	 * within that span; the tests use this for the delays the screens schedule.
	 */
	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Searches from the window's decor view, so an id anywhere in the activity's layout resolves.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * The cast assumes the id names a TextView; any other view type throws ClassCastException, and
	 * an id that is absent gives a null view.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits for the picture that the image loader fetches; its width. */
	static int picture(final ImageView img) {
		// The condition holds only once the drawable is a BitmapDrawable, so a placeholder of
		// another drawable type keeps the wait going.
		waitUntil("the picture", new Callable<Boolean>() {
			public Boolean call() {
				return img.getDrawable() instanceof BitmapDrawable;
			}
		});
		// The width is in pixels of the loaded bitmap; the tests expect 240 for the QR picture.
		return ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth();
	}

	/** "first..last: v v v" of a chart's x labels and its values. */
	static String series(LineChart chart) {
		// Returning null while the chart has no data lets waitSeries treat an unloaded chart as
		// not matching yet, instead of failing.
		if (chart.getData() == null) {
			return null;
		}
		java.util.List<String> x = chart.getData().getXVals();
		// Only the first and last x labels go into the text. For example, labels A, B, C with
		// values 3.0, 2.0 and 1.0 give "A..C: 3 2 1".
		StringBuilder sb = new StringBuilder(x.get(0) + ".." + x.get(x.size() - 1) + ":");
		// Reads only the first data set, and the int cast truncates each value, so 12.9 prints as
		// 12.
		for (Entry e : chart.getData().getDataSets().get(0).getYVals()) {
			sb.append(' ').append((int) e.getVal());
		}
		return sb.toString();
	}

	/**
	 * The whole series text must match, so the wait ends only when the label range and every value
	 * are as expected, not on the first load.
	 */
	static void waitSeries(final LineChart chart, final String expected) {
		waitUntil("chart " + expected, new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(series(chart));
			}
		});
	}

	/**
	 * Login comes first so the dashboard's requests carry a session. The wait covers the order
	 * count, the third tile and the balance because each of them comes from its own response.
	 */
	static HomeActivity home() {
		login();
		final HomeActivity home = start(HomeActivity.class);
		waitUntil("the counters and the menu", new Callable<Boolean>() {
			public Boolean call() {
				return text(home, R.id.dingdancount).length() > 0 && text(home, R.id.tv3).length() > 0
						&& text(home, R.id.yue).length() > 0;
			}
		});
		return home;
	}

	/** Picks a row of the drop-down list that the last click opened. */
	static void pick(int position) {
		// The popup's content view must be a ListView. The row view is built by the adapter, and
		// the position is passed both as the position and as the id.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * month is 1-based here and converted to DatePicker's 0-based month, so 3 becomes 2.
	 */
	static void pickDate(ChooseTimeActivity time, int field, int year, int month, int day) {
		time.findViewById(field).performClick();
		// Clicking the field must come first: it opens the popup that getLatestPopupWindow then
		// returns.
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((DatePicker) picker.findViewById(R.id.birth_date)).updateDate(year, month - 1, day);
		picker.findViewById(R.id.birth_ok).performClick();
	}

	@Test
	public void dashboardShowsTheCountersAndFiltersTheCharts() throws InterruptedException {
		HomeActivity home = home();
		assertEquals("101 6378.50 15 1532 3268.50 团购", text(home, R.id.dingdancount) + " " + text(home, R.id.shourucount) + " "
				+ text(home, R.id.fensicount) + " " + text(home, R.id.liulancount) + " " + text(home, R.id.yue) + " "
				+ text(home, R.id.typename));
		// Matching counts confirm that the dots row holds one dot per banner page.
		assertEquals("3 ads 3 dots", ((ViewPager) home.findViewById(R.id.mvp_Ad)).getAdapter().getCount() + " ads "
				+ ((LinearLayout) home.findViewById(R.id.ll_points)).getChildCount() + " dots");

		// the three tiles are the first three menu entries
		assertEquals("店铺管理\n团购管理\n快店管理", text(home, R.id.tv1) + "\n" + text(home, R.id.tv2) + "\n" + text(home, R.id.tv3));
		// The tiles and the screens pair by index. getNextStartedActivity removes each start from
		// the queue, so each loop step sees only the start its own click caused.
		int[] tiles = {R.id.ree1, R.id.ree2, R.id.ree3};
		String[] screens = {"DianPuManager", "TuanGouList", "KuaiDianManager"};
		for (int k = 0; k < 3; k++) {
			home.findViewById(tiles[k]).performClick();
			assertEquals(".activity." + screens[k] + "Activity", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
		}

		// the last seven days: order counts and income
		LineChart counts = (LineChart) home.findViewById(R.id.simpleLineChart);
		LineChart income = (LineChart) home.findViewById(R.id.simpleLineChart2);
		waitSeries(counts, "03-19..03-25: 3 3 3 3 3 2 1");
		// This is asserted right after the wait on the count chart, with no wait of its own, so it
		// relies on both charts being filled by the same load.
		assertEquals("03-19..03-25: 76 88 281 140 153 0 12", series(income));

		// category "快店", then the store 春熙路店 (no shop income in the week), then a period
		home.findViewById(R.id.re1).performClick();
		// pick(1) selects the second row of the category drop-down opened by re1; the income chart
		// then refetches for that category.
		pick(1);
		waitSeries(income, "03-19..03-25: 53 0 194 81 95 0 12");
		home.findViewById(R.id.re2).performClick();
		pick(1);
		assertEquals("春熙路店", text(home, R.id.shopname));
		waitSeries(income, "03-19..03-25: 0 0 0 0 0 0 0");

		home.findViewById(R.id.chooseTime).performClick();
		// peek leaves the intent queued so that follow can still launch ChooseTimeActivity from
		// it, and the request is kept so the result can be routed back.
		Intent request = shadowOf(home).peekNextStartedActivity();
		ChooseTimeActivity time = follow(home, ChooseTimeActivity.class);
		pickDate(time, R.id.tv_beg, 2024, 3, 8);
		pickDate(time, R.id.tv_end, 2024, 3, 11);
		time.findViewById(R.id.btn).performClick();
		// The result code and intent that ChooseTimeActivity set are passed back through
		// receiveResult, as the framework would do on return.
		shadowOf(home).receiveResult(request, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
		assertEquals("已选择", text(home, R.id.sjd));
		waitSeries(income, "03-08..03-11: 0 139 69 143");

		// back once asks for a second press; a slow second press asks again (a quick one would exit)
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press is consumed (true) and shows a toast instead of closing the screen.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("连续按两次退出程序...", toast());
		// 900 ms of real time pass between the presses.
		Thread.sleep(900);
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
	}

	@Test
	public void chooseTimeRefusesAMissingEndAndAnEndNotAfterTheStart() {
		ChooseTimeActivity time = start(ChooseTimeActivity.class);
		time.findViewById(R.id.btn).performClick();
		assertEquals("请选择开始时间！", toast());
		pickDate(time, R.id.tv_beg, 2024, 3, 20);
		time.findViewById(R.id.btn).performClick();
		assertEquals("请选择结束时间！", toast());
		pickDate(time, R.id.tv_end, 2024, 3, 20);
		time.findViewById(R.id.btn).performClick();
		// Equal start and end days are refused just as a start after the end would be.
		assertEquals("开始时间不能大于结束时间！", toast());
		assertFalse(time.isFinishing());
		pickDate(time, R.id.tv_end, 2024, 3, 21);
		time.findViewById(R.id.btn).performClick();
		// Code 100 is the result this screen sets on success, and the extra "e" carries the chosen
		// end day padded as year-month-day.
		assertEquals(100, shadowOf(time).getResultCode());
		assertEquals("2024-03-21", shadowOf(time).getResultIntent().getStringExtra("e"));
	}

	/** Clicks a flat row of the drawer's menu and returns the screen it opened. */
	static String menuEntry(Activity home, SlidingMenu menu, int row) {
		// row is a flat position, so rows of expanded children count; showMenu comes first so that
		// the click lands while the menu is open.
		ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.listview);
		menu.showMenu();
		list.performItemClick(null, row, row);
		// The click must also close the menu; idleFor(250) then lets the delayed start of the
		// screen run.
		assertFalse(menu.isMenuShowing());
		idleFor(250);
		// This is the short class name relative to the package, for example
		// ".activity.DianPuManagerActivity".
		return shadowOf(home).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void drawerShowsTheCountersOpensEachScreenAndLogsOut() {
		HomeActivity home = home();
		SlidingMenu menu = home.side_drawer;
		assertEquals("15 101 1 101", text(menu, R.id.fensicount2) + " " + text(menu, R.id.qbdd) + " " + text(menu, R.id.jrdd)
				+ " " + text(menu, R.id.bydd));

		assertEquals(".activity.DianPuManagerActivity", menuEntry(home, menu, 0));
		// Opening the store screen sets the static SJApp.SJName as a side effect.
		assertEquals("店铺", SJApp.SJName);
		// 团购管理 has two entries: it opens, and its "团购订单" opens the group orders
		ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.listview);
		// Group row 1 expands rather than starting a screen, which puts its two children at flat
		// rows 2 and 3.
		list.performItemClick(null, 1, 1);
		assertTrue(list.isGroupExpanded(1));
		assertEquals(".activity.TuanGouOrderActivity", menuEntry(home, menu, 3));
		// Collapsing restores the flat numbering, so k + 2 gives rows 2 to 6 for the next five
		// groups.
		list.collapseGroup(1);
		String[] screens = {"KuaiDianManager", "CanYinManager", "AppointManager", "DianYuanManager", "DYJManager"};
		for (int k = 0; k < screens.length; k++) {
			assertEquals(".activity." + screens[k] + "Activity", menuEntry(home, menu, k + 2));
		}

		// the right menu shows the merchant's QR code
		home.findViewById(R.id.rightimg).performClick();
		// On this dashboard rightimg opens the drawer's secondary menu, where the QR picture
		// loads.
		assertTrue(menu.isSecondaryMenuShowing());
		assertEquals(240, picture((ImageView) menu.findViewById(R.id.img)));

		menu.findViewById(R.id.getout).performClick();
		// Logging out asks first. After dialog_ok the ticket is stored as an empty string, not
		// removed, so getString returns "" rather than the null default.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals("", new UserStore(SJApp.applicationContext).getString("ticket", null));
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	/** The update question, two seconds after the dashboard loaded. */
	static Dialog update() {
		// 2100 ms covers the two-second delay before the update dialog appears; the version shown
		// comes from the server's app data.
		idleFor(2100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1.1.0", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
		return dialog;
	}

	static String progress(Dialog update) {
		return ((TextView) update.findViewById(R.id.update_progress_text)).getText().toString();
	}

	@Test
	public void aNewerVersionOffersTheUpdateAndConfirmDownloadsIt() throws Exception {
		byte[] apk = new byte[5000];
		// A non-zero last byte makes the final comparison catch a file cut short and padded with
		// zeros.
		apk[4999] = 7;
		// The file is served at the download_path the app reads, so the service downloads exactly
		// these bytes.
		server.putFile(server.state().data.getAsJsonObject("app").get("download_path").getAsString(), apk);
		HomeActivity home = home();
		Dialog update = update();
		update.findViewById(R.id.update_confirm).performClick();
		assertEquals("正在下载新版本，请稍后!", toast());
		assertEquals("0%  0KB/0KB", progress(update));
		// runStartedServices runs the queued download service; idleFor(10) then delivers its
		// progress posts. 5000 bytes shows as 4KB, since 5000 / 1024 = 4.88 and whole kilobytes
		// are displayed.
		runStartedServices();
		idleFor(10);
		assertEquals("100%  4KB/4KB", progress(update));
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data path points at the downloaded file, which must equal the
		// served array byte for byte.
		assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath())));
	}

	@Test
	public void anOlderOrEqualVersionOffersNothing() {
		// Setting the server's version code equal to the app's own shows that an equal version
		// offers nothing.
		server.state().data.getAsJsonObject("app").addProperty("mer_android_vcode", SJApp.versionCode);
		home();
		idleFor(2100);
		// Other dialogs may exist, so only the type of the latest one is checked.
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpDateDialog);
	}

	@Test
	public void cancelStopsTheDownload() throws Exception {
		// a download that sends half the file, then waits
		final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		final CountDownLatch cancelled = new CountDownLatch(1);
		Thread serve = new Thread() {
			public void run() {
				try {
					Socket s = socket.accept();
					// The request is read, up to 4096 bytes, and not parsed; any request gets the
					// same reply.
					s.getInputStream().read(new byte[4096]);
					OutputStream out = s.getOutputStream();
					// The header announces 8192 bytes but only 4096 are sent before the wait, so
					// the dialog holds at 50% (4096 / 8192).
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 8192\r\n\r\n".getBytes("US-ASCII"));
					out.write(new byte[4096]);
					out.flush();
					// The rest of the body is held back until the test has pressed cancel.
					cancelled.await();
					out.write(new byte[4096]);
					s.close();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
		serve.start();
		server.state().data.getAsJsonObject("app").addProperty("download_path",
				"http://127.0.0.1:" + socket.getLocalPort() + "/update.apk");
		HomeActivity home = home();
		final Dialog update = update();
		update.findViewById(R.id.update_confirm).performClick();

		// the service runs on its own thread, as an IntentService does
		final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		final UpdateIntentService service = Robolectric.buildIntentService(UpdateIntentService.class, intent).create().get();
		// onHandleIntent is invoked by reflection on its own thread, which keeps the main looper
		// free for the waits and for the cancel click.
		final Method handle = UpdateIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		Thread worker = new Thread() {
			public void run() {
				try {
					handle.invoke(service, intent);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
		worker.start();
		waitUntil("half the file", new Callable<Boolean>() {
			public Boolean call() {
				return progress(update).startsWith("50%");
			}
		});
		update.findViewById(R.id.update_cancel).performClick();
		assertTrue(SJApp.isStopUpdateThread);
		cancelled.countDown();
		// The joins are bounded at 10 s each, so a thread that hangs cannot stall the test.
		worker.join(10000);
		serve.join(10000);
		socket.close();
		idleFor(10);
		// After the remaining bytes arrive the progress still reads 50%, the dialog is gone, no
		// file is left at FileUtil.appFileName, and no install screen starts.
		assertEquals("50%  4KB/8KB", progress(update));
		assertFalse(update.isShowing());
		assertFalse(new File(FileUtil.appFileName).exists());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void secondDashboardSwitchesItsChartsAndShowsTheQr() {
		login();
		final HomeActivity2 home = start(HomeActivity2.class);
		final LineChart chart = (LineChart) home.findViewById(R.id.simpleLineChart);
		waitSeries(chart, "03-19..03-25: 3 3 3 3 3 2 1");
		waitUntil("the counters and the tiles", new Callable<Boolean>() {
			public Boolean call() {
				// li_add must hold four children: the three menu tiles and a fourth "more" tile.
				return text(home, R.id.fensicount).length() > 0
						&& ((LinearLayout) home.findViewById(R.id.li_add)).getChildCount() == 4;
			}
		});
		assertEquals("101 6378.50 15 1532", text(home, R.id.dingdancount) + " " + text(home, R.id.shourucount) + " "
				+ text(home, R.id.fensicount) + " " + text(home, R.id.liulancount));
		assertEquals(3, ((ViewPager) home.findViewById(R.id.mvp_Ad)).getAdapter().getCount());
		assertEquals("店铺管理\n团购管理\n快店管理\n更多功能\n", texts(home.findViewById(R.id.li_add)));

		// This dashboard has a single chart. re_shouru switches it to income along with its title,
		// re_fensi to fans and re_dingdan back to orders.
		home.findViewById(R.id.re_shouru).performClick();
		assertEquals("每日收入趋势图", text(home, R.id.te_name));
		waitSeries(chart, "03-19..03-25: 76 88 281 140 153 0 12");
		home.findViewById(R.id.re_fensi).performClick();
		waitSeries(chart, "03-19..03-25: 2 1 3 1 2 1 2");
		home.findViewById(R.id.re_dingdan).performClick();
		waitSeries(chart, "03-19..03-25: 3 3 3 3 3 2 1");

		// the drawer works for this dashboard too
		assertEquals("15 101", text(home.side_drawer, R.id.fensicount2) + " " + text(home.side_drawer, R.id.qbdd));
		// With no group expanded, flat row 2 is the third group.
		assertEquals(".activity.KuaiDianManagerActivity", menuEntry(home, home.side_drawer, 2));
		((LinearLayout) home.findViewById(R.id.li_add)).getChildAt(0).performClick();
		assertEquals(".activity.DianPuManagerActivity", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());

		home.findViewById(R.id.rightimg).performClick();
		// Here rightimg starts OpenErWeiImgActivity rather than opening a secondary menu.
		OpenErWeiImgActivity qr = follow(home, OpenErWeiImgActivity.class);
		assertEquals("商家二维码", text(qr, R.id.title));
		assertEquals(240, picture((ImageView) qr.findViewById(R.id.img)));
	}

	@Test
	public void aFailedCountsOrChartRequestLeavesTheDashboardsWorking() {
		// the stand-in cannot read its own date: the counts and the charts fail, the menu loads
		server.state().data.getAsJsonObject("clock").addProperty("today", "-");
		login();
		final HomeActivity home = start(HomeActivity.class);
		waitUntil("the menu and the shops", new Callable<Boolean>() {
			public Boolean call() {
				return text(home, R.id.tv3).length() > 0 && text(home, R.id.yue).length() > 0;
			}
		});
		// Only the failure toast shows; the wait above proves the menu and the shops still filled
		// in.
		assertEquals("获得数据失败，请查看网络连接是否正常！", toast());
		final HomeActivity2 home2 = start(HomeActivity2.class);
		waitUntil("the tiles", new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) home2.findViewById(R.id.li_add)).getChildCount() == 4;
			}
		});
		// a later chart request loads
		server.state().data.getAsJsonObject("clock").addProperty("today", "2024-03-25");
		home.findViewById(R.id.re2).performClick();
		pick(1);
		// After the server's day is restored, the store pick refetches and the income chart loads
		// with all zeros.
		waitSeries((LineChart) home.findViewById(R.id.simpleLineChart2), "03-19..03-25: 0 0 0 0 0 0 0");
	}

	@Test
	public void closedScreensStopTheirBannersAndTheTimePicker() {
		// the time picker first and closed at once: the dashboards' background work may move the
		// looper's clock on
		ActivityController<ChooseTimeActivity> time = Robolectric.buildActivity(ChooseTimeActivity.class).setup();
		// Leaving through top_backs and then destroying ensures no picker popup stays registered.
		time.get().findViewById(R.id.top_backs).performClick();
		time.pause().stop().destroy();
		login();
		ActivityController<HomeActivity> one = Robolectric.buildActivity(HomeActivity.class).setup();
		waitBanners(one.get());
		ActivityController<HomeActivity2> two = Robolectric.buildActivity(HomeActivity2.class).setup();
		waitBanners(two.get());
		ViewPager pager1 = (ViewPager) one.get().findViewById(R.id.mvp_Ad);
		ViewPager pager2 = (ViewPager) two.get().findViewById(R.id.mvp_Ad);
		// The current pages are recorded before destroy; 8 s of looper time afterwards must leave
		// them unchanged, so no banner rotation runs after destroy.
		int page1 = pager1.getCurrentItem(), page2 = pager2.getCurrentItem();
		one.pause().stop().destroy();
		two.pause().stop().destroy();
		idleFor(8000);
		assertEquals(page1 + " " + page2, pager1.getCurrentItem() + " " + pager2.getCurrentItem());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	static void waitBanners(final Activity home) {
		waitUntil("the banners", new Callable<Boolean>() {
			public Boolean call() {
				// The pager's adapter is set only once the banner data has arrived.
				return ((ViewPager) home.findViewById(R.id.mvp_Ad)).getAdapter() != null;
			}
		});
	}

	@Test
	public void mainActivityTabsSwitchItsPages() {
		MainActivity main = start(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		int[] tabs = {R.id.tv_tab_menu0, R.id.tv_tab_menu1, R.id.tv_tab_menu2};
		// Clicking in the order 2, 1, 0 makes every click move the page away from where the last
		// one left it.
		for (int k : new int[] {2, 1, 0}) {
			main.findViewById(tabs[k]).performClick();
			// 500 ms lets the page change settle. Each tab's selected state must then be true only
			// for the clicked tab.
			idleFor(500);
			assertEquals(k, pager.getCurrentItem());
			for (int t = 0; t < 3; t++) {
				assertEquals(t == k, main.findViewById(tabs[t]).isSelected());
			}
		}
	}
}
