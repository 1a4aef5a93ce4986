/*
 * Robolectric tests for group-deal lists, group orders with their detail and merchant remark, and
 * shop orders with their detail. The file also holds the static helpers that
 * AppointAndCateringTest imports. The helpers poll through waitUntil for a list count, a toast or
 * some text, scroll a row into view, pick a filter entry from the latest popup, type a search and
 * fire its editor action, and find a record in the test server's JSON state by id. Tests start a
 * screen and wait for its asynchronous load. They then act and check both the rendered rows and
 * the server records that the actions change.
 */
package com.garretor.merchants.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.adapter.GroupListAdapter;
import com.garretor.merchants.center.adapter.KuaiDianAdapter;
import com.garretor.merchants.center.model.CanYinListModel;
import com.garretor.merchants.center.model.TuanGouListModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** J17 (group deals), J18 (group orders and the merchant remark), J19 (shop orders). */
public class GroupAndShopOrdersTest extends AppTest {

	@Before
	public void logIn() {
		// Logs in, then clears the static group and shop names that an earlier test in the same
		// JVM may have left behind.
		login();
		SJApp.groupName = null;
		SJApp.shopName = null;
	}

	// ---------------------------------------------------------------- helpers shared with AppointAndCateringTest

	static void waitCount(final ListView list, final int count) {
		waitUntil(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the first load sets one, so it is checked before its
				// count is read.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	static void waitToast(final String text) {
		waitUntil("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				// Calling equals on the expected text lets a missing toast simply count as not
				// yet.
				return text.equals(toast());
			}
		});
	}

	static void waitText(final View view, final String text) {
		waitUntil(text, new Callable<Boolean>() {
			public Boolean call() {
				return texts(view).contains(text);
			}
		});
	}

	/** The row view at an adapter position, scrolled into view. */
	static View row(ListView list, int position) {
		// Selecting the position and settling lays the row out as a child. Children are only the
		// visible rows, so the index is the position less the first visible one: position 12 with
		// row 8 at the top is child 4.
		list.setSelection(position);
		settle(100);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String rowText(ListView list, int position) {
		return texts(row(list, position));
	}

	/** Scrolls to the last row and lets the screen's delayed page load come due. */
	static void scrollDown(ListView list) {
		row(list, list.getAdapter().getCount() - 1);
		// The 250 ms idle runs main-looper work that falls due in that time, which includes the
		// delayed page load started by reaching the last row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
	}

	/** Picks entry i of the screen's filter drop-down. */
	static void pick(Activity screen, int i) {
		screen.findViewById(R.id.te_searchtips).performClick();
		// The tap on the filter tip shows a popup whose content view is the list of filter
		// entries, so the latest popup is the one just opened.
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The item click passes no view and uses i as both position and id.
		items.performItemClick(null, i, i);
	}

	/** Types into the search field and sends the keyboard action. */
	static void search(Activity screen, String keyword, int action) {
		EditText edit = (EditText) screen.findViewById(R.id.edit_top);
		edit.setText(keyword);
		// Firing the action performs the search. An empty keyword still applies the chosen filter,
		// as the group and shop tests show.
		edit.onEditorAction(action);
	}

	static JsonObject byId(String kind, String key, int id) {
		// Scans the named array of the server state. The element returned is the one held in that
		// array, not a copy, so tests can change server data through it.
		for (JsonElement e : server.state().data.getAsJsonArray(kind)) {
			if (e.getAsJsonObject().get(key).getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		// No record with that id fails the test, naming the kind and id.
		throw new AssertionError(kind + " " + id);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	// ---------------------------------------------------------------- J17

	@Test
	public void groupDealsPageAndCloseAfterTheConfirm() {
		TuanGouListActivity screen = start(TuanGouListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// Ten deals per page: 10, then 13 after one scroll, with the oldest deal last.
		waitCount(list, 10);
		scrollDown(list);
		waitCount(list, 13);
		assertEquals("双人火锅套餐\n价格:\n29.00\n已售:\n33\n关闭\n", rowText(list, 12));
		String first = rowText(list, 0);
		assertTrue(first, first.startsWith("周末早午餐\n价格:\n239.00\n"));

		((TextView) row(list, 0).findViewById(R.id.status)).performClick();
		View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		assertTrue(texts(dialog).contains("确定关闭该团购吗？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		waitToast("关闭团购成功！");
		assertEquals(0, byId("groups", "group_id", 13).get("status").getAsInt());
		// After closing, the label offers to open the deal.
		assertEquals("开启", ((TextView) row(list, 0).findViewById(R.id.status)).getText().toString());

		// a closed deal (11, third row) opens again
		((TextView) row(list, 2).findViewById(R.id.status)).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		waitToast("开启团购成功！");
		assertEquals(1, byId("groups", "group_id", 11).get("status").getAsInt());
		assertEquals("关闭", ((TextView) row(list, 2).findViewById(R.id.status)).getText().toString());
	}

	// ---------------------------------------------------------------- J18

	@Test
	public void groupOrdersFilterSearchAndSaveTheRemark() {
		TuanGouListActivity deals = start(TuanGouListActivity.class);
		ListView dealList = (ListView) deals.findViewById(R.id.listview);
		waitCount(dealList, 10);
		// newest first: 13, 12, 11, 10, 9, 8 (the parcel deal)
		dealList.performItemClick(row(dealList, 5), 5, 0);
		TuanGouOrderActivity orders = follow(deals, TuanGouOrderActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.listview);
		// This list has no header: seven orders, with row 0 an order.
		waitCount(list, 7);

		pick(orders, 2);
		assertEquals("未消费", text(orders, R.id.te_searchtips));
		// An empty keyword sends the chosen status alone, leaving two orders; a nickname then
		// narrows them to one.
		search(orders, "", EditorInfo.IME_ACTION_SEND);
		waitCount(list, 2);
		assertTrue(rowText(list, 1).startsWith("订单编号:1025\n已付款\n未消费\n老王\n"));
		search(orders, "小明", EditorInfo.IME_ACTION_SEND);
		waitCount(list, 1);
		assertEquals("订单编号:1029\n已付款\n未消费\n小明\n13611110001\n成都市武侯区科华北路14号\n"
				+ "2024-03-08 14:28:00\n合计:\n303.00\n", rowText(list, 0));

		list.performItemClick(row(list, 0), 0, 0);
		TuanGouOrderInfoActivity info = follow(orders, TuanGouOrderInfoActivity.class);
		// The detail loads asynchronously, so it is read only once the full order number is shown.
		waitText(info.findViewById(android.R.id.content), "G202403001029");
		assertEquals("川味礼盒（快递）", text(info, R.id.s_name));
		assertEquals("共计: ¥303.00", text(info, R.id.zongjia));
		assertEquals("地址：成都市武侯区科华北路14号", text(info, R.id.address));
		// 303.00 less the platform coupon of 5.00
		assertEquals("¥298.00", text(info, R.id.pt3));

		((EditText) info.findViewById(R.id.ewaiinfo)).setText(" 周六送达 ");
		info.findViewById(R.id.xiugai).performClick();
		waitToast("修改额外信息成功！");
		assertEquals("周六送达", byId("group_orders", "order_id", 1029).get("merchant_remark").getAsString());
	}

	@Test
	public void groupOrdersStopPagingAtTheLastPageAndFilterOnlyOnSearch() {
		Intent intent = new Intent(SJApp.applicationContext, TuanGouOrderActivity.class).putExtra("group_id", "1");
		TuanGouOrderActivity orders = start(TuanGouOrderActivity.class, intent);
		ListView list = (ListView) orders.findViewById(R.id.listview);
		// Pages of ten: 10, 20, then 24 orders, with order 1001 last; a further scroll adds
		// nothing and raises no toast.
		waitCount(list, 10);
		scrollDown(list);
		waitCount(list, 20);
		scrollDown(list);
		waitCount(list, 24);
		assertTrue(rowText(list, 23).startsWith("订单编号:1001\n"));
		scrollDown(list);
		settle(500);
		assertEquals(24, list.getAdapter().getCount());
		assertNull(toast());

		// choosing a status alone sends nothing
		pick(orders, 6);
		settle(500);
		assertEquals(24, list.getAdapter().getCount());
		// The chosen status is sent only with the search, and it leaves two orders, the first of
		// them deleted.
		search(orders, "", EditorInfo.IME_ACTION_SEND);
		waitCount(list, 2);
		assertTrue(rowText(list, 0).contains("已删除"));
	}

	private static TuanGouOrderInfoActivity groupOrder(int orderId) {
		Intent intent = new Intent(SJApp.applicationContext, TuanGouOrderInfoActivity.class)
				.putExtra("order_id", "" + orderId);
		TuanGouOrderInfoActivity info = start(TuanGouOrderInfoActivity.class, intent);
		// The order number is this prefix followed by the id, so 1004 shows as G202403001004.
		waitText(info.findViewById(android.R.id.content), "G20240300" + orderId);
		return info;
	}

	private static String labels(TuanGouOrderInfoActivity info) {
		// Joins the status and type label texts with a bar. An empty side means that label has no
		// text, as with order 1006, whose type is empty.
		return texts(info.findViewById(R.id.te_status)) + "|" + texts(info.findViewById(R.id.te_type));
	}

	@Test
	public void groupOrderDetailShowsStatusAndTypeLabels() {
		assertEquals("未付款\n|未消费\n", labels(groupOrder(1004)));
		assertEquals("已取消\n|", labels(groupOrder(1006)));
		assertEquals("已完成\n|已消费\n", labels(groupOrder(1003)));
		assertEquals("已付款\n|已发货\n", labels(groupOrder(1031)));
		assertEquals("|", labels(groupOrder(1008)));
		// Order 1014 is marked as paid offline in the server data first, which changes its unpaid
		// status label.
		byId("group_orders", "order_id", 1014).addProperty("pay_type", "offline");
		assertEquals("线下未支付\n|未消费\n", labels(groupOrder(1014)));
	}

	@Test
	public void anEmptyRemarkIsRefused() {
		TuanGouOrderInfoActivity info = groupOrder(1003);
		assertEquals("老顾客", text(info, R.id.ewaiinfo));
		((EditText) info.findViewById(R.id.ewaiinfo)).setText("   ");
		info.findViewById(R.id.xiugai).performClick();
		// A remark of only spaces is refused with a toast.
		assertEquals("请填写额外信息！", toast());
		settle(500);
		// After a pause, the server still holds the old remark, so nothing was sent.
		assertEquals("老顾客", byId("group_orders", "order_id", 1003).get("merchant_remark").getAsString());
	}

	// ---------------------------------------------------------------- J19

	@Test
	public void shopOrdersFilterSearchPageAndDetail() {
		Intent intent = new Intent(SJApp.applicationContext, KuaiDianListActivity.class).putExtra("store_id", "1");
		KuaiDianListActivity orders = start(KuaiDianListActivity.class, intent);
		ListView list = (ListView) orders.findViewById(R.id.listview);
		// Store 1's orders page in tens: 10, 20, then 25.
		waitCount(list, 10);
		scrollDown(list);
		waitCount(list, 20);
		scrollDown(list);
		waitCount(list, 25);

		pick(orders, 4);
		assertEquals("已完成", text(orders, R.id.te_searchtips));
		// The search action works here as the send action does on the group screen.
		search(orders, "", EditorInfo.IME_ACTION_SEARCH);
		waitCount(list, 6);
		search(orders, "阿花", EditorInfo.IME_ACTION_SEARCH);
		waitCount(list, 2);
		assertEquals("订单编号:5022\n支付宝\n已完成\n阿花\n13611110002\n成都市青羊区顺城大街121号\n"
				+ "2024-03-22 16:33:00\n合计:\n81.00\n", rowText(list, 0));

		list.performItemClick(row(list, 0), 0, 0);
		KuaiDianInFoActivity info = follow(orders, KuaiDianInFoActivity.class);
		waitText(info.findViewById(android.R.id.content), "S2024005022");
		// The goods row shows name, unit price, quantity and line total: 38.00 × 2 = 76.00.
		assertEquals("白切鸡\n38.00\n2\n76.00\n", texts(info.findViewById(R.id.listview)));
		assertEquals("商品总计 ¥76.00", text(info, R.id.totalprice));
		assertEquals("5.00", text(info, R.id.peisong));
		// 76.00 in goods plus 5.00 freight gives 81.00.
		assertEquals("优惠后总额 ¥81.00", text(info, R.id.yhhze));
		assertEquals("平台配送地址", text(info, R.id.addreesstype));
		assertEquals("已支付", text(info, R.id.zfstatus));

		// a search that finds nothing clears the list
		search(orders, "无此人", EditorInfo.IME_ACTION_SEARCH);
		waitToast("暂无数据！");
		// This list has no header, so nothing found leaves zero items.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void anUnpaidShopOrderHidesThePayStatusAndCannotBeTaken() {
		Intent intent = new Intent(SJApp.applicationContext, KuaiDianInFoActivity.class).putExtra("order_id", "5002");
		KuaiDianInFoActivity info = start(KuaiDianInFoActivity.class, intent);
		waitText(info.findViewById(android.R.id.content), "S2024005002");
		assertEquals("未支付", text(info, R.id.zftype));
		assertEquals(View.GONE, info.findViewById(R.id.zfstatus).getVisibility());
		// goods 64.00 + freight 5.00 - merchant 3.00
		assertEquals("优惠后总额 ¥66.00", text(info, R.id.yhhze));
		// The unpaid order's take-order button has no listener, while the confirm button still has
		// one.
		assertFalse(info.findViewById(R.id.jiedan).hasOnClickListeners());
		assertTrue(info.findViewById(R.id.querenxf).hasOnClickListeners());
	}

	/** Rows handed back to getView for another order, as a ListView does while scrolling. */
	@Test
	public void recycledOrderRowsKeepNothingOfTheirLastOrder() {
		ListView parent = new ListView(SJApp.applicationContext);
		TuanGouListModel named = new TuanGouListModel(), nameless = new TuanGouListModel();
		named.nickname = "小明";
		GroupListAdapter groups = new GroupListAdapter(SJApp.applicationContext);
		groups.setList(Arrays.asList(named, nameless));
		// The row bound for the named order is reused for the nameless one, and its name field
		// must come back empty.
		View row = groups.getView(1, groups.getView(0, null, parent), parent);
		assertEquals("", ((TextView) row.findViewById(R.id.name)).getText().toString());

		CanYinListModel paid = new CanYinListModel(), unpaid = new CanYinListModel();
		paid.paid = 1;
		// Both orders get an empty pay_status, and only the first is marked paid. The row reused
		// for the unpaid order must carry no take-order listener.
		paid.pay_status = unpaid.pay_status = "";
		KuaiDianAdapter shops = new KuaiDianAdapter(SJApp.applicationContext);
		shops.setList(Arrays.asList(paid, unpaid));
		assertFalse(shops.getView(1, shops.getView(0, null, parent), parent).findViewById(R.id.jiedan).hasOnClickListeners());
	}
}
