/*
 * Exercises the web screens' bridge methods for printing, scanning, location, navigation and
 * pictures by calling them directly. Each test then checks what the screen did: the activities it
 * started for a result, its toasts and dialogs, and the last javascript: URL it loaded into its
 * WebView. setUp grants permissions, binds a GpPrintService instance for the bind that every web
 * screen makes, resets SJApp's stored coordinates and logs in. tearDown clears the stub.location
 * system properties and deletes the directories that install created. Results are fed back through
 * answer or returnFrom, and page idles the main looper first so that posted callbacks have loaded
 * before the URL is read.
 */
package com.garretor.merchants.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.garretor.merchants.center.AppTest;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gprinter.service.GpPrintService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * J25 to J28: the web bridge's device calls. Each test plays the page by calling the screen's
 * JavascriptInterface methods and reads the javascript: callbacks the screen loads.
 */
public class WebBridgeDeviceTest extends AppTest {
	/**
	 * The upload address handed to uploadpic; the test server records what is posted there.
	 */
	private static final String UPLOAD = "https://shop-center.example/appapi.php?c=Packapp&a=uploadpic";
	// Baidu 116.404,39.915 in GCJ-02, as Map/baiduToGcj02 converts it.
	private static final String GCJ_LAT = "39.908657";
	private static final String GCJ_LNG = "116.397627";

	/**
	 * Used with mapApp when the call that opens the map app has already been made, so each poll
	 * only checks for the started activity.
	 */
	private static final Runnable NOTHING = new Runnable() {
		public void run() {
		}
	};

