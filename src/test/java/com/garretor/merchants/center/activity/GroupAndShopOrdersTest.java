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
}
