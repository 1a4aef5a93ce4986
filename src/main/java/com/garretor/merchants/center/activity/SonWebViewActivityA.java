/*
 * Hosts a web page in a WebView and exposes this activity to the page's JavaScript as
 * "pigcmspackapp", so the page can ask for native features: photo upload, scanning, map
 * navigation, SMS, app launch, cache clearing and a Bluetooth receipt printer. Bridge methods run
 * off the main thread, so each stores the caller's callback name in a field and posts a message
 * code to handler. The handler does the native work on the main thread and answers by loading a
 * "javascript:callback(...)" URL. Results from other activities come back through onActivityResult
 * and are reported the same way. The print service is bound in onCreate and unbound in onDestroy,
 * and its status broadcasts are forwarded to the page's getDeviceStatus function.
 */
package com.garretor.merchants.center.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;
import com.gprinter.service.GpPrintService;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.dialog.InteractiveDialog;
import com.garretor.merchants.center.dialog.OnDialogClickListener;
import com.garretor.merchants.center.dialog.ScanModel;
import com.garretor.merchants.center.model.IsExitAppModel;
import com.garretor.merchants.center.model.LocateChangeContentModel;
import com.garretor.merchants.center.model.LocateChangeResultModel;
import com.garretor.merchants.center.model.NewTitleModel;
import com.garretor.merchants.center.model.OpenAppModel;
import com.garretor.merchants.center.model.PointModel;
import com.garretor.merchants.center.model.SmsModel;
import com.garretor.merchants.center.service.UpdateIntentService;
import com.garretor.merchants.center.store.UserStore;
import com.garretor.merchants.center.userdefineview.MyWebView;
import com.garretor.merchants.center.util.Constant;
import com.garretor.merchants.center.util.FileUtils;
import com.garretor.merchants.center.util.UploadUtil;
import com.garretor.merchants.center.util.UrlUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子页面WebView，向网页提供原生功能接口
 */
