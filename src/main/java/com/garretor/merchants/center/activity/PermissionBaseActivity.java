package com.garretor.merchants.center.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a screen that needs permissions before it can work. onCreate shows initContentID(),
 * then asks the user for those of getPermissions() not granted yet; once all are granted,
 * getAllGrantedPermission() runs (at once when nothing had to be asked). If the user refuses any,
 * a toast says so and the screen closes.
 */
public abstract class PermissionBaseActivity extends Activity {
	private static final int REQUEST_PERMISSIONS = 1000;

	public abstract int initContentID();

	public abstract String[] getPermissions();

	public abstract void getAllGrantedPermission();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(initContentID());
		checkPermissions();
	}

	private void checkPermissions() {
		List<String> missing = new ArrayList<String>();
		for (String permission : getPermissions()) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			getAllGrantedPermission();
		} else {
			ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]),
					REQUEST_PERMISSIONS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_PERMISSIONS) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		// An empty result means the request was interrupted; that counts as refused.
		boolean allGranted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				allGranted = false;
			}
		}
		if (allGranted) {
			getAllGrantedPermission();
		} else {
			Toast.makeText(this, "The app cannot work without these permissions", Toast.LENGTH_LONG).show();
			finish();
		}
	}
}
