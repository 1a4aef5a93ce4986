/*
 * Hosts the merchant web app in one WebView and gives its pages native features through a
 * JavaScript bridge named "pigcmspackapp". Bridge methods run on a WebView background thread, so
 * most of them only pack their arguments into a Message for the main-thread handler. The handler
 * does the native work and answers the page by loading "javascript:callback(...)" URLs. Callback
 * names wait in fields between the bridge call and the handler, and several bridge methods share
 * callBackWithOneParameter, so the last call's name wins. Camera, gallery, crop and upload steps
 * meet in onActivityResult. The activity also reaches a bound print service, Baidu location, map
 * apps, and update or web-package downloads through broadcast receivers.
 */
package com.garretor.merchants.center.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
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
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.MediaStore;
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
import com.garretor.merchants.center.AppManager;
import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.dialog.InteractiveDialog;
import com.garretor.merchants.center.dialog.OnDialogClickListener;
import com.garretor.merchants.center.dialog.ScanModel;
import com.garretor.merchants.center.dialog.UpDateDialog;
import com.garretor.merchants.center.interfaces.InterFaces;
import com.garretor.merchants.center.model.IsExitAppModel;
import com.garretor.merchants.center.model.LocateChangeContentModel;
import com.garretor.merchants.center.model.LocateChangeResultModel;
import com.garretor.merchants.center.model.NewTitleModel;
import com.garretor.merchants.center.model.OpenAppModel;
import com.garretor.merchants.center.model.PointModel;
import com.garretor.merchants.center.model.SmsModel;
import com.garretor.merchants.center.service.DownLoadWebViewCacheIntentService;
import com.garretor.merchants.center.service.UpdateIntentService;
import com.garretor.merchants.center.store.UpdateStore;
import com.garretor.merchants.center.store.UserStore;
import com.garretor.merchants.center.userdefineview.MyWebView;
import com.garretor.merchants.center.util.Constant;
import com.garretor.merchants.center.util.FileUtil;
import com.garretor.merchants.center.util.FileUtils;
import com.garretor.merchants.center.util.Strs;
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
 * Full-screen activity that is both the WebView's bridge object and the upload progress listener;
 * ininlayout builds the page and onDestroy undoes the receivers, service binding and location
 * client it starts.
 */
