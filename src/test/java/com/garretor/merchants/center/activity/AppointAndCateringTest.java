/*
 * Robolectric tests that drive the appointment-service screens and the catering store list against
 * the test server's data. They check rendered rows, dialogs, toasts and the server records that
 * actions change. Most tests start a screen and wait for its asynchronous list load with the
 * polling helpers imported from GroupAndShopOrdersTest. They then act through clicks, filter picks
 * and searches, and follow each launched activity to the next screen. The last test calls two
 * adapters directly, passing a row back as convertView to check that binding depends only on the
 * row's own item.
 */
package com.garretor.merchants.center.activity;

import static com.garretor.merchants.center.activity.GroupAndShopOrdersTest.byId;
import static com.garretor.merchants.center.activity.GroupAndShopOrdersTest.pick;
import static com.garretor.merchants.center.activity.GroupAndShopOrdersTest.row;
import static com.garretor.merchants.center.activity.GroupAndShopOrdersTest.rowText;
import static com.garretor.merchants.center.activity.GroupAndShopOrdersTest.scrollDown;
import static com.garretor.merchants.center.activity.GroupAndShopOrdersTest.search;
import static com.garretor.merchants.center.activity.GroupAndShopOrdersTest.text;
import static com.garretor.merchants.center.activity.GroupAndShopOrdersTest.waitCount;
import static com.garretor.merchants.center.activity.GroupAndShopOrdersTest.waitText;
import static com.garretor.merchants.center.activity.GroupAndShopOrdersTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.adapter.AppointAdapter;
import com.garretor.merchants.center.adapter.CanYinListAdapter;
import com.garretor.merchants.center.model.AppointListModel;
import com.garretor.merchants.center.model.CanYinListModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** J20 (appointment services, their orders, the detail and the map) and J21 (catering stores). */
public class AppointAndCateringTest extends AppTest {

	@Before
	public void logIn() {
		// Each test logs in first, then clears two static SJApp names. Static fields live for the
		// whole JVM, so a value left by an earlier test would otherwise reach this one.
		login();
		SJApp.AppiontName = null;
		SJApp.mealpName = null;
	}

	/**
	 * Opens one service's order list directly by its id, skipping the service list screen.
	 */
	private static AppointListActivity orders(String appointId) {
		Intent intent = new Intent(SJApp.applicationContext, AppointListActivity.class).putExtra("appoint_id", appointId);
		return start(AppointListActivity.class, intent);
	}

	/** The order id of the row at a list position (position 0 is the loading header). */
	private static String orderAt(ListView list, int position) {
		return ((AppointListModel) list.getItemAtPosition(position)).order_id;
	}

	private static void waitFirst(final ListView list, final String orderId) {
		waitUntil("first order " + orderId, new Callable<Boolean>() {
			public Boolean call() {
				// The count is checked above 1 first, so orderAt only reads a real order row. A
				// search counts as finished only when row 1 holds the expected id, because the
				// count alone could still match the previous result.
				return list.getAdapter().getCount() > 1 && orderId.equals(orderAt(list, 1));
			}
		});
	}

	// ---------------------------------------------------------------- J20

