/*
 * Base activity for the app's web-style screens: onCreate sets up the window, inflates the layout
 * from getConentLayout, hides the action bar, creates a shared progress dialog and tints the
 * optional top bar, then calls ininlayout last so subclasses can look up views. Whether the window
 * goes fullscreen comes from the "isStatusBarVisible" key in url.properties on the classpath, and
 * the dialog helpers and onDestroy all act on the dialog field.
 */
package com.garretor.merchants.center.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.garretor.merchants.center.R;
import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.progressdialog.CustomProgress;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

@SuppressLint("NewApi")
public abstract class WebBaseActivity extends Activity {
	private ActionBar actionBar;
	protected CustomProgress dialog;

	public abstract void ininlayout();

	public abstract int getConentLayout();

	RelativeLayout re_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this stays ahead of the
		// layout inflation below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		String statusBarVisible = getStatusBar();
		// Only the exact value "0" hides the status bar; since getStatusBar also falls back to
		// "0", a missing file or key means fullscreen.
		if (!TextUtils.isEmpty(statusBarVisible) && statusBarVisible.equals("0")) {
			// 去掉Activity上面的状态栏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		getWindow().setBackgroundDrawable(null);
		setContentView(getConentLayout());
		actionBar = getActionBar();
		dialog = new CustomProgress(this);

		if (actionBar != null) {
			actionBar.hide();
		}

		// The layout need not contain re_top; when absent the tint is skipped.
		re_top = findViewById(R.id.re_top);
		if (re_top != null) {
			re_top.setBackgroundColor(SJApp.mainColor);
		}
		// Runs after the dialog exists, so subclasses may show progress while building their
		// layout.
		ininlayout();
	}

	private String getStatusBar() {
		Properties properties = new Properties();
		InputStream inputStream = MainActivity.class
				.getResourceAsStream("/url.properties");
		try {
			properties.load(inputStream);
			// A missing key makes getProperty return null and trim throw; a missing resource makes
			// load throw, and both are caught so the method returns "0".
			return properties.getProperty("isStatusBarVisible").trim();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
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

	/**
	 * Dismisses the dialog before the activity is torn down so its window is not left attached to
	 * a destroyed activity.
	 */
	@Override
	public void onDestroy() {
		hideProgressDialog();
		super.onDestroy();
	}

	protected void openActivity(Class<?> paramClass, String key, String value) {
		Intent intent = new Intent(this, paramClass);
		// With a null value no extra is added, so the key is then ignored.
		if (value != null) {
			intent.putExtra(key, value);
		}
		startActivity(intent);
	}

	protected void Toast(String msg) {
		android.widget.Toast.makeText(this, msg, android.widget.Toast.LENGTH_SHORT)
				.show();

	}

	protected void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}
}
