package com.garretor.merchants.center.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class ShopGoodsTest extends AppTest {

	@Test
	public void storesOpenAndClose() {
		login();
		final DianPuManagerActivity a = start(DianPuManagerActivity.class);
		final ListView lv = (ListView) a.findViewById(R.id.listview);
		waitUntil("stores", new Callable<Boolean>() {
			public Boolean call() {
				return lv.getChildCount() > 0;
			}
		});
		System.out.println("ROWS " + lv.getChildCount() + " adapter " + lv.getAdapter().getCount());
		System.out.println(texts(lv));
	}
}
