/*
 * Robolectric tests for the store and shop lists, the three levels of goods categories, the paged
 * goods list, and adding and editing goods with camera or gallery pictures. Before each test,
 * MediaScanner is registered under MediaStore's authority so camera file Uris can be resolved.
 * Helpers wait for list rows, scroll a row into view, confirm the latest dialog, write small PNG
 * files where the camera, gallery or crop would, and return picker and crop results through
 * receiveResult. Outcomes are read from server.state().data through byId. New categories take
 * sort_id 13 upward, and a new good takes goods_id 40.
 */
package com.garretor.merchants.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.adapter.FoodManagerAdapter;
import com.garretor.merchants.center.adapter.MerchantManagerAdapter;
import com.garretor.merchants.center.adapter.MyImgAdapter;
import com.garretor.merchants.center.model.DianPuClassficationModel;
import com.garretor.merchants.center.model.FoodItemModel;
import com.garretor.merchants.center.model.MerchantModel;
import com.garretor.merchants.center.model.MyImgModel;
import com.garretor.merchants.center.userdefineview.SlideSwitchView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/** J9 to J13: stores, shops, goods categories, goods and their pictures. */
public class ShopGoodsTest extends AppTest {

	private static JsonObject byId(String kind, String key, int id) {
		// Linear scan of the named array that returns the first object whose int field key equals
		// id, or null when none does.
		for (JsonElement e : server.state().data.getAsJsonArray(kind)) {
			if (e.getAsJsonObject().get(key).getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Stands in for the media provider's scan_file, which the system asks about a file Uri handed to
	 * the camera: it answers the file's own Uri.
	 */
	public static class MediaScanner extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// arg is taken as a file path and returned as its file Uri; method and extras are
			// ignored.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Only call is used; the other operations answer null or 0.
		 */
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void mediaProvider() {
		// Running before each test gives every test the provider.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	private static ListView rows(Activity a, final int count) {
		final ListView lv = (ListView) a.findViewById(R.id.listview);
		waitUntil(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// Requiring a child view also waits for layout, so callers can use getChildAt
				// right away.
				return lv.getAdapter().getCount() == count && lv.getChildCount() > 0;
			}
		});
		return lv;
	}

	/** Row i of the list, scrolled into view. */
	private static View row(ListView lv, int i) {
		// The child index is offset by the first visible position; for example, row 22 with row 15
		// first on screen is child 7.
		lv.setSelection(i);
		settle(50);
		return lv.getChildAt(i - lv.getFirstVisiblePosition());
	}

	private static void confirm() {
		// This must follow the click that opened the dialog, since it acts on the latest dialog.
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
		// On the server a closed store has status 4 and an open one status 1, and the row's button
		// then offers the opposite action.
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
		// The store id travels as a String extra, "5" for the fourth shop.
		assertEquals("5", orders.getIntent().getStringExtra("store_id"));
		row(lv, 1).findViewById(R.id.fenlei).performClick();
		FoodClassificationActivity sorts = follow(a, FoodClassificationActivity.class);
		ListView sortRows = rows(sorts, 2);
		// substring keeps the name and the display line and drops the rest of the row's text.
		assertEquals("套餐\n每天显示\n", texts(sortRows.getChildAt(0)).substring(0, 8));
	}

	private static FoodClassificationActivity sorts(String storeId, int count) {
		Intent intent = new Intent(SJApp.applicationContext, FoodClassificationActivity.class);
		intent.putExtra("store_id", storeId);
		FoodClassificationActivity a = start(FoodClassificationActivity.class, intent);
		// A count of 0 skips the wait, for a store whose list stays empty.
		if (count > 0) {
			rows(a, count);
		}
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks the button of an AddFoodClassificationActivity and waits for it to finish. */
	private static void save(final Activity add) {
		add.findViewById(R.id.btn).performClick();
		waitUntil("the save", new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for isFinishing ensures the server write has completed before the data
				// is read.
				return add.isFinishing();
			}
		});
	}

