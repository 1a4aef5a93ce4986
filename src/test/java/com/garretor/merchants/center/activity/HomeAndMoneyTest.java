package com.garretor.merchants.center.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;

import org.junit.Test;

import java.util.concurrent.Callable;

/** J4 to J8 and J22. */
public class HomeAndMoneyTest extends AppTest {

	@Test
	public void smoke() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		login();
		final HomeActivity home = start(HomeActivity.class);
		waitUntil("counters", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) home.findViewById(R.id.dingdancount)).getText().length() > 0;
			}
		});
		settle(2000);
		System.out.println("TEXTS\n" + texts(home.getWindow().getDecorView()));
	}
}
