/*
 * Application subclass that sets process-wide defaults at startup and keeps static fields that
 * other screens read and write. onCreate installs a default HTTPS socket factory built from the
 * platform trust store, assigns applicationContext, creates the shared Gson, loads the saved
 * ticket from UserStore, configures the ImageLoader singleton and finally calls
 * ActionUtil.getMain(). The static helpers getHttpQueue, store, initData, readDeviceId and
 * isNetworkConnected all go through applicationContext, so they work only after onCreate has
 * assigned it. initData is not called here and must be called elsewhere before the device, screen
 * and version fields hold values.
 */
package com.garretor.merchants.center;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.garretor.merchants.center.model.CommonInfoModel;
import com.garretor.merchants.center.model.KeyValueModel;
import com.garretor.merchants.center.store.CommonStore;
import com.garretor.merchants.center.store.UserStore;
import com.garretor.merchants.center.util.ActionUtil;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SJApp extends MultiDexApplication{
	public static Context applicationContext;
	public static String BuildCode,phoneModel,name,deviceUuid;
	public static int screenWidth, screenHeight,versionCode;
	public static float screenDensity;
	public static Gson gson;
	public static String SJName,groupName,mealpName,shopName,AppiontName;//商家名称，epos名称，外卖名称，
	public static String shengId,shiId,quId,shengName,shiName,quName,locateName;
	public static double gLng=0,gLat=0,now_lat = 0,now_log= 0;
	public static String ticket = null,versionName,gpsLat,gpsLng,cityName;
	public static boolean isFromDY,isStopUpdateThread,isMustUpdateApp = false;
	public static Intent intent;
	public static int mainColor = Color.parseColor("#2ecc71");
	public static final String KUAIDIAN = "com.dycenter.kuaidian";//当面店app的包名
	public static final String CANYIN = "com.dycenter.canyin";//当面店app的包名
	public static final String YUYUE= "com.dycenter.yuyue";//预约app的包名
	public static final String RECEVER= "com.dycenter.tuangou_";//团购接单app的包名
	public List<KeyValueModel> typeList;
	protected ActionUtil actionUtil;
	/**
	 * Decodes images with in-sample scaling into RGB_565 bitmaps and caches them on disc.
	 */
	public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	public static final DisplayImageOptions options_cacheOnDisc = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	private static RequestQueue queue;

	/**
	 * Creates the queue on the first call and returns that same instance on later calls. Only the
	 * first call starts it and enqueues a clear of the DiskBasedCache under cacheDir/volley. If
	 * creation throws before queue is assigned, the catch returns null.
	 */
	public static RequestQueue getHttpQueue() {
		try {
			if (null == queue) {
				queue = Volley.newRequestQueue(applicationContext);
				File sdCache = new File(applicationContext.getCacheDir(), "volley");
				DiskBasedCache cache = new DiskBasedCache(sdCache);
				queue.start();
				queue.add(new ClearCacheRequest(cache, null));// 只需要进行一次请求清空即可
				return queue;
			}
		} catch (Exception e) {
			return queue;
		}
		return queue;
	}
	
	
	/**
	 * 定时器，循环调用
	 */
	private static final Timer timer =new Timer();
	/**
	 * Built in a field initializer, so it binds to the looper of the thread constructing the
	 * Application, and messages sent from the Timer thread are handled there.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * 定时器任务
	 */
	private static TimerTask task;
	/**
	 * The polling period in milliseconds: 4000 means 4 seconds.
	 */
	private static final int periodMillis = 4000;

	/**
	 * 使用系统默认的证书校验作为HTTPS默认配置
	 */
	@SuppressLint("TrulyRandom")
	public static void handleSSLHandshake() {
		try {
			// Passing a null KeyStore makes the factory use the platform's default trusted
			// certificates.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			TrustManager[] trustManagers = factory.getTrustManagers();

			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, trustManagers, new SecureRandom());
			// Applies to every HttpsURLConnection opened later in the process; any exception above
			// leaves the previous default factory in place.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception ignored) {
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Needs no Context, so it can run before applicationContext is assigned.
		handleSSLHandshake();
		// Must be assigned before UserStore, getHttpQueue, initData or store use it.
		applicationContext = getApplicationContext();
		actionUtil = ActionUtil.getInstance();
		gson = new Gson();
		
		UserStore userStore = new UserStore(applicationContext);
		// Stays null when no ticket has been saved.
		ticket = userStore.getString("ticket", null);
		File cacheDir = StorageUtils.getOwnCacheDirectory(applicationContext, "shangjia");
		// Memory cache is 2 MB and disc cache 50 MB; LIFO means the most recently requested images
		// load first. The downloader's arguments are a 5 s connect timeout and a 30 s read
		// timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(applicationContext)
				.memoryCacheExtraOptions(480, 800)
				// default = device screen dimensions
				.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) // 可以缓存的文件数量
				.discCache(new UnlimitedDiscCache(cacheDir))// 自定义缓存路径
				 .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(applicationContext, 5 * 1000, 30 * 1000)).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		// Runs last, after the context, Gson, ticket and ImageLoader are ready.
		getMain();
	}

	private void getMain(){
		actionUtil.getMain();
	}

	/**
	 * Writes twelve fields of the model under keys with the same names and commits them together.
	 * A new CommonStore is opened on each call, and a null model throws.
	 */
	public static void store(CommonInfoModel model){
		CommonStore store = new CommonStore(applicationContext);
		store.putString("site_phone",model.site_phone);
		store.putString("have_group_name",model.have_group_name);
		store.putString("have_meal_name",model.have_meal_name);
		store.putString("have_shop_name",model.have_shop_name);
		store.putString("have_appoint_name",model.have_appoint_name);
		store.putString("sort_img_prompt",model.sort_img_prompt);
		store.putString("discount_prompt",model.discount_prompt);
		store.putString("sort_prompt",model.sort_prompt);
		store.putString("out_img",model.out_img);
		store.putString("more_img",model.more_img);
		store.putString("morecolor_img",model.morecolor_img);
		store.putString("closer_img",model.closer_img);
		store.commit();

	}

	/**
	 *  开始轮询
	 */
	private void initPolling() {
		/* 表示4000毫秒之后，每隔4000毫秒执行一次 */
		task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what =1;
				// Only the what code of 1 reaches the handler.
				handler.sendEmptyMessage(message.what);
			}
		};
		timer.schedule(task, periodMillis,periodMillis);
	}

	/**
	 * Returns an empty string when READ_PHONE_STATE is not granted. Otherwise it returns the
	 * telephony device id if non-empty, and falls back to the Android ID.
	 */
	private static String readDeviceId(){
		TelephonyManager tm = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId requires this permission, so the check has to come before the call.
		if (ActivityCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		String deviceId = tm.getDeviceId();
		if(!TextUtils.isEmpty(deviceId)){
			return deviceId;
		}
		WifiManager wifiMgr = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
		if(wifiMgr != null){
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			String wifiDeviceId = wifiInfo.getMacAddress();
		}
		return Settings.System.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Reads values at call time; the screen size is in pixels for the current display metrics.
	 */
	public static void initData() {
		deviceUuid = readDeviceId();
		BuildCode = Build.VERSION.RELEASE;
		phoneModel = Build.MODEL;
		name = Build.MANUFACTURER;
		DisplayMetrics dm = applicationContext.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		try {
			PackageInfo pinfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
			versionCode = pinfo.versionCode;
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure versionCode and versionName keep their earlier values, which start as 0
			// and null.
			e.printStackTrace();
		}
	}

	/**
	 * Treats a package as installed when the path /data/data/<packageName> exists as seen by this
	 * process.
	 */
	public static boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}
	
	
	/**
	 * Returns false when there is no active network; otherwise it returns whether that network is
	 * available.
	 */
	public static boolean isNetworkConnected() {
	    ConnectivityManager cm = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    if (ni != null) {
	        return ni.isAvailable();
	    }
	    return false;
	}
}