public class SonWebViewActivityA extends WebBaseActivityForSwipeBack
		implements OnClickListener, UploadUtil.OnUploadProcessListener {
	SJApp app;
	private MyWebView mWebView;
	private ImageView top_backs;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private LinearLayout li_choosemap;
	/**
	 * Destination set by navigation(), stored as it arrives (longitude is the first argument
	 * there). The handler, the map popup rows and error() all read these two fields later, so a
	 * second navigation() call before the first finishes replaces the target.
	 */
	private double cLat;
	private double cLng;
	private UserStore store;
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	private static final String DEBUG_TAG = "WebMainActivity";
	private static final String TAG = "LOCTIONCHANGE222";
	public static final String CONNECT_STATUS = "connect.status";
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	public static final int REQUEST_ENABLE_BT = 222;
	private static final int LOADIMG = 31;
	private static final int CHANGEMAINCOLOR = 18;
	private static final int SACN_HANDLER = 4;
	private static final int INTENT_PORT_SETTINGS = 111;
	private static final int NAVIGATIONSHOW_HANDLER = 5;
	private static final int CLEARWEBVIEWCACHE_HANDLER = 6;
	private static final int NAVIGATION_HANDLER = 7;
	private static final int GET_HOME_URL = 8;// 获得首页
	private static final int SENDSMS_HANDLER = 9;// 获得短信内容和发送对象
	private static final int GETLOCATIONHANDLER = 10;// 得到定位
	private static final int VOICETIP_HANDLER = 11;// 语音提示
	private static final int JUDGEAPPEXIST = 12;// 判断应用是否安装
	private static final int GETNETWORK = 13;// 获取网络类型(2g|3g|4g|wifi)
	private static final int ASYWEBVIEW = 14;// 询问是否关闭当前页面
	private static final int CLOSEWEBVIEW = 15;// close当前的webview
	private static final int OPENEWEBVIEW = 16;// 打开一个新页面
	private static final int VOICETIPSTOP = 17;// 停止语音播报
	private static final int CUSTOMERSHOWIMG = 19;
	private static final int GETPRINTER = 20;
	private static final int GETCUSTOMDISPLAY = 21;// 顾客显示器
	private static final int PRINTER_WORK = 22;
	private static final int CUT_PAGE = 23; // 切纸
	private static final int FEED_PAGE = 24; // 走纸
	private static final int BLUE_CONNECT = 25;// 蓝牙连接
	private static final int DEVICE_CONNECT = 26;// 打印机连接
	private static final int DISCOUNNT_DEVICE = 27;// 打印机断开
	private static final int CHECK_DEVICE = 28;// 检查打印机连接状态
	/**
	 * Called with no arguments after the cache is cleared, then set back to null so each
	 * clearcache call answers only once.
	 */
	private String callBackWithOutParameter;// 无参回调
	/**
	 * One field is shared by savePicToMobile, both uploadpic overloads, get_home_url, getnetwork
	 * and get_custom_display, so a later bridge call overwrites the callback an earlier one is
	 * still waiting on. Only LOADIMG clears it after use.
	 */
	private String callBackWithOneParameter;// 有参回调
	private static final int PHOTO_REQUEST_CUT = 30; // 裁剪图片
	private String loadImgUrl = null; // 图片上传地址
	public static final int FILECHOOSER_RESULTCODE = 1;
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	public Uri cameraUri;
	public String imagePaths;
	public String imageNewPaths;
	/**
	 * Set by the older openFileChooser overloads. While it or _filePathCallback is non-null,
	 * camera and gallery results are returned to the WebView instead of being uploaded through
	 * UploadUtil.
	 */
	protected ValueCallback<Uri> mUploadMessage;
	/**
	 * Set by onShowFileChooser. Every exit path calls onReceiveValue once and then sets it to
	 * null, including the cancel button in selectImage, so the page gets exactly one answer per
	 * chooser.
	 */
	protected ValueCallback<Uri[]> _filePathCallback;
	private boolean isfirstAdd = true;
	int mProgress;
	private String callBackForLocation;// 定位回调
	private int setUpTimes;
	private int playTimes;
	/**
	 * Static, so it outlives this activity. VOICETIPSTOP stops and releases it only when it is
	 * playing.
	 */
	private static MediaPlayer mediaPlayer;
	private RelativeLayout li_no_data;
	private String myUrl;
	private String reloadUrl;
	private int err_code;
	private String homeUrl;
	private TextView te_titie;
	/**
	 * Set by the uploadpic overloads. crop() only compares the two for equality, to choose between
	 * a square frame and a wide frame.
	 */
	private int cropWidth;
	private int cropHeight;
	private UploadUtil uploadUtil;
	private InteractiveDialog askForCloseWebviewDialog;
	private int index = 0;
	/**
	 * With these defaults (crop on, compress off), a camera or gallery image for uploadpic is
	 * cropped first. The file at cropImgPath is then uploaded as it is.
	 */
	private boolean isCrop = true;
	private boolean isCompress = false;
	/**
	 * Set in onCreate to a temp folder on external storage. Every temp photo under it is named by
	 * System.currentTimeMillis() plus ".jpg", so each call gets a new file.
	 */
	private String PATH;

	/**
	 * 在主线程中处理网页调用的功能
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes are the constants above plus the literals 1 to 3, 112, 114 and 115. Unknown
			// codes fall through to default and do nothing.
			switch (msg.what) {
				case 1:
					hideProgressDialog();
					break;
				case 2:
					updateProgressContent("正在加载...(" + mProgress + "%)");
					break;
				case 3:
					mWebView.loadUrl(myUrl);
					// Loads myUrl. It is saved under the store key "url" only when it is non-empty
					// and err_code is 2.
					if (myUrl != null && !myUrl.equals("") && err_code == 2) {
						store.putString("url", myUrl);
						store.commit();
					}
					break;
				case SACN_HANDLER:
					verifyIfRequestPermissionForCAMERANew((ScanModel) msg.obj);
					break;
				case NAVIGATIONSHOW_HANDLER: {
					PointModel pointModel = (PointModel) msg.obj;
					Intent intent = new Intent(SonWebViewActivityA.this, WebOpenMapActivity.class);
					intent.putExtra("model", pointModel);
					startActivity(intent);
					break;
				}
				case CLEARWEBVIEWCACHE_HANDLER:
					clearWebViewCache();
					// The callback is fired only if one was given, and it is cleared either way.
					if (!TextUtils.isEmpty(callBackWithOutParameter)) {
						mWebView.loadUrl("javascript:" + callBackWithOutParameter + "()");
					}
					callBackWithOutParameter = null;
					break;
				case NAVIGATION_HANDLER:
					// An empty or null type opens the chooser popup. "baidu" starts that app's
					// intent URI directly. "gaode" and "qqmap" first send the coordinates to the
					// server through getGpsLocation (type 1 or 2). An unknown type, or a missing
					// app, does nothing.
					if (!TextUtils.isEmpty(navigationType)) {
						if (navigationType.equals("baidu")) {
							if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
								try {
									Intent intent = Intent.getIntent(
											"intent://map/direction?destination=latlng:"
													+ cLat + "," + cLng +
													"|name:目的地&mode=driving&src=示例o2o|锁群管理系统#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
									startActivity(intent);
								} catch (URISyntaxException e) {
									e.printStackTrace();
									break;
								}
							}
						} else if (navigationType.equals("gaode")) {
							if (SJApp.isInstallByread("com.autonavi.minimap")) {
								getGpsLocation(cLat, cLng, 1);
							}
						} else if (navigationType.equals("qqmap")
								&& SJApp.isInstallByread("com.tencent.map")) {
							getGpsLocation(cLat, cLng, 2);
						}
					} else {
						chooseNavMap();
					}
					// Reset so that the next navigation() call with no type goes to the chooser
					// instead of reusing this type.
					navigationType = null;
					break;
				case GET_HOME_URL:
					// homeUrl comes from the launching intent's "url" extra. Without it, or
					// without a callback, the page gets no reply.
					if (!TextUtils.isEmpty(homeUrl) && !TextUtils.isEmpty(callBackWithOneParameter)) {
						mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('" + homeUrl + "')");
					}
					break;
				case SENDSMS_HANDLER: {
					SmsModel smsModel = (SmsModel) msg.obj;
					Uri smsToUri = Uri.parse("smsto:" + smsModel.getPhone());
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					intent.putExtra("sms_body", smsModel.getContent());
					startActivity(intent);
					break;
				}
				case GETLOCATIONHANDLER:
					// A coordinate of 0.0 is treated as "no fix yet". The page is then not called
					// at all, but the pending callback is still dropped. Arguments go in the order
					// name, longitude, latitude.
					if (SJApp.gLat != 0.0 && SJApp.gLng != 0.0 && callBackForLocation != null) {
						mWebView.loadUrl("javascript:" + callBackForLocation + "('" + SJApp.locateName + "','"
								+ SJApp.gLng + "','" + SJApp.gLat + "')");
					}
					callBackForLocation = null;
					break;
				case VOICETIP_HANDLER:
					break;
				case JUDGEAPPEXIST: {
					IsExitAppModel isExitAppModel = (IsExitAppModel) msg.obj;
					if (isExitAppModel != null) {
						// The page receives the string '1' if the package is installed and '0' if
						// not.
						int installed = SJApp.isInstallByread(isExitAppModel.getName()) ? 1 : 0;
						mWebView.loadUrl("javascript:" + isExitAppModel.getCallBack() + "('" + installed + "')");
					}
					break;
				}
				case GETNETWORK: {
					// getCurrentNetType leaves wifiType unchanged for mobile subtypes it does not
					// list. Example: on the first call wifiType is still "", no branch matches,
					// netType stays null, and no callback fires.
					getCurrentNetType(getApplicationContext());
					String netType = null;
					if (wifiType.equals("null")) {
						netType = "break";
					} else if (wifiType.equals("wifi")) {
						netType = "wifi";
					} else if (wifiType.equals("2g")) {
						netType = "2g";
					} else if (wifiType.equals("3g")) {
						netType = "3g";
					} else if (wifiType.equals("4g")) {
						netType = "4g";
					}
					if (netType != null) {
						mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('" + netType + "')");
					}
					break;
				}
				case ASYWEBVIEW:
					// The dialog is built once and reused on later calls. OK finishes the
					// activity; cancel only closes the dialog.
					if (askForCloseWebviewDialog == null) {
						askForCloseWebviewDialog = new InteractiveDialog(SonWebViewActivityA.this);
						askForCloseWebviewDialog.setTitle("安全退出");
						askForCloseWebviewDialog.setSummary("确定退出吗？");
						askForCloseWebviewDialog.setOnDialogClickListener(new OnDialogClickListener() {
							@Override
							public void onOk() {
								finish();
							}

							@Override
							public void onCancel() {
							}
						});
					}
					askForCloseWebviewDialog.show();
					break;
				case CLOSEWEBVIEW:
					finish();
					break;
				case OPENEWEBVIEW: {
					Intent intent = new Intent(SonWebViewActivityA.this, SonWebViewActivityB.class);
					intent.putExtra("url", msg.obj.toString());
					startActivity(intent);
					break;
				}
				case VOICETIPSTOP: {
					// Other components are told by broadcast to stop playback. The local static
					// player is released only if it is playing.
					Intent intent = new Intent();
					intent.setAction(Constant.broadCast_CloseMp3);
					sendBroadcast(intent);
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
					}
					break;
				}
				case BLUE_CONNECT:
					openBlueConnectActivity();
					break;
				case DEVICE_CONNECT: {
					// The port is closed before it is reopened with the given address. The
					// returned int is used as an index into GpCom.ERROR_CODE.values(). On a
					// RemoteException it is set to 0 and looked up like any other result. Only
					// results other than SUCCESS and DEVICE_ALREADY_OPEN show a toast.
					String address = (String) msg.obj;
					if (address != null && mGpService != null) {
						int rel;
						try {
							mGpService.closePort(0);
							rel = mGpService.openPort(0, 4, address, 0);
						} catch (RemoteException e) {
							e.printStackTrace();
							rel = 0;
						}
						GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
						if (r != GpCom.ERROR_CODE.SUCCESS && r != GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
							messageBox(GpCom.getErrorText(r));
						}
					}
					break;
				}
				case DISCOUNNT_DEVICE:
					if (mGpService != null) {
						try {
							mGpService.closePort(0);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					break;
				case INTENT_PORT_SETTINGS:
					// This message code has the same value as the device-list request code.
					// Message codes and activity request codes travel on separate channels, so the
					// two do not clash.
					savePic((String) msg.obj);
					break;
				case 112: {
					// 启动店员中心应用
					OpenAppModel openAppModel = (OpenAppModel) msg.obj;
					Intent intent = new Intent();
					// The target class is built as the given package plus
					// ".activity.LauncherActivity". queryIntentActivities checks that it can be
					// resolved before startActivity, so a missing app gives a toast instead of an
					// exception.
					intent.setClassName(openAppModel.getPackageName(),
							openAppModel.getPackageName() + ".activity.LauncherActivity");
					if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
						intent.putExtra("ticket", openAppModel.getTicket());
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), "未找到店员中心程序！", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case 114: {
					// 下载应用
					String loadUrl = msg.obj.toString();
					// Download is handed to UpdateIntentService with notification on and a fixed
					// display name.
					Intent intent = new Intent(SonWebViewActivityA.this, UpdateIntentService.class);
					intent.putExtra("isShowNotication", true);
					intent.putExtra("name", "商家");
					intent.putExtra("loadUrl", loadUrl);
					startService(intent);
					break;
				}
				case 115: {
					// 用浏览器打开
					Uri uri = Uri.parse(msg.obj.toString());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					break;
				}
				case LOADIMG: {
					// Posted by onUploadDone. The page receives the image URL and the title, and
					// the one-parameter callback is then cleared.
					NewTitleModel model = (NewTitleModel) msg.obj;
					if (model != null && callBackWithOneParameter != null) {
						mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('" + model.image + "','"
								+ model.title + "')");
					}
					callBackWithOneParameter = null;
					break;
				}
				default:
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_ENABLE_BT:
				// When the request to enable Bluetooth returns
				if (resultCode == Activity.RESULT_OK) {
					// Launch the DeviceListActivity to see devices and do scan
					Intent serverIntent = new Intent(this, BluetoothDeviceList.class);
					startActivityForResult(serverIntent, INTENT_PORT_SETTINGS);
				} else {
					// User did not enable Bluetooth or an error occured
					Toast.makeText(this, R.string.bluetooth_is_not_enabled, Toast.LENGTH_SHORT).show();
				}
				break;
			case INTENT_PORT_SETTINGS:
				if (resultCode == Activity.RESULT_OK) {
					// JSONObject.quote escapes name and address into JavaScript string literals
					// before they are passed to the page's fixed function getChooseDeviceInfos.
					String address = data.getExtras().getString(EXTRA_DEVICE_ADDRESS);
					String name = data.getExtras().getString("name");
					mWebView.loadUrl("javascript:getChooseDeviceInfos(" + JSONObject.quote(name) + ","
							+ JSONObject.quote(address) + ")");
				}
				break;
			case REQ_CAMERA:
				// With both WebView callbacks null, the photo came from the uploadpic path and
				// goes to crop, compress or upload. Otherwise it is answering a WebView file
				// chooser.
				if (mUploadMessage == null && _filePathCallback == null) {
					if (resultCode != RESULT_OK) {
						// 取消拍照
					} else if (isCrop) {
						File file = new File(imagePaths);
						Uri photoUri = null;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							photoUri = FileProvider.getUriForFile(
									this, "com.garretor.merchants.center.provider"
									, file);
						} else {
							photoUri = Uri.fromFile(file);
						}
						crop(photoUri);
					} else if (isCompress) {
						imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
						FileUtils.compressFile(imagePaths, imageNewPaths);
						beginUpload(imageNewPaths);
					} else {
						beginUpload(imagePaths);
					}
				} else {
					if (_filePathCallback != null) {
						if (_filePathCallback == null || resultCode != RESULT_OK) {
							_filePathCallback.onReceiveValue(null);
							_filePathCallback = null;
							return;
						}
						// The photo was written to imagePaths through EXTRA_OUTPUT. Here it is
						// compressed to imageNewPaths, and the original cameraUri is used when no
						// compressed file exists.
						afterOpenCamera();
						File file = new File(imageNewPaths);
						Uri results = null;
						if (file.exists()) {
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
								results = Uri.fromFile(file);
							} else {
								results = FileProvider.getUriForFile(
										this,
										"com.garretor.merchants.center.provider", file);
							}
						} else {
							results = this.cameraUri;
						}
						Uri[] uris = {results};
						_filePathCallback.onReceiveValue(uris);
						_filePathCallback = null;
					} else if (mUploadMessage != null) {
						if (resultCode != RESULT_OK) {
							mUploadMessage.onReceiveValue(null);
							mUploadMessage = null;
							return;
						}
						afterOpenCamera();
						File file = new File(imageNewPaths);
						Uri result = null;
						if (file.exists()) {
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
								result = Uri.fromFile(file);
							} else {
								result = FileProvider.getUriForFile(
										this,
										"com.garretor.merchants.center.provider", file);
							}
						} else {
							result = this.cameraUri;
						}
						mUploadMessage.onReceiveValue(result);
						mUploadMessage = null;
					}
				}
				break;
			case REQ_CHOOSE:
				if (mUploadMessage == null && _filePathCallback == null) {
					// A null intent means the picker was cancelled, and nothing is uploaded.
					if (data == null) {
						// 未选择图片
					} else if (isCrop) {
						// afterChosePic2 gives the original image's URI, without compression, so
						// that the crop activity works on the full picture.
						crop(afterChosePic2(data));
					} else if (isCompress) {
						imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
						String picPath = getPicPath(data);
						FileUtils.compressFile(picPath, imageNewPaths);
						beginUpload(imageNewPaths);
					} else {
						String picPath = getPicPath(data);
						beginUpload(picPath);
					}
				} else {
					if (_filePathCallback != null) {
						// The Lollipop-and-later chooser may receive several URIs. See
						// onActivityResultAboveL.
						onActivityResultAboveL(requestCode, resultCode, data);
					} else if (mUploadMessage != null) {
						// The older chooser receives a compressed copy (afterChosePic), or null
						// when cancelled.
						Uri result = data == null ? null : afterChosePic(data);
						mUploadMessage.onReceiveValue(result);
						mUploadMessage = null;
					}
				}
				break;
			case 100:
				if (data != null) {
					String str = data.getStringExtra("str");
					ScanModel scanModel = (ScanModel) data.getSerializableExtra("model");
					// The scanner activity returns the text in "str" and the ScanModel it was
					// given in "model". The callback name travels inside that model.
					mWebView.loadUrl("javascript:" + scanModel.getCallBack() + "(" + JSONObject.quote(str) + ")");
				}
				break;
			case PHOTO_REQUEST_CUT:
				// The crop activity writes to cropImgPath with return-data false, so the intent
				// only signals success. A null intent is treated as cancel.
				if (data != null) {
					if (isCompress) {
						imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
						FileUtils.compressFile(cropImgPath, imageNewPaths);
						beginUpload(imageNewPaths); // 处理upload
					} else {
						beginUpload(cropImgPath);
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String dataString = data.getDataString();
				ClipData clipData = data.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null)
					results = new Uri[]{Uri.parse(dataString)};
			}
		}
		_filePathCallback.onReceiveValue(results);
		_filePathCallback = null;
	}

	/**
	 * The UploadUtil instance is created on first use and gets this activity as its listener once.
	 * The file is posted as form field "imgFile" to loadImgUrl with no extra parameters.
	 * onUploadDone hides the progress dialog again.
	 */
	private void beginUpload(final String srcImgPath) {
		showProgressDialog("正在上传...", false);
		if (null == uploadUtil) {
			uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(this);
		}
		Map<String, String> params = new HashMap<>();
		uploadUtil.uploadFile(srcImgPath, "imgFile", loadImgUrl, params);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
	}

	/**
	 * 拍照，选择照片dialog
	 */
	public void selectImage() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.selectimg);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		window.setGravity(Gravity.BOTTOM);
		LinearLayout linerPaizhao = window.findViewById(R.id.paizhao);
		LinearLayout linearXiangce = window.findViewById(R.id.xiangce);
		LinearLayout linearQuxiao = window.findViewById(R.id.quxiao);
		linerPaizhao.setOnClickListener(new OnClickListener() { // 照相
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						verifyIfRequestPermissionForCAMERA();
					}
				});
		linearXiangce.setOnClickListener(new OnClickListener() {// 本地相册
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						chosePic();
					}
				});
		linearQuxiao.setOnClickListener(new OnClickListener() {/// 取消
					@Override
					public void onClick(View v) {
						dlg.dismiss();
						if (mUploadMessage != null) {
							mUploadMessage.onReceiveValue(null);
							mUploadMessage = null;
						}
						if (_filePathCallback != null) {
							_filePathCallback.onReceiveValue(null);
							_filePathCallback = null;
						}
					}
				});

	}

	/**
	 * REQ_CAMERA doubles as the permission request code. onRequestPermissionsResult opens the
	 * camera when the permission is granted.
	 */
	private void verifyIfRequestPermissionForCAMERA() {
		// 如果运行在6.0上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
					PackageManager.PERMISSION_GRANTED) {
				// 申请CAMERA权限
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_CAMERA);
			} else {
				// 有权限 处理业务
				openCarcme();
			}
		} else {
			// 6.0以下 处理业务
			openCarcme();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQ_CAMERA:
				// 如果请求被取消，那么grantResults将是空的。
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 已授权，处理业务
					openCarcme();
				} else {
					// 申请被拒绝，禁用该功能或向用户说明
					Toast.makeText(this, "Carcme Denied", Toast.LENGTH_SHORT).show();
				}
				break;
			case REQ_CHOOSE:
				// 如果请求被取消，那么grantResults将是空的。
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 已授权，处理业务
					sys();
				} else {
					// 申请被拒绝，禁用该功能或向用户说明
					Toast.makeText(this, "Carcme Denied", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * Creates a fresh timestamped target file and its parent folders. It passes the file's URI as
	 * EXTRA_OUTPUT, so the full-size photo lands in imagePaths. That is why the REQ_CAMERA branch
	 * reads imagePaths and ignores the result intent.
	 */
	private void openCarcme() {
		//调用拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		this.imagePaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
		File file = new File(imagePaths);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		} else if (file.exists()) {
			file.delete();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			this.cameraUri = FileProvider.getUriForFile
					(this, "com.garretor.merchants.center.provider", file);
		} else {
			// 把获取到的图片地址 转换成  Android 能识别的 Uri
			this.cameraUri = Uri.fromFile(file);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.cameraUri);
		startActivityForResult(intent, REQ_CAMERA);
	}

	public final boolean checkSDcard() {
		// Returns whether external storage is mounted, and shows a toast when it is not.
		boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!flag) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	/**
	 * 拍照后
	 */
	private void afterOpenCamera() {
		// Each call picks a new timestamped name and writes a compressed copy of imagePaths there.
		imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
		FileUtils.compressFile(
				new File(this.imagePaths).getPath(),
				imageNewPaths);
	}

	/**
	 * 选择照片
	 */
	private void chosePic() {
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
		getImage.setAction(Intent.ACTION_PICK);
		getImage.setType("image/*");
		startActivityForResult(getImage, REQ_CHOOSE);
	}

	/**
	 * 选择照片后压缩，返回压缩后图片的Uri
	 */
	private Uri afterChosePic(Intent data) {
		imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
		Uri uri = null;
		Uri originalUri = data.getData();
		final String[] filePathColumn = {MediaStore.Images.Media.DATA};

		Cursor cursor = getContentResolver().query(originalUri, filePathColumn, null, null, null);
		final String picturePath;
		if (cursor == null) {
			picturePath = originalUri.getPath();
		} else {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			picturePath = cursor.getString(columnIndex);
		}

		if (TextUtils.isEmpty(picturePath)) {
			Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
			if (cursor != null) {
				cursor.close();
			}
			return uri;
		}

		if (cursor != null) {
			cursor.close();
		}
		File compressFile = FileUtils.compressFile(picturePath, imageNewPaths);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			uri = Uri.fromFile(compressFile);
		} else {
			uri = FileProvider.getUriForFile(
					this,
					"com.garretor.merchants.center.provider", compressFile);
		}
		return uri;
	}

	/**
	 * 选择照片后返回原图的Uri
	 */
	private Uri afterChosePic2(Intent data) {
		// Resolves the path the same way as afterChosePic but returns the original file's URI,
		// uncompressed.
		Uri uri = null;
		Uri originalUri = data.getData();
		final String[] filePathColumn = {MediaStore.Images.Media.DATA};

		Cursor cursor = getContentResolver().query(originalUri, filePathColumn, null, null, null);
		final String picturePath;
		if (cursor == null) {
			picturePath = originalUri.getPath();
		} else {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			picturePath = cursor.getString(columnIndex);
		}

		if (TextUtils.isEmpty(picturePath)) {
			Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
			if (cursor != null) {
				cursor.close();
			}
			return uri;
		}

		if (cursor != null) {
			cursor.close();
		}
		File file = new File(picturePath);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			uri = Uri.fromFile(file);
		} else {
			uri = FileProvider.getUriForFile(
					this,
					"com.garretor.merchants.center.provider", file);
		}
		return uri;
	}

	/**
	 * Same path lookup, returning the plain path string, or null after a toast.
	 */
	private String getPicPath(Intent data) {
		Uri originalUri = data.getData();
		final String[] filePathColumn = {MediaStore.Images.Media.DATA};

		Cursor cursor = getContentResolver().query(originalUri, filePathColumn, null, null, null);
		final String picturePath;
		if (cursor == null) {
			picturePath = originalUri.getPath();
		} else {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			picturePath = cursor.getString(columnIndex);
		}

		if (TextUtils.isEmpty(picturePath)) {
			Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}

		if (cursor != null) {
			cursor.close();
		}

		return picturePath;
	}

	/**
	 * 读取配置文件中的url
	 */
	private String getUrl() {
		// Reads the trimmed "url" property from url.properties at the classpath root.
		Properties prop = new Properties();
		InputStream in = SonWebViewActivityA.class.getResourceAsStream("/url.properties");
		try {
			// 加载输入流
			prop.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 根据关键字获取value值
		return prop.getProperty("url").trim();
	}

	/**
	 * 读取配置文件中导航条是否显示
	 */
	private String getNav() {
		// Any failure, including a missing key, returns "0", which leaves the navigation bar
		// hidden in onCreate.
		Properties prop = new Properties();
		InputStream in = SonWebViewActivityA.class.getResourceAsStream("/url.properties");
		try {
			// 加载输入流
			prop.load(in);
			// 根据关键字获取value值
			return prop.getProperty("isNavVisible")
					.trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBackOrForward(-1);
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView != null) {
				mWebView.destroy();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 保存图片
	 */
	@JavascriptInterface
	public void savePicToMobile(String url, String hander) {
		Message message = new Message();
		message.what = INTENT_PORT_SETTINGS;
		message.obj = url;
		this.callBackWithOneParameter = hander;
		handler.sendMessage(message);
	}

	/**
	 * 打开指定应用
	 */
	@JavascriptInterface
	public void openapp(String packageName, String loadUrl, String ticket) {
		Message message = new Message();
		OpenAppModel openAppModel = new OpenAppModel();
		openAppModel.setLoadUrl(loadUrl);
		openAppModel.setPackageName(packageName);
		openAppModel.setTicket(ticket);
		message.obj = openAppModel;
		message.what = 112;
		handler.sendMessage(message);
	}

	/**
	 * 下载应用
	 */
	@JavascriptInterface
	public void downLoadApp(String url, String name) {
		Message message = new Message();
		message.obj = url;
		message.what = 114;
		handler.sendMessage(message);
	}

	/***
	 * 保存图片
	 */
	private void savePic(String url) {
		Glide
				.with(this)
				.load(url)
				.asBitmap()
				.into(new SimpleTarget<Bitmap>() {

					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						try {
							FileUtils.insertImage(getContentResolver(), resource, "qraved" + System.currentTimeMillis(), "a photo from app", "filename");
							Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							File f = new File("/sdcard/image.jpg");
							Uri uri = Uri.fromFile(f);
							it.setData(uri);
							sendBroadcast(it);
							mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('1')");
						} catch (Exception e) {
							e.printStackTrace();
							mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('0')");
						}
					}
				});
	}

	@JavascriptInterface
	public void openBlueScanDialog() {
		handler.sendEmptyMessage(BLUE_CONNECT);
	}

	@JavascriptInterface
	public void connectDevice(String address) {
		Message m = new Message();
		m.obj = address;
		m.what = DEVICE_CONNECT;
		handler.sendMessage(m);
	}

	/***
	 * 断开打印机连接
	 */
	@JavascriptInterface
	public void disConnectDevice() {
		handler.sendEmptyMessage(DISCOUNNT_DEVICE);
	}

	/***
	 * 获取打印机连接状态
	 */
	@JavascriptInterface
	public void checkConnectionStatus(String method) {
		Message m = new Message();
		m.obj = method;
		m.what = CHECK_DEVICE;
		handler.sendMessage(m);
	}

	/***
	 * 图片上传
	 */
	@JavascriptInterface
	public void uploadpic(int isCut, String url, String hander) {
		// isCut 1 gives a square 600x600 size. Anything else gives 900x500, which makes crop() use
		// the wide frame.
		this.loadImgUrl = url;
		if (isCut == 1) {
			this.cropHeight = 600;
			this.cropWidth = 600;
		} else {
			this.cropHeight = 500;
			this.cropWidth = 900;
		}
		selectImage2();
		// The callback is set while the dialog is still open, so it is in place by the time the
		// upload finishes.
		this.callBackWithOneParameter = hander;
	}

	/**
	 * 调用手机浏览器
	 */
	@JavascriptInterface
	public void openBrowser(String url) {
		Message message = new Message();
		message.obj = url;
		message.what = 115;
		handler.sendMessage(message);
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix is kept only when its location description is non-empty. The client is then
			// stopped, so one good fix ends updates. The fix is written to SJApp statics for
			// getlocation. Example: a description of "在A广场附近" is stored as "A广场".
			String locationPoi = location.getLocationDescribe();
			if (!TextUtils.isEmpty(locationPoi)) {
				locationClient.stop();
				SJApp.cityName = location.getCity();
				SJApp.gLat = location.getLatitude();
				SJApp.gLng = location.getLongitude();
				SJApp.locateName =
						locationPoi.replaceAll("在", "").replaceAll("附近", "");
			}
		}
	}

	LocationClient locationClient;
	BDLocationListener myListener = new MyLocationListener();

	private void initLocation() {
		// Polls every 5000 ms in bd09ll coordinates. The location description is requested because
		// MyLocationListener ignores fixes that have none.
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setAddrType("all");
		option.disableCache(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);// 需要地址信息
		option.setScanSpan(5000);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * 地图导航
	 */
	@JavascriptInterface
	public void navigation(double lng, double lat, String type) {
		// The page passes longitude first. The handler picks the map app on the main thread.
		this.cLat = lat;
		this.cLng = lng;
		this.navigationType = type;
		handler.sendEmptyMessage(NAVIGATION_HANDLER);
	}

	private String navigationType;

	/**
	 * 获取首页地址
	 */
	@JavascriptInterface
	public void get_home_url(String hander) {
		this.callBackWithOneParameter = hander;
		handler.sendEmptyMessage(GET_HOME_URL);
	}

	/**
	 * 发送短信
	 */
	@JavascriptInterface
	public void sendsms(String phone, String content) {
		// Opens the SMS composer with the phone number and text filled in; the user still has to
		// send it.
		Message message = new Message();
		SmsModel smsModel = new SmsModel();
		smsModel.setContent(content);
		smsModel.setPhone(phone);
		message.obj = smsModel;
		message.what = SENDSMS_HANDLER;
		handler.sendMessage(message);
	}

	/**
	 * 定位
	 */
	@JavascriptInterface
	public void getlocation(String hander) {
		// Reports the position last stored by MyLocationListener; it does not request a new fix.
		this.callBackForLocation = hander;
		handler.sendEmptyMessage(GETLOCATIONHANDLER);
	}

	/**
	 * 在地图上显示位置
	 */
	@JavascriptInterface
	public void navigation_show(double lng, double lat, String type, String title) {
		Message message = new Message();
		PointModel pointModel = new PointModel();
		pointModel.setLat(lat);
		pointModel.setLng(lng);
		pointModel.setType(type);
		pointModel.setTitle(title);
		message.obj = pointModel;
		message.what = NAVIGATIONSHOW_HANDLER;
		handler.sendMessage(message);
	}

	/** 无网络时显示无数据页面 **/
	private void checkNetWork() {
		// Only turns the no-data page on, never off; page loads and errors hide it.
		boolean isNetworkConnected = SJApp.isNetworkConnected();
		if (!isNetworkConnected) {
			li_no_data.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 清空网页缓存后调用无参回调
	 */
	@JavascriptInterface
	public void clearcache(String hander) {
		this.callBackWithOutParameter = hander;
		handler.sendEmptyMessage(CLEARWEBVIEWCACHE_HANDLER);
	}

	/**
	 * 改变主色调
	 */
	@JavascriptInterface
	public void changecolor(String mainColor) {
		// Accepts only strings Color.parseColor understands, such as "#RRGGBB"; the result is
		// stored in a shared static.
		SJApp.mainColor = Color.parseColor(mainColor);
	}

	/**
	 * 扫一扫
	 */
	@JavascriptInterface
	public void open(String type, String title, String desc, String hander) {
		Message message = new Message();
		ScanModel model = new ScanModel();
		model.setCallBack(hander);
		model.setDesc(desc);
		model.setTitle(title);
		model.setType(type);
		message.obj = model;
		message.what = SACN_HANDLER;
		handler.sendMessage(message);
	}

	@JavascriptInterface
	public void scan(String type, String title, String desc, String hander) {
		Message message = new Message();
		ScanModel model = new ScanModel();
		model.setCallBack(hander);
		model.setDesc(desc);
		model.setTitle(title);
		model.setType(type);
		message.obj = model;
		message.what = SACN_HANDLER;
		handler.sendMessage(message);
	}

	/**
	 * 语音播报
	 */
	@JavascriptInterface
	public void voicetip(String tip, int setUpTimes) {
		// playTimes starts at 1 because the first play counts as one.
		this.setUpTimes = setUpTimes;
		this.playTimes = 1;
		Message message = new Message();
		message.obj = tip;
		message.what = VOICETIP_HANDLER;
		handler.sendMessage(message);
	}

	/**
	 * 语音播报停止
	 */
	@JavascriptInterface
	public void voicetip_stop() {
		// voicetip_stop and apppush_close both send VOICETIPSTOP.
		handler.sendEmptyMessage(VOICETIPSTOP);
	}

	/**
	 * 取消推送
	 */
	@JavascriptInterface
	public void apppush_close() {
		handler.sendEmptyMessage(VOICETIPSTOP);
	}

	/**
	 * 走纸
	 */
	@JavascriptInterface
	public void feed_page() {
		handler.sendEmptyMessage(FEED_PAGE);
	}

	/**
	 * 顾客显示器
	 */
	@JavascriptInterface
	public void get_custom_display(String hander) {
		this.callBackWithOneParameter = hander;
		handler.sendEmptyMessage(GETCUSTOMDISPLAY);
	}

	/**
	 * 判断应用是否安装
	 */
	@JavascriptInterface
	public void judgeappexist(String packageName, String hander) {
		IsExitAppModel isExitAppModel = new IsExitAppModel();
		isExitAppModel.setCallBack(hander);
		isExitAppModel.setName(packageName);
		Message message = new Message();
		message.obj = isExitAppModel;
		message.what = JUDGEAPPEXIST;
		handler.sendMessage(message);
	}

	/**
	 * 新webview
	 */
	@JavascriptInterface
	public void createwebview(String url) {
		Message message = new Message();
		message.obj = url;
		message.what = OPENEWEBVIEW;
		handler.sendMessage(message);
	}

	/**
	 * 获取网络类型(2g|3g|4g|wifi)
	 */
	@JavascriptInterface
	public void getnetwork(String hander) {
		this.callBackWithOneParameter = hander;
		handler.sendEmptyMessage(GETNETWORK);
	}

	/**
	 * 关闭当前页面，参数为"1"时先询问
	 */
	@JavascriptInterface
	public void closewebview(String ask) {
		// "1" asks first, any other non-empty value closes at once, and null or empty does
		// nothing.
		if (!TextUtils.isEmpty(ask)) {
			if (ask.equals("1")) {
				handler.sendEmptyMessage(ASYWEBVIEW);
			} else {
				handler.sendEmptyMessage(CLOSEWEBVIEW);
			}
		}
	}

	/***
	 * 图片上传
	 */
	@JavascriptInterface
	public void uploadpic(String filename, int width, int height, String url, String hander) {
		this.loadImgUrl = url;
		// The larger side is divided by 200 to get an integer scale, and both sides are divided by
		// it. Example: 900x500 gives scale 4 and a 225x125 crop, which is not square. 150x100
		// gives scale 0, forced to 1, so the crop is 150x100. Only equality of the two sides
		// affects crop().
		int max = 200;
		int scale = 0;
		if (height > width) {
			scale = height / max;
		} else {
			scale = width / max;
		}
		if (scale == 0) scale = 1;
		cropHeight = height / scale;
		cropWidth = width / scale;
		selectImage2();
		this.callBackWithOneParameter = hander;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			// Calls the page's pageShow() on every resume, including the first one after onCreate.
			mWebView.loadUrl("javascript:pageShow()");
		}
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		hideProgressDialog();
		try {
			JSONObject jsonObject = new JSONObject(message);
			JSONObject resultObject = jsonObject.optJSONObject("result");
			if (resultObject != null) {
				JSONObject urlObject = resultObject.optJSONObject("url");
				String title = resultObject.optString("title");
				if (urlObject != null) {
					String imgUrl = urlObject.optString("image");
					if (!TextUtils.isEmpty(imgUrl)) {
						Message msg = new Message();
						NewTitleModel model = new NewTitleModel();
						model.image = imgUrl;
						model.title = title;
						msg.obj = model;
						msg.what = LOADIMG;
						handler.sendMessage(msg);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getGpsLocation(final double lat, final double lng, final int type) {
		// Cancels earlier requests with this tag, so only the latest coordinate conversion can
		// open a map. A success goes to callBack; a network failure goes to error.
		SJApp.getHttpQueue().cancelAll(TAG);
		String url = UrlUtil.locationChange();
		StringRequest request = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				callBack(response, type);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error(type);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SJApp.deviceUuid);
				map.put("app_type", "2");
				map.put("baidu_lng", "" + lng);
				map.put("baidu_lat", "" + lat);
				return map;
			}
		};
		request.setTag(TAG);
		SJApp.getHttpQueue().add(request);
	}

	private void callBack(String result, final int type) {
		// Counts as success only with error code 0 and message "success". Type 1 builds the
		// "androidamap" route URI from the converted point. Any other type builds the "qqmap" URI
		// from the current SJApp position to the converted point.
		LocateChangeContentModel model = SJApp.gson.fromJson(result, LocateChangeContentModel.class);
		if (model != null &&
				model.getErrorCode() == 0 &&
				model.getErrorMsg().equals("success")) {
			LocateChangeResultModel resultModel = model.getResult();
			String lat = resultModel.getLat();
			String lng = resultModel.getLng();
			if (type == 1) {
				try {
					Intent intent = Intent.getIntent(
							"androidamap://route?sourceApplication=softname&dlat="
									+ lat + "&dlon=" + lng +
									"&dname=目的地&dev=0&m=0&t=2");
					startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else {
				try {
					Intent intent = Intent
							.getIntent("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=" +
									SJApp.gLat + "," + SJApp.gLng + "&to=目的地&tocoord=" +
									lat + "," + lng);
					startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		} else {
			error(type);
		}
	}

	/**
	 * Fallback when conversion fails: it builds the same two URIs as callBack but with the
	 * unconverted cLat and cLng.
	 */
	private void error(int type) {
		if (type == 1) {
			try {
				Intent intent = Intent.getIntent(
						"androidamap://route?sourceApplication=softname&dlat="
								+ cLat + "&dlon=" + cLng + "&dname=目的地&dev=0&m=0&t=2");
				startActivity(intent);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} else {
			try {
				Intent intent = Intent
						.getIntent("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=" +
								SJApp.gLat + "," + SJApp.gLng + "&to=目的地&tocoord=" +
								cLat + "," + cLng);
				startActivity(intent);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	private void playMp3() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					return;
				}
				if (mediaPlayer == null) {
					mediaPlayer = createLocalMp3();
				} else {
					mediaPlayer.release();
					mediaPlayer = null;
					mediaPlayer = createLocalMp3();
				}
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						if (setUpTimes == 0) {
							return;
						}
						try {
							if (playTimes < setUpTimes) {
								mediaPlayer.start();
								playTimes++;
							} else {
								mp.release();
								mediaPlayer = null;
							}
						} catch (Exception e) {
							mp.release();
							mediaPlayer = null;
							e.printStackTrace();
						}
					}
				});
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer player, int what, int extra) {
						return false;
					}
				});
				try {
					mediaPlayer.prepare();
					mediaPlayer.start();
					//手机震动
					Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					long[] pattern = {100, 400, 100, 400}; // OFF/ON/OFF/ON...
					vibrator.vibrate(pattern, -1);
					if (setUpTimes == 0) {
						mediaPlayer.setLooping(true);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public MediaPlayer createLocalMp3() {
		MediaPlayer mp = new MediaPlayer();
		String path = Environment.getExternalStorageDirectory() + "/update/four.mp3";
		try {
			mp.setDataSource(path);
		} catch (Exception e) {
			e.printStackTrace();
			mp = null;
		}
		return mp;
	}

	/**
	 * 选择地图导航
	 */
	private void chooseNavMap() {
		// Inflated fresh on each call so rows from an earlier popup do not pile up. A row is added
		// (with type 1, 2 or 3) only for installed apps; with none installed a toast is shown and
		// no popup opens.
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
		final View inflateView = inflater.inflate(R.layout.baidu_popupwindow2, null);
		li_choosemap =
				inflateView.findViewById(R.id.li_choosemap);
		boolean isAppExist = false;
		if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
			li_choosemap.addView(getMapChoiceView(R.drawable.bddt, "百度地图", 1));
			isAppExist = true;
		}
		if (SJApp.isInstallByread("com.autonavi.minimap")) {
			li_choosemap.addView(getMapChoiceView(R.drawable.gddt, "高德地图", 2));
			isAppExist = true;
		}
		if (SJApp.isInstallByread("com.tencent.map")) {
			li_choosemap.addView(getMapChoiceView(R.drawable.txdt, "腾讯地图", 3));
			isAppExist = true;
		}
		if (!isAppExist) {
			Toast.makeText(this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
			return;
		}
		popupWindow = new PopupWindow(inflateView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// 设置PopupWindow可获得焦点
		popupWindow.setFocusable(true);
		// 设置PopupWindow外部可触摸
		popupWindow.setOutsideTouchable(true);
		// 半透明背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.showAtLocation(top_backs, Gravity.CENTER, 0, 0);
		// 点击选择框以外的区域时关闭
		inflateView.setOnTouchListener(new OnTouchListener() {

			// Consumes every touch. On ACTION_UP outside the bounds of R.id.li, the popup closes.
			// Example: with the box spanning y 800 to 1200, a tap at y 300 dismisses it.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 获取popupwindow选择框的位置
				int top = inflateView.findViewById(R.id.li).getTop();
				int bottom = inflateView.findViewById(R.id.li).getBottom();
				int left = inflateView.findViewById(R.id.li).getLeft();
				int right = inflateView.findViewById(R.id.li).getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 触点在选择框以外时 消失操作
					if (y < top || y > bottom || x < left || x > right) {
						dismissPopup();
					}
				}
				return true;
			}
		});

	}

	private void dismissPopup() {
		popupWindow.dismiss();
	}

	@SuppressLint("NewApi")
	private View getMapChoiceView(int logo, String name, final int type) {
		View view = inflater.inflate(R.layout.choosemap, null);
		((TextView) view.findViewById(R.id.name)).setText(name);
		((ImageView) view.findViewById(R.id.mapIcon))
				.setBackground(getResources().getDrawable(logo));
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (type == 1) {
					try {
						if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
							Intent intent = Intent
									.getIntent(
											"intent://map/direction?destination=latlng:"
													+ cLat + "," + cLng +
													"|name:目的地&mode=driving&src=示例|o2o管理系统#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
							startActivity(intent);
						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				} else if (type == 2) {
					if (SJApp.isInstallByread("com.autonavi.minimap")) {
						showProgressDialog("正在打开地图...", true);
						getGpsLocation(cLat, cLng, 1);
					}
				} else {
					if (SJApp.isInstallByread("com.tencent.map")) {
						showProgressDialog("正在打开地图...", true);
						getGpsLocation(cLat, cLng, 2);
					}
				}
			}
		});
		return view;
	}

	@Override
	public void onPause() {
		// Hides any progress dialog, such as "正在打开地图" from the map rows, once another app takes
		// the screen.
		hideProgressDialog();
		super.onPause();
	}

	/**
	 * 清除WebView缓存
	 */
	private void clearWebViewCache() {
		// Deletes the WebView database files and both cache folders; a failure to delete a
		// database is only logged.
		try {
			this.deleteDatabase("webview.db");
			this.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
		File appCacheDir =
				new File(this.getFilesDir().getAbsolutePath() +
						APP_CACAHE_DIRNAME);
		File webviewCacheDir =
				new File(
						this.getCacheDir().getAbsolutePath() +
								"/webviewCache");
		if (webviewCacheDir.exists()) {
			deleteFile(webviewCacheDir);
		}
		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
	}

	public void deleteFile(File file) {
		// Deletes depth-first: children are removed before the folder itself, since a folder can
		// only be deleted once it is empty.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	private String wifiType = "";

	public String getCurrentNetType(Context context) {
		// Stores the result in wifiType as well as returning it. The GETNETWORK handler reads that
		// field.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			wifiType = "null";
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			wifiType = "wifi";
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			int subType = info.getSubtype();
			if (subType == TelephonyManager.NETWORK_TYPE_CDMA
					|| subType == TelephonyManager.NETWORK_TYPE_GPRS
					|| subType == TelephonyManager.NETWORK_TYPE_EDGE) {
				wifiType = "2g";
			} else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
					|| subType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
				wifiType = "3g";
			} else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
				wifiType = "4g";
			}
		}
		return wifiType;
	}

	@Override
	public void onDestroy() {
		// Undoes what onCreate set up: the receiver registration and the service binding from
		// connection(). Removing queued messages keeps late bridge calls from running against a
		// destroyed WebView.
		if (mWebView != null) {
			mWebView.destroy();
		}
		unregisterReceiver(PrinterStatusBroadcastReceiver);
		unbindService(conn);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 裁剪后图片的保存路径
	 */
	private String cropImgPath = Environment.getExternalStorageDirectory()
			.getPath() + "/crop.png";

	/**
	 * 调用系统裁剪
	 */
	private void crop(Uri uri) {
		// An old crop file is deleted first so a stale image cannot be uploaded. Square sizes give
		// aspect 900:900 and 600x600 output. Otherwise the aspect is 900:500 and the output
		// 600x333 (600*500/900 = 333.3, truncated). The result is written to cropImgPath and read
		// in the PHOTO_REQUEST_CUT case.
		File f = new File(cropImgPath);
		if (f.exists()) {
			f.delete();
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		if (this.cropWidth == this.cropHeight) {
			// 裁剪框比例
			intent.putExtra("aspectX", 900);
			intent.putExtra("aspectY", 900);
			// 输出图片大小
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 600);
		} else {
			// 裁剪框比例
			intent.putExtra("aspectX", 900);
			intent.putExtra("aspectY", 500);
			// 输出图片大小
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 333);
		}


		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(cropImgPath)));
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	public void onClick(View v) {
		// Refresh reloads the URL saved while offline. External http pages open in the browser
		// instead, and an empty reloadUrl shows a toast.
		switch (v.getId()) {
			case R.id.btn_refresh:
				if (SJApp.isNetworkConnected()) {
					if (TextUtils.isEmpty(reloadUrl)) {
						Toast("刷新失败");
					} else if (reloadUrl.startsWith("http") && !UrlUtil.isOwnPage(reloadUrl)) {
						// 外部网页用浏览器打开，不带桥接
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(reloadUrl)));
					} else {
						if (mWebView != null) {
							mWebView.loadUrl(reloadUrl);
						}
					}
				} else {
					Toast("网络未连接");
				}
				break;
			case R.id.top_backs:
				if (mWebView != null && mWebView.canGoBack()) {
					mWebView.goBack();
				}
				break;
		}
	}

	@Override
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the views and the WebView are set up before the bridge and the clients.
		// homeUrl is loaded after the clients are attached, and the print service is bound last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		app = (SJApp) getApplication();
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
			actionBar.setDisplayShowCustomEnabled(false);
		}
		PATH = Environment.getExternalStorageDirectory().getPath() + "/cloudpackage/temp";
		new File(PATH).mkdirs();
		te_titie = findViewById(R.id.title);
		top_backs = findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		store = new UserStore(this);
		mWebView = new MyWebView(this, true);
		FrameLayout container = findViewById(R.id.container);
		container.addView(mWebView);

		// The same name is used by onPageFinished to call showSource.
		mWebView.addJavascriptInterface(this, "pigcmspackapp");// 供JavaScript调用.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Called through reflection so the call is made only where the method exists. It
				// turns off universal access from file URLs.
				Method m = mWebView.getSettings().getClass().getMethod(
						"setAllowUniversalAccessFromFileURLs", boolean.class);
				if (m != null) {
					m.invoke(mWebView.getSettings(), false);
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
			}
			/** 加载进度 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				index++;
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
			                                               GeolocationPermissions.Callback callback) {
				// Grants geolocation only to pages UrlUtil.isOwnPage accepts, and passes false so
				// the choice is not retained.
				callback.invoke(origin, UrlUtil.isOwnPage(origin), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			// These openFileChooser overloads have no @Override; they route older file chooser
			// requests to mUploadMessage.
			public void openFileChooser(ValueCallback<Uri> uploadFile) {
				openFileChooser(uploadFile, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
				mUploadMessage = uploadFile;
				selectImage();
			}

			public void openFileChooser(ValueCallback uploadFile, String acceptType, String capture) {
				openFileChooser(uploadFile, acceptType);
			}

			@Override
			public boolean onShowFileChooser(WebView webView,
			                                 ValueCallback<Uri[]> filePathCallback,
			                                 FileChooserParams fileChooserParams) {
				// Returning true tells the WebView that this app will answer the callback. The
				// picker dialog is shown only when params are given.
				_filePathCallback = filePathCallback;
				if (fileChooserParams != null) {
					selectImage();
				}
				return true;
			}

		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
			                            String description, String failingUrl) {
				// When the device is online the no-data page is hidden even on error. Offline,
				// failingUrl is saved for the refresh button.
				boolean isNetworkConnected = SJApp.isNetworkConnected();
				if (isNetworkConnected) {
					if (li_no_data.getVisibility() != View.GONE) {
						li_no_data.setVisibility(View.GONE);
					}
				} else {
					reloadUrl = failingUrl;
					if (li_no_data.getVisibility() != View.VISIBLE) {
						li_no_data.setVisibility(View.VISIBLE);
					}
				}
			}

			// Every branch returns true, so navigation always goes through this method. Example:
			// "tel:010-1234" dials "0101234". External http pages go to the browser, own pages
			// load in this WebView, and offline requests only save the URL.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isNetworkConnected = SJApp.isNetworkConnected();
				if (isNetworkConnected) {
					if (li_no_data.getVisibility() != View.GONE) {
						li_no_data.setVisibility(View.GONE);
					}
					if (url != null && !url.equals("") && url.contains("tel:")) {
						String phoneNum = url.substring(url.indexOf(":") + 1, url.length());
						if (phoneNum != null && !phoneNum.equals("")) {
							if (phoneNum.contains("-")) {
								phoneNum = phoneNum.replaceAll("-", "");
							}
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNum));
								startActivity(intent);
							} catch (Exception e) {
							}
						}
						return true;
					}
					if (url.startsWith("http") && !UrlUtil.isOwnPage(url)) {
						// 外部网页用浏览器打开，不带桥接
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						return true;
					}
					view.loadUrl(url);
					return true;
				} else {
					reloadUrl = url;
					if (li_no_data.getVisibility() != View.VISIBLE) {
						li_no_data.setVisibility(View.VISIBLE);
					}
					return true;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The page title becomes the header text. The page's HTML is then sent to
				// showSource to check it for a back-key hook.
				String title = view.getTitle();
				if (title != null && !title.equals("")) {
					te_titie.setText(title);
				}
				view.loadUrl("javascript:window.pigcmspackapp.showSource"
						+ "('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (li_no_data.getVisibility() != View.GONE) {
					li_no_data.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();// 证书校验失败时不继续加载
			}
		});

		// The navigation bar is shown only for "1".
		String nav = getNav();
		if (nav != null && !nav.equals("")) {
			if (nav.equals("1")) {
				findViewById(R.id.nav).setVisibility(View.VISIBLE);
			}
		}

		li_no_data =
				findViewById(R.id.li_no_data);
		// The "url" extra of the starting intent is both the first page and the value get_home_url
		// reports.
		homeUrl = getIntent().getStringExtra("url");
		findViewById(R.id.btn_refresh).setOnClickListener(this);
		mWebView.loadUrl(homeUrl);
		connection();
	}

	private int mPrinterIndex = 0;
	private static final int REQUEST_PRINT_LABEL = 0xfd;
	private static final int REQUEST_PRINT_RECEIPT = 0xfc;
	private static final int MAIN_QUERY_PRINTER_STATUS = 0xfe;
	private PrinterServiceConnection conn = null;
	private int mTotalCopies = 0;
	/**
	 * Null until the service connects and again after it disconnects; every printer path checks
	 * for null first.
	 */
	private GpService mGpService = null;

	/**
	 * 绑定打印服务
	 */
	private void connection() {
		// Binding with BIND_AUTO_CREATE starts the print service if needed. The status receiver is
		// registered here, so onDestroy must undo both.
		conn = new PrinterServiceConnection();
		Intent intent = new Intent(this, GpPrintService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE); // bindService
		registerBroadcast();
	}

	class PrinterServiceConnection implements ServiceConnection {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("ServiceConnection", "onServiceDisconnected() called");
			mGpService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Wraps the binder so printer commands go through the service interface.
			mGpService = GpService.Stub.asInterface(service);
		}
	}

	/**
	 * 打印机连接状态广播
	 */
	private BroadcastReceiver PrinterStatusBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Connect status 2, 0 and 5 are reported to the page as '1', '2' and '3'; other values
			// are ignored.
			String action = intent.getAction();
			if ("action.connect.status".equals(action)) {
				int type = intent.getIntExtra(CONNECT_STATUS, 0);
				intent.getIntExtra("printer.id", 0);
				Log.d(DEBUG_TAG, "connect status " + type);
				if (type == 2) {
					mWebView.loadUrl("javascript:getDeviceStatus('1')");
				} else if (type == 0) {
					mWebView.loadUrl("javascript:getDeviceStatus('2')");
				} else if (type == 5) {
					mWebView.loadUrl("javascript:getDeviceStatus('3')");
				}

			}
		}
	};

	/**
	 * Set by showSource from the page's HTML.
	 */
	private boolean isHasMonitorFunction = false;

	// 注册广播
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.connect.status");
		registerReceiver(PrinterStatusBroadcastReceiver, filter);
	}

	/**
	 * 提示框
	 *
	 * @param text
	 */
	private void messageBox(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 启动蓝牙连接
	 */
	private void openBlueConnectActivity() {
		// Needs the bound print service and a Bluetooth adapter. If Bluetooth is off, the user is
		// asked to turn it on, and onActivityResult then opens the device list.
		if (mGpService == null) {
			Toast.makeText(this, "Print Service is not start, please check it", Toast.LENGTH_SHORT).show();
			return;
		}
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			messageBox("Bluetooth is not supported by the device");
			return;
		}
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

		} else {
			Intent serverIntent = new Intent(this, BluetoothDeviceList.class);
			startActivityForResult(serverIntent, INTENT_PORT_SETTINGS);
		}
	}

	/**
	 * 根据网页源码判断是否有返回监听功能
	 */
	@JavascriptInterface
	public void showSource(final String html) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The flag is set only by whether the HTML contains "appbackmonitor".
				if (html.contains("appbackmonitor")) {
					isHasMonitorFunction = true;
				} else {
					isHasMonitorFunction = false;
				}
			}
		}).start();
	}

	public void selectImage2() {
		// Used by the uploadpic path. It can be cancelled, and cancel touches no WebView callback
		// because none is pending on this path.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.selectimg);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		window.setGravity(Gravity.BOTTOM);

		LinearLayout linerPaizhao = window.findViewById(R.id.paizhao);
		LinearLayout linearXiangce = window.findViewById(R.id.xiangce);
		LinearLayout linearQuxiao = window.findViewById(R.id.quxiao);
		linerPaizhao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				verifyIfRequestPermissionForCAMERA();
			}
		});
		linearXiangce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				chosePic();
			}
		});
		linearQuxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}

	private ScanModel modelSys;

	private void verifyIfRequestPermissionForCAMERANew(ScanModel model) {
		// The model is saved before the permission request so sys() still has it when the
		// asynchronous grant arrives in onRequestPermissionsResult.
		this.modelSys = model;
		// 如果运行在6.0上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
					PackageManager.PERMISSION_GRANTED) {
				// 申请CAMERA权限
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_CHOOSE);
			} else {
				// 有权限 处理业务
				sys();
			}
		} else {
			// 6.0以下 处理业务
			sys();
		}
	}

	private void sys() {
		// The scanner result comes back under request code 100 and goes to the model's callback.
		Intent mIntent = new Intent(SonWebViewActivityA.this, OpenErWeiMaActivity.class);
		mIntent.putExtra("model", modelSys);
		startActivityForResult(mIntent, 100);
	}
}
