/*
 * A WebView configured at construction. init sets match-parent LinearLayout params, then extends
 * the user agent with app and device tokens and sets JavaScript, DOM storage, no cache, no saved
 * form data, and layout and zoom options. isSonWebView is set only by the two-argument
 * constructor; the others leave it false, so the agent reports childwebview=false.
 */
package com.garretor.merchants.center.userdefineview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.garretor.merchants.center.SJApp;

public class MyWebView extends WebView {
	Context mContext;
	private boolean isSonWebView;

	public MyWebView(Context context, boolean isSonWebView) {
		super(context);
		mContext = context;
		this.isSonWebView = isSonWebView;
		init();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		mContext = context;
		init();
	}

	private void init() {
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		initWebviewSettings();
	}

	private void initWebviewSettings() {
		WebSettings webSettings = this.getSettings();
		 // The default agent is read first, so it stays as the prefix of the extended string.
		 String agent = webSettings.getUserAgentString();
		webSettings.setBuiltInZoomControls(false);
		// Appends comma-separated key=value tokens, most of them taken from static SJApp fields.
		// SJApp.versionCode is sent twice, as pack_version and as versionCode.
		agent = agent
				+
				","
				+
				"pigcms_pack_app,"
				+
				"app_domain=portal.example"
				+ ",childwebview="
				+ isSonWebView
				+ ",device_id="
				+ SJApp.deviceUuid
				+ ",pack_version="
				+ SJApp.versionCode
				+ ",versionCode="
				+ SJApp.versionCode
				+ ",version_name="
				+ SJApp.versionName
				+ ",phone=" + SJApp.name + ",";
		
		webSettings.setUserAgentString(agent);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// setSupportZoom(true) further down overrides this, while the built-in zoom controls stay
		// off.
		webSettings.setSupportZoom(false);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollbarOverlay(false);
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setGeolocationEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setTextZoom(100);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			 // On API 21 and above, http sub-resources on https pages are blocked.
			 getSettings().setMixedContentMode(
	                 WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			 webSettings.setTextSize(WebSettings.TextSize.NORMAL);
			 try{
				 // This replaces the NORMAL algorithm set above on newer releases. The catch lets
				 // construction continue if the call throws.
				 webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
			 }catch (Exception e) {
				e.printStackTrace();
			}
			 
		} else {
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
	}

}
