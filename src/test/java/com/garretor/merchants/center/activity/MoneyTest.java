package com.garretor.merchants.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** J22: balance, income records, withdrawal and withdrawal records; the rules they rest on. */
public class MoneyTest extends AppTest {

	static JsonObject merchant() {
		return server.state().data.getAsJsonArray("merchants").get(0).getAsJsonObject();
	}

	static ListView rows(Activity a, final int count) {
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitUntil(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	/** Waits until the list has count rows and the row at position shows text. */
	static ListView rows(Activity a, final int count, final int position, final String text) {
		final ListView list = rows(a, count);
		waitUntil("row " + position + ": " + text, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == count && text.equals(row(list, position));
			}
		});
		return list;
	}

	/** The texts of one row, as the adapter draws it. */
	static String row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	/** Scrolls to the last row and lets the delayed page load start. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		HomeMenusTest.idleFor(300);
	}

	static void waitToast(final String text) {
		waitUntil(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	static void withdraw(DrawMoneyActivity draw, String name, String amount, String remark) {
		((EditText) draw.findViewById(R.id.ed_name)).setText(name);
		((EditText) draw.findViewById(R.id.ed_howmuch)).setText(amount);
		((EditText) draw.findViewById(R.id.ed_bz)).setText(remark);
		draw.findViewById(R.id.btn).performClick();
	}

	@Test
	public void balanceIncomeRecordsWithdrawalAndItsRecord() {
		HomeActivity home = HomeMenusTest.home();
		home.findViewById(R.id.re_yue).performClick();
		MyYUEActivity yue = follow(home, MyYUEActivity.class);
		HomeMenusTest.idleFor(1100);
		assertEquals("3268.50", ((TextView) yue.findViewById(R.id.te_yue)).getText().toString());

		// income records: newest first; a row's detail; the category "预约" and a store
		yue.findViewById(R.id.re3).performClick();
		InComeRecodeActivity income = follow(yue, InComeRecodeActivity.class);
		ListView list = rows(income, 10);
		assertEquals("+12.0\n望江旗舰店\n快店\n快店订单 1 件商品\n", row(list, 0));
		list.getAdapter().getView(1, null, list).findViewById(R.id.rightview).performClick();
		final ListView shown = list;
		waitUntil("the detail", new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) shown.getAdapter().getView(1, null, shown).findViewById(R.id.viewParents)).getChildCount() == 1;
			}
		});
		ListAdapter lines = ((GridView) ((ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.viewParents))
				.getChildAt(0)).getAdapter();
		StringBuilder detail = new StringBuilder();
		for (int k = 0; k < lines.getCount(); k++) {
			detail.append(texts(lines.getView(k, null, null)));
		}
		System.out.println("DETAIL\n" + detail + "ROW0\n" + row(list, 1));

		income.findViewById(R.id.re1).performClick();
		HomeMenusTest.pick(4);
		assertEquals("预约", ((TextView) income.findViewById(R.id.typename)).getText().toString());
		list = rows(income, 10, 0, "+30.0\n望江旗舰店\n预约\n预约 上门保洁2小时 定金\n");
		income.findViewById(R.id.re2).performClick();
		System.out.println("STORES " + texts(((ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getAdapter().getView(2, null, null)));
		HomeMenusTest.pick(2);
		assertEquals("城北外卖店", ((TextView) income.findViewById(R.id.shopname)).getText().toString());
		list = rows(income, 2, 1, "+100.0\n城北外卖店\n预约\n预约 包间预订 定金\n");

		// withdraw part of the balance
		yue.findViewById(R.id.re_quxian).performClick();
		DrawMoneyActivity draw = follow(yue, DrawMoneyActivity.class);
		assertEquals("当前余额: 3268.50", ((TextView) draw.findViewById(R.id.te_yue)).getText().toString());
		withdraw(draw, "张望江", "268.5", "工商银行 6222 0244 0200 1234");
		waitToast("申请提现成功！");
		assertTrue(draw.isFinishing());
		assertEquals("3000.00", merchant().get("money").getAsString());

		// the withdrawal heads the records; its remark opens in a dialog
		yue.findViewById(R.id.re_record).performClick();
		DrawMoneyRecodeActivity records = follow(yue, DrawMoneyRecodeActivity.class);
		list = rows(records, 10);
		TextView remark = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bz);
		System.out.println("WROW\n" + row(list, 0) + "WROW1\n" + row(list, 1));
		remark.performClick();
		assertEquals("工商银行 6222 0244 0200 1234",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());

		// home now shows the lower balance
		assertEquals("3000.00", ((TextView) HomeMenusTest.home().findViewById(R.id.yue)).getText().toString());
	}
}
