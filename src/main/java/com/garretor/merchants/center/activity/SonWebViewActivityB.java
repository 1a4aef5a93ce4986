/*
 * Hosts a web page in a MyWebView and exposes this activity to the page's JavaScript as
 * pigcmspackapp, so the page can ask for native work such as scanning, image upload, map routing,
 * SMS, network type, sound alerts and a receipt printer link. Most bridge methods only pack their
 * arguments into a Message or a field and post it to the handler, which runs on the main thread
 * and does the UI and WebView work. Results go back by calling a JavaScript function whose name
 * the page passed in. Several requests share fields such as callBackWithOneParameter, so the
 * latest bridge call to set one decides where the reply goes. Image upload runs through a chooser
 * sheet, onActivityResult, an optional crop and compression, then UploadUtil and onUploadDone;
 * onCreate binds the printer service and registers its status receiver, and onDestroy undoes both.
 */
package com.garretor.merchants.center.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Service;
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
 * 这个页面是商家中心
 */
public class SonWebViewActivityB extends WebBaseActivityForSwipeBack implements
        OnClickListener, UploadUtil.OnUploadProcessListener {

    /**
     * Created in onCreate rather than inflated, then added to the container layout; nearly every
     * handler case and WebView callback calls loadUrl on it.
     */
    private MyWebView mWebView;
    private ImageView top_backs;
    /**
     * Last URL that failed or was blocked while offline; the refresh button loads it again, and an
     * empty value makes refresh report failure.
     */
    private String reloadUrl;
    private LinearLayout li_choosemap;
    /**
     * Offline placeholder, shown when a load is blocked or fails with no network, and hidden
     * whenever a page starts loading or the network is back.
     */
    private RelativeLayout li_no_data;
    private TextView te_titie;
    /**
     * Appended to getFilesDir() in clearWebViewCache to find the app cache folder that gets
     * deleted.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache"; // web缓存目录


    /**
     * Message codes for the handler; bridge methods post these so the real work runs on the main
     * thread. Codes 1, 2, 3 and 111 to 115 appear in the handler as bare numbers instead of named
     * constants.
     */
    private static final int SACN_HANDLER = 4; //扫一扫
    private static final int NAVIGATIONSHOW_HANDLER = 5;
    private static final int CLEARWEBVIEWCACHE_HANDLER = 6; //清除webview缓存
    private static final int NAVIGATION_HANDLER = 7; //导航
    private static final int GET_HOME_URL = 8;
    private static final int SENDSMS_HANDLER = 9; //发送短信
    private static final int GETLOCATIONHANDLER = 10; //获取定位
    private static final int VOICETIP_HANDLER = 11; //语音提示
    private static final int JUDGEAPPEXIST = 12; //判断应用是否安装
    private static final int ASYWEBVIEW = 14; //关闭异步webview 询问
    private static final int CLOSEWEBVIEW = 15; //关闭异步webview 不询问
    private static final int OPENEWEBVIEW = 16; //打开异步webview
    private static final int VOICETIPSTOP = 17; //结束播放音乐
    private static final int CHANGEMAINCOLOR = 18; //动态改变主色调
    private static final int CUSTOMERSHOWIMG = 19; //取商家标志logo为客显
    private static final int GETPRINTER = 20; //获取打印机
    private static final int GETCUSTOMDISPLAY = 21; //获取客显类型
    private static final int PRINTER_WORK = 22; //打印
    private static final int CUT_PAGE = 23;
    private static final int FEED_PAGE = 24;
    private static final int BLUE_CONNECT = 25;
    private static final int DEVICE_CONNECT = 26;
    private static final int DISCOUNNT_DEVICE = 27;
    private static final int CHECK_DEVICE = 28;
    private static final int LOADIMG = 31;
    /**
     * Built on the first ASYWEBVIEW message and reused after that, so its title, text and listener
     * are set only once per activity instance.
     */
    private InteractiveDialog askForCloseWebviewDialog;
    SJApp app;

    private LayoutInflater inflater;

    private PopupWindow popupWindow;

    /**
     * Static, so one player is shared by every instance of this activity; playMp3, its completion
     * listener and the VOICETIPSTOP case each release it and set it back to null.
     */
    private static MediaPlayer mediaPlayer = null;
    /**
     * Name of the page function for getlocation; cleared after each GETLOCATIONHANDLER message
     * whether or not it was called.
     */
    private String callBackForLocation;
    /**
     * Written by navigation() and read later by the handler, the map chooser rows and error(),
     * which routes with these raw values when the coordinate lookup fails.
     */
    private double cLat, cLng; //点击的导航中的经纬度
    /**
     * 监视webview加载是否成功的变量
     */
    private int err_code;
    /**
     * Map app choice from navigation(); null or empty opens the chooser popup, and the handler
     * sets it back to null after each use.
     */
    private String navigationType;
    /**
     * Loaded by handler case 3, and saved to the store under the key url only when err_code equals
     * 2.
     */
    private String myUrl;
    /**
     * Path the camera writes to; openCarcme sets a fresh timestamped one for each shot.
     */
    public String imagePaths;
    /**
     * Path of the latest compressed copy; afterOpenCamera, afterChosePic and the upload branches
     * each overwrite it with a new timestamped name.
     */
    public String imageNewPaths;
    /**
     * URI handed to the camera; onActivityResult returns it to the WebView when the compressed
     * copy was not produced.
     */
    public Uri cameraUri;
    private UserStore store;

    /**
     * Scan request kept across the permission prompt, so sys() can still hand it to the scanner
     * after the user grants camera access.
     */
    private ScanModel modelSys;

    /**
     * Shared by savePicToMobile, both uploadpic overloads, get_home_url, getnetwork, get_printer
     * and get_custom_display; each call overwrites it, so a reply goes to whichever page function
     * set it last.
     */
    private String callBackWithOneParameter;
    private String callBackWithOutParameter;
    /**
     * Start URL from the launching intent's url extra; loaded in onCreate and returned to the page
     * by get_home_url.
     */
    private String homeUrl;

    /* 播放音乐 */
    private int setUpTimes; //播放次数 0为循环
    /**
     * Counts plays including the one in progress; voicetip resets it to 1 and the completion
     * listener in playMp3 raises it until it reaches setUpTimes.
     */
    private int playTimes; //当前播放到的第几次

    private boolean isfirstAdd = true;
    private static final int GETNETWORK = 13;
    private int index = 0;
    /**
     * Shown as a percentage by handler case 2.
     */
    int mProgress;

    /**
     * Created and started by initLocation; MyLocationListener stops it after the first fix that
     * carries a location description.
     */
    LocationClient locationClient;

    /**
     * Fetched lazily in beginUpload, which registers this activity as its listener at the same
     * time.
     */
    private UploadUtil uploadUtil;
    private static final String TAG = "LOCTIONCHANGE222";
    public static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Single-file callback from the older openFileChooser path; it receives one value, possibly
     * null, and is then cleared.
     */
    protected ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-file callback from onShowFileChooser; while either callback is set, onActivityResult
     * answers the WebView instead of uploading to loadImgUrl.
     */
    protected ValueCallback<Uri[]> _filePathCallback;

    /**
     * Used both as activity request codes and as permission request codes; REQ_CHOOSE also tags
     * the scanner's camera permission request, which onRequestPermissionsResult routes to sys().
     */
    private static final int REQ_CAMERA = 2;
    private static final int REQ_CHOOSE = 3;

    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";//存放拍照的图片
    /**
     * Request code of the crop activity; its result uploads the file at cropImgPath.
     */
    private static final int PHOTO_REQUEST_CUT = 30;//结果
    /**
     * Set by the uploadpic overloads; crop() only checks whether width and height are equal.
     */
    private int cropWidth;
    private int cropHeight;

    /**
     * With the defaults shown, camera and gallery images for uploadpic go through crop() before
     * upload, and the original or cropped file is uploaded without compression.
     */
    private boolean isCrop = true; //是否剪切
    private boolean isCompress = false; // 是否压缩
    /**
     * Fixed output file of the crop activity; crop() deletes any earlier copy first so an old
     * image is not uploaded by mistake.
     */
    private String cropImgPath = Environment.getExternalStorageDirectory().getPath() + "/crop.png";

    /**
     * Upload target set by uploadpic; null until the page calls it.
     */
    private String loadImgUrl = null;

    // 百度定位监听
    BDLocationListener myListener = new MyLocationListener();
    /**
     * Temp folder on external storage for camera shots and compressed copies; set and created in
     * onCreate, so it is null before that.
     */
    private String PATH;

    /**
     * Copies a location fix into static SJApp fields, which GETLOCATIONHANDLER and the route
     * intents read later.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            String locationDescribe = location.getLocationDescribe();
            // Fixes without a description are ignored and the client keeps polling, so only a
            // described fix stops it.
            if(!TextUtils.isEmpty(locationDescribe)){
                locationClient.stop();
                SJApp.cityName = location.getCity();
                SJApp.gLat = location.getLatitude();
                SJApp.gLng = location.getLongitude();
                // Removes the two filler words that wrap the place name in a described result,
                // leaving just the name for the page.
                SJApp.locateName = locationDescribe.replaceAll("在", "").replaceAll("附近", "");
            }
        }
    }

    /**
     * 初始化百度定位
     */
    private void initLocation() {
        // myListener is registered before start(), so the first result already reaches it.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度
        option.setOpenGps(true);
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.disableCache(true);// 禁止启用缓存定位
        option.setCoorType("bd09ll");// 设置返回值的坐标类型。
        option.setIsNeedAddress(true);
        // With a nonzero scan span the client keeps requesting every 5000 ms until
        // MyLocationListener calls stop().
        option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
        option.setOpenGps(true);// 可选，默认false,设置是否使用gps
        option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);// 可选，默认false，定位SDK内部是一个SERVICE，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Tells the page it is visible again on every resume, including the first one after
            // onCreate; a page without a pageShow function just gets a script error.
            mWebView.loadUrl("javascript:pageShow()");
        }
    }

    /**
     * onActivityResult 监听
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes by request code: Bluetooth enable and device pick for the printer, camera and
        // gallery results for either the WebView file chooser or uploadpic, the scanner under 100,
        // and the crop under PHOTO_REQUEST_CUT. super is called after every branch that does not
        // return early.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                // Bluetooth has just been turned on, so go straight on to the device list.
                Intent serverIntent = new Intent(this, BluetoothDeviceList.class);
                startActivityForResult(serverIntent, INTENT_PORT_SETTINGS);
            } else {
                Toast.makeText(this, R.string.bluetooth_is_not_enabled, Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == INTENT_PORT_SETTINGS) {

            if (resultCode == Activity.RESULT_OK) {
                // The device list returns an address and a name; JSONObject.quote turns both into
                // valid JavaScript string literals before they are spliced into the call.
                String address = data.getExtras().getString(EXTRA_DEVICE_ADDRESS);
                String deviceName = data.getExtras().getString("name");
                mWebView.loadUrl("javascript:getChooseDeviceInfos(" + JSONObject.quote(deviceName) + "," + JSONObject.quote(address) + ")");
            }
        } else if (requestCode == REQ_CAMERA) { // 拍照

            // Neither WebView callback is waiting, so this shot came from uploadpic: crop it, or
            // upload it straight away.
            if (mUploadMessage == null && _filePathCallback == null) {

                if (resultCode != Activity.RESULT_OK) {
                    // 取消拍照
                } else if (isCrop) {
                    File file = new File(imagePaths);
                    Uri imageUri = null;
                    // From Android N a file URI handed to another app throws, so the crop activity
                    // is given a FileProvider URI instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(SonWebViewActivityB.this, "com.garretor.merchants.center.provider", file);
                    } else {
                        imageUri = Uri.fromFile(file);
                    }
                    crop(imageUri);
                } else {
                    if (isCompress) {
                        // The compressed copy gets a fresh timestamped name in PATH, such as
                        // PATH/<millis>.jpg, and that copy is uploaded.
                        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                        FileUtils.compressFile(imagePaths, imageNewPaths);
                        beginUpload(imageNewPaths);
                    } else {
                        beginUpload(imagePaths);
                    }
                }
            } else if (_filePathCallback != null) {
                if (_filePathCallback == null || resultCode != Activity.RESULT_OK) {
                    _filePathCallback.onReceiveValue(null);
                    _filePathCallback = null;
                    return;
                } else {
                    // afterOpenCamera writes the compressed copy; if it does not exist, cameraUri,
                    // the original shot, is returned instead.
                    afterOpenCamera();
                    File file = new File(imageNewPaths);
                    Uri uri = null;
                    if (file.exists()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            uri = FileProvider.getUriForFile(SonWebViewActivityB.this, "com.garretor.merchants.center.provider", file);
                        else
                            uri = Uri.fromFile(file);
                    } else {
                        uri = cameraUri;
                    }
                    Uri[] results = new Uri[]{uri};
                    _filePathCallback.onReceiveValue(results);
                    _filePathCallback = null;
                }
            } else {
                // Older single-file chooser path; a cancelled shot answers null so the page's file
                // input is released.
                if (mUploadMessage == null || resultCode != Activity.RESULT_OK) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                } else {
                    afterOpenCamera();
                    File file = new File(imageNewPaths);
                    Uri uri = null;
                    if (file.exists()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            uri = FileProvider.getUriForFile(SonWebViewActivityB.this, "com.garretor.merchants.center.provider", file);
                        else
                            uri = Uri.fromFile(file);
                    } else {
                        uri = cameraUri;
                    }
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                }
            }

        } else if (requestCode == REQ_CHOOSE) { //选择

            // Gallery pick for uploadpic: crop through a FileProvider-wrapped URI, or upload the
            // path read from the media store, compressed first when isCompress is set.
            if (mUploadMessage == null && _filePathCallback == null) {

                if (data == null) {
                    // 未选择图片
                } else if (isCrop) {
                    crop(afterChosePic2(data));
                } else {
                    if (isCompress) {
                        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                        FileUtils.compressFile(getPicPath(data), imageNewPaths);
                        beginUpload(imageNewPaths);
                    } else {
                        beginUpload(getPicPath(data));
                    }
                }
            } else if (_filePathCallback != null) {

                // Multi-select and single-item results are both handled there.
                onActivityResultAboveL(requestCode, resultCode, data);
            } else {

                // afterChosePic returns a compressed copy of the pick, or null when the media
                // store gives no path.
                Uri result = data == null ? null : afterChosePic(data);
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == 100) {
            // Scanner result: str is the decoded text and model carries the page callback name
            // chosen when the scan started.
            if (data != null) {
                String str = data.getStringExtra("str");
                ScanModel model = (ScanModel) data.getSerializableExtra("model");
                //此处的 javascript 是回调解码内容的接口，需要网页写好接收的js方法。
                mWebView.loadUrl("javascript:" + model.getCallBack() + "(" + JSONObject.quote(str) + ")");
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // A null intent is treated as a cancelled crop and nothing is uploaded.
            if (data != null) {

                if (isCompress) {
                    imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                    FileUtils.compressFile(cropImgPath, imageNewPaths);
                    beginUpload(imageNewPaths);
                } else {
                    beginUpload(cropImgPath);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();

                if (clipData != null) {

                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {

                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // Example: a pick that sets both ClipData and a data string returns only the data
                // URI; three ClipData items with no data string return three URIs.
                if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
            }
        }
        _filePathCallback.onReceiveValue(results);
        _filePathCallback = null;
    }

    /**
     * 开始上传
     *
     * @param path
     */
    private void beginUpload(String path) {
        // The dialog is hidden again in onUploadDone. The file goes to loadImgUrl as the form
        // field imgFile with no other parameters.
        showProgressDialog("正在上传...", false);
        // UploadUtil is fetched through getInstance; the listener is set once, on first use, and
        // points its callbacks at this activity.
        if (uploadUtil == null) {
            uploadUtil = UploadUtil.getInstance();
            uploadUtil.setOnUploadProcessListener(this);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        uploadUtil.uploadFile(path, "imgFile", loadImgUrl, params);
    }

    /**
     * 选择图片
     */
    public void selectImage() {
        // Bottom sheet for the WebView file chooser. It cannot be dismissed by tapping outside, so
        // the user picks a row, and the quxiao row answers any waiting callback with null.
        android.app.AlertDialog ad = new android.app.AlertDialog.Builder(this).create();
        ad.setCancelable(false); // 点击窗口外面不会消失
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.selectimg);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle); // 设置窗口弹出动画
        window.setGravity(Gravity.BOTTOM);

        LinearLayout paizhao = window.findViewById(R.id.paizhao);
        LinearLayout xiangce = window.findViewById(R.id.xiangce);
        LinearLayout quxiao = window.findViewById(R.id.quxiao);

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                switch (v.getId()) {
                    case R.id.paizhao: {
                        verifyIfRequestPermissionForCAMERA();
                    }
                    break;
                    case R.id.xiangce:
                        chosePic();
                        break;
                    // Answering null and clearing both callbacks lets the page open its file input
                    // again later.
                    case R.id.quxiao: {
                        if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
                        if (_filePathCallback != null) _filePathCallback.onReceiveValue(null);
                        mUploadMessage = null;
                        _filePathCallback = null;
                    }
                    break;
                }
            }
        };
        paizhao.setOnClickListener(listener);
        xiangce.setOnClickListener(listener);
        quxiao.setOnClickListener(listener);
    }

    /**
     * 检查相机权限后拍照
     */
    private void verifyIfRequestPermissionForCAMERA() {

        // Runtime permission exists only from Android M; below it the camera opens at once. When a
        // prompt is shown, the answer arrives in onRequestPermissionsResult under REQ_CAMERA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(SonWebViewActivityB.this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // 应用程序必须请求该权限,弹出对话框提示用户
                ActivityCompat.requestPermissions(SonWebViewActivityB.this,
                        new String[]{Manifest.permission.CAMERA},
                        REQ_CAMERA);
            } else {
                // 有权限才去做事情
                openCarcme();
            }
        } else {
            openCarcme();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // REQ_CAMERA comes from the upload camera path and opens the camera; REQ_CHOOSE comes from
        // the scanner path and opens the scanner through sys(). Both show a toast on denial.
        switch (requestCode) {
            case REQ_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Carcme权限现在被用户授予了
                    openCarcme();

                } else {

                    // 权限被拒绝了,不能再使Carcme了
                    Toast.makeText(this, "Carcme Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }
            case REQ_CHOOSE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    sys();
                } else {

                    // 权限被拒绝了,不能再使Carcme了
                    Toast.makeText(this, "Carcme Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 打开照相机
     */
    private void openCarcme() {
        // Each shot gets a new timestamped file in PATH; missing parent folders are created, and
        // an existing file of that name is deleted so the camera writes a fresh one.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imagePaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePaths);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }
        // FileProvider URI from Android N on, plain file URI below; cameraUri is also kept as a
        // fallback result for onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            cameraUri = FileProvider.getUriForFile(SonWebViewActivityB.this, "com.garretor.merchants.center.provider", file);
        else
            cameraUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * 判断是否有sdcard
     *
     * @return
     */
    public final boolean checkSDcard() {
        // Returns false and shows a toast when external storage is not mounted, true otherwise.
        boolean flag = true;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            flag = false;
            Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * 拍照后存图片
     */
    private void afterOpenCamera() {
        // Compresses the shot at imagePaths into a new file and leaves its path in imageNewPaths
        // for onActivityResult to read.
        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePaths);
        FileUtils.compressFile(file.getPath(), imageNewPaths);
    }

    /**
     * 选择图片
     */
    private void chosePic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_CHOOSE);
    }

    /**
     * 把选择要上传的图片保存在存储卡中
     *
     * @param data
     * @return
     */
    private Uri afterChosePic(Intent data) {
        // Resolves the picked URI to a file path through the media store DATA column, falling back
        // to the URI's own path when the query returns no cursor; an empty path shows a toast and
        // yields null. Otherwise the image is compressed into imageNewPaths and a file URI to the
        // copy is returned.
        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        Uri uri = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null);
        String path = null;
        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            path = cursor.getString(columnIndex);
        }
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            if (cursor != null) cursor.close();
            return null;
        }
        if (cursor != null) cursor.close();

        File file = FileUtils.compressFile(path, imageNewPaths);
        uri = Uri.fromFile(file);
        return uri;
    }

    /**
     * Same path lookup as afterChosePic but without compression; the original file is wrapped in a
     * FileProvider URI from Android N on so the crop activity can read it.
     */
    private Uri afterChosePic2(Intent data) {
        Uri uri = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null);
        String path = null;
        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            path = cursor.getString(columnIndex);
        }
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            if (cursor != null) cursor.close();
            return null;
        }
        if (cursor != null) cursor.close();

        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            uri = FileProvider.getUriForFile(SonWebViewActivityB.this, "com.garretor.merchants.center.provider", file);
        else
            uri = Uri.fromFile(file);
        return uri;
    }

    /**
     * Same lookup again, returning the raw path for upload or compression, or null after a toast
     * when no path is found.
     */
    private String getPicPath(Intent data) {
        Uri uri = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null);
        String path = null;
        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            path = cursor.getString(columnIndex);
        }
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            if (cursor != null) cursor.close();
            return null;
        }
        if (cursor != null) cursor.close();

        return path;
    }

    /**
     * 读取配置文件中的Url
     *
     * @return
     */
    private String getUrl() {
        // Reads the url key from the url.properties resource on the classpath and trims it.
        Properties properties = new Properties();
        InputStream in = SonWebViewActivityB.class.getResourceAsStream("/url.properties");
        try {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties.getProperty("url").trim();
    }

    /**
     * 控制导航栏是否显示
     *
     * @return
     */
    private String getNav() {
        // Returns the isNavVisible value from the same resource, or 0 when it cannot be read;
        // onCreate shows the nav bar only for 1.
        Properties properties = new Properties();
        InputStream in = SonWebViewActivityB.class.getResourceAsStream("/url.properties");
        try {
            properties.load(in);
            return properties.getProperty("isNavVisible").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when no history is left is the WebView
        // destroyed and the activity finished. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {// 表示按返回键
            mWebView.goBackOrForward(-1);
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null) {
                mWebView.destroy();
            }
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 保存图片到本地
     *
     * @param url
     * @param callBackWithOneParameter
     */
    @JavascriptInterface
    public void savePicToMobile(String url, String callBackWithOneParameter) {
        // Stores the callback and posts code 111, so the image download and gallery insert start
        // from the main thread.
        Message message = new Message();
        message.what = 111;
        message.obj = url;
        this.callBackWithOneParameter = callBackWithOneParameter;
        handler.sendMessage(message);
    }

    /**
     * 扫一扫
     *
     * @param type     1：二维码 2:条形码 3：ISBN码
     * @param title    导航标题
     * @param desc     将扫描识别后的内容返给该描述字段
     * @param callBack 回调方法
     */
    @JavascriptInterface
    public void open(String type, String title, String desc, String callBack) {
        // Same as scan(): packs the request into a ScanModel and posts SACN_HANDLER, which checks
        // the camera permission before opening the scanner.
        Message message = new Message();
        ScanModel model = new ScanModel();
        model.setCallBack(callBack);
        model.setDesc(desc);
        model.setTitle(title);
        model.setType(type);
        message.obj = model;
        message.what = SACN_HANDLER;
        handler.sendMessage(message);
    }


    /**
     * Glide loads the bitmap asynchronously; once ready it is inserted into the gallery, a media
     * scan is broadcast, and the page callback gets '1', or '0' if any step threw.
     */
    private void savePic(String url) {
        Glide.with(this)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                        //将图片插入到系统图库
                        try {
                            FileUtils.insertImage(getContentResolver(), bitmap, "qraved" + System.currentTimeMillis(), "a photo from app", "filename");
                            //通知图库更新
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            File file = new File("/sdcard/image.jpg");
                            Uri uri = Uri.fromFile(file);
                            mediaScanIntent.setData(uri);
                            sendBroadcast(mediaScanIntent);
                            mWebView.loadUrl("javascript:"+callBackWithOneParameter+"('1')");
                        } catch (Exception e) {
                            e.printStackTrace();
                            mWebView.loadUrl("javascript:"+callBackWithOneParameter+"('0')");
                        }
                    }
                });
    }

    /**
     * 打开员工端app
     * @param packageName  包名
     * @param loadUrl      启动页url
     * @param ticket       商家账号
     */
    @JavascriptInterface
    public void openapp(String packageName, String loadUrl, String ticket) {
        // Posts code 112; the handler starts the other app's LauncherActivity with the ticket
        // extra if that activity resolves.
        Message message = new Message();
        OpenAppModel model = new OpenAppModel();
        model.setLoadUrl(loadUrl);
        model.setPackageName(packageName);
        model.setTicket(ticket);
        message.obj = model;
        message.what = 112;
        handler.sendMessage(message);
    }

    /**
     * 下载app
     * @param downloadUrl     下载地址
     */
    @JavascriptInterface
    public void downLoadApp(String downloadUrl, String appName) {
        // Posts code 114 with the URL; the handler passes it to UpdateIntentService.
        Message message = new Message();
        message.obj = downloadUrl;
        message.what = 114;
        handler.sendMessage(message);
    }

    /**
     * 打开浏览器
     * @param downloadUrl     要打开的地址
     */
    @JavascriptInterface
    public void openBrowser(String downloadUrl) {
        // Posts code 115; the handler opens the URL with ACTION_VIEW, so whichever app handles it
        // opens it.
        Message message = new Message();
        message.obj = downloadUrl;
        message.what = 115;
        handler.sendMessage(message);
    }
    /**
     * 上传图片以及替换标题
     *
     * @param uploadWay 1：正方形裁剪 其他：长方形裁剪
     * @param uploadUrl 上传地址
     * @param callBack  回调方法
     */
    @JavascriptInterface
    public void uploadpic(int uploadWay, String uploadUrl, String callBack) {
        // Sets the upload target and crop size, then shows the cancelable image source sheet.
        // Example: uploadWay 1 gives 600 by 600, which crop() treats as square; any other value
        // gives 900 wide by 500 high.
        loadImgUrl = uploadUrl;
        if (uploadWay == 1) {
            cropHeight = 600;
            cropWidth = 600;
        } else {
            cropHeight = 500;
            cropWidth = 900;
        }
        selectImage2();
        // This callback receives the image URL and title after the upload, through onUploadDone
        // and the LOADIMG case.
        this.callBackWithOneParameter = callBack;
    }

    /**
     * 导航
     *
     * @param cLng      经度
     * @param cLat      纬度
     * @param type      类型
     * @param pointName 点的标题
     */
    @JavascriptInterface
    public void navigation_show(double cLng, double cLat, String type, String pointName) {
        // Posts NAVIGATIONSHOW_HANDLER; the handler opens WebOpenMapActivity with this point as
        // its model extra.
        Message message = new Message();
        PointModel model = new PointModel();
        model.setLat(cLat);
        model.setLng(cLng);
        model.setTitle(pointName);
        model.setType(type);
        message.obj = model;
        message.what = NAVIGATIONSHOW_HANDLER;
        handler.sendMessage(message);
    }

    /**
     * H5调用 该方法实现清除webview中的缓存
     *
     * @param callBackWithOutParameter
     */
    @JavascriptInterface
    public void clearcache(String callBackWithOutParameter) {
        // The handler clears the caches, then calls this function with no arguments and clears the
        // stored name.
        this.callBackWithOutParameter = callBackWithOutParameter;
        handler.sendEmptyMessage(CLEARWEBVIEWCACHE_HANDLER);
    }

    /**
     * 改变程序主色调
     *
     * @param color
     */
    @JavascriptInterface
    public void changecolor(String color) {
        // Parses on the calling thread and writes the static SJApp.mainColor directly;
        // Color.parseColor throws IllegalArgumentException for a string it does not recognise,
        // such as an empty one.
        SJApp.mainColor = Color.parseColor(color);
    }

    /**
     * H5 调用此方法实现导航功能
     *
     * @param lng
     * @param lat
     * @param type
     */
    @JavascriptInterface
    public void navigation(double lng, double lat, String type) {
        // The handler picks the route app from type, or shows the chooser popup when type is
        // empty.
        this.cLng = lng;
        this.cLat = lat;
        this.navigationType = type;
        handler.sendEmptyMessage(NAVIGATION_HANDLER);
    }

    /**
     * H5 调用此方法实现回去用户选择地址的客户端url
     *
     * @param callBackWithOneParameter
     */
    @JavascriptInterface
    public void get_home_url(String callBackWithOneParameter) {
        // The handler answers only when both homeUrl and the callback name are non-empty.
        this.callBackWithOneParameter = callBackWithOneParameter;
        handler.sendEmptyMessage(GET_HOME_URL);
    }

    /**
     * H5调用 实现发送短信功能
     *
     * @param phone   电话号码
     * @param content 短信内容
     */
    @JavascriptInterface
    public void sendsms(String phone, String content) {
        // The handler opens the SMS composer prefilled through smsto and sms_body; nothing is sent
        // without the user.
        Message message = new Message();
        SmsModel model = new SmsModel();
        model.setContent(content);
        model.setPhone(phone);
        message.obj = model;
        message.what = SENDSMS_HANDLER;
        handler.sendMessage(message);
    }

    /**
     * H5调用此方法用于获取定位
     *
     * @param callBackForLocation
     */
    @JavascriptInterface
    public void getlocation(String callBackForLocation) {
        // The handler answers only once SJApp holds a fix; the callback is cleared either way.
        this.callBackForLocation = callBackForLocation;
        handler.sendEmptyMessage(GETLOCATIONHANDLER);
    }

    /**
     * H5调用判断应用是否安装
     *
     * @param name
     * @param callBack
     */
    @JavascriptInterface
    public void judgeappexist(String name, String callBack) {
        // The handler answers '1' if SJApp.isInstallByread finds the package, else '0'.
        IsExitAppModel model = new IsExitAppModel();
        model.setCallBack(callBack);
        model.setName(name);
        Message message = new Message();
        message.obj = model;
        message.what = JUDGEAPPEXIST;
        handler.sendMessage(message);
    }

    /**
     * 检测网络
     */
    private void checkNetWork() {
        // Only shows the offline placeholder; it never hides it.
        if (!SJApp.isNetworkConnected()) {
            li_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * h5调用此方法用于播放语音提示
     *
     * @param callBack      回调方法名
     * @param setUpTimes    播放次数
     */
    @JavascriptInterface
    public void voicetip(String callBack, int setUpTimes) {
        // Stores the repeat count and resets playTimes to 1 before posting; a setUpTimes of 0
        // means loop.
        this.setUpTimes = setUpTimes;
        this.playTimes = 1;
        Message message = new Message();
        message.obj = callBack;
        message.what = VOICETIP_HANDLER;
        handler.sendMessage(message);
    }

    /**
     * H5 调用此方法实现主动停止播放音乐
     */
    @JavascriptInterface
    public void voicetip_stop() {
        handler.sendEmptyMessage(VOICETIPSTOP);
    }

    /**
     * 应用推送代码
     */
    @JavascriptInterface
    public void apppush_close() {
        //主动停止播放
        handler.sendEmptyMessage(VOICETIPSTOP);
    }


    private static final String DEBUG_TAG = "WebMainActivity";
    /**
     * Written by getCurrentNetType; it starts empty, and a mobile subtype outside its lists leaves
     * the previous value in place.
     */
    private String wifiType = "";



    /**
     * Created during field setup on the main thread, so it runs on the main looper; the WebView
     * calls bridge methods on its own background thread, and posting here moves WebView and UI
     * calls back to the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Intent intent;
            switch (msg.what) {
                // Codes 1 and 2 hide the progress dialog and update its text with mProgress.
                case 1: {
                    hideProgressDialog();
                }
                break;
                case 2: {
                    updateProgressContent("正在加载..." + "(" + mProgress + "%)");
                }
                break;
                // Maps wifiType to the page's labels: null becomes break, the rest pass through.
                // Example: no active network gives wifiType null, so the page gets 'break'; an
                // empty wifiType matches nothing and no callback is made.
                case GETNETWORK: {
                    String type = null;
                    getCurrentNetType(getApplicationContext());

                    if (wifiType.equals("null")) {
                        type = "break";
                    } else if (wifiType.equals("wifi")) {
                        type = "wifi";
                    } else if (wifiType.equals("2g")) {
                        type = "2g";
                    } else if (wifiType.equals("3g")) {
                        type = "3g";
                    } else if (wifiType.equals("4g")) {
                        type = "4g";
                    }
                    if (type != null) {
                        mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('" + type + "')");
                    }
                }
                break;
                case 3: {
                    String url = myUrl;
                    mWebView.loadUrl(url);

                    // The URL is loaded in every case but saved to the store only when it is
                    // non-empty and err_code is 2.
                    if (myUrl != null
                            && !myUrl.equals("") && err_code == 2) {
                        store.putString("url", url);
                        store.commit();
                    }
                }
                break;
                case SACN_HANDLER: { //扫一扫
                    verifyIfRequestPermissionForCAMERANew((ScanModel) msg.obj);
                }
                break;
                case GETLOCATIONHANDLER: {
                    // Both coordinates must be nonzero, meaning a fix has arrived; otherwise no
                    // answer is sent, yet the callback is still cleared.
                    if (SJApp.gLat != 0.0 && SJApp.gLng != 0.0 && callBackForLocation != null) {
                        mWebView.loadUrl("javascript:" + callBackForLocation + "('" + SJApp.locateName + "','" + SJApp.gLng + "','" + SJApp.gLat + "')");
                    }
                    callBackForLocation = null;
                }
                break;
                case GET_HOME_URL: {
                    if (!TextUtils.isEmpty(homeUrl) && !TextUtils.isEmpty(callBackWithOneParameter)) {
                        mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('" + homeUrl + "')");
                    }
                }
                break;
                case NAVIGATION_HANDLER: {
                    if (!TextUtils.isEmpty(navigationType)) //H5 端传过来的值
                    {
                        if (navigationType.equals("baidu")) {
                            // Each app is launched only if its package is installed; otherwise the
                            // request is dropped without a message.
                            if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
                                try {
                                    intent = Intent.getIntent("intent://map/direction?destination=latlng:"
                                            + cLat
                                            + ","
                                            + cLng
                                            + "|name:目的地&mode=driving&src="
                                            + "示例应用o2o|锁群管理系统"
                                            + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                                    startActivity(intent);
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }

                        } else if (navigationType.equals("gaode")) {
                            if (SJApp.isInstallByread("com.autonavi.minimap")) {
                                // Types gaode and qqmap first convert the coordinates on the
                                // server through getGpsLocation, which then builds the route
                                // intent.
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

                    navigationType = null;
                }
                break;
                case SENDSMS_HANDLER: { //H5 调用此方法实现发送短信功能
                    SmsModel model = (SmsModel) msg.obj;
                    // smsto with ACTION_SENDTO limits the choice to messaging apps.
                    Uri uri = Uri.parse("smsto:" + model.getPhone());
                    intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", model.getContent());
                    startActivity(intent);
                }
                break;
                case NAVIGATIONSHOW_HANDLER: { //导航

                    final PointModel model = (PointModel) msg.obj;
                    intent = new Intent(SonWebViewActivityB.this, WebOpenMapActivity.class);
                    intent.putExtra("model", model);
                    startActivity(intent);
                }
                break;
                case JUDGEAPPEXIST: { //判断应用是否安装
                    IsExitAppModel model = (IsExitAppModel) msg.obj;
                    if (model != null) {
                        int installed = SJApp.isInstallByread(model.getName()) ? 1 : 0;
                        mWebView.loadUrl("javascript:" + model.getCallBack() + "('" + installed + "')");
                    }
                }
                break;
                case 111: // 保存图片到本地
                {
                    savePic((String) msg.obj);
                }
                break;
                case 112: // 打开员工端
                {
                    // The component is packageName plus .activity.LauncherActivity;
                    // queryIntentActivities returns an empty list when no such activity exists,
                    // which leads to the toast.
                    OpenAppModel model = (OpenAppModel) msg.obj;
                    intent = new Intent();
                    String packageName = model.getPackageName();
                    intent.setClassName(packageName, packageName + ".activity.LauncherActivity");
                    //验证是否存在
                    if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                        intent.putExtra("ticket", model.getTicket());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "未找到店员中心程序！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case 115: // 使用浏览器打开
                {
                    String url = (String) msg.obj;
                    Uri uri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }
                break;
                case 114: {
                    // Downloads through UpdateIntentService with a notification and a fixed
                    // display name.
                    String url = msg.obj.toString();
                    Intent updateIntent = new Intent(SonWebViewActivityB.this, UpdateIntentService.class);
                    updateIntent.putExtra("name", "商家");
                    updateIntent.putExtra("isShowNotication", true);
                    updateIntent.putExtra("loadUrl", url);
                    startService(updateIntent);
                }
                break;
                case CLEARWEBVIEWCACHE_HANDLER: { //清除webview中的缓存
                    // The cache is cleared before the callback, so the page is told only after the
                    // files are gone.
                    clearWebViewCache();
                    if (!TextUtils.isEmpty(callBackWithOutParameter)) {
                        mWebView.loadUrl("javascript:" + callBackWithOutParameter + "()");
                    }
                    callBackWithOutParameter = null;
                }
                break;

                case CHANGEMAINCOLOR: // 改变主色调
                {

                }
                break;
                case ASYWEBVIEW: // 关闭异步webview
                {
                    // The dialog's OK finishes this activity; cancel just closes the dialog.
                    if (askForCloseWebviewDialog == null) {
                        askForCloseWebviewDialog = new InteractiveDialog(SonWebViewActivityB.this);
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
                }
                break;
                case CLOSEWEBVIEW: // 关闭异步webview
                {
                    finish();
                }
                break;
                case OPENEWEBVIEW: // 打开异步webview
                {
                    String newUrl = msg.obj.toString();
                    intent = new Intent(SonWebViewActivityB.this, SonWebViewActivityA.class);
                    intent.putExtra("url", newUrl);
                    startActivity(intent);
                }
                break;
                case VOICETIPSTOP: // 结束播放音乐
                {

                    /**
                     * 通知接收器停止播放
                     */
                    intent = new Intent();
                    // The broadcast asks receivers listening on broadCast_CloseMp3 to stop; the
                    // local player is stopped and released only if it is playing.
                    intent.setAction(Constant.broadCast_CloseMp3);
                    sendBroadcast(intent);
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
                break;

                case PRINTER_WORK:
                {

                }
                break;

                case CUSTOMERSHOWIMG: // 为客显

                	break;
                case GETPRINTER: // 获取打印机

                    break;

                case BLUE_CONNECT:

                    // Runs on the main thread because it may start activities and show toasts.
                    openBlueConnectActivity();
                    break;

                case DEVICE_CONNECT:
                {
                    // Closes port 0 before reopening it with the chosen address, so a second
                    // connect replaces the first. openPort's integer result is used as an index
                    // into GpCom.ERROR_CODE.values(), and a RemoteException maps to index 0.
                    String address = (String) msg.obj;
                    if (address != null && mGpService != null) {
                        int rel;
                        try {
                            mGpService.closePort(0);
                            rel = mGpService.openPort(0, 4,
                                    address, 0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            rel = 0;
                        }
                        GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];

                        // SUCCESS and DEVICE_ALREADY_OPEN both count as connected; any other code
                        // is shown as its error text.
                        if (r != GpCom.ERROR_CODE.SUCCESS
                                && r != GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
                            messageBox(GpCom.getErrorText(r));
                        }
                    }
                }
                break;
                case CUT_PAGE:
                    break;

                case DISCOUNNT_DEVICE:
                    // Closes port 0 only when the service is bound; the outcome reaches the page
                    // through the status receiver.
                    if (mGpService != null) {
                        try {
                            mGpService.closePort(0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case CHECK_DEVICE:
                    break;

                case LOADIMG:
                    // Sends the image URL and title to the upload callback, then clears it so a
                    // later upload without a new callback sends nothing.
                    NewTitleModel model = (NewTitleModel) msg.obj;
                    if (model != null && callBackWithOneParameter != null) {
                        mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('" + model.image + "','" + model.title + "')");
                    }
                    //回调置空
                    callBackWithOneParameter = null;
                    break;
                default:
                    break;
            }

        }

    };


    /**
     * 消息提示框
     *
     * @param text
     */
    private void messageBox(String text) {
        // Uses the application context, so the toast does not hold on to this activity.
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Extra key for the status integer in the action.connect.status broadcast.
     */
    public static final String CONNECT_STATUS = "connect.status";

    //Intent request code
    public static final int REQUEST_ENABLE_BT = 222;
    /**
     * Extra key the device list uses for the chosen address.
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    /**
     * Request code for the device list; it shares the value 111 with a handler code, but one is an
     * activity request code and the other a message code, so they never meet.
     */
    private static final int INTENT_PORT_SETTINGS = 111;

    /**
     * Set when the print service binds and cleared on disconnect; each printer call checks it for
     * null first.
     */
    private GpService mGpService = null;
    private PrinterServiceConnection conn = null;
    private int mPrinterIndex = 0, mTotalCopies = 0;
    private static final int REQUEST_PRINT_RECEIPT = 0xfc;
    private static final int REQUEST_PRINT_LABEL = 0xfd;
    private static final int MAIN_QUERY_PRINTER_STATUS = 0xfe;

    /**
     * Keeps mGpService in step with the binding: the AIDL proxy on connect, null on disconnect.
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
     * Binds GpPrintService with BIND_AUTO_CREATE and registers the status receiver; onDestroy
     * unbinds and unregisters, so this runs once, from onCreate.
     */
    private void connection() { //bind the GpPrintService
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
     * Turns the service's connect status into page codes: 2 becomes '1', 0 becomes '2', 5 becomes
     * '3'; any other value is ignored.
     */
    private BroadcastReceiver PrinterStatusBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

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
     * Needs the bound service first; then it asks to enable Bluetooth if it is off, continuing in
     * onActivityResult, or opens the device list directly.
     */
    private void openBlueConnectActivity() {

        if (mGpService == null) {
            Toast.makeText(this, "Print Service is not start, please check it",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            messageBox("Bluetooth is not supported by the device");
        } else if (!adapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            Intent serverIntent = new Intent(this, BluetoothDeviceList.class);
            startActivityForResult(serverIntent, INTENT_PORT_SETTINGS);

        }
    }


    @JavascriptInterface
    public void openBlueScanDialog() {
        handler.sendEmptyMessage(BLUE_CONNECT);
    }

    @JavascriptInterface
    public void connectDevice(String address) {
        Message msg = new Message();
        msg.obj = address;
        msg.what = DEVICE_CONNECT;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void disConnectDevice() {
        handler.sendEmptyMessage(DISCOUNNT_DEVICE);
    }

    @JavascriptInterface
    public void checkConnectionStatus(String address) {
        Message msg = new Message();
        msg.obj = address;
        msg.what = CHECK_DEVICE;
        handler.sendMessage(msg);
    }

    /**
     * Set from the HTML that onPageFinished sends to showSource: true when the page text contains
     * appbackmonitor.
     */
    private boolean isHasMonitorFunction = false;
    @JavascriptInterface
    public void showSource(final String data) { //用于解析界面
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (data.contains("appbackmonitor")) {
                    isHasMonitorFunction = true;
                } else {
                    isHasMonitorFunction = false;
                }
            }
        }).start();
    }


    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the WebView and its clients are set up before homeUrl is loaded,
        // li_no_data is found before that load because the client callbacks use it, and the
        // printer service is bound last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        ActionBar bar = getActionBar();
        app = (SJApp) getApplication();

        if (bar != null) {
            bar.hide();
            bar.setDisplayShowCustomEnabled(false);
        }
        // Created here, before any camera or gallery result can need it.
        PATH = Environment.getExternalStorageDirectory().getPath() + "/cloudpackage/temp";
        new File(PATH).mkdirs();
        te_titie = findViewById(R.id.title);
        top_backs = findViewById(R.id.top_backs);

        top_backs.setOnClickListener(this);
        store = new UserStore(this);
        mWebView = new MyWebView(this, true);
        // 将mWebView添加到Activity的View中
        ((FrameLayout) findViewById(R.id.container)).addView(mWebView);
        // Exposes every @JavascriptInterface method of this activity to the page as
        // window.pigcmspackapp.
        mWebView.addJavascriptInterface(this, "pigcmspackapp");

        // Calls setAllowUniversalAccessFromFileURLs(false) by reflection from JELLY_BEAN on; any
        // reflection failure is only logged and loading goes ahead.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Class<?> clazz = mWebView.getSettings().getClass();
                Method method = clazz.getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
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
        mWebView.setWebChromeClient(new WebChromeClient() {
                                        public void onReceivedIcon(WebView view, Bitmap icon) {
                                            super.onReceivedIcon(view, icon);
                                        }

                                        public void onProgressChanged(WebView view, int newProgress) {
                                            index++;
                                        }

                                        @Override
                                        public void onGeolocationPermissionsShowPrompt(String origin,
                                                                                       GeolocationPermissions.Callback callback) {
                                            // Geolocation is granted only to origins that
                                            // UrlUtil.isOwnPage accepts, and with retain false the
                                            // grant is not kept for later.
                                            callback.invoke(origin, UrlUtil.isOwnPage(origin), false);
                                            super.onGeolocationPermissionsShowPrompt(origin, callback);
                                        }

                                        // The undocumented magic method override
                                        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                                            // Older WebViews call these openFileChooser overloads
                                            // by name; all three end up storing the single-file
                                            // callback and showing selectImage.
                                            openFileChooser(uploadMsg, "");
                                        }

                                        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                                                    String acceptType) {

                                            mUploadMessage = uploadMsg;
                                            selectImage();
                                        }

                                        @Override
                                        public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
                                            openFileChooser(uploadMsg, acceptType);
                                        }

                                        @Override
                                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                                            // Returning true tells the WebView this activity will
                                            // answer filePathCallback, which onActivityResult or
                                            // the cancel row does; with null params no sheet is
                                            // shown.
                                            _filePathCallback = filePathCallback;
                                            if (fileChooserParams != null) {
                                                selectImage();
                                            }

                                            return true;
                                        }

                                    }

        );

        mWebView.setWebViewClient(new WebViewClient() { // 加载错误返回

            // Online errors only hide the placeholder; offline errors keep the failing URL for
            // refresh and show it.
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                boolean isNetWorkConnect = SJApp.isNetworkConnected();
                if (isNetWorkConnect) {
                    if (li_no_data.getVisibility() != View.GONE)
                        li_no_data.setVisibility(View.GONE);
                } else {
                    reloadUrl = failingUrl;
                    if (li_no_data.getVisibility() != View.VISIBLE)
                        li_no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Offline: remember the URL for refresh and cancel the load. Online: tel links go
                // to the dialer with dashes removed, http links that UrlUtil.isOwnPage rejects go
                // to an outside browser, and everything else loads in this WebView.
                boolean isNetWorkConnect = SJApp.isNetworkConnected();
                if (isNetWorkConnect) {
                    if (li_no_data.getVisibility() != View.GONE)
                        li_no_data.setVisibility(View.GONE);
                } else {
                    reloadUrl = url;
                    if (li_no_data.getVisibility() != View.VISIBLE)
                        li_no_data.setVisibility(View.VISIBLE);
                    return true;
                }

                // Example: tel:12-34-56 gives the number 12-34-56 after the first colon, then
                // 123456 once dashes are removed, and the dialer opens with tel:123456.
                if (url != null && !url.equals("") && url.contains("tel:")) {
                    String number = url.substring(url.indexOf(":") + 1,
                            url.length());
                    if (number != null && !number.equals("")) {

                        if (number.contains("-")) {
                            number = number.replaceAll("-", "");
                        }
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + number));
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                    return true; // 必须加这句话才能实现拨打电话
                } else if (url.startsWith("http") && !UrlUtil.isOwnPage(url)) {
                    // 外部网页用浏览器打开，不带桥接
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {

                    // Loading the URL here and returning true keeps in-app pages inside this
                    // WebView.
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) { // 加载成功
                super.onPageFinished(view, url);
                // The title replaces the header text only when non-empty; then the page's HTML is
                // sent to showSource through the bridge.
                String title = view.getTitle();
                if (title != null && !title.equals("")) {
                    te_titie.setText(title);
                }
                view.loadUrl("javascript:window.pigcmspackapp.showSource(" + "'<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                if (li_no_data.getVisibility() != View.GONE)
                    li_no_data.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling means pages with certificate errors never load.
                handler.cancel(); // 证书无效时不加载
            }

        });

        String nav = getNav();
        if (nav != null && !nav.equals("")) {
            if (nav.equals("1")) {
                //显示导航栏
                findViewById(R.id.nav).setVisibility(View.VISIBLE);

            }
        }
        // Must be found before loadUrl below, because the WebViewClient callbacks use it as soon
        // as loading starts.
        li_no_data = findViewById(R.id.li_no_data);

        homeUrl = getIntent().getStringExtra("url");//获取传入的url
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        mWebView.loadUrl(homeUrl);
        connection();
    }

    @Override
    public void onPause() {
        // Hides any progress dialog, such as the one shown while opening a map, when the activity
        // leaves the foreground.
        hideProgressDialog();
        super.onPause();
    }

    /**
     * 清除WebView缓存
     */
    private void clearWebViewCache() {

        //清理Webview缓存数据库
        try {
            // Deletes the two WebView database names and the two cache folders; each folder is
            // removed only if it exists, through the recursive deleteFile.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }


        //WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);

        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");

        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * 递归删除 文件/文件夹
     *
     * @param file
     */
    public void deleteFile(File file) {

        // Depth first: a folder's children are deleted before the folder itself, since File.delete
        // fails on a folder that still has content.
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
     * 获取当前网络类型
     */
    public String getCurrentNetType(Context context) {

        // Sets and returns wifiType: null with no active network, wifi, or 2g, 3g or 4g by mobile
        // subtype. Example: EDGE gives 2g, HSDPA gives 3g, LTE gives 4g.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            wifiType = "null";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            wifiType = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();

            if (subType == TelephonyManager.NETWORK_TYPE_CDMA || subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                wifiType = "2g";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0 || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                wifiType = "3g";
            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {// LTE是3g到4g的过渡，是3.9G的全球标准
                wifiType = "4g";
            }
        }
        return wifiType;
    }

    @Override
    public void onDestroy() {

        // Removing pending messages stops queued handler work from reaching the destroyed WebView;
        // the unregister and unbind pair with connection() in onCreate.
        if (mWebView != null) {
            mWebView.destroy();
        }
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(PrinterStatusBroadcastReceiver);
        unbindService(conn);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Online refresh reloads reloadUrl with the same split as shouldOverrideUrlLoading:
            // outside http pages open in a browser, the rest load here.
            case R.id.btn_refresh: {
                boolean isNetWorkConnect = SJApp.isNetworkConnected();
                if (isNetWorkConnect) {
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
            }
            break;
            // The header back button only moves back in WebView history; unlike the back key it
            // never closes the activity.
            case R.id.top_backs:
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                break;
            default:
                break;
        }
    }

    /////////////////////////////////////客显/////////////////////////////////////////

    /**
     * 获取客显类型
     *
     * @param callBackWithOneParameter
     */
    @JavascriptInterface
    public void get_custom_display(String callBackWithOneParameter) {
        this.callBackWithOneParameter = callBackWithOneParameter;
        handler.sendEmptyMessage(GETCUSTOMDISPLAY);
    }

    /**
     * 切纸
     */
    @JavascriptInterface
    public void cut_page() {
        handler.sendEmptyMessage(CUT_PAGE);
    }

    /**
     * 进纸
     */
    @JavascriptInterface
    public void feed_page() {
        handler.sendEmptyMessage(FEED_PAGE);
    }

    /**
     * 获取打印机
     *
     * @param callBackWithOneParameter
     */
    @JavascriptInterface
    public void get_printer(String callBackWithOneParameter) {
        this.callBackWithOneParameter = callBackWithOneParameter;
        handler.sendEmptyMessage(GETPRINTER);
    }

    /**
     * 创建webview
     *
     * @param url
     */
    @JavascriptInterface
    public void createwebview(String url) {
        // The handler opens SonWebViewActivityA with the URL as its url extra.
        Message message = new Message();
        message.obj = url;
        message.what = OPENEWEBVIEW;
        handler.sendMessage(message);
    }

    /**
     * 获取网络类型 wifi 4g 3g 2g break
     *
     * @param callBackWithOneParameter
     */
    @JavascriptInterface
    public void getnetwork(String callBackWithOneParameter) {
        this.callBackWithOneParameter = callBackWithOneParameter;
        handler.sendEmptyMessage(GETNETWORK);
    }

    /***
     * js调用此方法用于关闭异步webview
     *
     * @param ask 是否询问 1：询问 其它：不询问
     */
    @JavascriptInterface
    public void closewebview(String ask) {

        // 1 asks first through the shared dialog, any other non-empty value finishes at once, and
        // null or empty does nothing.
        if (!TextUtils.isEmpty(ask)) {
            if (ask.equals("1")) {
                //询问
                handler.sendEmptyMessage(ASYWEBVIEW);
            } else {
                handler.sendEmptyMessage(CLOSEWEBVIEW);
            }
        }
    }

    /**
     * 上传图片以及替换标题
     *
     * @param uploadWay 上传方式
     * @param width     宽
     * @param height    高
     * @param uploadUrl 上传地址
     * @param callBack  回调方法
     */
    @JavascriptInterface
    public void uploadpic(String uploadWay, int width, int height, String uploadUrl, String callBack) {
        // Divides width and height by the same integer so the larger side shrinks to between 200
        // and 399 once it is at least 200, keeping the ratio. Example: 800 by 400 gives divisor 4
        // and a crop size of 200 by 100; 150 by 100 gives divisor 0, forced to 1, so it stays 150
        // by 100.
        loadImgUrl = uploadUrl;
        int zhi = height > width ? height / 200 : width / 200;
        if (zhi == 0) zhi = 1;
        cropHeight = height / zhi;
        cropWidth = width / zhi;
        selectImage2();
        this.callBackWithOneParameter = callBack;
    }

    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // Expects a result object holding url.image and title; only a non-empty image is passed
        // on, posted as LOADIMG so the WebView call runs on the main thread. The dialog is hidden
        // before parsing, and parse errors are only logged.
        hideProgressDialog();
        try {
            JSONObject json = new JSONObject(message).optJSONObject("result");
            if (json != null) {
                JSONObject urlJson = json.optJSONObject("url");
                String title = json.optString("title");
                if (urlJson != null) {
                    String image = urlJson.optString("image");
                    if(!TextUtils.isEmpty(image)) {
                        Message msg = new Message();
                        NewTitleModel model = new NewTitleModel();
                        model.image = image;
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

    /**
     * Image source sheet for uploadpic; unlike selectImage it is cancelable and its cancel row
     * does nothing, since no WebView callback is waiting here.
     */
    public void selectImage2() {
        android.app.AlertDialog ad = new android.app.AlertDialog.Builder(this).create();
        ad.setCancelable(true);
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.selectimg);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle); // 设置窗口弹出动画
        window.setGravity(Gravity.BOTTOM);

        LinearLayout paizhao = window.findViewById(R.id.paizhao);
        LinearLayout xiangce = window.findViewById(R.id.xiangce);
        LinearLayout quxiao = window.findViewById(R.id.quxiao);

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                switch (v.getId()) {
                    case R.id.paizhao: {
                        verifyIfRequestPermissionForCAMERA();
                    }
                    break;
                    case R.id.xiangce:
                        chosePic();
                        break;
                    case R.id.quxiao:
                        break;
                }
            }
        };
        paizhao.setOnClickListener(listener);
        xiangce.setOnClickListener(listener);
        quxiao.setOnClickListener(listener);
    }

    /**
     * 扫一扫
     *
     * @param type     1：二维码 2:条形码 其他：ISBN码
     * @param title    导航标题
     * @param desc     将扫描识别后的内容返给该描述字段
     * @param callBack 回调方法
     */
    @JavascriptInterface
    public void scan(String type, String title, String desc, String callBack) {
        Message message = new Message();
        ScanModel model = new ScanModel();
        model.setCallBack(callBack);
        model.setDesc(desc);
        model.setTitle(title);
        model.setType(type);
        message.obj = model;
        message.what = SACN_HANDLER;
        handler.sendMessage(message);
    }


    /**
     * 扫一扫
     *
     * @param model ScanModel
     */
    private void verifyIfRequestPermissionForCAMERANew(ScanModel model) {
        // The model is stored before any prompt, so sys() can still reach it once permission
        // arrives under REQ_CHOOSE.
        modelSys = model;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(SonWebViewActivityB.this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // 应用程序必须请求该权限,弹出对话框提示用户
                ActivityCompat.requestPermissions(SonWebViewActivityB.this,
                        new String[]{Manifest.permission.CAMERA},
                        REQ_CHOOSE);
            } else {
                // 有权限才去做事情
                sys();
            }
        } else {
            sys();
        }
    }

    private void sys() {
        // Starts the scanner with request code 100; onActivityResult passes the decoded text to
        // the model's callback.
        Intent intent = new Intent(SonWebViewActivityB.this, OpenErWeiMaActivity.class);
        intent.putExtra("model", modelSys);
        startActivityForResult(intent, 100);
    }

    /**
     * 调用系统裁剪
     *
     * @param uri
     */
    private void crop(Uri uri) {

        // Deletes the old output, then asks the system crop activity for a JPEG written to
        // cropImgPath, granting it read and write access to the input URI. A square size gives
        // 900:900 at 600 by 600; any other size gives 900:500 at 600 by 333, whatever the exact
        // width and height.
        File file = new File(cropImgPath);
        if (file.exists()) {
            file.delete();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // 生成指定宽高的图片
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

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // With return-data false the result is written to the EXTRA_OUTPUT file instead of coming
        // back as a bitmap in the intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropImgPath)));

        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    /**
     * Cancels any earlier request with the same tag, then POSTs the device id, an app type and the
     * coordinates to UrlUtil.locationChange(); a reply goes to callBack and a network error to
     * error(), both with the route type.
     */
    public void getGpsLocation(final double lat, final double lng, final int type) {
        SJApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST,
                UrlUtil.locationChange(),
                new Response.Listener<String>() {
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
                map.put("baidu_lng", lng + "");
                map.put("baidu_lat", lat + "");
                return map;
            }
        };
        request.setTag(TAG);
        SJApp.getHttpQueue().add(request);
    }

    private void callBack(String response, int type) {

        // Gson returns null for an empty body, which falls through to error() below.
        LocateChangeContentModel model = SJApp.gson.fromJson(response, LocateChangeContentModel.class);

        // The server's converted coordinates are used only when errorCode is 0 and errorMsg is
        // success; any other reply routes with the raw cLat and cLng through error().
        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
            LocateChangeResultModel result = model.getResult();
            String lat = result.getLat();
            String lon = result.getLng();
            // Type 1 builds one route URI with the destination only; any other type builds the
            // other route URI, which also takes the current fix from SJApp as its start.
            if (type == 1) {

                try {
                    Intent intent = Intent
                            .getIntent("androidamap://route?sourceApplication=softname&dlat="
                                    + lat
                                    + "&dlon="
                                    + lon
                                    + "&dname=目的地&dev=0&m=0&t=2");
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    Intent intent = Intent
                            .getIntent("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord="
                                    + SJApp.gLat +
                                    "," + SJApp.gLng + "&to=目的地&tocoord=" + lat + "," + lon);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

        } else {
            error(type);
        }
    }

    private void error(int type) {
        // Same two route URIs as callBack, but with the unconverted cLat and cLng as destination.
        if (type == 1) {
            try {
                Intent intent = Intent.getIntent("androidamap://route?sourceApplication=softname&dlat=" + cLat + "&dlon=" + cLng + "&dname=目的地&dev=0&m=0&t=2");
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        } else {
            try {
                Intent intent = Intent.getIntent("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=" +
                        SJApp.gLat + "," + SJApp.gLng + "&to=目的地&tocoord=" + cLat + "," + cLng);
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on a new thread; a player that is already playing is left alone, otherwise a fresh
     * player for the local mp3 replaces any old one. With setUpTimes 0 it loops; otherwise the
     * completion listener restarts it until playTimes reaches setUpTimes and then releases it.
     */
    private void playMp3() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // 正在播放时不重复启动
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    return;
                } else {
                    if (mediaPlayer == null)
                        mediaPlayer = createLocalMp3();
                    else {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mediaPlayer = createLocalMp3();
                    }
                    mediaPlayer
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                //播放完成后按设定次数重复播放
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (setUpTimes == 0) {
                                        return;
                                    } else {
                                        try {
                                            // Example with setUpTimes 3: after play 1, 1 is below
                                            // 3 so it restarts and counts 2; after play 2 it
                                            // restarts and counts 3; after play 3 the player is
                                            // released, giving three plays in all.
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
                                }
                            });
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer player, int what, int extra) {
                            // Returning false lets the completion listener run after an error, as
                            // the MediaPlayer error contract defines.
                            return false;
                        }
                    });
                    try {
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // 让手机震动
                        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                        // The pattern is off 100 ms, on 400, off 100, on 400; -1 means no repeat.
                        vibrator.vibrate(new long[]{
                                100, 400, 100, 400
                        }, -1);

                        // Looping is switched on only for setUpTimes 0, after start; with looping
                        // on, the completion listener is not called.
                        if (setUpTimes == 0) {
                            mediaPlayer.setLooping(true);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Points a new player at update/four.mp3 on external storage, unprepared; returns null when
     * setDataSource throws.
     */
    public MediaPlayer createLocalMp3() {
        MediaPlayer localMp3 = new MediaPlayer();
        String path = Environment.getExternalStorageDirectory()
                + "/update/four.mp3";
        try {

            localMp3.setDataSource(path);
            return localMp3;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 显示导航类型
     */
    private void chooseNavMap() {
        // Adds one row per installed map app, numbered 1, 2, 3 in a fixed order; with none
        // installed it shows a toast and no popup. The popup fills the screen over a dimmed
        // backdrop.
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }

        View view = inflater.inflate(R.layout.baidu_popupwindow2, null);
        li_choosemap = view.findViewById(R.id.li_choosemap);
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
        if (isAppExist == false) {
            Toast.makeText(this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
            return;
        }
        popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // ARGB value: alpha 0xb0, about 69 percent, over black.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.showAtLocation(top_backs, Gravity.CENTER, 0, 0);

        // 如果触摸位置在窗口外面则销毁
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An ACTION_UP outside the bounds of the li child closes the popup; returning true
                // consumes every touch on the backdrop.
                int top = view.findViewById(R.id.li).getTop();
                int bottom = view.findViewById(R.id.li).getBottom();
                int left = view.findViewById(R.id.li).getLeft();
                int right = view.findViewById(R.id.li).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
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


    @SuppressLint("NewApi")
    private View getMapChoiceView(int icon, String name, final int type) {
        View view = inflater.inflate(R.layout.choosemap, null);
        TextView textView = view.findViewById(R.id.name);
        textView.setText(name);
        ImageView iconImage = view.findViewById(R.id.mapIcon);
        // setBackground needs API 16, hence the NewApi suppression on this method.
        iconImage.setBackground(getResources().getDrawable(icon));
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (type == 1) {// 百度地图
                    try {
                        if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
                            Intent intent = Intent
                                    .getIntent("intent://map/direction?destination=latlng:"
                                            + cLat
                                            + ","
                                            + cLng
                                            + "|name:目的地"
                                            + "&mode=driving&src="
                                            + "示例应用|o2o管理系统"
                                            + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent);

                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (type == 2) { // 高德地图
                    if (SJApp.isInstallByread("com.autonavi.minimap")) {
                        showProgressDialog("正在打开地图...", true);
                        getGpsLocation(cLat, cLng, 1);
                    }
                } else {
                    // 腾讯地图
                    if (SJApp.isInstallByread("com.tencent.map")) {
                        showProgressDialog("正在打开地图...", true);
                        getGpsLocation(cLat, cLng, 2);
                    }
                }
            }
        });

        return view;
    }
}
