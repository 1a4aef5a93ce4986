package com.garretor.merchants.center.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.progressdialog.CustomProgress;

import java.io.InputStream;
import java.util.Properties;

/**
 * Base of the web sub-pages, which set their own layout in onCreate (after this onCreate). As in
 * WebBaseActivity: no title bar, the status bar hidden unless url.properties says
 * isStatusBarVisible other than "0", a view with id re_top takes SJApp.mainColor, and the progress
 * dialog and toast helpers.
 */
@SuppressLint("NewApi")
public class WebBaseActivityForSwipeBack extends Activity {

	protected CustomProgress dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the subclass calls setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		String statusBarVisible = getStatusBar();
		if (!TextUtils.isEmpty(statusBarVisible) && statusBarVisible.equals("0")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		dialog = new CustomProgress(this);
	}

	/**
	 * Runs when the subclass sets its layout.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		View re_top = findViewById(R.id.re_top);
		if (re_top != null) {
			re_top.setBackgroundColor(SJApp.mainColor);
		}
	}

	/**
	 * A missing url.properties or key yields "0", which means fullscreen.
	 */
	private String getStatusBar() {
		Properties properties = new Properties();
		InputStream inputStream = WebBaseActivityForSwipeBack.class
				.getResourceAsStream("/url.properties");
		try {
			properties.load(inputStream);
			return properties.getProperty("isStatusBarVisible").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}

	public void showProgressDialog(String msg, boolean cancelable) {
		if (dialog == null)
			return;
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public void updateProgressContent(String msg) {
		if (dialog != null)
			dialog.setMessage(msg);
	}

	public void showProgressDialog(String msg) {
		showProgressDialog(msg, true);
	}

	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it does not outlive its window.
		hideProgressDialog();
		super.onDestroy();
	}

	protected void Toast(String msg) {
		android.widget.Toast.makeText(this, msg, android.widget.Toast.LENGTH_SHORT)
				.show();
	}
}
