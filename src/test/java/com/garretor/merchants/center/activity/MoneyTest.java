/*
 * Robolectric tests for the balance screen, the income records with their filters and row detail,
 * the withdrawal form, and the withdrawal records, each checked against server.state().data. rows
 * waits until a list reaches a count and, if asked, until one row shows given text. row renders a
 * row through the adapter and joins its texts. scrollToEnd starts the next page load.
 * HomeMenusTest supplies the dashboard, popup picks and looper time. A withdrawal changes the
 * merchant's money and the withdraws array on the server, and the tests read both back.
 */
package com.garretor.merchants.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.adapter.InComeRecordAdapter;
import com.garretor.merchants.center.model.InComeModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** J22: balance, income records, withdrawal and withdrawal records; the rules they rest on. */
public class MoneyTest extends AppTest {

	static JsonObject merchant() {
		// This is the first merchant, whose money the tests read and override.
		return server.state().data.getAsJsonArray("merchants").get(0).getAsJsonObject();
	}

	static ListView rows(Activity a, int count) {
		// Position 0 is unused because a null text skips the row check.
		return rows(a, count, 0, null);
	}

	/** Waits until the list has count rows and (unless text is null) the row at position shows text. */
	static ListView rows(Activity a, final int count, final int position, final String text) {
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitUntil(count + " rows, " + text, new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the first response arrives, so the count is read only
				// after that check.
				return list.getAdapter() != null && list.getAdapter().getCount() == count
						&& (text == null || text.equals(row(list, position)));
			}
		});
		return list;
	}

	/** The texts of one row, as the adapter draws it. */
	static String row(ListView list, int position) {
		// Each call renders a fresh row with no convert view, so the text reflects the adapter's
		// data, not whichever child happens to be on screen.
		return texts(list.getAdapter().getView(position, null, list));
	}

	/** Scrolls to the last row and lets the delayed page load start. */
	static void scrollToEnd(ListView list) {
		// Selecting the last row is what makes the list ask for the next page; the 300 ms idle
		// covers the delay before the request starts.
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

	/**
	 * Empty strings are passed through as they are, which lets the validation tests leave any
	 * single field blank.
	 */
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
		// 1100 ms lets the balance screen's delayed load finish before the balance is read.
		HomeMenusTest.idleFor(1100);
		assertEquals("3268.50", HomeMenusTest.text(yue, R.id.te_yue));

		// income records: newest first; a row's detail; the category "预约" and a store
		yue.findViewById(R.id.re3).performClick();
		InComeRecodeActivity income = follow(yue, InComeRecodeActivity.class);
		ListView list = rows(income, 10);
		// Row 0 is the newest record, showing amount, store, category and remark.
		assertEquals("+12.0\n望江旗舰店\n快店\n快店订单 1 件商品\n", row(list, 0));
		list.getAdapter().getView(1, null, list).findViewById(R.id.rightview).performClick();
		final ListView shown = list;
		final StringBuilder detail = new StringBuilder();
		waitUntil("the detail", new Callable<Boolean>() {
			public Boolean call() {
				// Every poll re-renders row 1, and its detail grid is the first child of
				// viewParents once the detail has loaded.
				View grid = ((ViewGroup) shown.getAdapter().getView(1, null, shown).findViewById(R.id.viewParents)).getChildAt(0);
				// Texts are appended only on the poll where the grid exists, and that same poll
				// ends the wait, so the detail is collected exactly once.
				for (int k = 0; grid != null && k < ((GridView) grid).getAdapter().getCount(); k++) {
					detail.append(texts(((GridView) grid).getAdapter().getView(k, null, null)));
				}
				return grid != null;
			}
		});
		assertEquals("订单号:\nS2024005023\n收入类型:\n快店\n所属店铺:\n望江旗舰店\n收入金额:\n95.00\n支付方式:\n余额支付\n"
				+ "入账时间:\n2024-03-23 17:46:00\n说明:\n快店订单 3 件商品\n", detail.toString());

		income.findViewById(R.id.re1).performClick();
		// pick(4) takes the fifth category row; the list then refetches, and row 0 becomes a
		// booking record.
		HomeMenusTest.pick(4);
		list = rows(income, 10, 0, "+30.0\n望江旗舰店\n预约\n预约 上门保洁2小时 定金\n");
		income.findViewById(R.id.re2).performClick();
		HomeMenusTest.pick(2);
		assertEquals("城北外卖店", HomeMenusTest.text(income, R.id.shopname));
		list = rows(income, 2, 1, "+100.0\n城北外卖店\n预约\n预约 包间预订 定金\n");

		// withdraw part of the balance
		yue.findViewById(R.id.re_quxian).performClick();
		DrawMoneyActivity draw = follow(yue, DrawMoneyActivity.class);
		assertEquals("当前余额: 3268.50", HomeMenusTest.text(draw, R.id.te_yue));
		// Withdrawing 268.5 of 3268.50 leaves 3000.00 on the server.
		withdraw(draw, "张望江", "268.5", "工商银行 6222 0244 0200 1234");
		waitToast("申请提现成功！");
		assertTrue(draw.isFinishing());
		assertEquals("3000.00", merchant().get("money").getAsString());

		// the withdrawal heads the records; its remark opens in a dialog
		yue.findViewById(R.id.re_record).performClick();
		DrawMoneyRecodeActivity records = follow(yue, DrawMoneyRecodeActivity.class);
		list = rows(records, 10);
		// The time part is matched with \S+ because it depends on when the test runs.
		assertTrue(row(list, 0).matches("¥ 268.50\n待审核\n2024-03-25 \\S+\n工商银行 6222 0244 0200 1234\n"));
		JsonArray withdraws = server.state().data.getAsJsonArray("withdraws");
		// The newest withdrawal is the last array element, and it is stored with status 0.
		JsonObject made = withdraws.get(withdraws.size() - 1).getAsJsonObject();
		assertEquals("268.50 张望江 0", made.get("money").getAsString() + " " + made.get("name").getAsString() + " "
				+ made.get("status").getAsString());
		list.getAdapter().getView(0, null, list).findViewById(R.id.bz).performClick();
		assertEquals("工商银行 6222 0244 0200 1234", HomeMenusTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));

		// home now shows the lower balance
		assertEquals("3000.00", HomeMenusTest.text(HomeMenusTest.home(), R.id.yue));
	}

	@Test
	public void withdrawRefusesEachBadFieldInTurnAndTheServerChecksTheBalance() {
		login();
		DrawMoneyActivity draw = start(DrawMoneyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DrawMoneyActivity.class).putExtra("yue", "3268.50"));
		// The checks fire in this order, one toast per click. The cases include an amount of 0,
		// refused as a bad format, and 3268.51, which is 0.01 over the screen's balance.
		String[][] cases = {
				{"", "100", "备注", "真实姓名不能为空！"},
				{"张望江", "", "备注", "提现金额不能为空！"},
				{"张望江", "abc", "备注", "提现金额格式不正确！"},
				{"张望江", "0", "备注", "提现金额格式不正确！"},
				{"张望江", "3268.51", "备注", "提现金额不能大于当前余额！"},
				{"张望江", "100", "", "备注信息不能为空！"}};
		for (String[] c : cases) {
			withdraw(draw, c[0], c[1], c[2]);
			assertEquals(c[3], toast());
		}
		// the screen's balance is older than the server's
		merchant().addProperty("money", "50.00");
		int before = server.state().data.getAsJsonArray("withdraws").size();
		withdraw(draw, "张望江", "100", "工商银行");
		waitToast("提现金额不能大于当前余额");
		assertFalse(draw.isFinishing());
		assertEquals("50.00", merchant().get("money").getAsString());
		assertEquals(before, server.state().data.getAsJsonArray("withdraws").size());
	}

	@Test
	public void recordListsLoadPageByPageAndStopAtTheLast() {
		login();
		InComeRecodeActivity income = start(InComeRecodeActivity.class);
		ListView list = rows(income, 10);
		// Each scroll loads one page of 10, capped at 72 records: shown runs 20, 30 … 70 and then
		// 80, which becomes 72 (seven full pages plus 2).
		for (int shown = 20; shown <= 80; shown += 10) {
			scrollToEnd(list);
			list = rows(income, Math.min(shown, 72));
		}
		assertEquals("+30.0\n望江旗舰店\n预约\n预约 上门保洁2小时 定金\n", row(list, 71));
		// Scrolling past the last page loads nothing more and shows no toast.
		scrollToEnd(list);
		HomeMenusTest.idleFor(500);
		assertEquals(72, list.getAdapter().getCount());
		assertEquals(0, ShadowToast.shownToastCount());

		DrawMoneyRecodeActivity records = start(DrawMoneyRecodeActivity.class);
		list = rows(records, 10);
		scrollToEnd(list);
		// The withdrawal records hold 12, so the second page adds only 2 rows.
		list = rows(records, 12);
		assertTrue(row(list, 11).startsWith("¥ 800.00\n已通过\n2024-01-05 10:20:00"));
		scrollToEnd(list);
		HomeMenusTest.idleFor(500);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void emptyResultsSayNoData() {
		login();
		for (JsonElement w : server.state().data.getAsJsonArray("withdraws")) {
			// Moving every withdrawal to merchant 2 leaves the logged-in merchant with none.
			w.getAsJsonObject().addProperty("mer_id", 2);
		}
		start(DrawMoneyRecodeActivity.class);
		waitToast("暂无数据！");
		// Clearing the toasts keeps the next waitToast from matching this earlier, identical
		// toast.
		ShadowToast.reset();

		// a period without income clears the list
		InComeRecodeActivity income = start(InComeRecodeActivity.class);
		rows(income, 10);
		income.findViewById(R.id.chooseTime).performClick();
		Intent request = shadowOf(income).getNextStartedActivity();
		Intent period = new Intent().putExtra("b", "2024-02-01").putExtra("e", "2024-02-10");
		// Code 100 and the extras "b" and "e" match what ChooseTimeActivity returns for a begin
		// and an end day.
		shadowOf(income).receiveResult(request, 100, period);
		rows(income, 0);
		waitToast("暂无数据！");
		assertEquals("已选择", HomeMenusTest.text(income, R.id.sjd));
	}

	/** A row handed back to getView for another entry, as the list does while scrolling. */
	@Test
	public void aRecycledIncomeRowShowsNoTypeItsEntryLacks() {
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		InComeModel typed = new InComeModel(), untyped = new InComeModel();
		typed.type_name = "团购";
		InComeRecordAdapter adapter = new InComeRecordAdapter(RuntimeEnvironment.getApplication());
		adapter.setList(Arrays.asList(typed, untyped));
		// The row drawn for the typed entry is passed back as the convert view for the untyped
		// one; its type text must be reset to empty.
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		assertEquals("", ((TextView) row.findViewById(R.id.type)).getText().toString());
	}
}
