package com.garretor.merchants.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/** J9 to J13: stores, shops, goods categories, goods and their pictures. */
public class ShopGoodsTest extends AppTest {

	private static JsonObject byId(String kind, String key, int id) {
		for (com.google.gson.JsonElement e : server.state().data.getAsJsonArray(kind)) {
			if (e.getAsJsonObject().get(key).getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static ListView rows(Activity a, final int count) {
		final ListView lv = (ListView) a.findViewById(R.id.listview);
		waitUntil(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == count && lv.getChildCount() > 0;
			}
		});
		return lv;
	}

	/** Row i of the list, scrolled into view. */
	private static View row(ListView lv, int i) {
		lv.setSelection(i);
		settle(50);
		return lv.getChildAt(i - lv.getFirstVisiblePosition());
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
	}

	private static void waitToast(final String text) {
		waitUntil(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	@Test
	public void storesOpenAndCloseAfterTheQuestion() {
		login();
		DianPuManagerActivity a = start(DianPuManagerActivity.class);
		ListView lv = rows(a, 6);
		assertEquals("望江旗舰店\n关闭\n电话:\n02885550101\n", texts(lv.getChildAt(0)));
		assertEquals("待审核", ((TextView) lv.getChildAt(3).findViewById(R.id.status)).getText().toString());

		lv.getChildAt(0).findViewById(R.id.status).performClick();
		assertEquals("确定关闭该店铺吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		confirm();
		waitToast("关闭店铺成功！");
		assertEquals(4, byId("stores", "store_id", 1).get("status").getAsInt());
		assertEquals("开启", ((TextView) lv.getChildAt(0).findViewById(R.id.status)).getText().toString());

		lv.getChildAt(2).findViewById(R.id.status).performClick();
		assertEquals("确定开启该店铺吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		confirm();
		waitToast("开启店铺成功！");
		assertEquals(1, byId("stores", "store_id", 3).get("status").getAsInt());
		assertEquals("关闭", ((TextView) lv.getChildAt(2).findViewById(R.id.status)).getText().toString());

		lv.getChildAt(1).findViewById(R.id.phone).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02885550102", dial.getDataString());
	}

	@Test
	public void shopsLinkToTheirOrdersAndCategories() {
		login();
		KuaiDianManagerActivity a = start(KuaiDianManagerActivity.class);
		ListView lv = rows(a, 4);
		assertEquals("城北外卖店", ((TextView) row(lv, 3).findViewById(R.id.name)).getText().toString());
		row(lv, 3).findViewById(R.id.diandan).performClick();
		KuaiDianListActivity orders = follow(a, KuaiDianListActivity.class);
		assertEquals("5", orders.getIntent().getStringExtra("store_id"));
		row(lv, 1).findViewById(R.id.fenlei).performClick();
		FoodClassificationActivity sorts = follow(a, FoodClassificationActivity.class);
		ListView sortRows = rows(sorts, 2);
		assertEquals("套餐\n每天显示\n", texts(sortRows.getChildAt(0)).substring(0, 8));
	}
}
