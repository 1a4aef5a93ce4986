/*
 * Robolectric tests drive the merchant sign-up form from the login screen's link, through the
 * province, city and district pickers, to a submission checked against the test server's JSON
 * state. Helpers open the form, fill its five fields, walk the pickers, submit and wait for the
 * resulting toast, and look a stored merchant up by account. While pickers run, the form's
 * controller is paused and stopped, then restarted and resumed, as Android would do when another
 * activity covers it. Each test begins with the shared static area fields cleared.
 */
package com.garretor.merchants.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.store.CommonStore;
import com.garretor.merchants.center.util.ActionUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Iterator;
import java.util.concurrent.Callable;

/** J3: sign-up (GetInActivity) with the province, city and district pickers. */
public class SignUpTest extends AppTest {

	/**
	 * Clearing before every test keeps an area chosen in an earlier test from passing the form's
	 * area check.
	 */
	@Before
	public void clearChosenArea() {
		// The pickers hand the area back through static fields, which outlive a test.
		SJApp.shengId = SJApp.shengName = SJApp.shiId = SJApp.shiName = SJApp.quId = SJApp.quName = null;
	}

	/** Opens the form from the login screen's sign-up link, keeping its controller to pause and resume it. */
	private static ActivityController<GetInActivity> openForm() {
		LoginActivity login = start(LoginActivity.class);
		((TextView) login.findViewById(R.id.ruzhu)).performClick();
		// The click only records the started intent, so the test reads it, checks its target, and
		// builds the form from that same intent so any extras reach it.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(GetInActivity.class.getName(), next.getComponent().getClassName());
		// setup() runs create, start and resume, giving a form ready for input.
		return Robolectric.buildActivity(GetInActivity.class, next).setup();
	}

	private static void fill(Activity form, String account, String pwd, String name, String email, String phone) {
		((EditText) form.findViewById(R.id.ed_name)).setText(account);
		((EditText) form.findViewById(R.id.mima)).setText(pwd);
		((EditText) form.findViewById(R.id.sjname)).setText(name);
		((EditText) form.findViewById(R.id.youxiang)).setText(email);
		((EditText) form.findViewById(R.id.phone)).setText(phone);
	}

