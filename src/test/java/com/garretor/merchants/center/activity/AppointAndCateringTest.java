package com.garretor.merchants.center.activity;

import static com.garretor.merchants.center.activity.GroupAndShopOrdersTest.byId;
import static com.garretor.merchants.center.activity.GroupAndShopOrdersTest.pick;
import static com.garretor.merchants.center.activity.GroupAndShopOrdersTest.row;
import static com.garretor.merchants.center.activity.GroupAndShopOrdersTest.scrollDown;
import static com.garretor.merchants.center.activity.GroupAndShopOrdersTest.search;
import static com.garretor.merchants.center.activity.GroupAndShopOrdersTest.waitCount;
import static com.garretor.merchants.center.activity.GroupAndShopOrdersTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** J20 (appointments: services, orders, detail, map) and J21 (catering stores). */
public class AppointAndCateringTest extends AppTest {

	@Before
	public void logIn() {
		login();
		SJApp.AppiontName = null;
		SJApp.mealpName = null;
	}

	@Test
	public void appointmentsServiceOrdersDetailAndMap() {
		AppointManagerActivity services = start(AppointManagerActivity.class);
		ListView serviceList = (ListView) services.findViewById(R.id.listview);
		waitCount(serviceList, 4);
		System.out.println(texts(serviceList));
		// newest first: 4, 3, 2, 1; close service 4
		((TextView) row(serviceList, 0).findViewById(R.id.status)).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		waitToast("操作成功！");
		assertEquals(0, byId("appoints", "appoint_id", 4).get("appoint_status").getAsInt());
		assertEquals("开启", ((TextView) row(serviceList, 0).findViewById(R.id.status)).getText().toString());

		serviceList.performItemClick(row(serviceList, 3), 3, 0);
		AppointListActivity orders = follow(services, AppointListActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.listview);
		// one header row above the orders
		waitCount(list, 11);
		System.out.println(texts(row(list, 1)));
		pick(orders, 4);
		search(orders, "小明", EditorInfo.IME_ACTION_SEND);
		waitCount(list, 5);
		System.out.println(texts(list));
		list.performItemClick(row(list, 1), 1, 0);
		AppointInFoActivity info = follow(orders, AppointInFoActivity.class);
		final View page = info.findViewById(android.R.id.content);
		waitUntil("the order", new Callable<Boolean>() {
			public Boolean call() {
				return texts(page).contains("8022");
			}
		});
		System.out.println(texts(page));
		ListView cues = (ListView) info.findViewById(R.id.listview);
		cues.performItemClick(cues.getChildAt(2), 2, 0);
		OpenMapActivity map = follow(info, OpenMapActivity.class);
		System.out.println(texts(map.findViewById(android.R.id.content)));
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		System.out.println(mapView.getMap().getMapStatus().target);
	}

	@Test
	public void cateringListsTheStoresWithTheirStatesAndDials() {
		CanYinManagerActivity screen = start(CanYinManagerActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitCount(list, 4);
		System.out.println(texts(list));
		row(list, 0).findViewById(R.id.phone).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println(dial.getData());
	}
}