	@Test
	public void appointmentsServiceOrdersDetailAndMap() {
		AppointManagerActivity services = start(AppointManagerActivity.class);
		ListView serviceList = (ListView) services.findViewById(R.id.listview);
		waitCount(serviceList, 4);
		// Row text is each text view's content on its own line, ending with the toggle label. Row
		// 0 offers to close, so that service is open.
		assertEquals("包间预订\n定金:100.00元\n价格:200.00元\n服务类型:到店\n关闭\n", rowText(serviceList, 0));
		assertTrue(rowText(serviceList, 1).endsWith("服务类型:上门\n开启\n"));
		((TextView) row(serviceList, 0).findViewById(R.id.status)).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).contains("确定关闭此预约吗？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		waitToast("操作成功！");
		assertEquals(0, byId("appoints", "appoint_id", 4).get("appoint_status").getAsInt());
		assertTrue(rowText(serviceList, 0).endsWith("开启\n"));

		// Eleven items are the header plus a page of ten orders, newest id first.
		serviceList.performItemClick(row(serviceList, 3), 3, 0);
		AppointListActivity orders = follow(services, AppointListActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.listview);
		waitCount(list, 11);
		assertEquals("8023", orderAt(list, 1));
		// Filter entry 4 searches by user nickname. Four matching orders come back, so the count
		// is 5 with the header.
		pick(orders, 4);
		assertEquals("用户昵称", text(orders, R.id.te_searchtips));
		search(orders, "小明", EditorInfo.IME_ACTION_SEND);
		waitCount(list, 5);
		assertEquals("8022 8015 8008 8001", orderAt(list, 1) + " " + orderAt(list, 2) + " " + orderAt(list, 3) + " "
				+ orderAt(list, 4));
		assertTrue(rowText(list, 1).startsWith("上门保洁2小时\n已支付\n已服务\n2024-03-25 12:00\n"));

		list.performItemClick(row(list, 1), 1, 0);
		AppointInFoActivity info = follow(orders, AppointInFoActivity.class);
		// The detail loads asynchronously. Its fields are read only after the order id shows up
		// somewhere in the content.
		waitText(info.findViewById(android.R.id.content), "8022");
		assertEquals("已支付", text(info, R.id.re_type));
		assertEquals("已服务", text(info, R.id.re_status));
		assertEquals("李娜", text(info, R.id.czy));
		assertEquals("请准时到达", text(info, R.id.mjlu));
		assertEquals(View.VISIBLE, info.findViewById(R.id.li_userinfo).getVisibility());
		ListView cues = (ListView) info.findViewById(R.id.listview);
		// The cue list has three rows: contact, head count and service address. Position 2, the
		// address, is the one tapped next.
		assertEquals("联系人\n小明\n人数\n2\n服务地址\n成都市高新区天府三街121号\n", texts(cues));

		cues.performItemClick(cues.getChildAt(2), 2, 0);
		OpenMapActivity map = follow(info, OpenMapActivity.class);
		assertEquals("成都市高新区天府三街121号", text(map, R.id.te_address));
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// The map is centred on the order's stored coordinates, and its first overlay is a marker
		// at the same latitude.
		assertEquals(30.571, baiduMap.getMapStatus().target.latitude, 1e-9);
		assertEquals(104.081, baiduMap.getMapStatus().target.longitude, 1e-9);
		assertEquals(30.571, ((MarkerOptions) baiduMap.getOverlays().get(0)).getPosition().latitude, 1e-9);
	}

	@Test
	public void eachSearchTypeFindsByItsField() {
		AppointListActivity screen = orders("1");
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFirst(list, "8023");
		pick(screen, 0);
		search(screen, "00296333", EditorInfo.IME_ACTION_SEND);
		// Filter 0 with an eight-digit number matches one order, so the count is 2 with the
		// header.
		waitFirst(list, "8009");
		assertEquals(2, list.getAdapter().getCount());
		pick(screen, 1);
		search(screen, "8010", EditorInfo.IME_ACTION_SEND);
		waitFirst(list, "8010");
		assertEquals(2, list.getAdapter().getCount());
		// an appointment id looks beyond the screen's own service
		pick(screen, 2);
		search(screen, "2", EditorInfo.IME_ACTION_SEND);
		waitFirst(list, "8027");
		// Four orders plus the header, all for appointment 2 rather than service 1.
		assertEquals(5, list.getAdapter().getCount());
		pick(screen, 3);
		search(screen, "104", EditorInfo.IME_ACTION_SEND);
		waitFirst(list, "8020");
		assertEquals(4, list.getAdapter().getCount());
		pick(screen, 5);
		search(screen, "13611110005", EditorInfo.IME_ACTION_SEND);
		waitFirst(list, "8017");
		// Filter 5 with a phone number matches three orders, still newest id first.
		assertEquals("8017 8010 8003", orderAt(list, 1) + " " + orderAt(list, 2) + " " + orderAt(list, 3));
	}

	@Test
	public void appointmentOrdersPageAfterTheLastOrderAndStop() {
		AppointListActivity screen = orders("1");
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// Each scroll to the end loads ten more orders: 11, then 21, then 24 items (the header
		// plus 23 orders).
		waitCount(list, 11);
		scrollDown(list);
		waitCount(list, 21);
		assertEquals("8013", orderAt(list, 11));
		scrollDown(list);
		waitCount(list, 24);
		assertEquals("8001", orderAt(list, 23));
		scrollDown(list);
		// Gives a page request made by the last scroll time to answer before the test asserts that
		// nothing was added.
		settle(500);
		assertEquals(24, list.getAdapter().getCount());
		// Scrolling past the last page raises no toast either, so the screen sends no request that
		// comes back empty.
		assertNull(toast());
	}