	@Test
	public void categoriesBrowseThreeLevelsAndAddUnderTheSecond() {
		login();
		FoodClassificationActivity top = sorts("1", 4);
		ListView lv = (ListView) top.findViewById(R.id.listview);
		assertEquals("热菜\n每天显示\n", texts(row(lv, 0)).substring(0, 8));
		assertEquals("饮品\n周六 周日\n", texts(row(lv, 2)).substring(0, 9));
		lv.performItemClick(row(lv, 0), 0, 0);
		FoodClassificationActivity1 second = follow(top, FoodClassificationActivity1.class);
		assertEquals("热菜", text(second, R.id.title));
		ListView lv1 = rows(second, 2);
		assertEquals("粤菜", ((TextView) row(lv1, 1).findViewById(R.id.name)).getText().toString());

		second.findViewById(R.id.re_bottom).performClick();
		// Peeking keeps the intent queued for follow while the saved copy routes the result back.
		Intent addIntent = shadowOf(second).peekNextStartedActivityForResult().intent;
		AddFoodClassificationActivity add = follow(second, AddFoodClassificationActivity.class);
		assertEquals("添加商品分类", text(add, R.id.title));
		type(add, R.id.name, "湘菜");
		save(add);
		// Passing the result back makes the second level reload, which is why it then shows 3
		// rows.
		shadowOf(second).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		rows(second, 3);
		JsonObject saved = byId("sorts", "sort_id", 13);
		assertEquals("湘菜", saved.get("sort_name").getAsString());
		// The new category gets the opened first-level category (1) as its parent fid, and store
		// 1.
		assertEquals(1, saved.get("fid").getAsInt());
		assertEquals(1, saved.get("store_id").getAsInt());

		lv1.performItemClick(row(lv1, 0), 0, 0);
		FoodClassificationActivity2 third = follow(second, FoodClassificationActivity2.class);
		assertEquals("川菜", text(third, R.id.title));
		ListView lv2 = rows(third, 2);
		assertEquals("微辣\n周一 周二 周三 周四 周五\n", texts(row(lv2, 1)).substring(0, 18));
		lv2.performItemClick(row(lv2, 0), 0, 0);
		FoodItemManagerActivity goods = follow(third, FoodItemManagerActivity.class);
		assertEquals("麻辣", text(goods, R.id.title));
		rows(goods, 3);
	}

	@Test
	public void theFirstCategoryOfAnEmptyStoreIsAddedAndShown() {
		login();
		FoodClassificationActivity top = sorts("3", 0);
		// The toast text here includes a trailing space.
		waitToast("暂无数据！ ");
		top.findViewById(R.id.re_bottom).performClick();
		Intent addIntent = shadowOf(top).peekNextStartedActivityForResult().intent;
		AddFoodClassificationActivity add = follow(top, AddFoodClassificationActivity.class);
		add.findViewById(R.id.btn).performClick();
		assertEquals("分类名称不能为空！", toast());
		type(add, R.id.name, "汤品");
		type(add, R.id.sort, "5");
		type(add, R.id.sort_discount, "8.5");
		save(add);
		assertEquals("操作成功！", toast());
		shadowOf(top).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		ListView lv = rows(top, 1);
		assertEquals("汤品", ((TextView) row(lv, 0).findViewById(R.id.name)).getText().toString());
		JsonObject saved = byId("sorts", "sort_id", 13);
		assertEquals(3, saved.get("store_id").getAsInt());
		assertEquals(0, saved.get("fid").getAsInt());
		assertEquals(5, saved.get("sort").getAsInt());
		assertEquals(8.5, saved.get("sort_discount").getAsDouble(), 0);
		// is_weekshow stays 0 because the week switch was never turned on.
		assertEquals(0, saved.get("is_weekshow").getAsInt());
	}