	/** Waits for the picker's list to load, then taps the row showing the name. */
	private static void pick(Activity picker, final String name) {
		final ListView list = (ListView) picker.findViewById(R.id.mlistview);
		// The picker list fills asynchronously from the server, so polling until a row holds the
		// name keeps the click below from finding nothing.
		waitUntil("the areas", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(list).findIndexOfItemContainingText(name) >= 0;
			}
		});
		shadowOf(list).clickFirstItemContainingText(name);
	}

	/** Picks province, city and district through the three pickers, then comes back to the form. */
	private static void chooseArea(ActivityController<GetInActivity> form, String sheng, String shi, String qu) {
		form.get().findViewById(R.id.chooseaddress).performClick();
		// Stopping the form while pickers cover it lets the restart and resume at the end run its
		// return-to-foreground path.
		form.pause().stop();
		// Each picker is opened by the one before it, so the chain always runs province, city,
		// district.
		ChooseShengActivity shengPicker = follow(form.get(), ChooseShengActivity.class);
		pick(shengPicker, sheng);
		ChooseShiActivity shiPicker = follow(shengPicker, ChooseShiActivity.class);
		pick(shiPicker, shi);
		ChooseQuActivity quPicker = follow(shiPicker, ChooseQuActivity.class);
		pick(quPicker, qu);
		// One district tap closes all three pickers, returning straight to the form.
		assertTrue(quPicker.isFinishing() && shiPicker.isFinishing() && shengPicker.isFinishing());
		form.restart().resume();
	}

	private static void submit(final Activity form, final String expected) {
		form.findViewById(R.id.zhuce).performClick();
		// Submission goes over the network, so this waits for the exact toast text instead of a
		// fixed delay.
		waitUntil(expected, new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(toast());
			}
		});
	}

	/**
	 * Scans the server's merchants in order and returns the first exact account match, or null
	 * when none exists.
	 */
	private JsonObject merchant(String account) {
		for (JsonElement m : server.state().data.getAsJsonArray("merchants")) {
			if (account.equals(m.getAsJsonObject().get("account").getAsString())) {
				return m.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void signUpWithTheAreaPickersRegistersAMerchantAwaitingReview() {
		// The site phone comes from indexshow, as SJApp fetches it at start.
		server.state().data.getAsJsonObject("site").addProperty("site_phone", "028-86661234");
		ActionUtil.getInstance().getMain();
		waitUntil("the site phone", new Callable<Boolean>() {
			public Boolean call() {
				return "028-86661234".equals(new CommonStore(SJApp.applicationContext).getString("site_phone", ""));
			}
		});

		ActivityController<GetInActivity> form = openForm();
		GetInActivity getIn = form.get();
		assertEquals("028-86661234", ((TextView) getIn.findViewById(R.id.sjphone)).getText().toString());
		chooseArea(form, "四川省", "成都市", "武侯区");
		// The chosen names are joined with hyphens, e.g. 四川省, 成都市, 武侯区 give 四川省-成都市-武侯区.
		assertEquals("四川省-成都市-武侯区", ((TextView) getIn.findViewById(R.id.te_address)).getText().toString());

		// The account is padded with spaces, yet the lookup below finds "newshop01", so the
		// account is stored trimmed.
		fill(getIn, " newshop01 ", "abc123", "蜀味小馆", "shop@example.com", "13800001111");
		submit(getIn, "注册成功，请耐心等待审核！");
		assertTrue(getIn.isFinishing());
		JsonObject kept = merchant("newshop01");
		assertEquals("abc123", kept.get("pwd").getAsString());
		assertEquals("蜀味小馆", kept.get("name").getAsString());
		assertEquals(0, kept.get("status").getAsInt());
		// Ids, not names, are stored for city and district.
		assertEquals("11", kept.get("city_id").getAsString());
		assertEquals("113", kept.get("area_id").getAsString());

		// The same account a second time: the server refuses, the form stays open and filled.
		form = openForm();
		getIn = form.get();
		chooseArea(form, "北京市", "北京市", "海淀区");
		fill(getIn, "newshop01", "xyz789", "另一家", "b@example.com", "13900002222");
		submit(getIn, "该账号已存在");
		assertFalse(getIn.isFinishing());
		assertEquals("newshop01", ((EditText) getIn.findViewById(R.id.ed_name)).getText().toString());
		// The refused attempt left the first merchant's password unchanged.
		assertEquals("abc123", merchant("newshop01").get("pwd").getAsString());
	}

	@Test
	public void formChecksRunInOrderBeforeAnythingIsSent() {
		// Counting merchants first lets the end of the test prove that no failing check sent a
		// request.
		int before = server.state().data.getAsJsonArray("merchants").size();
		ActivityController<GetInActivity> form = openForm();
		GetInActivity getIn = form.get();
		// Each row is account, password, name, email, phone, expected toast; every row passes all
		// earlier checks, so the toast names the first rule it breaks. "abcdefghijklmnopq" is 17
		// characters, one too many, while the 16-character account and password in later rows
		// pass; " abcde " trims to 5, so padding does not count. The last row leaves email and
		// phone empty yet gets the area message, showing the area is checked first.
		String[][] cases = {
				{"   ", "abc123", "店", "a@b.cn", "13800001111", "账号不能为空！"},
				{"abcdefghijklmnopq", "abc123", "店", "a@b.cn", "13800001111", "账号不超过16位字符！"},
				{" abcde ", "abc123", "店", "a@b.cn", "13800001111", "账号不小于6位字符！"},
				{"abcdefghijklmnop", "", "店", "a@b.cn", "13800001111", "密码不能为空！"},
				{"abcdef", "12345678901234567", "店", "a@b.cn", "13800001111", "密码不超过16位字符！"},
				{"abcdef", " 12345 ", "店", "a@b.cn", "13800001111", "密码不小于6位字符！"},
				{"abcdef", "1234567890123456", " ", "a@b.cn", "13800001111", "商家名称不能为空！"},
				{"abcdef", "123456", "店", "", "", "请选择所在区域！"}};
		for (String[] c : cases) {
			fill(getIn, c[0], c[1], c[2], c[3], c[4]);
			getIn.findViewById(R.id.zhuce).performClick();
			// Prefixing account and password makes a failure name its row.
			assertEquals(c[0] + "/" + c[1], c[5], toast());
		}

		// With an area chosen, the email and phone checks become reachable.
		chooseArea(form, "广东省", "深圳市", "南山区");
		fill(getIn, "abcdef", "123456", "店", " ", "");
		getIn.findViewById(R.id.zhuce).performClick();
		assertEquals("邮箱不能为空！", toast());
		fill(getIn, "abcdef", "123456", "店", "a@b.cn", " ");
		getIn.findViewById(R.id.zhuce).performClick();
		assertEquals("手机不能为空！", toast());
		// The pause gives any stray request time to reach the server before the merchant count is
		// compared.
		settle(300);
		assertEquals(before, server.state().data.getAsJsonArray("merchants").size());
		assertFalse(getIn.isFinishing());
	}

	@Test
	public void anAbandonedDistrictStepLeavesTheAreaUnchosen() {
		ActivityController<GetInActivity> form = openForm();
		GetInActivity getIn = form.get();
		getIn.findViewById(R.id.chooseaddress).performClick();
		form.pause().stop();
		ChooseShengActivity shengPicker = follow(getIn, ChooseShengActivity.class);
		pick(shengPicker, "四川省");
		ChooseShiActivity shiPicker = follow(shengPicker, ChooseShiActivity.class);
		pick(shiPicker, "绵阳市");
		// The district picker of a city without districts says so; its back arrow closes it.
		Iterator<JsonElement> areas = server.state().data.getAsJsonArray("areas").iterator();
		while (areas.hasNext()) {
			if ("12".equals(areas.next().getAsJsonObject().get("area_pid").getAsString())) {
				areas.remove();
			}
		}
		final ChooseQuActivity quPicker = follow(shiPicker, ChooseQuActivity.class);
		waitUntil("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "获取数据失败，请联系管理员！".equals(toast());
			}
		});
		// Backing out of each picker in turn, newest first, returns to the form without a district
		// chosen.
		quPicker.findViewById(R.id.top_backs).performClick();
		shiPicker.findViewById(R.id.top_backs).performClick();
		shengPicker.findViewById(R.id.top_backs).performClick();
		assertTrue(quPicker.isFinishing() && shiPicker.isFinishing() && shengPicker.isFinishing());
		form.restart().resume();

		// The half-finished choice counts as no area, so submission stops at the area check and no
		// merchant is stored.
		assertEquals("", ((TextView) getIn.findViewById(R.id.te_address)).getText().toString());
		fill(getIn, "abcdef", "123456", "店", "a@b.cn", "13800001111");
		getIn.findViewById(R.id.zhuce).performClick();
		assertEquals("请选择所在区域！", toast());
		assertNull(merchant("abcdef"));
	}
}