	private Application app;
	/**
	 * Only directories that install created are listed, so tearDown leaves existing ones alone.
	 */
	private final List<File> installed = new ArrayList<File>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
				Manifest.permission.BLUETOOTH_CONNECT);
		// The printer service, which each web screen binds as it starts.
		GpPrintService service = Robolectric.buildService(GpPrintService.class).create().get();
		// Robolectric answers any bind to this intent with the service's own binder, so the
		// screens work with a real GpPrintService.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, GpPrintService.class),
				new ComponentName(app, GpPrintService.class), service.onBind(null));
		// These static fields outlive a test, and the location tests rely on starting without
		// coordinates.
		SJApp.gLat = 0;
		SJApp.gLng = 0;
		login();
	}

	@After
	public void tearDown() {
		for (String key : Arrays.asList("lat", "lng", "describe")) {
			// System properties also outlive a test, so clearing them keeps one test's location
			// out of the next.
			System.clearProperty("stub.location." + key);
		}
		for (File dir : installed) {
			dir.delete();
		}
	}

	/** SJApp.isInstallByread looks for the app's data directory. */
	private void install(String packageName) {
		File dir = new File("/data/data/" + packageName);
		// mkdirs returns false when the directory already exists, so such a directory is not
		// recorded and not deleted.
		if (dir.mkdirs()) {
			installed.add(dir);
		}
	}

	private static WebView web(Activity activity) {
		// The screen's WebView is the first child of its container.
		return (WebView) ((FrameLayout) activity.findViewById(R.id.container)).getChildAt(0);
	}

	/** The last url (a javascript: callback) the screen loaded. */
	private static String page(Activity activity) {
		// Idling first lets callbacks the screen posted run, so the URL read is the latest one.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(web(activity)).getLastLoadedUrl();
	}

	/** The screen's last startActivityForResult, answered as the started screen would. */
	private static ShadowActivity.IntentForResult answer(Activity from, int resultCode, Intent data) {
		shadowOf(Looper.getMainLooper()).idle();
		// Taking the request removes it from the queue, so each call answers exactly one request.
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(next.intent, resultCode, data);
		return next;
	}

	private static void returnFrom(Activity from, Activity started, Intent intent) {
		assertTrue(started.isFinishing());
		// Hands the caller the result code and intent the started screen set before finishing, as
		// its return would.
		shadowOf(from).receiveResult(intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	/** Repeats the action until it opens a map app whose address holds expected; that address. */
	private static String mapApp(final Activity from, final Runnable action, final String expected) {
		// A one-element array lets the anonymous Callable hand its last address back to this
		// method.
		final String[] data = new String[1];
		waitUntil("a map app at " + expected, new Callable<Boolean>() {
			public Boolean call() {
				// Each poll runs the action again and takes the next started activity; a start
				// whose data lacks expected is dropped and the next poll tries again.
				action.run();
				shadowOf(Looper.getMainLooper()).idle();
				Intent next = shadowOf(from).getNextStartedActivity();
				data[0] = next == null ? null : next.getDataString();
				return data[0] != null && data[0].contains(expected);
			}
		});
		return data[0];
	}

	private static LinearLayout chooserRows() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The map chooser must be showing; its rows are the children of li_choosemap.
		assertTrue(popup.isShowing());
		return (LinearLayout) popup.getContentView().findViewById(R.id.li_choosemap);
	}

	private static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		// Writes a real 60 x 40 black JPEG, so code that decodes, crops or uploads the file has
		// image bytes to read.
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	private static void choose(int id) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getWindow().findViewById(id).performClick();
		// Whichever button is clicked, it must dismiss the dialog.
		assertFalse(dialog.isShowing());
	}

	// ---------------------------------------------------------------- J25 printing

	@Test
	public void printingEnablesBluetoothChoosesAPairedPrinterConnectsAndDisconnects() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth starts off, so the first print request has to ask for it to be turned on.
		shadowOf(adapter).setEnabled(false);
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:AA:BB");
		shadowOf(printer).setName("Tom's GP-58");
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
		WebMainActivity main = start(WebMainActivity.class);

		// Asked to turn Bluetooth on: refused, then allowed.
		main.openBlueScanDialog();
		// Refusing the enable request leaves Bluetooth off and shows the not-enabled message.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, answer(main, Activity.RESULT_CANCELED, null).intent.getAction());
		assertEquals(app.getString(R.string.bluetooth_is_not_enabled), toast());
		main.openBlueScanDialog();
		shadowOf(Looper.getMainLooper()).idle();
		// The adapter is switched on before answering OK, as the system would have done, so the
		// screen goes on to the device list.
		shadowOf(adapter).setEnabled(true);
		answer(main, Activity.RESULT_OK, null);

		BluetoothDeviceList list = follow(main, BluetoothDeviceList.class);
		// Item 0 is the only bonded device, which the list returns to the caller.
		shadowOf((ListView) list.findViewById(R.id.lv_paired_devices)).performItemClick(0);
		returnFrom(main, list, new Intent(main, BluetoothDeviceList.class));
		assertEquals("javascript:getChooseDeviceInfos(\"Tom's GP-58\",\"00:11:22:33:AA:BB\")", page(main));

		// The service reports connecting, then a valid printer, which the page hears last as '3';
		// closing the port gives '2'.
		main.connectDevice("00:11:22:33:AA:BB");
		assertEquals("javascript:getDeviceStatus('3')", page(main));
		main.disConnectDevice();
		assertEquals("javascript:getDeviceStatus('2')", page(main));
	}

	@Test
	public void theShellLetsGoOfThePrinterServiceWhenDestroyed() {
		ActivityController<WebMainActivity> shell = Robolectric.buildActivity(WebMainActivity.class).setup();
		// Starting the shell makes one bind to the printer service; destroying it must release
		// that bind and unregister its status receiver.
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		shell.destroy();
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("action.connect.status")).isEmpty());
	}

	@Test
	public void printingFromTheSubPagesWithBluetoothOn() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:AA:CC");
		shadowOf(printer).setName("GP-80");
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
		Intent intent = new Intent(app, SonWebViewActivityA.class).putExtra("url", "https://shop-center.example/a.html");
		SonWebViewActivityA a = start(SonWebViewActivityA.class, intent);
		// With Bluetooth already on, no enable request is made and the device list starts
		// directly.
		a.openBlueScanDialog();
		shadowOf(Looper.getMainLooper()).idle();
		BluetoothDeviceList list = follow(a, BluetoothDeviceList.class);
		shadowOf((ListView) list.findViewById(R.id.lv_paired_devices)).performItemClick(0);
		returnFrom(a, list, new Intent(a, BluetoothDeviceList.class));
		assertEquals("javascript:getChooseDeviceInfos(\"GP-80\",\"00:11:22:33:AA:CC\")", page(a));
		a.connectDevice("00:11:22:33:AA:CC");
		assertEquals("javascript:getDeviceStatus('3')", page(a));
		a.disConnectDevice();
		assertEquals("javascript:getDeviceStatus('2')", page(a));

		intent = new Intent(app, SonWebViewActivityB.class).putExtra("url", "https://shop-center.example/b.html");
		SonWebViewActivityB b = start(SonWebViewActivityB.class, intent);
		b.openBlueScanDialog();
		shadowOf(Looper.getMainLooper()).idle();
		list = follow(b, BluetoothDeviceList.class);
		shadowOf((ListView) list.findViewById(R.id.lv_paired_devices)).performItemClick(0);
		returnFrom(b, list, new Intent(b, BluetoothDeviceList.class));
		assertEquals("javascript:getChooseDeviceInfos(\"GP-80\",\"00:11:22:33:AA:CC\")", page(b));
		b.connectDevice("00:11:22:33:AA:CC");
		assertEquals("javascript:getDeviceStatus('3')", page(b));
	}

	// ---------------------------------------------------------------- J26 scanning

	@Test
	public void scanningReturnsTheDecodedTextToThePage() throws Exception {
		WebMainActivity main = start(WebMainActivity.class);
		// The second argument becomes the scanner's title, and the last names the page callback
		// that receives the text.
		main.scan("qrcode", "扫码核销", "对准券码", "onScanned");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(OpenErWeiMaActivity.class.getName(), next.intent.getComponent().getClassName());
		OpenErWeiMaActivity scanner = start(OpenErWeiMaActivity.class, next.intent);
		assertEquals("扫码核销", ((TextView) scanner.findViewById(R.id.title)).getText().toString());

		// Reflection reaches the scanner's private camera so the test can feed it preview frames.
		Field field = OpenErWeiMaActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scanner);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A preview frame in the camera's default NV21 format has width × height luminance bytes
		// followed by half as many chroma bytes; a 640 × 480 preview needs 307200 + 153600 =
		// 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// All bytes 0xff give a blank white picture, so the first frame holds no code.
		Arrays.fill(frame, (byte) 0xff);
		// A frame without a code is passed over.
		shadowOf(camera).invokePreviewCallback(frame.clone());
		assertFalse(scanner.isFinishing());
		// The code is 20 px narrower than the shorter preview side, which leaves a white margin
		// around it.
		int side = Math.min(size.width, size.height) - 20;
		BitMatrix code = new QRCodeWriter().encode("Tom's 7788-0042", BarcodeFormat.QR_CODE, side, side);
		// Centres the code: for a 640 × 480 preview, side is 460, left is 90 and top is 10.
		int left = (size.width - side) / 2;
		int top = (size.height - side) / 2;
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (code.get(x, y)) {
					// Only the luminance plane is written: row top + y starts at (top + y) ×
					// width, and each dark module becomes 0.
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);

		returnFrom(main, scanner, next.intent);
		// The decoded text reaches the callback named in scan, quoted as a JavaScript string.
		assertEquals("javascript:onScanned(\"Tom's 7788-0042\")", page(main));
	}

	// ---------------------------------------------------------------- J27 location and maps

	@Test
	public void getlocationAnswersOnlyOnceAFixWithAPlaceHasCome() {
		// An empty description gives a location without a place, so getlocation loads nothing and
		// the page URL stays as it was.
		System.setProperty("stub.location.describe", "");
		WebMainActivity main = start(WebMainActivity.class);
		String before = page(main);
		main.getlocation("onLocated");
		assertEquals(before, page(main));

		System.setProperty("stub.location.lat", "31.230416");
		System.setProperty("stub.location.lng", "121.473701");
		System.setProperty("stub.location.describe", "在人民广场附近");
		// Five seconds on the clock give the location updates time to deliver a reading built from
		// the new properties.
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		main.getlocation("onLocated");
		// The page gets the place taken from the description, then the longitude, then the
		// latitude.
		assertEquals("javascript:onLocated('人民广场','121.473701','31.230416')", page(main));
	}

	@Test
	public void navigationConvertsThePointAndOpensTheChosenMapApp() {
		final WebMainActivity main = start(WebMainActivity.class);
		main.navigation(116.404, 39.915, "gaode");
		settle(300);
		// Without Gaode's data directory the app counts as not installed, so nothing is started.
		assertNull("no map app without Gaode", shadowOf(main).getNextStartedActivity());

		install("com.autonavi.minimap");
		main.navigation(116.404, 39.915, "gaode");
		// Gaode gets the point converted to GCJ-02, latitude first; the first navigation argument
		// is the longitude.
		String data = mapApp(main, NOTHING, "dlat=");
		assertEquals("androidamap://route?sourceApplication=softname&dlat=" + GCJ_LAT + "&dlon=" + GCJ_LNG
				+ "&dname=目的地&dev=0&m=0&t=2", data);
	}

	@Test
	public void navigationToAPointTheServerRefusesOpensTheMapAtThatPoint() {
		install("com.autonavi.minimap");
		WebMainActivity main = start(WebMainActivity.class);
		// 95.5 is outside the range of a latitude, so the conversion is refused and the map app
		// gets the point as passed.
		main.navigation(116.404, 95.5, "gaode");
		assertEquals("androidamap://route?sourceApplication=softname&dlat=95.5&dlon=116.404&dname=目的地&dev=0&m=0&t=2",
				mapApp(main, NOTHING, "dlat="));
	}

	@Test
	public void navigationWithoutATypeOffersTheInstalledMapApps() {
		final WebMainActivity main = start(WebMainActivity.class);
		// With an empty type and no map app installed, the screen only shows a toast.
		main.navigation(116.404, 39.915, "");
		assertEquals("你还未安装地图组件！", toast());

		install("com.tencent.map");
		main.navigation(116.404, 39.915, "");
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout rows = chooserRows();
		// Only Tencent's map is installed, so the chooser offers one row.
		assertEquals("腾讯地图\n", texts(rows));
		rows.getChildAt(0).performClick();
		String data = mapApp(main, NOTHING, "tocoord=");
		// fromcoord carries the passed point unconverted, while tocoord carries the converted one.
		assertEquals("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=39.915,116.404&to=目的地&tocoord="
				+ GCJ_LAT + "," + GCJ_LNG, data);
	}

	@Test
	public void navigationShowOpensTheMapAtThePointWithWorkingButtons() {
		install("com.autonavi.minimap");
		// These properties set the user's own location, which shows up in the map's location data.
		System.setProperty("stub.location.lat", "39.92");
		System.setProperty("stub.location.lng", "116.41");
		WebMainActivity main = start(WebMainActivity.class);
		main.navigation_show(116.404, 39.915, "gaode", "总店");
		shadowOf(Looper.getMainLooper()).idle();
		final WebOpenMapActivity map = follow(main, WebOpenMapActivity.class);
		assertEquals("总店", ((TextView) map.findViewById(R.id.title)).getText().toString());
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// The map is centred on the destination and marks it with a single overlay.
		assertEquals(39.915, baidu.getMapStatus().target.latitude, 0);
		assertEquals(116.404, baidu.getMapStatus().target.longitude, 0);
		assertEquals(1, baidu.getOverlays().size());
		assertEquals(39.92, baidu.getLocationData().latitude, 0);

		String data = mapApp(map, new Runnable() {
			public void run() {
				map.findViewById(R.id.location_aim).performClick();
			}
		}, "dlat=" + GCJ_LAT);
		assertEquals("androidamap://route?sourceApplication=softname&dlat=" + GCJ_LAT + "&dlon=" + GCJ_LNG
				+ "&dname=目的地&dev=0&m=0&t=2", data);

		map.findViewById(R.id.location_from).performClick();
		// location_from switches the map to following the user's location.
		assertEquals(MyLocationConfiguration.LocationMode.FOLLOWING, baidu.getLocationConfigeration().locationMode);
		// A new fix re-centres the map on the user.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(39.92, baidu.getMapStatus().target.latitude, 0);
		map.findViewById(R.id.top_backs).performClick();
		assertTrue(map.isFinishing());
	}

	@Test
	public void theMapScreensChooserSendsTheConvertedPoint() {
		install("com.tencent.map");
		System.setProperty("stub.location.lat", "39.92");
		System.setProperty("stub.location.lng", "116.41");
		WebMainActivity main = start(WebMainActivity.class);
		// Empty type and name give the default title, and the aim button then opens the chooser.
		main.navigation_show(116.404, 39.915, "", "");
		shadowOf(Looper.getMainLooper()).idle();
		final WebOpenMapActivity map = follow(main, WebOpenMapActivity.class);
		assertEquals("查看地图", ((TextView) map.findViewById(R.id.title)).getText().toString());

		String data = mapApp(map, new Runnable() {
			public void run() {
				map.findViewById(R.id.location_aim).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				// Each poll reopens the chooser and picks its first row, Tencent's map.
				chooserRows().getChildAt(0).performClick();
			}
		}, "tocoord=" + GCJ_LAT);
		assertEquals("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=39.92,116.41&to=目的地&tocoord="
				+ GCJ_LAT + "," + GCJ_LNG, data);
	}

	// ---------------------------------------------------------------- J28 pictures

	@Test
	public void uploadpicCropsTheChosenPictureUploadsItAndGivesThePageItsAddress() throws Exception {
		final WebMainActivity main = start(WebMainActivity.class);
		main.uploadpic(1, UPLOAD, "onUploaded");
		choose(R.id.xiangce);
		File photo = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/shop.jpg"));
		// The picked file is handed back as the pick result, after which the screen asks for a
		// crop.
		Intent pick = answer(main, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo))).intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(900, crop.intent.getIntExtra("aspectY", 0));
		// Writes a picture at the crop's output path, as the crop app would, before reporting
		// success.
		picture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

		waitUntil("the page to get the picture", new Callable<Boolean>() {
			public Boolean call() {
				return page(main).startsWith("javascript:onUploaded(");
			}
		});
		// The server recorded the upload under the crop file's name.
		JsonObject kept = server.state().data.getAsJsonArray("web_pictures").get(0).getAsJsonObject();
		assertEquals("crop.png", kept.get("file_name").getAsString());
		String title = kept.get("title").getAsString();
		// The page gets the address under the server's upload path followed by the stored title,
		// then the title itself.
		assertEquals("javascript:onUploaded('https://merchant-api.example/upload/" + title + "','" + title + "')",
				page(main));
	}

	@Test
	public void uploadpicBySizeTakesAPhotoAndCropsSmallSizesWithoutFailing() throws Exception {
		WebMainActivity main = start(WebMainActivity.class);
		// Both sizes under 200: the scale would be 0. A cancelled photo is neither cropped nor sent.
		main.uploadpic("logo", 120, 80, UPLOAD, "onUploaded");
		choose(R.id.paizhao);
		answer(main, Activity.RESULT_CANCELED, null);
		// A cancelled photo starts no crop.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		main.uploadpic("logo", 120, 80, UPLOAD, "onUploaded");
		choose(R.id.paizhao);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// imagePaths is where the capture is asked to save, so a picture is written there as the
		// camera app would.
		picture(new File(main.imagePaths));
		shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop reads the file the capture wrote, through the capture's output URI.
		assertEquals(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		assertEquals(500, crop.intent.getIntExtra("aspectY", 0));

		Intent intent = new Intent(app, SonWebViewActivityA.class).putExtra("url", "https://shop-center.example/a.html");
		SonWebViewActivityA a = start(SonWebViewActivityA.class, intent);
		a.uploadpic("logo", 150, 150, UPLOAD, "onUploaded");
		choose(R.id.paizhao);
		// answer idles and takes the capture request; the crop request follows at once on an OK.
		capture = answer(a, Activity.RESULT_OK, null);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(900, crop.intent.getIntExtra("aspectY", 0));
	}

	@Test
	public void savePicToMobileKeepsThePictureAndTellsThePage() {
		final WebMainActivity main = start(WebMainActivity.class);
		main.savePicToMobile("https://merchant-api.example/static/img/logo_1.png", "onSaved");
		waitUntil("the page to hear of the picture", new Callable<Boolean>() {
			public Boolean call() {
				return page(main).startsWith("javascript:onSaved(");
			}
		});
		assertEquals("javascript:onSaved('1')", page(main));
		// The picture is saved through exactly one MediaStore insert into the external images
		// table.
		List<ShadowContentResolver.InsertStatement> saved = shadowOf(app.getContentResolver()).getInsertStatements();
		assertEquals(1, saved.size());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.get(0).getUri());
		assertTrue(saved.get(0).getContentValues().getAsString(MediaStore.Images.Media.TITLE).startsWith("qraved"));
	}

	@Test
	public void thePagesFileChooserGetsTheChosenPictureOrNothing() {
		Intent intent = new Intent(app, SonWebViewActivityA.class).putExtra("url", "https://shop-center.example/a.html");
		SonWebViewActivityA a = start(SonWebViewActivityA.class, intent);
		final List<Uri[]> got = new ArrayList<Uri[]>();
		ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
			public void onReceiveValue(Uri[] value) {
				got.add(value);
			}
		};
		WebChromeClient chrome = shadowOf(web(a)).getWebChromeClient();
		// The Chooser asks for a single image, as a page's file input would.
		chrome.onShowFileChooser(web(a), callback, new Chooser());
		choose(R.id.xiangce);
		Uri chosen = Uri.parse("content://media/external/images/media/7");
		answer(a, Activity.RESULT_OK, new Intent().setData(chosen));
		// The callback gets exactly the chosen URI.
		assertEquals(Collections.singletonList(chosen), Arrays.asList(got.get(0)));

		chrome.onShowFileChooser(web(a), callback, new Chooser());
		// Cancelling hands the callback null, which releases the page's pending file input.
		choose(R.id.quxiao);
		assertEquals(2, got.size());
		assertNull(got.get(1));
	}

	@Test
	public void theShellsFileChooserGetsTheChosenPictureOrNothing() throws Exception {
		WebMainActivity main = start(WebMainActivity.class);
		final List<Uri[]> got = new ArrayList<Uri[]>();
		ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
			public void onReceiveValue(Uri[] value) {
				got.add(value);
			}
		};
		WebChromeClient chrome = shadowOf(web(main)).getWebChromeClient();
		assertTrue(chrome.onShowFileChooser(web(main), callback, new Chooser()));
		choose(R.id.xiangce);
		File photo = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/page.jpg"));
		answer(main, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(1, got.get(0).length);
		// The shell hands back a path to a file that has content.
		assertTrue(new File(got.get(0)[0].getPath()).length() > 0);

		chrome.onShowFileChooser(web(main), callback, new Chooser());
		choose(R.id.xiangce);
		// A cancelled pick and a cancelled chooser each hand the callback null, for three calls in
		// all.
		answer(main, Activity.RESULT_CANCELED, null);
		chrome.onShowFileChooser(web(main), callback, new Chooser());
		choose(R.id.quxiao);
		assertEquals(3, got.size());
		assertNull(got.get(1));
		assertNull(got.get(2));
	}

	@Test
	public void subPagesUploadNothingWhenThePictureIsCancelledAndForgetACancelledChooser() throws Exception {
		final List<Uri[]> got = new ArrayList<Uri[]>();
		ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
			public void onReceiveValue(Uri[] value) {
				got.add(value);
			}
		};
		File photo = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/shop.jpg"));
		Intent intent = new Intent().putExtra("url", "https://shop-center.example/a.html");
		Activity[] pages = {start(SonWebViewActivityA.class, intent.setClass(app, SonWebViewActivityA.class)),
				start(SonWebViewActivityB.class, intent.setClass(app, SonWebViewActivityB.class))};
		for (Activity page : pages) {
			// Looked up by reflection so that one loop serves both page classes.
			Method uploadpic = page.getClass().getMethod("uploadpic", int.class, String.class, String.class);
			uploadpic.invoke(page, 1, UPLOAD, "onUploaded");
			choose(R.id.paizhao);
			answer(page, Activity.RESULT_CANCELED, null);
			assertNull(shadowOf(page).getNextStartedActivityForResult());
			uploadpic.invoke(page, 1, UPLOAD, "onUploaded");
			choose(R.id.xiangce);
			answer(page, Activity.RESULT_CANCELED, null);
			// Neither a cancelled photo nor a cancelled album pick starts a crop.
			assertNull(shadowOf(page).getNextStartedActivityForResult());

			// A chooser the page's form opened and the user cancelled takes no later picture.
			shadowOf(web(page)).getWebChromeClient().onShowFileChooser(web(page), callback, new Chooser());
			choose(R.id.quxiao);
			uploadpic.invoke(page, 1, UPLOAD, "onUploaded");
			choose(R.id.xiangce);
			answer(page, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
			// After the cancelled chooser, a picture picked for uploadpic goes on to the crop
			// rather than to the old callback.
			assertEquals("com.android.camera.action.CROP", shadowOf(page).getNextStartedActivityForResult().intent.getAction());
		}
		// Only the two chooser cancels reached the callback, each with null.
		assertEquals(Arrays.<Uri[]>asList(null, null), got);
	}

	private static class Chooser extends WebChromeClient.FileChooserParams {
		public int getMode() {
			return MODE_OPEN;
		}

		public String[] getAcceptTypes() {
			return new String[] {"image/*"};
		}

		public boolean isCaptureEnabled() {
			return false;
		}

		public CharSequence getTitle() {
			return null;
		}

		public String getFilenameHint() {
			return null;
		}

		public Intent createIntent() {
			return null;
		}
	}
}