	@Test
	public void editingAWeeklyCategoryKeepsItsDays() {
		login();
		FoodClassificationActivity top = sorts("1", 4);
		ListView lv = (ListView) top.findViewById(R.id.listview);
		row(lv, 2).findViewById(R.id.modifty).performClick();
		AddFoodClassificationActivity edit = follow(top, AddFoodClassificationActivity.class);
		assertEquals("编辑商品分类", text(edit, R.id.title));
		assertEquals("饮品", text(edit, R.id.name));
		assertEquals("70", text(edit, R.id.sort));
		assertTrue(((SlideSwitchView) edit.findViewById(R.id.switch_openweek)).isChecked());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.lichoose).getVisibility());
		int[] boxes = {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5, R.id.checkBox6, R.id.checkBox7};
		for (int k = 0; k < 7; k++) {
			// Only boxes 6 and 7 load ticked for this category, which matches its saved week of
			// "1,2,3,4,5".
			assertEquals("box " + (k + 1), k >= 5, ((CheckBox) edit.findViewById(boxes[k])).isChecked());
		}
		type(edit, R.id.name, "冷饮");
		type(edit, R.id.sort_discount, "9");
		save(edit);
		JsonObject saved = byId("sorts", "sort_id", 3);
		assertEquals("冷饮", saved.get("sort_name").getAsString());
		assertEquals(1, saved.get("is_weekshow").getAsInt());
		assertEquals("1,2,3,4,5", saved.get("week").getAsString());
		assertEquals(9, saved.get("sort_discount").getAsDouble(), 0);
		assertEquals(0, saved.get("fid").getAsInt());
	}

	/** The week string lists the cleared day boxes, Sunday (checkBox7) as 0 and last; the list names the ticked days. */
	@Test
	public void theWeekStringListsTheClearedDays() {
		login();
		String[] weeks = new String[3];
		int[] shows = new int[3];
		for (int k = 0; k < 3; k++) {
			Intent intent = new Intent(SJApp.applicationContext, AddFoodClassificationActivity.class);
			intent.putExtra("store_id", "2");
			intent.putExtra("sort_id", "0");
			AddFoodClassificationActivity add = start(AddFoodClassificationActivity.class, intent);
			type(add, R.id.name, "分类" + k);
			add.findViewById(R.id.switch_openweek).performClick();
			assertEquals(View.VISIBLE, add.findViewById(R.id.lichoose).getVisibility());
			((CheckBox) add.findViewById(R.id.checkBox8)).setChecked(true);
			if (k == 0) {
				((CheckBox) add.findViewById(R.id.checkBox1)).setChecked(false);
				((CheckBox) add.findViewById(R.id.checkBox7)).setChecked(false);
			} else if (k == 2) {
				add.findViewById(R.id.switch_openweek).performClick();
				assertEquals(View.GONE, add.findViewById(R.id.lichoose).getVisibility());
			}
			save(add);
			JsonObject saved = byId("sorts", "sort_id", 13 + k);
			weeks[k] = saved.get("week").getAsString();
			shows[k] = saved.get("is_weekshow").getAsInt();
		}
		assertEquals("1,0", weeks[0]);
		assertEquals(1, shows[0]);
		assertEquals("", weeks[1]);
		assertEquals(1, shows[1]);
		assertEquals("", weeks[2]);
		assertEquals(0, shows[2]);
		ListView lv = (ListView) sorts("2", 5).findViewById(R.id.listview);
		// The first two categories added show at rows 2 and 3 with the days they display.
		assertEquals("分类0\n周二 周三 周四 周五 周六\n", texts(row(lv, 2)).substring(0, 19));
		assertEquals("分类1\n每天显示\n", texts(row(lv, 3)).substring(0, 9));
	}

	@Test
	public void deletingACategoryAsksAndRefusesOneWithGoods() {
		login();
		FoodClassificationActivity top = sorts("1", 4);
		ListView lv = (ListView) top.findViewById(R.id.listview);
		row(lv, 3).findViewById(R.id.delete).performClick();
		assertEquals("确定删除主食?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		confirm();
		waitToast("删除成功！");
		rows(top, 3);
		// Category 6 has no goods and is removed from the server; category 2 still has goods, so
		// the same steps leave it and the list unchanged.
		assertNull(byId("sorts", "sort_id", 6));

		row(lv, 1).findViewById(R.id.delete).performClick();
		confirm();
		waitToast("该分类下还有商品，不能删除");
		assertEquals(3, lv.getAdapter().getCount());
		assertTrue(byId("sorts", "sort_id", 2) != null);
	}

	/** An edit shows on its own level; back on the first level, the list is the server's again. */
	@Test
	public void categoryEditsShowAndTheFirstLevelReloadsOnReturn() {
		login();
		Intent intent = new Intent(SJApp.applicationContext, FoodClassificationActivity.class).putExtra("store_id", "1");
		ActivityController<FoodClassificationActivity> first = Robolectric.buildActivity(FoodClassificationActivity.class, intent).setup();
		final ListView lv = rows(first.get(), 4);
		lv.performItemClick(row(lv, 0), 0, 0);
		FoodClassificationActivity1 second = follow(first.get(), FoodClassificationActivity1.class);
		ListView lv1 = rows(second, 2);
		row(lv1, 1).findViewById(R.id.modifty).performClick();
		Intent editIntent = shadowOf(second).peekNextStartedActivityForResult().intent;
		AddFoodClassificationActivity edit = follow(second, AddFoodClassificationActivity.class);
		type(edit, R.id.name, "广东菜");
		save(edit);
		shadowOf(second).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The second level shows the edit as soon as the result is passed back.
		assertEquals("广东菜", ((TextView) row(lv1, 1).findViewById(R.id.name)).getText().toString());

		row(lv, 2).findViewById(R.id.modifty).performClick();
		edit = follow(first.get(), AddFoodClassificationActivity.class);
		type(edit, R.id.name, "冷饮");
		save(edit);
		// Restarting and resuming the first level makes it refetch, so the waited-on name comes
		// from the server.
		first.pause().stop().restart().resume();
		waitUntil("the reload", new Callable<Boolean>() {
			public Boolean call() {
				return "冷饮".equals(((DianPuClassficationModel) lv.getAdapter().getItem(2)).sort_name);
			}
		});
		lv.performItemClick(row(lv, 0), 0, 0);
		lv1 = rows(follow(first.get(), FoodClassificationActivity1.class), 2);
		// Reopening the second level shows the edit it saved earlier.
		assertEquals("广东菜", ((TextView) row(lv1, 1).findViewById(R.id.name)).getText().toString());
	}

	private static FoodItemManagerActivity goods(String sortId, int count) {
		Intent intent = new Intent(SJApp.applicationContext, FoodItemManagerActivity.class);
		intent.putExtra("store_id", "1");
		intent.putExtra("sort_id", sortId);
		// name only sets the screen's title; the list is chosen by store 1 and the sort id.
		intent.putExtra("name", "x");
		FoodItemManagerActivity a = start(FoodItemManagerActivity.class, intent);
		if (count > 0) {
			rows(a, count);
		}
		return a;
	}

	/** A small real picture, as the camera, gallery or crop would write it. */
	private static File picture(String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		// A 64 by 48 bitmap written as PNG, with the parent folders created first; any IOException
		// fails the test.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return file;
	}

	private static Intent taps(Activity a, int option) {
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		// The last grid cell is the add cell; clicking it opens the dialog of picture sources.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
		// The started intent is taken off the queue and returned, so the caller can answer it.
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** The picker's result: the crop request then comes, its output is written and returned. */
	private static void cropped(Activity a, Intent picker, Intent data) {
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, data);
		// No crop activity runs, so the test writes the file at the crop request's EXTRA_OUTPUT
		// itself and then returns success with no data.
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		picture(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
	}

	private static int pictures(Activity a) {
		// Counts the adapter's list, which holds only the pictures and not the add cell.
		return ((MyImgAdapter) ((GridView) a.findViewById(R.id.gridview)).getAdapter()).getList().size();
	}

	private static void submit(final Activity a) {
		a.findViewById(R.id.btn_sure).performClick();
		waitUntil("the goods saved", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	private static byte[] fetch(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Reads the whole body in 4096-byte chunks until end of stream.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void goodsListLoadsTenMoreAtTheBottomUntilTheLastPage() {
		login();
		FoodItemManagerActivity a = goods("2", 10);
		ListView lv = (ListView) a.findViewById(R.id.listview);
		assertEquals("香油莴笋\n现价:\n28.00\n已售出:71\n修改\n删除\n", texts(row(lv, 0)));
		for (int count : new int[] {20, 23}) {
			// The 400 ms idle lets the earlier load settle before a scroll to the last row asks
			// for the next page; category 2 holds 23 goods, so the pages give 10, 20 and then 23.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			row(lv, lv.getAdapter().getCount() - 1);
			rows(a, count);
		}
		assertEquals("拍黄瓜", ((TextView) row(lv, 22).findViewById(R.id.name)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// Scrolling from the top back to the bottom after the last page must start no further
		// request, and no toast shows.
		row(lv, 0);
		row(lv, 22);
		settle(1000);
		assertEquals(23, lv.getAdapter().getCount());
		assertNull("no fourth page asked for", toast());
	}

	@Test
	public void goodsAreAddedWithACameraPictureUploaded() throws IOException {
		login();
		FoodItemManagerActivity list = goods("6", 0);
		waitToast("暂无数据！ ");
		list.findViewById(R.id.re_bottom).performClick();
		AddFoodActivity add = follow(list, AddFoodActivity.class);
		assertEquals("添加商品", text(add, R.id.title));
		type(add, R.id.name, "担担面");
		type(add, R.id.price, "12.5");
		type(add, R.id.unit, "碗");
		add.findViewById(R.id.checkBox1).performClick();
		assertTrue(((CheckBox) add.findViewById(R.id.checkBox1)).isChecked());
		assertFalse(((CheckBox) add.findViewById(R.id.checkBox2)).isChecked());
		Intent camera = taps(add, R.id.paizhao);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		cropped(add, camera, null);
		assertEquals(1, pictures(add));
		// The upload is refused (the ticket ran out): at the timeout the progress goes away.
		String ticket = SJApp.ticket;
		// The ticket is swapped only for this submit and restored after 500 ms, so the later
		// submits succeed; 5 s of looper time then reaches the timeout.
		SJApp.ticket = "expired";
		add.findViewById(R.id.btn_sure).performClick();
		settle(500);
		SJApp.ticket = ticket;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(add.dialog.isShowing());
		// A refused submission is sent again, with the picture once.
		type(add, R.id.price, "12..5");
		add.findViewById(R.id.btn_sure).performClick();
		waitToast("商品价格必须是数字");
		type(add, R.id.price, "12.5");
		submit(add);
		assertEquals("上传成功!", toast());
		JsonObject saved = byId("goods", "goods_id", 40);
		assertEquals("担担面", saved.get("name").getAsString());
		assertEquals(6, saved.get("sort_id").getAsInt());
		assertEquals(12.5, saved.get("price").getAsDouble(), 0);
		assertEquals("碗", saved.get("unit").getAsString());
		String title = saved.get("pic").getAsString();
		assertTrue(title, title.matches("goods/1/\\d+\\.jpg"));
		// Fetching the stored file confirms that the upload reached the server under that name.
		byte[] served = fetch("https://merchant-api.example/upload/" + title);
		assertEquals(0xd8, served[1] & 0xff);
	}

	@Test
	public void goodsWithoutPicturesAreEditedWithAGalleryPicture() {
		login();
		// Clearing the good's pic makes the edit screen open with no pictures.
		byId("goods", "goods_id", 24).addProperty("pic", "");
		FoodItemManagerActivity list = goods("5", 4);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		row(lv, 3).findViewById(R.id.modifty).performClick();
		AddFoodActivity edit = follow(list, AddFoodActivity.class);
		assertEquals("修改商品", text(edit, R.id.title));
		assertEquals("白切鸡", text(edit, R.id.name));
		assertEquals("38.00", text(edit, R.id.price));
		assertEquals(0, pictures(edit));
		edit.findViewById(R.id.btn_sure).performClick();
		assertEquals("至少上传1张图片！", toast());

		File chosen = picture(SJApp.applicationContext.getCacheDir() + "/chosen.png");
		Intent gallery = taps(edit, R.id.xiangce);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery result carries the chosen file's Uri, and a crop request follows, as it does
		// for the camera.
		cropped(edit, gallery, new Intent().setData(Uri.fromFile(chosen)));
		assertEquals(1, pictures(edit));
		type(edit, R.id.price, "36");
		submit(edit);
		JsonObject saved = byId("goods", "goods_id", 24);
		assertEquals(36, saved.get("price").getAsDouble(), 0);
		assertTrue(saved.get("pic").getAsString().startsWith("goods/1/"));
	}

	@Test
	public void anExistingPictureIsRemovedAndGoodsDeletedAfterTheQuestion() {
		login();
		FoodItemManagerActivity list = goods("5", 4);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		row(lv, 2).findViewById(R.id.modifty).performClick();
		AddFoodActivity edit = follow(list, AddFoodActivity.class);
		assertEquals("豉汁排骨", text(edit, R.id.name));
		GridView grid = (GridView) edit.findViewById(R.id.gridview);
		assertEquals(2, pictures(edit));
		// Deleting the first cell leaves only the good's second picture, which is what the server
		// then stores.
		grid.getChildAt(0).findViewById(R.id.delete).performClick();
		assertEquals(1, pictures(edit));
		submit(edit);
		assertEquals("seed/goods_25_2.png", byId("goods", "goods_id", 25).get("pic").getAsString());

		// Row 0 is good 27, which the confirmed delete removes from the server.
		row(lv, 0).findViewById(R.id.delete).performClick();
		assertEquals("确定删除该商品吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		confirm();
		waitToast("删除成功！");
		assertEquals(3, lv.getAdapter().getCount());
		assertNull(byId("goods", "goods_id", 27));
	}

	@Test
	public void goodsFieldsAreCheckedInOrderAndThePriceKeepsTwoDecimals() {
		login();
		Intent intent = new Intent(SJApp.applicationContext, AddFoodActivity.class);
		intent.putExtra("store_id", "1");
		intent.putExtra("sort_id", "6");
		AddFoodActivity add = start(AddFoodActivity.class, intent);
		String[] refusals = {"商品名称不能为空！", "商品价格不能为空！", "商品单位不能为空！", "至少上传1张图片！"};
		int[] fields = {R.id.name, R.id.price, R.id.unit};
		// Each click shows the next refusal, and then that field is filled with "1". The fourth
		// refusal is for the missing picture, and the server's goods count stays at 39.
		for (int k = 0; k < refusals.length; k++) {
			add.findViewById(R.id.btn_sure).performClick();
			assertEquals(refusals[k], toast());
			if (k < fields.length) {
				type(add, fields[k], "1");
			}
		}
		settle(200);
		assertEquals(39, server.state().data.getAsJsonArray("goods").size());

		// The price field edits its own text: digits past two decimals are dropped (12.345 becomes
		// 12.34), a lone "." becomes "0.", and a leading zero before a digit is removed.
		String[][] prices = {{"12.345", "12.34"}, {".", "0."}, {"05", "0"}, {"0.5", "0.5"}};
		for (String[] price : prices) {
			type(add, R.id.price, price[0]);
			assertEquals(price[1], text(add, R.id.price));
		}
	}

	@Test
	public void addFoodActivity2UploadsEachPickedPicture() {
		login();
		ActivityController<AddFoodActivity2> screen = Robolectric.buildActivity(AddFoodActivity2.class).setup();
		final AddFoodActivity2 a = screen.get();
		assertEquals("添加商品", text(a, R.id.title));
		Intent chooser = taps(a, R.id.xiangce);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		picture(Environment.getExternalStorageDirectory() + "/fuiou_wmp/temp/temp_0lpp.png");
		// The activity reads the picture from the file the test wrote, so an empty Intent is
		// enough as the chooser's result.
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		chooser = taps(a, R.id.xiangce);
		picture(Environment.getExternalStorageDirectory() + "/fuiou_wmp/temp/temp_1lpp.png");
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		Intent camera = taps(a, R.id.paizhao);
		picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(3, pictures(a));
		settle(50);
		// The photo, the newest, is the grid's first cell; the two gallery pictures stay.
		((GridView) a.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.delete).performClick();
		assertEquals(2, pictures(a));
		final int before = server.state().data.getAsJsonArray("pictures").size();
		a.findViewById(R.id.btn_sure).performClick();
		// Closed at once: the uploads still read their files, which are deleted after them.
		screen.pause().stop().destroy();
		waitUntil("two uploads", new Callable<Boolean>() {
			public Boolean call() {
				return server.state().data.getAsJsonArray("pictures").size() == before + 2;
			}
		});
		settle(500);
		JsonArray all = server.state().data.getAsJsonArray("pictures");
		assertEquals(before + 2, all.size());
		Set<String> names = new HashSet<String>();
		for (int k = before; k < before + 2; k++) {
			// Each new picture record belongs to merchant "1" and is marked as uploaded.
			assertEquals("1", all.get(k).getAsJsonObject().get("mer_id").getAsString());
			assertEquals(1, all.get(k).getAsJsonObject().get("uploaded").getAsInt());
			names.add(all.get(k).getAsJsonObject().get("file_name").getAsString());
		}
		assertEquals(new HashSet<String>(Arrays.asList("temp_0lppp.png", "temp_1lppp.png")), names);
		// The temporary folder is gone once the uploads are done.
		assertFalse(new File(Environment.getExternalStorageDirectory() + "/fuiou_wmp/temp").exists());
	}

	/** Rows and cells handed back to getView for another item, as a list or grid does while scrolling. */
	@Test
	public void recycledRowsShowAndAnswerForTheirOwnItem() {
		ListView parent = new ListView(SJApp.applicationContext);
		MerchantModel open = new MerchantModel(), pending = new MerchantModel();
		open.status = 1;
		pending.status = 2;
		MerchantManagerAdapter stores = new MerchantManagerAdapter(SJApp.applicationContext);
		stores.setList(Arrays.asList(open, pending));
		// A row first drawn for an open store and then reused for a pending one must lose the
		// status click listener.
		assertFalse(stores.getView(1, stores.getView(0, null, parent), parent).findViewById(R.id.status).hasOnClickListeners());

		MyImgModel picture = new MyImgModel();
		picture.imgurl = "file://" + picture(SJApp.applicationContext.getCacheDir() + "/p.png").getPath();
		FoodItemModel pictured = new FoodItemModel(), bare = new FoodItemModel();
		pictured.imageList = Arrays.asList(picture);
		FoodManagerAdapter goods = new FoodManagerAdapter(SJApp.applicationContext);
		goods.setList(Arrays.asList(pictured, bare));
		View row = goods.getView(0, null, parent);
		final ImageView img = (ImageView) row.findViewById(R.id.img);
		waitUntil("the picture", new Callable<Boolean>() {
			public Boolean call() {
				return img.getDrawable() != null;
			}
		});
		goods.getView(1, row, parent);
		// Reusing the row of a pictured good for a good without pictures must clear the image.
		assertNull(img.getDrawable());

		// the add cell, after the picture's cell, in that cell's view
		MyImgAdapter cells = new MyImgAdapter(SJApp.applicationContext);
		cells.setList(Arrays.asList(picture));
		View cell = cells.getView(0, null, parent);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.delete).getVisibility());
		// With one picture, position 1 is the add cell; drawn into the picture cell's view, its
		// delete button must be hidden.
		assertEquals(View.GONE, cells.getView(1, cell, parent).findViewById(R.id.delete).getVisibility());
	}
}
