/*
 * Robolectric tests for the printer connection screen. They cover picking a paired Bluetooth
 * device through the device list, opening and closing its port through the bound print service,
 * reacting to connect-status broadcasts, and the paths where Bluetooth is off or missing. Setup
 * binds a print service built by Robolectric, enables the shadow adapter with two paired devices,
 * and records every status broadcast in statuses. Tests read the screen's private port array by
 * reflection to see each port's open state. They advance the main looper in 50 ms steps so posted
 * work runs.
 */
package com.garretor.merchants.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;
import com.gprinter.io.PortParameters;
import com.gprinter.save.PortParamDataBase;
import com.gprinter.service.GpPrintService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/** J16: the Bluetooth printer through PrinterConnectActivity, BluetoothDeviceList and the Gprinter stand-in. */
public class BluetoothPrinterTest extends AppTest {
	private static final String MAC1 = "00:11:22:33:44:55";
	private static final String MAC2 = "66:77:88:99:AA:BB";

	private Application app;
	private BluetoothAdapter adapter;
	/** Every connect status the printer service broadcast, in order. */
	private final List<Integer> statuses = new ArrayList<Integer>();

	@Before
	public void printerServiceAndPairedDevices() {
		app = RuntimeEnvironment.getApplication();
		// Newer Android levels require the connect and scan permissions for Bluetooth calls, so
		// they are granted up front.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		// Robolectric does not create bound services: create the stand-in and hand out its binder.
		GpPrintService service = Robolectric.buildService(GpPrintService.class).create().get();
		Intent bind = new Intent(app, GpPrintService.class);
		// Ties the bind intent to this service instance's binder, so the screen's bindService
		// receives it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, GpPrintService.class), service.onBind(bind));

		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// A LinkedHashSet keeps insertion order, so the device list shows GP-58MB before GP-80;
		// scanAndPick's text check and positions rely on that.
		Set<BluetoothDevice> paired = new LinkedHashSet<BluetoothDevice>();
		paired.add(device(MAC1, "GP-58MB"));
		paired.add(device(MAC2, "GP-80"));
		shadowOf(adapter).setBondedDevices(paired);

		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast without the extra is recorded as -1.
				statuses.add(intent.getIntExtra("connect.status", -1));
			}
		}, new IntentFilter("action.connect.status"));
	}

	private static BluetoothDevice device(String mac, String name) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
		shadowOf(device).setName(name);
		return device;
	}

	private static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private PrinterConnectActivity startPrinters(boolean[] state) {
		Intent intent = new Intent(app, PrinterConnectActivity.class);
		// One open flag per printer id. The tests pass 20 entries, and the second test expects
		// index 3 set to show port 3 open.
		intent.putExtra("connect.status", state);
		PrinterConnectActivity printers = start(PrinterConnectActivity.class, intent);
		frame();
		return printers;
	}

	private static ListView rows(Activity printers) {
		return (ListView) printers.findViewById(R.id.lvOperateList);
	}

	private static PortParameters port(PrinterConnectActivity printers, int id) throws Exception {
		// mPortParam is private, so it is read by reflection and indexed by printer id.
		Field field = PrinterConnectActivity.class.getDeclaredField("mPortParam");
		field.setAccessible(true);
		return ((PortParameters[]) field.get(printers))[id];
	}

	/** Scan, pick the paired device at position in BluetoothDeviceList, and hand its result back. */
	private static void scanAndPick(PrinterConnectActivity printers, int position) {
		printers.findViewById(R.id.btn_scan).performClick();
		// Peeking leaves the started request queued for follow. Its intent is kept so the result
		// can be delivered against the same request.
		ShadowActivity.IntentForResult scan = shadowOf(printers).peekNextStartedActivityForResult();
		BluetoothDeviceList devices = follow(printers, BluetoothDeviceList.class);
		frame();
		ListView list = (ListView) devices.findViewById(R.id.lv_paired_devices);
		assertEquals("GP-58MB\n" + MAC1 + "\nGP-80\n" + MAC2 + "\n", texts(list));
		// Position 1 is GP-80 with MAC2.
		list.performItemClick(list.getChildAt(position), position, position);
		assertTrue(devices.isFinishing());
		// Robolectric does not hand a finished activity's result back, so it is delivered to the
		// printer screen by hand.
		shadowOf(printers).receiveResult(scan.intent, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
		frame();
	}

	private static void tap(Activity printers, int row) {
		rows(printers).getChildAt(row).performClick();
		frame();
	}

	@Test
	public void aPickedPairedPrinterIsListedAndATapOpensItsPort() throws Exception {
		final PrinterConnectActivity printers = startPrinters(new boolean[20]);
		assertEquals("连接设备", texts(printers.findViewById(R.id.title)).trim());
		assertFalse(port(printers, 0).getPortOpenState());

		scanAndPick(printers, 1);
		// Only the picked device is listed, in row 0.
		assertEquals("GP-80\n" + MAC2 + "\n", texts(rows(printers)));

		tap(printers, 0);
		waitUntil("the port open", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return port(printers, 0).getPortOpenState();
			}
		});
		// Opening the port broadcast status 2 and then 5, in that order.
		assertEquals("[2, 5]", statuses.toString());
		assertEquals(MAC2, new PortParamDataBase(app).queryPortParamDataBase("0").getBluetoothAddr());
		// The picked address and port type 4 are saved under printer id "0".
		assertEquals(4, new PortParamDataBase(app).queryPortParamDataBase("0").getPortType());

		// a second tap closes the port and opens it again
		tap(printers, 0);
		// Status 0 is added for the close, then 2 and 5 again for the reopen.
		assertEquals("[2, 5, 0, 2, 5]", statuses.toString());
		assertTrue(port(printers, 0).getPortOpenState());
	}

	@Test
	public void theStatusBroadcastSetsThePortOfItsPrinterId() throws Exception {
		boolean[] state = new boolean[20];
		state[3] = true;
		PrinterConnectActivity printers = startPrinters(state);
		assertTrue(port(printers, 3).getPortOpenState());
		assertFalse(port(printers, 4).getPortOpenState());

		// Each broadcast names its printer id and only that port changes. Status 0 leaves port 3
		// closed, 5 opens port 4, and 2 leaves port 4 closed.
		app.sendBroadcast(new Intent("action.connect.status").putExtra("connect.status", 0).putExtra("printer.id", 3));
		app.sendBroadcast(new Intent("action.connect.status").putExtra("connect.status", 5).putExtra("printer.id", 4));
		frame();
		assertFalse(port(printers, 3).getPortOpenState());
		assertTrue(port(printers, 4).getPortOpenState());
		app.sendBroadcast(new Intent("action.connect.status").putExtra("connect.status", 2).putExtra("printer.id", 4));
		frame();
		assertFalse(port(printers, 4).getPortOpenState());

		app.sendBroadcast(new Intent("action.connect.status").putExtra("connect.status", 4).putExtra("printer.id", 4));
		// Status 4 raises a toast instead of changing a port.
		assertEquals("Please use Gprinter!", toast());
	}

	@Test
	public void aPortThatWillNotOpenShowsGpComsText() throws Exception {
		PrinterConnectActivity printers = startPrinters(new boolean[20]);
		printers.findViewById(R.id.btn_scan).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(printers).getNextStartedActivityForResult();
		// a picked device that came back without its address
		shadowOf(printers).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("name", "GP-80"));
		frame();
		tap(printers, 0);
		// A device with no address never reaches the service: a toast is shown, the port stays
		// closed and no status is broadcast.
		assertEquals("Invalid device parameters", toast());
		assertFalse(port(printers, 0).getPortOpenState());
		assertEquals("[]", statuses.toString());
	}

	@Test
	public void scanAsksToEnableBluetoothAndSaysWhenItIsOffOrMissing() {
		// With the adapter disabled, scan asks the user to enable Bluetooth instead of opening the
		// device list.
		shadowOf(adapter).setEnabled(false);
		PrinterConnectActivity printers = startPrinters(new boolean[20]);
		printers.findViewById(R.id.btn_scan).performClick();
		Intent enable = shadowOf(printers).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		shadowOf(printers).receiveResult(enable, Activity.RESULT_CANCELED, null);
		// A cancelled request shows a toast and starts nothing else.
		assertEquals("Bluetooth is not enabled", toast());
		assertEquals(null, shadowOf(printers).getNextStartedActivity());

		printers.findViewById(R.id.btn_scan).performClick();
		enable = shadowOf(printers).getNextStartedActivity();
		shadowOf(printers).receiveResult(enable, Activity.RESULT_OK, null);
		// Accepting the request goes on to the device list; follow requires that it was started.
		follow(printers, BluetoothDeviceList.class);

		// With no Bluetooth support, scan only shows a toast and asks nothing.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		PrinterConnectActivity noBluetooth = startPrinters(new boolean[20]);
		noBluetooth.findViewById(R.id.btn_scan).performClick();
		assertEquals("Bluetooth is not supported by the device", toast());
		assertEquals(null, shadowOf(noBluetooth).getNextStartedActivity());
	}
}
