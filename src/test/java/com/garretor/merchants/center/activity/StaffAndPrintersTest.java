/*
 * Drives the staff and printer screens end to end against the test server's data. Each test builds
 * a list screen, waits for its rows, follows the add or edit form that the screen starts and fills
 * the form's fields. It then checks both the toast and the record the server now holds. The
 * helpers keep no state of their own: they read views from the activity passed in, and row scans
 * server.state().data so a test can assert on exactly what a form sent. Order matters: a form is
 * filled only after waitForStore shows its store list has arrived, and a list is reloaded by
 * pausing and resuming its controller before new rows are expected.
 */
package com.garretor.merchants.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.util.UrlUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** J14 (staff) and J15 (printers). A tall screen, so that every row of the lists is laid out. */
@Config(qualifiers = "h2000dp")
public class StaffAndPrintersTest extends AppTest {

	/**
	 * Every test here needs a logged-in session before any screen asks the server for its list.
	 */
	@Before
	public void logIn() {
		login();
	}

	// ---------------------------------------------------------------- helpers

	private static ListView list(Activity activity) {
		// Both list screens use the same view id, so this one lookup serves staff and printers
		// alike.
		return (ListView) activity.findViewById(R.id.listview);
	}

	/** Lets the main looper's clock run on by a frame, so that pending layout passes happen. */
	private static void frame() {
		// Advances the main looper's clock by 50 ms and runs every task that falls due in that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Waits until the screen's list shows this many rows. */
	private static void waitForRows(final Activity activity, final int rows) {
		waitUntil(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				frame();
				// Both counts must match: the adapter can hold the new data before layout has
				// created the child views, and clickInRow needs those children.
				return list(activity).getChildCount() == rows && list(activity).getAdapter().getCount() == rows;
			}
		});
	}

	/** Clicks the view with this id in the list row at position. */
	private static void clickInRow(Activity activity, int position, int id) {
		// getChildAt takes a child index, which matches the row position here because the tall
		// screen lays out every row starting from the first.
		list(activity).getChildAt(position).findViewById(id).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the store list has arrived (the picker shows a store). */
	private static void waitForStore(final Activity activity, final String name) {
		waitUntil("store " + name, new Callable<Boolean>() {
			public Boolean call() {
				// A matching name means the store list has loaded, so pickStore will find entries
				// in its popup.
				return name.equals(text(activity, R.id.dpname));
			}
		});
	}

	/** Opens the store picker and picks the row at position. */
	private static void pickStore(Activity activity, int position) {
		activity.findViewById(R.id.re_choosepd).performClick();
		// The picker is a popup whose content view is itself the store ListView, and the
		// application's shadow returns the most recently shown popup.
		ListView stores = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// performItemClick needs a row view, so one is built from the adapter for that position;
		// the position is also passed as the item id.
		stores.performItemClick(stores.getAdapter().getView(position, null, stores), position, position);
	}

	private static void sure(Activity activity) {
		activity.findViewById(R.id.btn_sure).performClick();
	}

	private static void waitForToast(final String text) {
		waitUntil("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the latest toast carries exactly this text, since server answers
				// arrive asynchronously.
				return text.equals(toast());
			}
		});
	}

	private static void confirm(boolean ok) {
		// Acts on the most recent dialog, so it must come right after the click that opened the
		// confirmation.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(ok ? R.id.dialog_ok : R.id.dialog_cancel).performClick();
	}

	private static JsonObject row(String kind, String key, String value) {
		// Returns the live JsonObject inside the server state, so a later assert on the same
		// object sees any edit the server made to it.
		for (JsonElement e : server.state().data.getAsJsonArray(kind)) {
			if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
				return e.getAsJsonObject();
			}
		}
		// null means no record has that value, which the tests use to prove a delete.
		return null;
	}

	// ---------------------------------------------------------------- J14 staff

	@Test
	public void staffAreListedAddedEditedAndDeleted() {
		// Kept as a controller so the test can pause and resume the list screen, which makes it
		// reload its rows.
		final ActivityController<DianYuanManagerActivity> controller =
				Robolectric.buildActivity(DianYuanManagerActivity.class).setup();
		DianYuanManagerActivity manager = controller.get();
		// The list shows four rows while the server data holds five staff records (see the refusal
		// test), so one record is not this list's.
		waitForRows(manager, 4);
		assertTrue(texts(list(manager).getChildAt(0)).startsWith("店员姓名:王小二\n店员账号:wangxe\n所属店铺:望江旗舰店\n"));

		// add, in the second store picked from the popup
		manager.findViewById(R.id.re_bottom).performClick();
		AddDianYuanActivity add = follow(manager, AddDianYuanActivity.class);
		assertEquals("添加店员", text(add, R.id.title));
		// Waiting for the store first guarantees that the popup opened by pickStore has entries.
		waitForStore(add, "望江旗舰店");
		type(add, R.id.name, "陈晨");
		type(add, R.id.phone, "13811112222");
		type(add, R.id.account, "chenchen");
		type(add, R.id.password, "654321");
		// Position 1 is the second store in the popup; it is saved below as store_id 2.
		pickStore(add, 1);
		assertEquals("春熙路店", text(add, R.id.dpname));
		sure(add);
		waitForToast("添加成功!");
		// A successful add finishes the form, which returns control to the list screen.
		assertTrue(add.isFinishing());
		JsonObject added = row("staff", "username", "chenchen");
		assertEquals("陈晨", added.get("name").getAsString());
		assertEquals("13811112222", added.get("tel").getAsString());
		assertEquals("654321", added.get("password").getAsString());
		assertEquals(2, added.get("store_id").getAsInt());

		// back on the list, which reloads
		controller.pause().resume();
		waitForRows(manager, 5);
		assertTrue(texts(list(manager).getChildAt(4)).startsWith("店员姓名:陈晨\n店员账号:chenchen\n所属店铺:春熙路店\n"));

		// edit: the form shows the row, the password must be typed again
		clickInRow(manager, 4, R.id.modifty);
		AddDianYuanActivity edit = follow(manager, AddDianYuanActivity.class);
		assertEquals("编辑店员", text(edit, R.id.title));
		assertEquals("陈晨", text(edit, R.id.name));
		assertEquals("13811112222", text(edit, R.id.phone));
		// The password field opens empty even though the record holds one, so an edit has to type
		// it again.
		assertEquals("", text(edit, R.id.password));
		waitForStore(edit, "春熙路店");
		type(edit, R.id.name, "陈晨晨");
		type(edit, R.id.password, "111111");
		// Position 2 picks the third store, saved as store_id 3 and shown on the row by that
		// store's name.
		pickStore(edit, 2);
		sure(edit);
		waitForToast("编辑成功!");
		// added is the same live object found earlier, so it already reflects the edit without a
		// new lookup.
		assertEquals("陈晨晨", added.get("name").getAsString());
		assertEquals("111111", added.get("password").getAsString());
		assertEquals(3, added.get("store_id").getAsInt());
		controller.pause().resume();
		// The reload keeps five rows and only their text changes, so this polls the text too;
		// waitForRows alone could pass before the new text arrived.
		waitUntil("the edited row", new Callable<Boolean>() {
			public Boolean call() {
				frame();
				return list(controller.get()).getChildCount() == 5
						&& texts(list(controller.get()).getChildAt(4)).startsWith("店员姓名:陈晨晨\n店员账号:chenchen\n所属店铺:高新店\n");
			}
		});

		// delete: Cancel keeps the row, OK deletes it
		clickInRow(manager, 4, R.id.delete);
		confirm(false);
		// Cancel gives nothing to poll for, so a fixed 300 ms wait lets any stray request finish
		// before checking that the row is still there.
		settle(300);
		assertEquals(5, list(manager).getAdapter().getCount());
		clickInRow(manager, 4, R.id.delete);
		confirm(true);
		waitForToast("删除店员成功");
		// After the delete the list reloads to the four rows it started with.
		waitForRows(manager, 4);
		assertNull(row("staff", "username", "chenchen"));
	}

	@Test
	public void staffFormChecksEachFieldInOrderThenShowsTheServerRefusal() {
		AddDianYuanActivity add = start(AddDianYuanActivity.class);
		waitForStore(add, "望江旗舰店");
		// The empty fields are checked locally, one at a time, in the order name, phone, account,
		// password, so each toast can be read at once without waiting.
		sure(add);
		assertEquals("员工姓名不能为空！", toast());
		type(add, R.id.name, "陈晨");
		sure(add);
		assertEquals("员工手机号不能为空！", toast());
		type(add, R.id.phone, "13811112222");
		sure(add);
		assertEquals("员工账号不能为空！", toast());
		// This is the account of the first listed staff member, so the server refuses the add as a
		// duplicate.
		type(add, R.id.account, "wangxe");
		sure(add);
		assertEquals("初始密码不能为空！", toast());
		type(add, R.id.password, "654321");
		sure(add);
		waitForToast("该账号已存在");
		assertFalse(add.isFinishing());
		// Still five records: the refused add stored nothing and the form stays open.
		assertEquals(5, server.state().data.getAsJsonArray("staff").size());
	}

	@Test
	public void withoutStoresThePickerAndTheFormSayThereIsNone() {
		JsonArray stores = server.state().data.getAsJsonArray("stores");
		// Walks backwards so that removing an element does not shift the ones still to be checked.
		for (int i = stores.size() - 1; i >= 0; i--) {
			// Removes every store whose mer_id is 1, which leaves both pickers empty.
			if (stores.get(i).getAsJsonObject().get("mer_id").getAsInt() == 1) {
				stores.remove(i);
			}
		}
		AddDianYuanActivity staff = start(AddDianYuanActivity.class);
		AddDYJActivity printer = start(AddDYJActivity.class);
		// An empty store list changes nothing that could be polled, so a fixed second lets both
		// forms' store requests finish.
		settle(1000);
		staff.findViewById(R.id.re_choosepd).performClick();
		// With no stores, opening the picker shows a toast instead of a popup.
		assertEquals("没有可选的商家信息！", toast());
		type(staff, R.id.name, "陈晨");
		type(staff, R.id.phone, "13811112222");
		type(staff, R.id.account, "chenchen");
		type(staff, R.id.password, "654321");
		sure(staff);
		// Every text field is filled, so the missing store is the only reason left for the
		// refusal.
		assertEquals("请选择店铺！", toast());

		printer.findViewById(R.id.re_choosepd).performClick();
		assertEquals("没有可选的商家信息！", toast());
		type(printer, R.id.zdh, "4004510000");
		type(printer, R.id.account, "printer_new");
		type(printer, R.id.miyao, "m1n2");
		type(printer, R.id.phone, "13800009999");
		type(printer, R.id.counts, "1");
		sure(printer);
		assertEquals("请选择店铺！", toast());
	}

	@Test
	public void loginOpensTheStaffAppWithTheTicketOrSaysItIsMissing() {
		DianYuanManagerActivity manager = start(DianYuanManagerActivity.class);
		waitForRows(manager, 4);
		// Row 1 is the second staff member; that member's ticket and name are checked on the
		// started intent below.
		clickInRow(manager, 1, R.id.login);
		// Until the staff app's launcher activity is known to the package manager, the click only
		// shows a toast and starts nothing.
		assertEquals("未找到店员中心程序！", toast());
		assertNull(shadowOf(manager).getNextStartedActivity());

		ComponentName staffApp = new ComponentName(UrlUtil.DYPACKAGENAME, UrlUtil.DYPACKAGENAME + ".activity.LauncherActivity");
		// Registering the component lets the package manager resolve it, so the same click now
		// starts that activity.
		shadowOf(SJApp.applicationContext.getPackageManager()).addActivityIfNotPresent(staffApp);
		clickInRow(manager, 1, R.id.login);
		Intent started = shadowOf(manager).getNextStartedActivity();
		assertEquals(staffApp, started.getComponent());
		assertEquals("st2b81f4d3", started.getStringExtra("ticket"));
		assertEquals("李娜", started.getStringExtra("name"));
	}

	// ---------------------------------------------------------------- J15 printers

	private static boolean checked(Activity activity, int id) {
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}

	@Test
	public void printersAreListedAddedEditedAndDeleted() {
		ActivityController<DYJManagerActivity> controller =
				Robolectric.buildActivity(DYJManagerActivity.class).setup();
		DYJManagerActivity manager = controller.get();
		waitForRows(manager, 3);
		// The phone number follows its label on a line of its own, unlike the other fields.
		assertTrue(texts(list(manager).getChildAt(0)).startsWith("绑定账号:printer_wj\n手机号:\n13800001001\n终端号:4004512345\n"));

		// add: boxes 2 and 4 unticked are sent as paid "1,3"
		manager.findViewById(R.id.re_bottom).performClick();
		AddDYJActivity add = follow(manager, AddDYJActivity.class);
		assertEquals("添加打印机", text(add, R.id.title));
		waitForStore(add, "望江旗舰店");
		type(add, R.id.zdh, "4004510000");
		type(add, R.id.account, "printer_new");
		type(add, R.id.miyao, "m1n2");
		type(add, R.id.phone, "13800009999");
		type(add, R.id.counts, "3");
		((CheckBox) add.findViewById(R.id.checkBox1)).setChecked(true);
		((CheckBox) add.findViewById(R.id.checkBox2)).setChecked(false);
		((CheckBox) add.findViewById(R.id.checkBox3)).setChecked(true);
		((CheckBox) add.findViewById(R.id.checkBox4)).setChecked(false);
		pickStore(add, 1);
		sure(add);
		waitForToast("添加成功!");
		assertTrue(add.isFinishing());
		// Printers are found by mcode, which holds the value typed into the zdh field.
		JsonObject added = row("printers", "mcode", "4004510000");
		assertEquals("1,3", added.get("paid").getAsString());
		assertEquals(3, added.get("count").getAsInt());
		assertEquals("m1n2", added.get("mkey").getAsString());
		assertEquals("printer_new", added.get("username").getAsString());
		// Position 1 in the popup is saved as store_id 2, as in the staff test.
		assertEquals(2, added.get("store_id").getAsInt());

		controller.pause().resume();
		waitForRows(manager, 4);
		// The added printer shows as the fourth row after the reload.
		assertTrue(texts(list(manager).getChildAt(3)).startsWith("绑定账号:printer_new\n手机号:\n13800009999\n终端号:4004510000\n"));

		// edit: the boxes come back from paid; all ticked sends ""
		clickInRow(manager, 3, R.id.modifty);
		AddDYJActivity edit = follow(manager, AddDYJActivity.class);
		assertEquals("编辑打印机", text(edit, R.id.title));
		assertEquals("4004510000", text(edit, R.id.zdh));
		assertEquals("3", text(edit, R.id.counts));
		// The boxes are restored from the saved paid value "1,3": boxes 1 and 3 ticked, 2 and 4
		// not.
		assertTrue(checked(edit, R.id.checkBox1));
		assertFalse(checked(edit, R.id.checkBox2));
		assertTrue(checked(edit, R.id.checkBox3));
		assertFalse(checked(edit, R.id.checkBox4));
		waitForStore(edit, "春熙路店");
		((CheckBox) edit.findViewById(R.id.checkBox2)).setChecked(true);
		((CheckBox) edit.findViewById(R.id.checkBox4)).setChecked(true);
		type(edit, R.id.counts, "2");
		sure(edit);
		waitForToast("编辑成功!");
		assertEquals("", added.get("paid").getAsString());
		assertEquals(2, added.get("count").getAsInt());
		// The server still holds five printers, one more than the list shows, so the edit updated
		// the record rather than adding another.
		assertEquals(5, server.state().data.getAsJsonArray("printers").size());

		// delete after OK
		controller.pause().resume();
		// The list is reloaded and its rows awaited before clicking, since clickInRow needs row 3
		// laid out.
		waitForRows(manager, 4);
		clickInRow(manager, 3, R.id.delete);
		confirm(true);
		waitForToast("删除打印机成功");
		waitForRows(manager, 3);
		assertNull(row("printers", "mcode", "4004510000"));
	}

	@Test
	public void printerFormChecksEachFieldInOrderThenShowsTheServerRefusal() {
		AddDYJActivity add = start(AddDYJActivity.class);
		waitForStore(add, "望江旗舰店");
		// Parallel arrays: each pass submits with the i-th field still empty, checks its refusal,
		// then fills that field so the next pass finds the following field empty.
		int[] fields = {R.id.zdh, R.id.account, R.id.miyao, R.id.phone, R.id.counts};
		// A count of 12 passes every empty-field check but lies outside the range the final
		// refusal names.
		String[] values = {"4004510000", "printer_new", "m1n2", "13800009999", "12"};
		String[] refusals = {"终端号不能为空！", "绑定账号不能为空！", "密钥不能为空！", "手机号不能为空！", "打印份数不能为空！"};
		for (int i = 0; i < fields.length; i++) {
			sure(add);
			assertEquals(refusals[i], toast());
			type(add, fields[i], values[i]);
		}
		sure(add);
		waitForToast("打印份数必须在1到10之间");
		assertFalse(add.isFinishing());
		// The refused form created no printer record.
		assertNull(row("printers", "mcode", "4004510000"));
	}
}