@SuppressLint("NewApi")
public class WebMainActivity extends WebBaseActivity implements View.OnClickListener,
        UploadUtil.OnUploadProcessListener {
    private LayoutInflater inflater;
    private LinearLayout li_choosemap;
    /**
     * Created in ininlayout, added to R.id.container and given the bridge; every JavaScript reply
     * in this class goes through its loadUrl, so it must only be touched on the main thread.
     */
    private MyWebView mWebView;
    private TextView te_title;
    private RelativeLayout li_no_data;
    private PopupWindow popupWindow;
    private ImageView top_backs;
    /**
     * Entry page: the local or online index from getUrlRoot, with from, ticket and store_device
     * query parameters added when SJApp.isFromDY is set; returned to the page by GET_HOME_URL.
     */
    private String homeUrl;
    /**
     * Last URL that failed or was intercepted while offline; the refresh button loads it again
     * once a connection is back.
     */
    private String reloadUrl;
    private LocationClient locationClient;
    private String myUrl;
    /**
     * Read only by the REQ_CHOOSE handler case, which saves myUrl under the "url" key only when
     * this equals 2.
     */
    private int err_code;
    /**
     * Message.what codes for the handler's switch; each value must stay distinct from the other
     * case labels in that switch, because Java rejects duplicate case constants.
     */
    private static final int JUDGEAPPEXIST = 12;
    private static final int ASYWEBVIEW = 14;
    private static final int CLOSEWEBVIEW = 15;
    private static final int OPENEWEBVIEW = 16;
    private static final int VOICETIPSTOP = 17;
    private static final int CHANGEMAINCOLOR = 18;
    private static final int CUSTOMERSHOWIMG = 19;
    private static final int GETCUSTOMDISPLAY = 21;
    private static final int PRINTER_WORK = 22;
    private static final int CUT_PAGE = 23;
    private static final int FEED_PAGE = 24;
    private static final int CLEARWEBVIEWCACHE_HANDLER = 6;
    private static final int GETLOCATIONHANDLER = 10;
    private static final int SENDSMS_HANDLER = 9;
    private static final int GET_HOME_URL = 8;
    private static final int NAVIGATION_HANDLER = 7;
    private static final int NAVIGATIONSHOW_HANDLER = 5;
    private static final int SACN_HANDLER = 4;
    /**
     * Used three ways: as the gallery request code in onActivityResult, as the permission request
     * code for scanning, and as a handler case label; each meaning lives in a separate dispatch,
     * so they don't clash.
     */
    private static final int REQ_CHOOSE = 3;
    private static final int REQ_CAMERA = 2;
    private static final int VOICETIP_HANDLER = 11;
    private static final int GETNETWORK = 13;
    private static final int BLUE_CONNECT = 25;
    private static final int DEVICE_CONNECT = 26;
    private static final int DISCOUNNT_DEVICE = 27;
    private static final int CHECK_DEVICE = 28;
    public static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Pending WebView file-chooser callback. It must be answered once, with a Uri or null, and
     * then cleared; whether it is non-null decides if a camera or gallery result goes back to the
     * chooser or down the uploadpic crop and upload path.
     */
    protected ValueCallback<Uri> mUploadMessage;
    private UserStore store;
    private File tempFile;
    private static final int PHOTO_REQUEST_CUT = 30;
    private static final int LOADIMG = 31;
    private UploadUtil uploadUtil;
    /**
     * URI given to the camera as EXTRA_OUTPUT; the chooser gets it back when no compressed copy
     * exists.
     */
    public Uri cameraUri;
    /**
     * cropWidth and cropHeight are only compared for equality in crop(), which picks a square or a
     * 9:5 frame.
     */
    private int cropWidth;
    private int cropHeight;
    /**
     * Path the camera writes its full-size photo to, made fresh with a timestamp in openCarcme.
     */
    public String imagePaths;
    /**
     * Path of the compressed or processed copy that is handed to the chooser or uploaded; it gets
     * a new timestamped name each time it is used.
     */
    public String imageNewPaths;
    /**
     * Temporary image directory under external storage, created in ininlayout and deleted on the
     * double-back exit.
     */
    private String PATH;
    private boolean isfirstAdd = true;
    /**
     * Counts WebChromeClient progress callbacks.
     */
    private int index = 0;

    /**
     * With isCrop true and isCompress false as set here, an uploadpic photo is cropped, and the
     * crop result is uploaded without recompression.
     */
    private boolean isCrop = true;
    private boolean isCompress = false;
    /**
     * Single fixed output file for the system cropper; crop() deletes it first so an old crop is
     * never uploaded by mistake.
     */
    private String cropImgPath = Environment.getExternalStorageDirectory().getPath() + "/" + "crop.png";
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    /**
     * Shared callback name slot. savePicToMobile, get_home_url, getnetwork, both uploadpic
     * overloads, get_printer and get_custom_display all overwrite it, and LOADIMG clears it after
     * replying.
     */
    private String callBackWithOneParameter;

    /**
     * Upload endpoint supplied by the page through uploadpic, used by beginUpload.
     */
    private String loadImgUrl = null;

    /**
     * Destination set by navigation(); handed to the map apps directly or after coordinate
     * conversion.
     */
    private double cLat;
    private double cLng;
    /**
     * Map choice from the page: "baidu", "gaode" or "qqmap"; empty or null opens the chooser
     * popup.
     */
    private String navigationType;

    /**
     * Callback for getlocation, cleared by the handler whether or not a location was sent.
     */
    private String callBackForLocation;
    /**
     * Volley tag for coordinate-conversion requests, so each new request and onDestroy can cancel
     * any request still waiting.
     */
    private static final String TAG = "LOCTIONCHANGE222";
    /**
     * Volley tag for the update check sent by doAction.
     */
    private static final String TAG2 = "UPDATE";
    private String callBackWithOutParameter;
    /**
     * Update dialog; both download broadcasts push progress into it while it exists.
     */
    UpDateDialog chooseAlertDialog;

    private BDLocationListener myListener = new MyLocationListener();
    private static final int GETPRINTER = 20;

    private static final int REQUEST_PRINT_RECEIPT = 0xfc;
    private static final int REQUEST_PRINT_LABEL = 0xfd;
    private static final int MAIN_QUERY_PRINTER_STATUS = 0xfe;
    /**
     * Intent extra key holding the printer's connection state in "action.connect.status"
     * broadcasts.
     */
    public static final String CONNECT_STATUS = "connect.status";
    /**
     * Request code for the Bluetooth device list; it has the same value as IMAGE_SAVE, but the two
     * are used in separate dispatches (activity results and handler messages).
     */
    private static final int INTENT_PORT_SETTINGS = 111;

    private static final int CHECK_DEVICE_CONNECT_STATUS = 100;
    private static final int CHECK_DEVICE_STATUS_SUCCESS = 101;
    private static final int HTML_VERSION = 102;
    private static final int HTML_REQUEST = 103;
    private static final int REDIRECTWEBVIEW = 104;

    private static final int NAV_CLOSE = 106;
    private static final int GO_HOME = 107;
    private static final int IMAGE_SAVE = 111;
    private static final int OPEN_APP = 112;
    private static final int DOWN_APP = 114;
    private static final int OPEN_BROWSER = 115;
    private static final int GET_AGREEMENT = 300;
    private static final int SAVE_AGREEMENT = 301;
    /**
     * Result extra key under which the device list returns the chosen Bluetooth address.
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    /**
     * Remote print service interface, set in onServiceConnected and cleared on disconnect; it
     * stays null until binding finishes, so every user checks it first.
     */
    private GpService mGpService = null;
    private PrinterServiceConnection conn = null;

    private int mPrinterIndex = 0;
    private int mTotalCopies = 0;
    /**
     * Turns the print service's state broadcast into a page call: state 2 becomes '1', 0 becomes
     * '2' and 5 becomes '3'; any other state is ignored.
     */
    private BroadcastReceiver PrinterStatusBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.connect.status".equals(intent.getAction())) {

                int type = intent.getIntExtra(CONNECT_STATUS, 0);
                // Reads the printer id but doesn't use it; the page is told about state only.
                intent.getIntExtra("printer.id", 0);
                Log.d(DEBUG_TAG, "connect status " + type);
                // 2: 已连接，0: 未连接，5: 其他状态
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
     * Created on the thread that builds the activity, so its messages run on the main thread,
     * where WebView calls, dialogs and startActivity belong.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = null;
            String wifiTypeNew = null;
            switch (msg.what) {
                // Clears the caches first, then calls the page's no-argument callback, and clears
                // the name so a later message can't call it again.
                case CLEARWEBVIEWCACHE_HANDLER:
                    clearWebViewCache();
                    if (!TextUtils.isEmpty(callBackWithOutParameter)) {
                        mWebView.loadUrl("javascript:" + callBackWithOutParameter + "()");
                    }
                    callBackWithOutParameter = null;
                    break;
                case GET_HOME_URL:
                    // The page gets a reply only when both the home URL and a callback name are
                    // set; if either is missing, nothing is sent.
                    if (!TextUtils.isEmpty(homeUrl) && !TextUtils.isEmpty(callBackWithOneParameter)) {
                        mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('" + homeUrl + "')");
                    }
                    break;
                case NAVIGATION_HANDLER:
                    // A named map app is launched only when its package is installed; for an
                    // unknown non-empty type, or an app that is missing, nothing happens.
                    if (!TextUtils.isEmpty(navigationType)) {
                        if (navigationType.equals("baidu")) {
                            if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
                                //百度地图
                                try {
                                    // Intent.getIntent parses this intent: URI into an explicit
                                    // intent for the map package, with the destination filled in
                                    // as latlng.
                                    intent = Intent.getIntent("intent://map/direction?destination=latlng:" + cLat + "," + cLng + "|name:目的地&mode=driving&src=示例商户o2o|锁群管理系统#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                                    startActivity(intent);
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (navigationType.equals("gaode")) {
                            if (SJApp.isInstallByread("com.autonavi.minimap")) {
                                // For the other two apps the destination first goes through
                                // getGpsLocation, which converts coordinates before launching
                                // (mapApp 1 or 2).
                                getGpsLocation(cLat, cLng, 1);
                            }
                        } else if (navigationType.equals("qqmap")) {
                            if (SJApp.isInstallByread("com.tencent.map")) {
                                getGpsLocation(cLat, cLng, 2);
                            }
                        }
                    } else {
                        chooseNavMap();
                    }
                    // Reset so the next navigation call without a type opens the chooser and
                    // doesn't reuse this choice.
                    navigationType = null;
                    break;
                case NAV_CLOSE:
                    // Hides the startup overlay re_bg, which onPageFinished also hides.
                    if (re_bg.getVisibility() != View.GONE) {
                        re_bg.setVisibility(View.GONE);
                    }
                    break;
                case GO_HOME: {
                    // Brings up the launcher home screen while this activity stays in its task.
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                    break;
                }
                case IMAGE_SAVE:
                    savePic((String) msg.obj);
                    break;
                case OPEN_APP: {
                    OpenAppModel appModel = (OpenAppModel) msg.obj;
                    Intent appIntent = new Intent();
                    // Builds an explicit component from the package name plus
                    // ".activity.LauncherActivity"; queryIntentActivities checks it resolves
                    // before starting, and otherwise a toast is shown.
                    appIntent.setClassName(appModel.getPackageName(),
                            appModel.getPackageName() + ".activity.LauncherActivity");
                    if (getPackageManager().queryIntentActivities(appIntent, 0).size() > 0) {
                        appIntent.putExtra("ticket", appModel.getTicket());
                        startActivity(appIntent);
                    } else {
                        Toast.makeText(getApplicationContext(), "未找到店员中心程序！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case DOWN_APP: {
                    // Passes the URL to UpdateIntentService; progress comes back through the
                    // broadcasts that mBroadcastReceiver handles.
                    Intent downIntent = new Intent(WebMainActivity.this, UpdateIntentService.class);
                    downIntent.putExtra("name", "商家");
                    downIntent.putExtra("isShowNotication", true);
                    downIntent.putExtra("loadUrl", msg.obj.toString());
                    startService(downIntent);
                    break;
                }
                case OPEN_BROWSER: {
                    Uri browserUri = Uri.parse(msg.obj.toString());
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, browserUri);
                    startActivity(browserIntent);
                    break;
                }
                case GET_AGREEMENT: {
                    // The message object is the page's callback name; it gets the stored "md5"
                    // value, or an empty string when none is saved.
                    String agreementCallBack = (String) msg.obj;
                    String md5 = new UserStore(WebMainActivity.this).getString("md5", null);
                    if (md5 != null) {
                        mWebView.loadUrl("javascript:" + agreementCallBack + "('" + md5 + "')");
                    } else {
                        mWebView.loadUrl("javascript:" + agreementCallBack + "('')");
                    }
                    break;
                }
                case SAVE_AGREEMENT: {
                    // Saves the page-supplied value under "md5", where GET_AGREEMENT reads it.
                    UserStore agreementStore = new UserStore(WebMainActivity.this);
                    agreementStore.putString("md5", (String) msg.obj);
                    agreementStore.commit();
                    break;
                }
                case GETLOCATIONHANDLER:
                    // 获取定位信息
                    if (SJApp.gLat != 0 && SJApp.gLng != 0 && callBackForLocation != null) {
                        mWebView.loadUrl("javascript:" + callBackForLocation + "('" + SJApp.locateName + "','" + SJApp.gLng + "','" + SJApp.gLat + "')");
                    }
                    callBackForLocation = null;
                    break;

                case GETNETWORK:
                    // getCurrentNetType writes wifiType: "null" is sent as "break" and the other
                    // labels pass through unchanged. An unlisted mobile subtype leaves the
                    // previous value, and at first that is "", which maps to no reply.
                    getCurrentNetType(getApplicationContext());
                    if (wifiType.equals("null")) {
                        // 手机无网
                        wifiTypeNew = "break";
                    } else if (wifiType.equals("wifi")) {
                        // wifi
                        wifiTypeNew = "wifi";
                    } else if (wifiType.equals("2g")) {
                        wifiTypeNew = "2g";
                    } else if (wifiType.equals("3g")) {
                        wifiTypeNew = "3g";
                    } else if (wifiType.equals("4g")) {
                        wifiTypeNew = "4g";
                    }
                    if (wifiTypeNew != null) {
                        mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('" + wifiTypeNew + "')");
                    }
                    break;
                case OPENEWEBVIEW:
                    // Opens the URL in a separate SonWebViewActivityA instead of this WebView.
                    intent = new Intent(WebMainActivity.this, SonWebViewActivityA.class);
                    intent.putExtra("url", msg.obj.toString());
                    startActivity(intent);
                    break;
                case ASYWEBVIEW:
                    // The exit dialog is built on first use and reused; OK closes every tracked
                    // activity and then ends the process with System.exit.
                    if (askForCloseWebviewDialog == null) {
                        askForCloseWebviewDialog = new InteractiveDialog(WebMainActivity.this);
                        askForCloseWebviewDialog.setTitle("安全退出");
                        askForCloseWebviewDialog.setSummary("确定退出吗？");
                        askForCloseWebviewDialog.setOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void onOk() {
                                finish();
                                AppManager.getAppManager().finishAllActivity();
                                System.exit(0);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });

                    }
                    askForCloseWebviewDialog.show();
                    break;
                case CLOSEWEBVIEW:
                    // Same exit as the dialog's OK, without asking.
                    finish();
                    AppManager.getAppManager().finishAllActivity();
                    System.exit(0);
                    break;
                case VOICETIP_HANDLER:
                    break;
                case CHANGEMAINCOLOR:
                    if (re_top != null) {
                        // re_top comes from the base activity; SJApp.mainColor was already parsed
                        // by changecolor on the bridge thread.
                        re_top.setBackgroundColor(SJApp.mainColor);
                    }
                    break;
                case VOICETIPSTOP:
                    // Broadcasts the close action for playback elsewhere, then stops and releases
                    // the shared static player only if it is playing.
                    Intent closeMp3 = new Intent();
                    closeMp3.setAction(Constant.broadCast_CloseMp3);
                    sendBroadcast(closeMp3);
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    break;
                case BLUE_CONNECT:
                    openBlueConnectActivity();
                    break;
                case DEVICE_CONNECT: {
                    String address = (String) msg.obj;
                    if (address != null && mGpService != null) {
                        int rel;
                        try {
                            // Closes port 0 before reopening it with the new address, so only one
                            // device is held on that port.
                            mGpService.closePort(0);
                            rel = mGpService.openPort(0, 4, address, 0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            rel = 0;
                        }
                        // The service returns an int that indexes ERROR_CODE.values(); a
                        // RemoteException is treated as index 0, and a toast is shown unless the
                        // result is SUCCESS or DEVICE_ALREADY_OPEN.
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
                case SENDSMS_HANDLER:
                    SmsModel model = (SmsModel) msg.obj;
                    // Opens the messaging app with number and text filled in; the user still has
                    // to send the message.
                    Uri uri = Uri.parse("smsto:" + model.getPhone());
                    intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", model.getContent());//content为短信的内容
                    startActivity(intent);
                    break;
                case NAVIGATIONSHOW_HANDLER:
                    PointModel location = (PointModel) msg.obj;
                    intent = new Intent(WebMainActivity.this, WebOpenMapActivity.class);
                    intent.putExtra("model", location);
                    startActivity(intent);
                    break;
                case SACN_HANDLER:
                    // Starts the camera permission check, which ends in sys() opening the scanner
                    // with this ScanModel.
                    verifyIfRequestPermissionForCAMERANew((ScanModel) msg.obj);
                    break;
                case UPDATE_PROGRESS_SHOW:
                    // Shows mProgress as a percentage in the progress dialog text.
                    updateProgressContent("正在加载..." + "(" + mProgress + "%)");
                    break;
                case UPDATE_PROGRESS_HIDE:
                    hideProgressDialog();
                    break;
                case LOADIMG:
                    // 加载图片
                    NewTitleModel modelTitle = (NewTitleModel) msg.obj;
                    // Passes the uploaded image URL and title to the callback that uploadpic
                    // saved, then clears the name so a second upload result can't reach it.
                    if (modelTitle != null && callBackWithOneParameter != null) {
                        mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('" + modelTitle.image + "','"
                                + modelTitle.title + "')");
                    }
                    callBackWithOneParameter = null;
                    break;
                case JUDGEAPPEXIST:
                    IsExitAppModel appCheck = (IsExitAppModel) msg.obj;
                    if (appCheck != null) {
                        // Installed apps are reported as '1' and others as '0'.
                        boolean isInstalled = SJApp.isInstallByread(appCheck.getName());
                        int value = 0;
                        if (isInstalled) {
                            value = 1;
                        } else {
                            value = 0;
                        }
                        mWebView.loadUrl("javascript:" + appCheck.getCallBack() + "('" + value + "')");
                    }
                    break;
                case REDIRECTWEBVIEW:
                    String redirectUrl = (String) msg.obj;
                    // External http(s) pages open in the browser without access to the bridge; own
                    // pages and non-http URLs such as file: load in this WebView.
                    if (redirectUrl.startsWith("http") && !UrlUtil.isOwnPage(redirectUrl)) {
                        // 外部网页用浏览器打开，不带桥接
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)));
                    } else {
                        mWebView.loadUrl(redirectUrl);
                    }
                    break;
                case HTML_VERSION:
                    // Defaults mean "no package": version "0" and an empty path are sent when
                    // version.txt is missing.
                    String file = "";
                    String packVersion = "0";
                    String mes = msg.obj.toString();
                    String callback = "";
                    try {
                        JSONObject json = new JSONObject(mes);
                        callback = json.optString("complete");
                        pack_type = json.optString("pack_type");
                        // Local packages sit under external storage at
                        // com.garretor.merchants.center/<pack_type>/, and version.txt holds the
                        // version.
                        String versionPath = Environment.getExternalStorageDirectory() + "/com.garretor.merchants.center/" + pack_type + "/version.txt";
                        File f = new File(versionPath);
                        if (f.exists()) {
                            packVersion = FileUtil.ReadTxtFile(versionPath);
                            file = "file:///" + Environment.getExternalStorageDirectory() + "/com.garretor.merchants.center/" + pack_type + "/";
                        }
                        if (!TextUtils.isEmpty(callback)) {
                            mWebView.loadUrl("javascript:" + callback + "('" + packVersion.trim() + "','" + file + "')");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case HTML_REQUEST:
                    String packUrl = "";
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        packUrl = json.optString("url");
                        // pack_type and both callback names are kept in fields because
                        // mBroadcastReceiver needs them later, when download progress and
                        // completion broadcasts arrive.
                        pack_type = json.optString("pack_type");
                        getPackCodeAfter = json.optString("complete");
                        getPackCodeProgress = json.optString("progress");
                        // The download service starts only for a non-empty url; the callbacks are
                        // still saved either way.
                        if (!TextUtils.isEmpty(packUrl)) {
                            Intent downloadIntent = new Intent(WebMainActivity.this, DownLoadWebViewCacheIntentService.class);
                            downloadIntent.putExtra("name", "WebViewCache");
                            downloadIntent.putExtra("loadUrl", packUrl);
                            downloadIntent.putExtra("pack_type", pack_type);
                            startService(downloadIntent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case CHECK_DEVICE_CONNECT_STATUS:
                    mWebView.loadUrl("javascript:getDeviceStatus('2')");

                    break;
                case CHECK_DEVICE_STATUS_SUCCESS:
                    mWebView.loadUrl("javascript:getDeviceStatus('3')");

                    break;
                case REQ_CHOOSE:
                    // Loads myUrl and saves it as "url" only when err_code is 2.
                    mWebView.loadUrl(myUrl);
                    if (myUrl != null && !myUrl.equals("")) {
                        if (err_code == 2) {
                            // 将正确的URL存储到sharedPreffrence
                            store.putString("url", myUrl);
                            store.commit();
                        }
                    }
                    break;
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the user accepts the Bluetooth prompt, the flow goes on to the device list just as
        // when Bluetooth is already on.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                startActivityForResult(new Intent(WebMainActivity.this, BluetoothDeviceList.class), INTENT_PORT_SETTINGS);
            } else {
                Toast.makeText(this, R.string.bluetooth_is_not_enabled, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == INTENT_PORT_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK from the device list is expected to carry the address and name
                // extras.
                String address = data.getExtras().getString(EXTRA_DEVICE_ADDRESS);
                String name = data.getExtras().getString("name");
                // JSONObject.quote escapes both values into valid JavaScript string literals, so
                // quotes or backslashes in a device name can't break the call.
                mWebView.loadUrl("javascript:getChooseDeviceInfos(" + JSONObject.quote(name) + ","
                        + JSONObject.quote(address) + ")");
            }
        } else if (requestCode == REQ_CAMERA) {
            // With a pending file-chooser callback the photo goes back to the page; otherwise it
            // goes to the uploadpic crop and upload path.
            if (mUploadMessage != null) {
                if (resultCode != Activity.RESULT_OK) {
                    // A cancelled photo is still answered with null, so the page's pending chooser
                    // request ends.
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                }
                // Writes a new copy to imageNewPaths; its URI is used if the file exists, and
                // otherwise the raw camera URI is returned.
                afterOpenCamera();
                File file = new File(imageNewPaths);
                Uri result;
                if (file.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //参数2指的是在mainfest.xml中provider标签中的authorities属性
                        result = FileProvider.getUriForFile(WebMainActivity.this, "com.garretor.merchants.center.provider", file);
                    } else {
                        result = Uri.fromFile(file);
                    }
                } else {
                    result = cameraUri;
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else if (resultCode != Activity.RESULT_OK) {
                // 取消拍照，没有照片可裁剪或上传
            } else if (isCrop) {
                File file = new File(imagePaths);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(WebMainActivity.this, "com.garretor.merchants.center.provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                crop(uri);
            } else if (isCompress) {
                imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                FileUtils.compressFile(imagePaths, imageNewPaths);
                beginUpload(imageNewPaths);
            } else {
                beginUpload(imagePaths);
            }
        } else if (requestCode == REQ_CHOOSE && data == null && mUploadMessage != null) {
            // 未选择图片，也要回应网页
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        } else if (requestCode == REQ_CHOOSE && data != null) {
            if (mUploadMessage != null) {
                // afterChosePic returns null when the image path can't be found, and the page
                // takes that as a cancel.
                Uri uri = afterChosePic(data);
                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
            } else if (isCrop) {
                crop(afterChosePic2(data));
            } else if (isCompress) {
                imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                FileUtils.compressFile(getPicPath(data), imageNewPaths);
                beginUpload(imageNewPaths);
            } else {
                beginUpload(getPicPath(data));
            }
        } else if (requestCode == 100 && data != null) {
            // 扫码结果
            String str = data.getStringExtra("str");
            ScanModel scanModel = (ScanModel) data.getSerializableExtra("model");
            mWebView.loadUrl("javascript:" + scanModel.getCallBack() + "(" + JSONObject.quote(str) + ")");
        } else if (requestCode == PHOTO_REQUEST_CUT && data != null) {
            if (isCompress) {
                imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                FileUtils.compressFile(cropImgPath, imageNewPaths);
                beginUpload(imageNewPaths);
            } else {
                beginUpload(cropImgPath);
            }
        }
        // The base class also gets every result, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the progress dialog, creates the UploadUtil singleton and registers this listener on
     * first use, then sends the file as field "imgFile" to loadImgUrl with no extra parameters.
     * The server reply comes back through onUploadDone.
     */
    private void beginUpload(String imageNewPaths) {
        showProgressDialog("正在上传...", false);
        if (uploadUtil == null) {
            uploadUtil = UploadUtil.getInstance();
            uploadUtil.setOnUploadProcessListener(this);
        }
        Map<String, String> params = new HashMap<String, String>();
        uploadUtil.uploadFile(imageNewPaths, "imgFile", loadImgUrl, params);
    }

    /**
     * Bottom sheet for the WebView file chooser. It can't be cancelled, so back or an outside tap
     * can't close it without an answer. Each of its three buttons ends by answering mUploadMessage
     * through the camera, the gallery or a null.
     */
    public void selectImage() {
        final AlertDialog dlg = new AlertDialog.Builder(WebMainActivity.this).create();
        dlg.setCancelable(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.selectimg);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setWindowAnimations(R.style.mystyle); // 添加动画
        window.setGravity(Gravity.BOTTOM);
        LinearLayout paizhao = window.findViewById(R.id.paizhao);
        LinearLayout xiangce = window.findViewById(R.id.xiangce);
        LinearLayout quxiao = window.findViewById(R.id.quxiao);

        paizhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                verifyIfRequestPermissionForCAMERA();
            }
        });
        xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                chosePic();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // Cancelling must send null and clear the callback so the page's pending chooser
                // request finishes.
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;

            }
        });
    }

    /**
     * From Android M on, the camera permission is asked at run time with code REQ_CAMERA, and
     * onRequestPermissionsResult opens the camera once it is granted; on older versions the
     * install-time grant is enough.
     */
    private void verifyIfRequestPermissionForCAMERA() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int i = ContextCompat.checkSelfPermission(WebMainActivity.this, Manifest.permission.CAMERA);
            if (i != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_CAMERA);
            } else {
                openCarcme();
            }
        } else {
            openCarcme();
        }

    }

    /**
     * Holds the scan request while the permission prompt is open, because
     * onRequestPermissionsResult gets no model.
     */
    private ScanModel modelSys;

    private void verifyIfRequestPermissionForCAMERANew(ScanModel scanModel) {
        modelSys = scanModel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int i = ContextCompat.checkSelfPermission(WebMainActivity.this, Manifest.permission.CAMERA);
            if (i != PackageManager.PERMISSION_GRANTED) {
                // Uses REQ_CHOOSE as the permission request code; onRequestPermissionsResult sends
                // that code to sys() and REQ_CAMERA to openCarcme().
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_CHOOSE);
            } else {
                sys();
            }
        } else {
            sys();
        }

    }

    private void sys() {
        Intent intent1 = new Intent(this, OpenErWeiMaActivity.class);
        intent1.putExtra("model", modelSys);
        // Request code 100 is matched directly in onActivityResult.
        startActivityForResult(intent1, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQ_CAMERA:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCarcme();
                } else {
                    Toast.makeText(this, "Carcme Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQ_CHOOSE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sys();
                } else {
                    Toast.makeText(this, "Carcme Denied", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void openCarcme() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // A new timestamped name each time keeps earlier captures from being overwritten.
        imagePaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        File tempFile = new File(imagePaths);
        if (!tempFile.exists()) {
            // The parent directory must exist before the camera writes to it; an old file with the
            // same name is deleted.
            tempFile.getParentFile().mkdirs();
        } else if (tempFile.exists()) {
            tempFile.delete();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //参数2指的是在mainfest.xml中provider标签中的authorities属性
            cameraUri = FileProvider.getUriForFile(WebMainActivity.this, "com.garretor.merchants.center.provider", tempFile);

        } else {
            cameraUri = Uri.fromFile(tempFile);
        }
        // EXTRA_OUTPUT makes the camera save the full-size image at cameraUri; the result intent
        // then need not carry the picture, which is why the REQ_CAMERA branches read imagePaths.
        cameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(cameraIntent, REQ_CAMERA);
    }

    public final boolean checkSDcard() {
        // Returns true only when external storage is mounted, and shows a toast otherwise.
        boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (flag == false) {
            Toast.makeText(WebMainActivity.this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }


    private void afterOpenCamera() {
        // The copy gets its own timestamped name next to the raw photo; onActivityResult then
        // checks whether it exists.
        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        FileUtils.compressFile(new File(imagePaths).getPath(),
                imageNewPaths);

    }

    private void chosePic() {
        Intent choseIntent = new Intent(Intent.ACTION_GET_CONTENT);
        choseIntent.setAction(Intent.ACTION_PICK);
        choseIntent.setType("image/*");
        startActivityForResult(choseIntent, REQ_CHOOSE);
    }

    private Uri afterChosePic(Intent data) {
        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        Uri uri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        ContentResolver cr = this.getContentResolver();
        Cursor cursor = cr.query(uri, proj, null, null, null);
        final String path;

        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(proj[0]);
            path = cursor.getString(idx);
        }

        if (path == null || path.equals("")) {
            Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return Uri.fromFile(FileUtils.compressFile(path, imageNewPaths));
    }

    /**
     * Same path lookup as afterChosePic, but returns a URI for the original file, a content URI
     * from N on, so the cropper can read it; nothing is compressed here.
     */
    private Uri afterChosePic2(Intent data) {
        Uri uri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        ContentResolver cr = this.getContentResolver();
        Cursor cursor = cr.query(uri, proj, null, null, null);
        final String path;

        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(proj[0]);
            path = cursor.getString(idx);
        }

        if (path == null || path.equals("")) {
            Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        File file2 = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //参数2指的是在mainfest.xml中provider标签中的authorities属性
            return FileProvider.getUriForFile(WebMainActivity.this, "com.garretor.merchants.center.provider", file2);

        } else {
            return Uri.fromFile(file2);
        }
    }

    /**
     * Returns the picked image's file path for direct upload or compression, or null after a toast
     * when the path can't be found.
     */
    private String getPicPath(Intent data) {
        Uri uri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        ContentResolver cr = this.getContentResolver();
        Cursor cursor = cr.query(uri, proj, null, null, null);
        final String path;

        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(proj[0]);
            path = cursor.getString(idx);
        }

        if (path == null || path.equals("")) {
            Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return path;
    }

    private String getUrl() {
        Properties p = new Properties();
        // Reads "url" from url.properties at the classpath root and returns it trimmed.
        InputStream pro = WebMainActivity.class.getResourceAsStream("/url.properties");
        try {
            p.load(pro);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return p.getProperty("url").trim();
    }

    /**
     * Returns the trimmed "isNavVisible" value from url.properties, or "0" on any failure; a
     * missing resource or a missing key both throw inside the try and fall through to "0".
     */
    private String getNav() {
        Properties p = new Properties();
        InputStream pro = WebMainActivity.class.getResourceAsStream("/url.properties");
        try {
            p.load(pro);
            return p.getProperty("isNavVisible").trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (pro != null) {
                    pro.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "0";
    }

    /**
     * Static, so the time of the last back press is kept across instances of this activity.
     */
    private static long firstTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A page that defines appbackmonitor takes over the back key completely; showSource sets
        // this flag after each page loads.
        if (keyCode == KeyEvent.KEYCODE_BACK && isHasMonitorFunction) {
            mWebView.loadUrl("javascript:appbackmonitor()");
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            // Moves one step back in WebView history while there is one; only after that does the
            // exit check apply.
            mWebView.goBackOrForward(-1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // Exit needs two presses within 800 ms. Example: a press at 10000 ms shows the toast,
            // a second at 10500 exits (500 ≤ 800), and a second at 11000 only shows the toast
            // again.
            if (secondTime - firstTime > 800) {
                Toast.makeText(this, "再按一次退出程序...",
                        Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {

                // On exit, the temporary image directory is removed, every tracked activity
                // finishes and the process ends.
                FileUtils.DeleteFile(new File(PATH));
                finish();
                AppManager.getAppManager().finishAllActivity();
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @JavascriptInterface
    public void savePicToMobile(String imgUrl, String callBack) {
        Message msg = new Message();
        msg.what = IMAGE_SAVE;
        msg.obj = imgUrl;
        callBackWithOneParameter = callBack;
        handler.sendMessage(msg);
    }


    @JavascriptInterface
    public void open(String type, String title, String descs, String callBack) {
        Message msg = new Message();
        ScanModel model = new ScanModel();
        model.setCallBack(callBack);
        model.setDesc(descs);
        model.setTitle(title);
        model.setType(type);
        msg.obj = model;
        msg.what = SACN_HANDLER;
        handler.sendMessage(msg);
    }


    private void savePic(String imgUrl) {
        // Glide loads the bitmap asynchronously; only onResourceReady is overridden, so a failed
        // load sends no reply to the page.
        Glide.with(this).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                try {
                    // The picture is saved through FileUtils.insertImage with a timestamped title,
                    // then a media-scan broadcast is sent for a fixed file path.
                    FileUtils.insertImage(getContentResolver(), resource, "qraved" + System.currentTimeMillis(),
                            "a photo from app", "filename");
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File("/sdcard/" + "image.jpg"));
                    intent.setData(uri);
                    sendBroadcast(intent);
                    // The callback name is read when the download finishes, so it is whatever
                    // callBackWithOneParameter holds at that moment; '1' means saved, and '0' is
                    // sent when the save code throws.
                    mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('1')");
                } catch (Exception e) {
                    e.printStackTrace();
                    mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('0')");
                }
            }
        });
    }

    @JavascriptInterface
    public void openapp(String packgeName, String loadUrl, String ticket) {
        Message msg = new Message();
        OpenAppModel model = new OpenAppModel();
        model.setLoadUrl(loadUrl);
        model.setPackageName(packgeName);
        model.setTicket(ticket);
        msg.obj = model;
        msg.what = OPEN_APP;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void downLoadApp(String loadUrl, String title) {
        Message msg = new Message();
        msg.obj = loadUrl;
        msg.what = DOWN_APP;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void openBrowser(String loadUrl) {
        Message msg = new Message();
        msg.obj = loadUrl;
        msg.what = OPEN_BROWSER;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void returnToHomePage() {
        handler.sendEmptyMessage(GO_HOME);
    }

    private void messageBox(String msg) {
        // Uses the application context, so the toast doesn't depend on this activity's window.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Binds to GpPrintService with BIND_AUTO_CREATE; mGpService is set later in
     * onServiceConnected, not here. The status receiver is also registered, and both are undone in
     * onDestroy.
     */
    private void connection() {
        conn = new PrinterServiceConnection();
        Intent intent = new Intent(this, GpPrintService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE); // bindService

        registerBroadcast();
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.connect.status");
        registerReceiver(PrinterStatusBroadcastReceiver, filter);
    }

    /**
     * Requires a connected print service; it then either asks the user to turn Bluetooth on
     * (answered as REQUEST_ENABLE_BT) or opens the device list at once (answered as
     * INTENT_PORT_SETTINGS).
     */
    private void openBlueConnectActivity() {
        if (mGpService == null) {
            Toast.makeText(this, "Print Service is not start, please check it", Toast.LENGTH_SHORT).show();
            return;
        }
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth.
        if (mBluetoothAdapter == null) {
            this.messageBox("Bluetooth is not supported by the device");
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else {
                startActivityForResult(new Intent(WebMainActivity.this, BluetoothDeviceList.class), INTENT_PORT_SETTINGS);
            }
        }
    }

    @JavascriptInterface
    public void getAgreement(String md5Url) {
        Message msg = new Message();
        msg.obj = md5Url;
        msg.what = GET_AGREEMENT;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void saveAgreement(String md5) {
        Message msg = new Message();
        msg.obj = md5;
        msg.what = SAVE_AGREEMENT;
        handler.sendMessage(msg);
    }

    /**
     * 转换坐标后通过Intent打开地图进行导航
     */
    public void getGpsLocation(final double lat, final double lng, final int mapApp) {
        // 坐标转换
        SJApp.getHttpQueue().cancelAll(TAG);
        // Cancels any earlier conversion request with the same tag, then POSTs the destination
        // coordinates to the conversion endpoint. Success and failure both end in launching the
        // chosen map app, through callBack with converted coordinates or error with the original
        // ones.
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.locationChange(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                callBack(response, mapApp);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error(mapApp);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as POST form fields: the device id, app_type "2" and the coordinates as
                // baidu_lng and baidu_lat strings.
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("Device-Id", SJApp.deviceUuid);
                hashMap.put("app_type", "2");
                hashMap.put("baidu_lng", "" + lng);
                hashMap.put("baidu_lat", "" + lat);
                return hashMap;
            }

        };
        request.setTag(TAG);
        SJApp.getHttpQueue().add(request);
    }

    private void callBack(String response, int mapApp) {
        // Gson returns null for an empty response, which falls back to error(); the converted
        // point is used only when errorCode is 0 and errorMsg is "success".
        LocateChangeContentModel model = SJApp.gson.fromJson(response, LocateChangeContentModel.class);
        if (model != null) {
            if (model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                LocateChangeResultModel res = model.getResult();
                String latitude = res.getLat();
                String longitude = res.getLng();
                // 使用获得的高德坐标进行地图导航
                if (mapApp == 1) {
                    try {
                        startActivity(Intent.getIntent("androidamap://route?sourceApplication=softname&dlat=" + latitude + "&dlon=" + longitude
                                + "&dname=目的地&dev=0&m=0&t=2"));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        startActivity(Intent.getIntent("qqmap://map/routeplan?" + "type=drive&from=我的位置&fromcoord=" + SJApp.gLat + ","
                                + SJApp.gLng + "&to=目的地&tocoord=" + latitude + "," + longitude));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                error(mapApp);
            }
        } else {
            error(mapApp);
        }
    }

    private void error(int mapApp) {
        // Fallback launch with the coordinates as received, without conversion; mapApp picks the
        // app as in callBack.
        if (mapApp == 1) {
            try {
                startActivity(Intent.getIntent("androidamap://route?sourceApplication=softname&dlat=" + cLat + "&dlon=" + cLng
                        + "&dname=目的地&dev=0&m=0&t=2"));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            try {
                startActivity(Intent.getIntent(
                        "qqmap://map/routeplan?" + "type=drive&from=我的位置&fromcoord=" + SJApp.gLat + "," + SJApp.gLng + "&to=目的地&tocoord="
                                + cLat + "," + cLng));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so one player is shared by every instance; the VOICETIPSTOP handler stops and
     * releases it.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Number of plays the page asked for; 0 means loop until stopped.
     */
    private int setUpTimes;
    private int playTimes;

    /**
     * On a worker thread, skips the call if a sound is already playing, otherwise builds a fresh
     * player for the local mp3, plays it and vibrates. With set_up 3 and playTimes starting at 1,
     * each completion replays while playTimes < 3, so the sound plays 3 times before release.
     */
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
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // With setUpTimes 0 looping is turned on; a looping player doesn't report
                        // completion, so this return only covers the time before looping is set.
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
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
                try {
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibration pattern in milliseconds: wait 100, vibrate 400, wait 100, vibrate
                    // 400; repeat index -1 plays it once.
                    long[] pattern = {100, 400, 100, 400,}; // 停止 开启 停止 开启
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


    /**
     * Returns a player with its data source set to four.mp3 under external storage, or null if
     * setting the source throws; the caller still has to prepare and start it.
     */
    public MediaPlayer createLocalMp3() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        String mp3Path = Environment.getExternalStorageDirectory() + "/update/four.mp3";
        try {
            mediaPlayer.setDataSource(mp3Path);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return mediaPlayer;
    }

    /**
     * Fills the popup with one row for each installed map app (type 1, 2 or 3 in a fixed order);
     * when none is installed it shows a toast and no popup.
     */
    private void chooseNavMap() {
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        final View view = inflater.inflate(R.layout.baidu_popupwindow2, null);

        li_choosemap = view.findViewById(R.id.li_choosemap);
        boolean isExist = false;
        if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
            li_choosemap.addView(getMapChoiceView(R.drawable.bddt, "百度地图", 1));
            isExist = true;
        }
        if (SJApp.isInstallByread("com.autonavi.minimap")) {
            li_choosemap.addView(getMapChoiceView(R.drawable.gddt, "高德地图", 2));
            isExist = true;
        }
        if (SJApp.isInstallByread("com.tencent.map")) {
            li_choosemap.addView(getMapChoiceView(R.drawable.txdt, "腾讯地图", 3));
            isExist = true;
        }
        if (isExist == false) {
            Toast.makeText(this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
            return;
        }

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // ARGB 0xB0000000 is black with alpha 176 of 255, roughly 69% opaque, dimming the page
        // behind the popup.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // top_backs only gives the popup a window token; with CENTER and MATCH_PARENT it covers
        // the whole screen.
        popupWindow.showAtLocation(top_backs, Gravity.CENTER, 0, 0);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int top = view.findViewById(R.id.li).getTop();
                int bottom = view.findViewById(R.id.li).getBottom();
                int left = view.findViewById(R.id.li).getLeft();
                int right = view.findViewById(R.id.li).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                // Releasing a touch outside the bounds of the R.id.li panel closes the popup;
                // every touch is consumed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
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

    /**
     * Builds one chooser row. Row type 1 launches the first map app directly; rows 2 and 3 show a
     * progress dialog and go through coordinate conversion as mapApp 1 and 2. onPause hides that
     * dialog once the map app comes to the front.
     */
    @SuppressLint("NewApi")
    private View getMapChoiceView(int icon, String title, final int type) {
        View choiceView = inflater.inflate(R.layout.choosemap, null);
        TextView name = choiceView.findViewById(R.id.name);

        name.setText(title);

        ImageView iv = choiceView.findViewById(R.id.mapIcon);
        iv.setBackground(getResources().getDrawable(icon));
        choiceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (type == 1) {
                    Intent intent;
                    try {
                        if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
                            intent = Intent.getIntent("intent://map/direction?destination=latlng:" + cLat + "," + cLng
                                    + "|name:目的地&mode=driving&src=示例商户|o2o管理系统#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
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
        return choiceView;
    }

    /**
     * Leaving the screen, for example when a map or camera app opens, closes any progress dialog
     * this activity showed.
     */
    @Override
    public void onPause() {
        // 隐藏进度框
        hideProgressDialog();
        super.onPause();
    }


    /**
     * Deletes the two WebView databases and two cache directories; a failure to delete the
     * databases is logged and the directories are still removed.
     */
    private void clearWebViewCache() {
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        File webviewCacheDir2 = new File(getCacheDir().getAbsolutePath() + "/webviewCache");

        if (webviewCacheDir2.exists()) {
            deleteFile(webviewCacheDir2);
        }
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * Deletes recursively, children before parents, because File.delete fails on a directory that
     * isn't empty; a path that doesn't exist is ignored.
     */
    public void deleteFile(File file) {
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

    /**
     * Last network label from getCurrentNetType; it is only overwritten for the cases that method
     * recognises.
     */
    private String wifiType = "";

    /**
     * Maps the active network to a label: no network is "null", Wi-Fi is "wifi", and mobile
     * subtypes become "2g", "3g" or "4g" (only LTE counts as 4g). Any other type or subtype, such
     * as HSPA, leaves wifiType unchanged from the last call.
     */
    public String getCurrentNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            wifiType = "null";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            wifiType = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int netType = info.getSubtype();
            if (netType == TelephonyManager.NETWORK_TYPE_GPRS || netType == TelephonyManager.NETWORK_TYPE_EDGE
                    || netType == TelephonyManager.NETWORK_TYPE_CDMA) {
                wifiType = "2g";
            } else if (netType == TelephonyManager.NETWORK_TYPE_UMTS || netType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || netType == TelephonyManager.NETWORK_TYPE_EVDO_A || netType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || netType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                wifiType = "3g";
            } else if (netType == TelephonyManager.NETWORK_TYPE_LTE) {
                wifiType = "4g";
            }
        }
        return wifiType;
    }

    private PowerManager powerManager = null;
    /**
     * Full wake lock created in ininlayout.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Stores a fix only when it carries a location description. It then stops the client, so the
     * 5000 ms polling set in initLocation ends after the first usable fix, and writes city,
     * coordinates and the description to SJApp fields. Every occurrence of two fixed substrings is
     * removed from the description.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            String locateName = location.getLocationDescribe();
            if (!TextUtils.isEmpty(locateName)) {
                locationClient.stop();
                SJApp.cityName = location.getCity();
                SJApp.gLat = location.getLatitude();
                SJApp.gLng = location.getLongitude();
                SJApp.locateName = locateName.replaceAll("在", "").replaceAll("附近", "");
            }
        }
    }

    /**
     * Undoes what ininlayout set up: the WebView, both receivers, the print service binding and
     * the location client. Pending handler messages and conversion requests are dropped, so no
     * reply reaches a destroyed WebView.
     */
    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        unregisterReceiver(mBroadcastReceiver);
        unregisterReceiver(PrinterStatusBroadcastReceiver);
        unbindService(conn);
        locationClient.stop();
        handler.removeCallbacksAndMessages(null);
        AppManager.getAppManager().finishActivity(WebMainActivity.class);
        SJApp.getHttpQueue().cancelAll(TAG);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                // Refresh works only online: it reloads reloadUrl in the WebView, or sends
                // external http pages to the browser as elsewhere.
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
                // Unlike the back key, the back button only moves through WebView history and
                // never exits.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                break;
        }

    }

    /**
     * Setup hook from the base activity. It registers with AppManager, creates the WebView, bridge
     * and clients, and loads the home page and any "url" extra. It then starts location, the
     * download receivers, the update check, the wake lock and the print service binding.
     */
    @Override
    @SuppressLint("JavascriptInterface")
    public void ininlayout() {
        AppManager.getAppManager().addActivity(this);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
            actionBar.setDisplayShowCustomEnabled(false);
        }

        re_bg = findViewById(R.id.re_bg);
        // Temporary image directory; mkdirs is needed before the camera or compression writes into
        // it.
        PATH = Environment.getExternalStorageDirectory().getPath() + "/cloudpackage/temp";
        new File(PATH).mkdirs();
        te_title = findViewById(R.id.title);

        top_backs = findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        store = new UserStore(this);
        mWebView = new MyWebView(this, false);
        // The setting is turned off through reflection, and only on JELLY_BEAN and later, where
        // the method exists; a reflection failure is only logged.
        try {
            // 不允许file://页面跨域访问
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Method method = mWebView.getSettings().getClass()
                        .getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(mWebView.getSettings(), false);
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

        FrameLayout frame = findViewById(R.id.container);
        frame.addView(mWebView);
        // Exposes every @JavascriptInterface method of this activity to pages in this WebView as
        // window.pigcmspackapp.
        mWebView.addJavascriptInterface(this, "pigcmspackapp");
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                index++;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location only to pages that UrlUtil.isOwnPage accepts, and the grant
                // isn't remembered (retain false).
                callback.invoke(origin, UrlUtil.isOwnPage(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // The openFileChooser overloads aren't @Override: older WebView builds call them by
            // name. Each one stores the callback and opens selectImage.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {

                mUploadMessage = uploadMsg;
                selectImage();

            }

            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            // Newer WebViews use onShowFileChooser with a Uri[] callback; this wraps it as a
            // single-Uri callback, where null means cancel. Returning true commits this code to
            // calling filePathCallback.
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                openFileChooser(new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                    }
                }, "");
                return true;
            }


        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Offline errors save the failing URL for the refresh button and show the no-data
                // view; online errors hide that view and leave the page's own error showing.
                if (SJApp.isNetworkConnected()) {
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (SJApp.isNetworkConnected()) {
                    if (li_no_data.getVisibility() != View.GONE) {
                        li_no_data.setVisibility(View.GONE);
                    }
                    if (url != null && !url.equals("") && url.contains("tel:")) {
                        // Everything after the first colon is the number; dashes are removed
                        // before the dial intent is built.
                        String phone = url.substring(url.indexOf(":") + 1, url.length());
                        if (phone != null && !phone.equals("")) {
                            if (phone.contains("-")) {
                                phone = phone.replaceAll("-", "");
                            }
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("tel:" + phone));
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                        return true;
                    }
                    if (url.startsWith("http") && !UrlUtil.isOwnPage(url)) {
                        // 外部网页用浏览器打开，不带桥接
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else if (url.startsWith("http") || url.startsWith("file")) {
                        view.loadUrl(url);
                    }
                } else {
                    // While offline the link isn't followed; it is saved so the refresh button can
                    // load it later.
                    reloadUrl = url;
                    if (li_no_data.getVisibility() != View.VISIBLE) {
                        li_no_data.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String viewTitle = view.getTitle();
                if (viewTitle != null && !viewTitle.equals("")) {
                    te_title.setText(viewTitle);
                }
                // Hides the startup overlay once any page finishes loading.
                re_bg.setVisibility(View.GONE);

                // Sends the page's markup back to showSource, which sets isHasMonitorFunction for
                // the back key.
                view.loadUrl("javascript:window.pigcmspackapp.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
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
                // Cancelling stops any page with a certificate error from loading.
                handler.cancel();
            }
        });


        String isNavVisible = getNav();
        // The nav bar is shown only when url.properties sets isNavVisible to "1"; getNav returns
        // "0" when it can't be read.
        if (isNavVisible != null && !isNavVisible.equals("")) {
            if (isNavVisible.equals("1")) {
                findViewById(R.id.nav).setVisibility(View.VISIBLE);
            }
        }
        // Looked up before the first loadUrl below, because the WebViewClient callbacks use it as
        // soon as loading starts.
        li_no_data = findViewById(R.id.li_no_data);
        if (!SJApp.isFromDY) {
            homeUrl = getUrlRoot();
        } else {
            homeUrl = getUrlRoot() + "?from=storestaff&ticket="
                    + SJApp.ticket + "&store_device=" + SJApp.deviceUuid;
        }

        Log.e("LPP", "getUrlRoot=" + getUrlRoot());
        Log.e("LPP", "homeUrl=" + homeUrl);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        // The home page loads first; a "url" extra then loads right after it and replaces it.
        if (!TextUtils.isEmpty(homeUrl)) {
            mWebView.loadUrl(homeUrl);
        }
        String urlNew = getIntent().getStringExtra("url");

        if (!TextUtils.isEmpty(urlNew)) {
            mWebView.loadUrl(urlNew);
        }

        /**
         * 定位
         */
        initLocation();
        // Registers the update and web-package receivers that onDestroy unregisters.
        registerBoradcastReceiver();
        // Starts the update check; a newer version shows the update dialog.
        doAction();

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        // Binding last means the print service's status receiver is registered alongside it.
        connection();
    }

    /**
     * Without storage write permission the online index is used; with it, the unpacked local
     * index.html is preferred when it exists, and otherwise the same online page.
     */
    private String getUrlRoot() {
        String indexPath = Environment.getExternalStorageDirectory() + "/com.garretor.merchants.center/merchant/index.html";
        String url = null;
        File indexFile = new File(indexPath);
        // 没有存储权限时使用线上页面
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return "https://shop-center.example/packapp/merchant/index.html";
        }
        if (indexFile.exists()) {
            url = "file:///" + Environment.getExternalStorageDirectory() + "/com.garretor.merchants.center/merchant/index.html";
        } else {
            url = "https://shop-center.example/packapp/merchant/index.html";
        }
        return url;
    }

    /**
     * 图片上传
     *
     * @param name
     * @param width
     * @param height
     * @param loadImgUrl1
     * @param callBack
     */
    @JavascriptInterface
    public void uploadpic(String name, int width, int height, String loadImgUrl1, String callBack) {
        // Scales the requested size so its longer side is about 200. Example: 900x500 gives scale
        // 900/200 = 4, so 225x125; 100x150 gives scale 0, raised to 1. crop() only checks whether
        // the two results are equal.
        loadImgUrl = loadImgUrl1;
        int max = 200;
        int scale;
        if (height > width) {
            scale = height / max;
        } else {
            scale = width / max;
        }
        if (scale == 0) scale = 1;
        cropHeight = height / scale;
        cropWidth = width / scale;
        // The dialog waits for the user, so the callback is saved before any photo result or
        // upload reply can arrive.
        selectImage2();
        callBackWithOneParameter = callBack;
    }


    @JavascriptInterface
    public void closeStartupPage(String type) {
        handler.sendEmptyMessage(NAV_CLOSE);
    }

    private static final String DEBUG_TAG = "WebMainActivity";
    public static final int REQUEST_ENABLE_BT = 222;
    /**
     * UPDATE_PROGRESS_SHOW and UPDATE_PROGRESS_HIDE are handler case values and must differ from
     * the other what codes in that switch.
     */
    private static final int UPDATE_PROGRESS_SHOW = 2;
    private static final int UPDATE_PROGRESS_HIDE = 1;

    /**
     * Percentage shown by UPDATE_PROGRESS_SHOW.
     */
    int mProgress;

    @JavascriptInterface
    public void html_version(String msg) {
        Message message = new Message();
        message.what = HTML_VERSION;
        message.obj = msg;
        handler.sendMessage(message);

    }

    /**
     * Takes a JSON string with a "url" key; text that isn't JSON is ignored without a reply, and a
     * missing key gives "", which REDIRECTWEBVIEW loads as-is.
     */
    @JavascriptInterface
    public void redirectwebview(String url) {
        try {
            JSONObject json = new JSONObject(url);
            url = json.optString("url");
            Message message = new Message();
            message.what = REDIRECTWEBVIEW;
            message.obj = url;
            handler.sendMessage(message);
        } catch (Exception e) {

        }

    }

    @JavascriptInterface
    public void html_download(String msg) {
        Message message = new Message();
        message.what = HTML_REQUEST;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Fixed crop frames: type 1 asks for a square (900x900) and any other type for 900x500.
     */
    @JavascriptInterface
    public void uploadpic(int type, String loadImgUrl1, String callBack) {
        loadImgUrl = loadImgUrl1;
        if (type == 1) {
            cropHeight = 900;
            cropWidth = 900;
        } else {
            cropHeight = 500;
            cropWidth = 900;
        }
        selectImage2();
        callBackWithOneParameter = callBack;
    }

    /**
     * pack_type, getPackCodeAfter and getPackCodeProgress are set by HTML_REQUEST and read later
     * by mBroadcastReceiver; html_version also changes pack_type.
     */
    private String pack_type;
    private String getPackCodeAfter;
    private String getPackCodeProgress;

    /**
     * Handles three broadcasts. App-update progress goes to the dialog, and at 100 the APK
     * installer opens. Web-package progress goes to the dialog and the page, and at 100 an unzip
     * starts. The completion broadcast sends the page the local package folder URL.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Strs.broadCast_UpdateApp)) {
                int progress = intent.getIntExtra("data", 0);
                int downloadCount = intent.getIntExtra("downloadCount", 0);
                int totalSize = intent.getIntExtra("totalSize", 0);
                if (chooseAlertDialog != null) {
                    // Sizes are shown in KB by integer division; for example, 1536000 bytes is
                    // 1500.
                    chooseAlertDialog.setProgressBar(progress, (downloadCount / 1024), (totalSize / 1024));
                }
                if (progress == 100) {
                    String appFileName = FileUtil.appFileName;
                    // Changes the APK's file mode before the installer opens it; a missing file
                    // ends the handling without an install.
                    setPermission(appFileName);
                    File apkFile = new File(appFileName);
                    if (!apkFile.exists()) {
                        return;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    Log.e("##############", "SDK_INT==" + Build.VERSION.SDK_INT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        File sharedApk = new File(appFileName);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        //参数2指的是在mainfest.xml中provider标签中的authorities属性
                        Uri apkUri = FileProvider.getUriForFile(context, "com.garretor.merchants.center.provider", sharedApk);
                        Log.e("##############", "apkUri==" + apkUri);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        i.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setDataAndType(Uri.fromFile(new File(appFileName)), "application/vnd.android.package-archive");
                    }

                    context.startActivity(i);
                }
            } else if (action.equals(Strs.broadCast_DownLoadWebView)) {
                int progress = intent.getIntExtra("data", 0);
                int downloadCount = intent.getIntExtra("downloadCount", 0);
                int totalSize = intent.getIntExtra("totalSize", 0);
                if (chooseAlertDialog != null) {
                    chooseAlertDialog.setProgressBar(progress, (downloadCount / 1024), (totalSize / 1024));
                }
                // Every progress value is sent to the page's progress callback from HTML_REQUEST.
                mWebView.loadUrl("javascript:" + getPackCodeProgress + "('" + progress + "')");
                if (progress == 100) {
                    // The unzip runs on its own thread after a one-second wait, so the main
                    // thread, which delivers this broadcast, isn't blocked.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                FileUtil.Unzip();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            } else if (action.equals(Strs.broadCast_UnFinish)) {
                // Uses the pack_type saved by the last HTML_REQUEST or html_version, and builds
                // the same folder URL that HTML_VERSION reports.
                String lastUrl = "file:///" + Environment.getExternalStorageDirectory() + "/com.garretor.merchants.center/" + pack_type + "/";
                mWebView.loadUrl("javascript:" + getPackCodeAfter + "('" + lastUrl + "')");
            }
        }
    };

    /**
     * Registers for all three actions that mBroadcastReceiver handles; onDestroy unregisters it.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Strs.broadCast_UpdateApp);
        myIntentFilter.addAction(Strs.broadCast_DownLoadWebView);
        myIntentFilter.addAction(Strs.broadCast_UnFinish);
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }


    /**
     * Runs chmod 777 in a new process and doesn't wait for it to finish; only a failure to start
     * the process is caught.
     */
    public static void setPermission(String filePath) {
        String command = "chmod 777 " + filePath;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the update dialog from the values callBack stored; accepting clears
     * SJApp.isStopUpdateThread and starts the APK download, and declining sets it.
     */
    public void UpdateVersion() {
        UpdateStore mStore = new UpdateStore(getApplicationContext());
        String desc = mStore.getString("android_version_desc", "");
        String newVersion = mStore.getString("android_version", "");
        final String downloadUrl = mStore.getString("android_download_url", "");
        chooseAlertDialog = new UpDateDialog(this, desc,
                getResources().getString(R.string.nav_update_note),
                newVersion, R.style.FullDialog);
        chooseAlertDialog.setAlterListener(new InterFaces.OnAlterListener() {

            @Override
            public void positive() {
                SJApp.isStopUpdateThread = false;
                Toast.makeText(getApplicationContext(), "正在下载新版本，请稍后!", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(WebMainActivity.this, UpdateIntentService.class);
                intent.putExtra("name", getResources().getString(R.string.app_name));
                intent.putExtra("loadUrl", downloadUrl);
                startService(intent);
            }

            @Override
            public void negative() {
                SJApp.isStopUpdateThread = true;
            }
        });
        chooseAlertDialog.show();
    }

    /**
     * POSTs the device id and app_type "2" to the update endpoint, after cancelling an earlier
     * check with the same tag; errors are ignored.
     */
    private void doAction() {
        SJApp.getHttpQueue().cancelAll(TAG2);
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, UrlUtil.getUpdate(), new Response.Listener<String>() {

            @Override
            public void onResponse(String arg0) {

                callBack(arg0);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("Device-Id", SJApp.deviceUuid);
                hashMap.put("app_type", "2");
                return hashMap;
            }

        };
        mStringRequest.setTag(TAG2);
        SJApp.getHttpQueue().add(mStringRequest);
    }

    /**
     * Acts only when result.mer_android_vcode is greater than the installed SJApp.versionCode (for
     * example 25 > 24). A missing code reads as 0, which doesn't trigger an update. The new values
     * are saved before UpdateVersion reads them back.
     */
    private void callBack(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject res = json.optJSONObject("result");
            if (res != null) {
                int newVersionCode = res.optInt("mer_android_vcode");
                if (newVersionCode > SJApp.versionCode) {
                    UpdateStore mStore = new UpdateStore(getApplicationContext());
                    mStore.putString("android_version_desc", res.optString("mer_android_vdesc"));
                    mStore.putString("android_version", res.optString("mer_android_v"));
                    mStore.putInt("android_version_code", newVersionCode);
                    mStore.putString("android_download_url", res.optString("mer_android_url"));
                    mStore.commit();
                    // 获取新版本之后更新前端UI
                    UpdateVersion();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Startup overlay hidden by NAV_CLOSE and by onPageFinished.
     */
    private RelativeLayout re_bg;

    @JavascriptInterface
    public void showSource(String html) {
        if (html.contains("appbackmonitor")) {
            isHasMonitorFunction = true;
        } else {
            isHasMonitorFunction = false;
        }

    }

    /**
     * Written on the bridge thread by showSource and read on the main thread in onKeyDown.
     */
    private boolean isHasMonitorFunction = false;

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Asks for bd09ll coordinates with address and description, polling every 5000 ms;
        // MyLocationListener stops the client after the first fix that has a description.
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
        option.setOpenGps(true);// 打开gps进行定位
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);// 需要位置语义化结果，可在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);// 需要POI结果，可在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Lets the page know the activity is visible again each time it resumes, including on
            // first start.
            mWebView.loadUrl("javascript:pageShow()");
        }
    }

    /**
     * Picker for uploadpic. It can be cancelled, and Cancel only closes it, because the result
     * goes to the upload path and not to a pending chooser callback.
     */
    public void selectImage2() {
        final AlertDialog dlg = new AlertDialog.Builder(WebMainActivity.this).create();
        dlg.setCancelable(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.selectimg);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setWindowAnimations(R.style.mystyle); // 添加动画
        window.setGravity(Gravity.BOTTOM);
        LinearLayout paizhao = window.findViewById(R.id.paizhao);
        LinearLayout xiangce = window.findViewById(R.id.xiangce);
        LinearLayout quxiao = window.findViewById(R.id.quxiao);

        paizhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                verifyIfRequestPermissionForCAMERA();
            }
        });
        xiangce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                chosePic();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    @Override
    public int getConentLayout() {
        // requestWindowFeature only works before the content view is set, so this relies on being
        // called before the layout is applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_webmain;
    }


    @Override
    public void initUpload(int total) {

    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    /**
     * Expects a reply shaped like {"result":{"url":{"image":...},"title":...}}. Only a non-empty
     * image posts LOADIMG; any other reply leaves the page's upload callback unanswered.
     */
    @Override
    public void onUploadDone(int code, String message) {
        hideProgressDialog();
        try {
            JSONObject json = new JSONObject(message);
            JSONObject res = json.optJSONObject("result");
            if (res != null) {
                JSONObject urlT = res.optJSONObject("url");
                String title = res.optString("title");
                if (urlT != null) {
                    String image = urlT.optString("image");
                    if (!TextUtils.isEmpty(image)) {
                        Message mess = new Message();
                        NewTitleModel modelNew = new NewTitleModel();
                        modelNew.image = image;
                        modelNew.title = title;
                        mess.obj = modelNew;
                        mess.what = LOADIMG;
                        handler.sendMessage(mess);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A URL that arrives while this activity already exists opens in a child WebView activity
        // and doesn't replace the main page.
        String urlNew = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(urlNew)) {
            Intent sonIntent = new Intent(this, SonWebViewActivityA.class);
            sonIntent.putExtra("url", urlNew);
            startActivity(sonIntent);
        }
    }

    private void crop(Uri uri) {
        File file = new File(cropImgPath);
        // Deletes the previous output so only a new crop is found at cropImgPath.
        if (file.exists()) {
            file.delete();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.putExtra("crop", "true");
        // Equal sizes give a 1:1 crop saved at 600x600; otherwise a 900:500 frame is saved at
        // 600x333, since 600*500/900 = 333.3 truncated.
        if (cropWidth == cropHeight) {
            intent.putExtra("aspectX", 900);
            intent.putExtra("aspectY", 900);
            intent.putExtra("outputX", 600);
            intent.putExtra("outputY", 600);
        } else {
            intent.putExtra("aspectX", 900);
            intent.putExtra("aspectY", 500);
            intent.putExtra("outputX", 600);
            intent.putExtra("outputY", 333);
        }

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 裁减完成后返回的数据类型
        intent.putExtra("noFaceDetection", true); // no face detection
        // With return-data false the cropper writes the image to "output" instead of returning a
        // bitmap; onActivityResult reads cropImgPath.
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(new File(cropImgPath)));

        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    /**
     * Keeps mGpService in step with the binding: set when the service connects, cleared when it
     * disconnects.
     */
    class PrinterServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("ServiceConnection", "onServiceDisconnected() called");
            mGpService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mGpService = GpService.Stub.asInterface(service);
        }
    }

    /**
     * 扫描二维码
     */
    @JavascriptInterface
    public void scan(String type, String title, String descs, String callBack) {
        // Same as open(): posts a SACN_HANDLER request whose callback later gets the scan text.
        Message msg = new Message();
        ScanModel model = new ScanModel();
        model.setCallBack(callBack);
        model.setDesc(descs);
        model.setTitle(title);
        model.setType(type);
        msg.obj = model;
        msg.what = SACN_HANDLER;
        handler.sendMessage(msg);
    }

    /**
     * 在地图中显示位置
     *
     * @param lng
     * @param lat
     * @param address
     * @param bcodes
     */
    @JavascriptInterface
    public void navigation_show(double lng, double lat, String address, String bcodes) {
        Message msg = new Message();
        PointModel pointModel = new PointModel();
        pointModel.setLat(lat);
        pointModel.setLng(lng);
        // The address argument is stored as the point's type and bcodes as its title before
        // WebOpenMapActivity shows the point.
        pointModel.setType(address);
        pointModel.setTitle(bcodes);
        msg.obj = pointModel;
        msg.what = NAVIGATIONSHOW_HANDLER;
        handler.sendMessage(msg);
    }

    /**
     * 清楚缓存
     */
    @JavascriptInterface
    public void clearcache(String callBack) {
        // The callback is called with no arguments after CLEARWEBVIEWCACHE_HANDLER has deleted the
        // caches.
        callBackWithOutParameter = callBack;
        handler.sendEmptyMessage(CLEARWEBVIEWCACHE_HANDLER);
    }

    /**
     * 改变背景颜色
     */
    @JavascriptInterface
    public void changecolor(String color) {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws on anything else,
        // in which case no message is posted.
        SJApp.mainColor = Color.parseColor(color);
        handler.sendEmptyMessage(CHANGEMAINCOLOR);
    }

    /**
     * 导航
     */
    @JavascriptInterface
    public void navigation(double cLng, double cLat, String type) {
        // Takes the parameters in longitude, latitude order; navigationType decides between a
        // direct launch and the chooser.
        this.cLat = cLat;
        this.cLng = cLng;
        navigationType = type;
        handler.sendEmptyMessage(NAVIGATION_HANDLER);
    }

    /**
     * 获取返回键首页url
     */
    @JavascriptInterface
    public void get_home_url(String callBack) {
        // GET_HOME_URL answers this callback with homeUrl.
        callBackWithOneParameter = callBack;
        handler.sendEmptyMessage(GET_HOME_URL);
    }

    /**
     * 短信
     */
    @JavascriptInterface
    public void sendsms(String phone, String content) {
        Message msg = new Message();
        // The handler only opens the messaging screen with these values filled in.
        SmsModel model = new SmsModel();
        model.setContent(content);
        model.setPhone(phone);
        msg.obj = model;
        msg.what = SENDSMS_HANDLER;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void getlocation(String callBack) {
        // Answered only if a location fix has already come in; see GETLOCATIONHANDLER.
        callBackForLocation = callBack;
        handler.sendEmptyMessage(GETLOCATIONHANDLER);
    }

    private void checkNetWork() {
        // Only shows the no-data view; it never hides it.
        if (!SJApp.isNetworkConnected()) {
            li_no_data.setVisibility(View.VISIBLE);
        }
    }

    @JavascriptInterface
    public void voicetip(String score, int set_up) {
        this.setUpTimes = set_up;
        // playTimes starts at 1 so the first play counts toward set_up in the completion listener.
        playTimes = 1;
        Message mess = new Message();
        mess.obj = score;
        mess.what = VOICETIP_HANDLER;
        handler.sendMessage(mess);
    }

    @JavascriptInterface
    public void voicetip_stop() {
        handler.sendEmptyMessage(VOICETIPSTOP);
    }

    @JavascriptInterface
    public void apppush_close() {
        // Same stop action as voicetip_stop.
        handler.sendEmptyMessage(VOICETIPSTOP);
    }

    @JavascriptInterface
    public void get_printer(String callBack) {
        callBackWithOneParameter = callBack;
        handler.sendEmptyMessage(GETPRINTER);
    }

    @JavascriptInterface
    public void cut_page() {
        handler.sendEmptyMessage(CUT_PAGE);
    }

    @JavascriptInterface
    public void feed_page() {
        handler.sendEmptyMessage(FEED_PAGE);
    }

    @JavascriptInterface
    public void get_custom_display(String callBack) {
        callBackWithOneParameter = callBack;
        handler.sendEmptyMessage(GETCUSTOMDISPLAY);
    }

    /**
     * @param packageName
     * @param callBack
     */
    @JavascriptInterface
    public void judgeappexist(String packageName, String callBack) {
        // The page gets '1' or '0' depending on whether packageName is installed.
        IsExitAppModel model = new IsExitAppModel();
        model.setCallBack(callBack);
        model.setName(packageName);
        Message msg = new Message();
        msg.obj = model;
        msg.what = JUDGEAPPEXIST;
        handler.sendMessage(msg);
    }

    /**
     * 打开蓝牙扫描窗口
     */
    @JavascriptInterface
    public void openBlueScanDialog() {
        handler.sendEmptyMessage(BLUE_CONNECT);
    }

    /**
     * 连接机器
     */
    @JavascriptInterface
    public void connectDevice(String name) {
        Message msg = new Message();
        // The argument is the Bluetooth address passed to openPort in DEVICE_CONNECT.
        msg.obj = name;
        msg.what = DEVICE_CONNECT;
        handler.sendMessage(msg);

    }

    /**
     * 断开连接
     */
    @JavascriptInterface
    public void disConnectDevice() {
        handler.sendEmptyMessage(DISCOUNNT_DEVICE);
    }

    @JavascriptInterface
    public void checkConnectionStatus(String checks) {
        Message msg = new Message();
        msg.obj = checks;
        msg.what = CHECK_DEVICE;
        handler.sendMessage(msg);
    }

    /**
     * 打开子webview
     *
     * @param url
     */
    @JavascriptInterface
    public void createwebview(String url) {
        Message msg = new Message();
        // The URL opens in SonWebViewActivityA and leaves this page loaded.
        msg.obj = url;
        msg.what = OPENEWEBVIEW;
        handler.sendMessage(msg);
    }

    /**
     * 退出程序，"1" 时先询问
     *
     * @param url
     */
    @JavascriptInterface
    public void closewebview(String url) {
        // An empty argument is ignored; "1" asks before exiting, and any other value exits at
        // once.
        if (!TextUtils.isEmpty(url)) {
            if (url.equals("1")) {
                handler.sendEmptyMessage(ASYWEBVIEW);
            } else {
                handler.sendEmptyMessage(CLOSEWEBVIEW);
            }
        }
    }

    @JavascriptInterface
    public void getnetwork(String callBack) {
        // Shares the callback slot with other bridge calls, so a later call that sets it before
        // GETNETWORK runs takes the reply.
        callBackWithOneParameter = callBack;
        handler.sendEmptyMessage(GETNETWORK);
    }

    /**
     * Exit confirmation dialog, built on first use in ASYWEBVIEW and reused afterwards.
     */
    private InteractiveDialog askForCloseWebviewDialog;

}