	@Test
	public void aSearchWithNoMatchClearsTheList() {
		// the service has no orders: the first load leaves no list, and the search must not crash
		AppointListActivity empty = orders("3");
		waitToast("暂无数据！");
		// Resetting the toasts makes the next wait see only the toast raised by the search, not
		// the one from the first load.
		ShadowToast.reset();
		search(empty, "00000000", EditorInfo.IME_ACTION_SEND);
		waitToast("暂无数据！");
		// One item is the loading header alone.
		assertEquals(1, ((ListView) empty.findViewById(R.id.listview)).getAdapter().getCount());

		AppointListActivity screen = orders("1");
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitCount(list, 11);
		ShadowToast.reset();
		search(screen, "00000000", EditorInfo.IME_ACTION_SEND);
		waitToast("暂无数据！");
		assertEquals(1, list.getAdapter().getCount());
	}

	/**
	 * Opens an order's detail directly and waits for part of its address. That way every field is
	 * bound before the caller reads it.
	 */
	private static AppointInFoActivity appointOrder(String orderId) {
		Intent intent = new Intent(SJApp.applicationContext, AppointInFoActivity.class).putExtra("order_id", orderId);
		AppointInFoActivity info = start(AppointInFoActivity.class, intent);
		waitText(info.findViewById(android.R.id.content), "天府三街");
		return info;
	}

	@Test
	public void appointmentDetailStatesAndNoMapWithoutAPosition() {
		// Puts latitude 0 on order 8011 in the server data before the detail loads. With that
		// value the address row must not open the map.
		byId("appoint_orders", "order_id", 8011).addProperty("lats", 0);
		AppointInFoActivity unpaid = appointOrder("8011");
		assertEquals("未支付", text(unpaid, R.id.re_type));
		assertEquals("未服务", text(unpaid, R.id.re_status));
		assertEquals(View.GONE, unpaid.findViewById(R.id.li_userinfo).getVisibility());
		assertEquals(View.GONE, unpaid.findViewById(R.id.li_mjly).getVisibility());
		ListView cues = (ListView) unpaid.findViewById(R.id.listview);
		cues.performItemClick(cues.getChildAt(2), 2, 0);
		// Nothing was started, so the tap on the address row did nothing.
		assertNull(shadowOf(unpaid).getNextStartedActivity());

		AppointInFoActivity refunded = appointOrder("8013");
		assertEquals("已退款", text(refunded, R.id.re_type));
		assertEquals(View.GONE, refunded.findViewById(R.id.li_userinfo).getVisibility());
	}

	// ---------------------------------------------------------------- J21

	@Test
	public void cateringListsTheMealStoresWithTheirStatesAndDials() {
		CanYinManagerActivity screen = start(CanYinManagerActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitCount(list, 4);
		// Each store row shows its name, its state, the phone label and the number; the second
		// row's store is disabled.
		assertEquals("望江旗舰店\n正常\n电话:\n02885550101\n", rowText(list, 0));
		assertEquals("高新店\n禁用\n电话:\n02885550103\n", rowText(list, 1));
		assertTrue(rowText(list, 3).startsWith("河畔咖啡馆\n禁用\n"));
		row(list, 1).findViewById(R.id.phone).performClick();
		// The dial intent is read from the application's started activities rather than from the
		// screen's.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02885550103", dial.getData().toString());
	}

	/** Rows handed back to getView for another order, as a ListView does while scrolling. */
	@Test
	public void recycledRowsShowAndAnswerForTheirOwnOrder() {
		// The adapters are built by hand with a plain ListView as parent, so getView runs without
		// any screen.
		ListView parent = new ListView(SJApp.applicationContext);
		AppointListModel refunded = new AppointListModel();
		refunded.paid = 2;
		AppointAdapter appoints = new AppointAdapter(SJApp.applicationContext);
		appoints.setList(Arrays.asList(refunded));
		// Paid value 2 is the refunded state here, and it must hide status2.
		assertEquals(View.GONE, appoints.getView(0, null, parent).findViewById(R.id.status2).getVisibility());

		CanYinListModel open = new CanYinListModel(), taken = new CanYinListModel();
		open.clerk_status = 3;
		taken.clerk_status = 2;
		CanYinListAdapter meals = new CanYinListAdapter(SJApp.applicationContext);
		meals.setList(Arrays.asList(open, taken));
		// The row bound for store 0 (clerk_status 3) is passed back as convertView for store 1
		// (clerk_status 2). The reused jiedan view must carry no click listener, so nothing set
		// for the first store stays behind.
		assertFalse(meals.getView(1, meals.getView(0, null, parent), parent).findViewById(R.id.jiedan).hasOnClickListeners());
	}
}
