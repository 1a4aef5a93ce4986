package com.garretor.merchants.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** J17 (group deals), J18 (group orders and the remark), J19 (shop orders). */
public class GroupAndShopOrdersTest extends AppTest {

	@Before
	public void logIn() {
		login();
		SJApp.groupName = null;
		SJApp.shopName = null;
	}

	static void waitCount(final ListView list, final int count) {
		waitUntil(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	static void waitToast(final String text) {
		waitUntil("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/** The row view at an adapter position, scrolled into view. */
	static View row(ListView list, int position) {
		list.setSelection(position);
		settle(100);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Scrolls to the last row and lets the screen's delayed page load come due. */
	static void scrollDown(ListView list) {
		row(list, list.getAdapter().getCount() - 1);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
	}

	static JsonObject byId(String kind, String key, int id) {
		for (JsonElement e : server.state().data.getAsJsonArray(kind)) {
			if (e.getAsJsonObject().get(key).getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError(kind + " " + id);
	}

	@Test
	public void groupDealsPageAndCloseWithConfirm() {
		TuanGouListActivity screen = start(TuanGouListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitCount(list, 10);
		System.out.println(texts(row(list, 0)));
		// the last row in view asks for page 2
		row(list, 9);
		waitCount(list, 13);
		View first = row(list, 0);
		System.out.println(texts(first));
		((TextView) first.findViewById(R.id.status)).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		waitToast("关闭团购成功！");
		assertEquals(0, byId("groups", "group_id", 13).get("status").getAsInt());
		settle(100);
		assertEquals("开启", ((TextView) row(list, 0).findViewById(R.id.status)).getText().toString());
	}

	/** Picks entry i of the screen's filter drop-down. */
	static void pick(android.app.Activity screen, int i) {
		screen.findViewById(R.id.te_searchtips).performClick();
		ListView items = (ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		items.performItemClick(null, i, i);
	}

	static void search(android.app.Activity screen, String keyword, int action) {
		EditText edit = (EditText) screen.findViewById(R.id.edit_top);
		edit.setText(keyword);
		edit.onEditorAction(action);
	}

	@Test
	public void groupOrdersFilterSearchAndSaveTheRemark() {
		TuanGouListActivity deals = start(TuanGouListActivity.class);
		ListView dealList = (ListView) deals.findViewById(R.id.listview);
		waitCount(dealList, 10);
		// newest first: 13, 12, 11, 10, 9, 8 (the parcel deal)
		dealList.performItemClick(row(dealList, 5), 5, 0);
		TuanGouOrderActivity orders = follow(deals, TuanGouOrderActivity.class);
		final ListView list = (ListView) orders.findViewById(R.id.listview);
		waitCount(list, 7);
		pick(orders, 2);
		assertEquals("未消费", ((TextView) orders.findViewById(R.id.te_searchtips)).getText().toString());
		search(orders, "", EditorInfo.IME_ACTION_SEND);
		waitCount(list, 2);
		System.out.println(texts(list));
		search(orders, "小明", EditorInfo.IME_ACTION_SEND);
		waitCount(list, 1);
		System.out.println(texts(list));
		list.performItemClick(row(list, 0), 0, 0);
		TuanGouOrderInfoActivity info = follow(orders, TuanGouOrderInfoActivity.class);
		final View page = info.findViewById(android.R.id.content);
		waitUntil("the order", new Callable<Boolean>() {
			public Boolean call() {
				return texts(page).contains("G202403001029");
			}
		});
		System.out.println(texts(page));
		((EditText) info.findViewById(R.id.ewaiinfo)).setText(" 周六送达 ");
		info.findViewById(R.id.xiugai).performClick();
		waitToast("修改额外信息成功！");
		assertEquals("周六送达", byId("group_orders", "order_id", 1029).get("merchant_remark").getAsString());
	}

	@Test
	public void shopOrdersFilterSearchPageAndDetail() {
		Intent intent = new Intent(SJApp.applicationContext, KuaiDianListActivity.class).putExtra("store_id", "1");
		KuaiDianListActivity orders = start(KuaiDianListActivity.class, intent);
		ListView list = (ListView) orders.findViewById(R.id.listview);
		waitCount(list, 10);
		scrollDown(list);
		waitCount(list, 20);
		scrollDown(list);
		waitCount(list, 25);
		pick(orders, 4);
		search(orders, "", EditorInfo.IME_ACTION_SEARCH);
		waitCount(list, 6);
		System.out.println(texts(list));
		search(orders, "阿花", EditorInfo.IME_ACTION_SEARCH);
		settle(1000);
		System.out.println(texts(list));
		list.performItemClick(row(list, 0), 0, 0);
		KuaiDianInFoActivity info = follow(orders, KuaiDianInFoActivity.class);
		final View page = info.findViewById(android.R.id.content);
		settle(1500);
		System.out.println(texts(page));
	}
}
