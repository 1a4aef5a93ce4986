package com.garretor.merchants.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;
import com.gprinter.service.GpPrintService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.concurrent.Callable;

/** J25 to J28: the web bridge's device calls, played as the page would call them. */
public class WebBridgeDeviceTest extends AppTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
				Manifest.permission.BLUETOOTH_CONNECT);
		// The printer service, bound by each web screen as it starts.
		GpPrintService service = Robolectric.buildService(GpPrintService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, GpPrintService.class),
				new ComponentName(app, GpPrintService.class), service.onBind(null));
		login();
	}

	private static WebView web(Activity activity) {
		return (WebView) ((FrameLayout) activity.findViewById(R.id.container)).getChildAt(0);
	}

	/** The last javascript: (or page) url the screen loaded. */
	private static String page(Activity activity) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shadowOf(web(activity)).getLastLoadedUrl();
	}

	/** Answers the screen's last startActivityForResult as the started screen would. */
	private static Intent answer(Activity from, String action, int resultCode, Intent data) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(action, next.intent.getAction() != null ? next.intent.getAction()
				: next.intent.getComponent().getShortClassName());
		shadowOf(from).receiveResult(next.intent, resultCode, data);
		return next.intent;
	}

	@Test
	public void printingChoosesAPairedPrinterConnectsAndDisconnects() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:AA:BB");
		shadowOf(printer).setName("GP-58");
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
		WebMainActivity main = start(WebMainActivity.class);

		main.openBlueScanDialog();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shadowOf(adapter).setEnabled(true);
		answer(main, BluetoothAdapter.ACTION_REQUEST_ENABLE, Activity.RESULT_OK, null);
		BluetoothDeviceList list = follow(main, BluetoothDeviceList.class);
		ListView rows = (ListView) list.findViewById(R.id.lv_paired_devices);
		shadowOf(rows).performItemClick(0);
		assertTrue(list.isFinishing());
		shadowOf(main).receiveResult(new Intent(main, BluetoothDeviceList.class), shadowOf(list).getResultCode(),
				shadowOf(list).getResultIntent());
		assertEquals("javascript:getChooseDeviceInfos('GP-58','00:11:22:33:AA:BB')", page(main));

		main.connectDevice("00:11:22:33:AA:BB");
		assertEquals("javascript:getDeviceStatus('3')", page(main));
		main.disConnectDevice();
		assertEquals("javascript:getDeviceStatus('2')", page(main));
	}
}
