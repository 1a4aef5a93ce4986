/*
 * Runs a download on the IntentService worker thread, writing the response body to a file and
 * broadcasting progress intents as it goes. onHandleIntent picks the APK target and records it in
 * FileUtil, then download streams the body and send builds each broadcast; subclasses reuse
 * download with their own target and action. SJApp.isStopUpdateThread is shared with other code:
 * download clears it at the start and checks it after every read.
 */
package com.garretor.merchants.center.service;

import android.app.IntentService;
import android.content.Intent;

import com.garretor.merchants.center.SJApp;
import com.garretor.merchants.center.util.FileUtil;
import com.garretor.merchants.center.util.Strs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file at the "loadUrl" extra into the app's folder and broadcasts the progress:
 * "data" (percent), "downloadCount" and "totalSize" (bytes). Stops when SJApp.isStopUpdateThread is set.
 */
public class UpdateIntentService extends IntentService {

	public UpdateIntentService() {
		super("UpdateIntentService");
	}

	protected UpdateIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String url = intent.getStringExtra("loadUrl");
		File dir = FileUtil.appDir();
		dir.mkdirs();
		// The name comes from the name extra plus .apk; a missing extra yields null.apk through
		// string concatenation.
		File target = new File(dir, intent.getStringExtra("name") + ".apk");
		FileUtil.updateFile = target;
		FileUtil.appFileName = target.getAbsolutePath();
		download(url, target, Strs.broadCast_UpdateApp);
	}

	/** Downloads url into target, broadcasting action at each new percent; true when it finished. */
	protected boolean download(String url, File target, String action) {
		// Clearing here means a stop requested before this download began is dropped; only a
		// request during the loop stops it.
		SJApp.isStopUpdateThread = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			// getContentLength returns -1 when the server gives no length; the percent and final
			// total below handle that case.
			int totalSize = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(target);
			byte[] buf = new byte[4096];
			int downloadCount = 0, lastPercent = -1, n;
			while ((n = in.read(buf)) > 0) {
				if (SJApp.isStopUpdateThread) {
					in.close();
					out.close();
					target.delete();
					return false;
				}
				out.write(buf, 0, n);
				downloadCount += n;
				// The long multiply avoids int overflow past about 21 MB. For example, 512000 of
				// 2048000 bytes gives 51200000 / 2048000 = 25.
				int percent = totalSize > 0 ? (int) (downloadCount * 100L / totalSize) : 0;
				// Sends once per new percent and holds back 100, so the final send is the only
				// 100. With an unknown size the percent stays 0 and is sent once.
				if (percent != lastPercent && percent < 100) {
					lastPercent = percent;
					send(action, percent, downloadCount, totalSize);
				}
			}
			in.close();
			out.close();
			// With an unknown length, the total reported is the bytes actually received.
			send(action, 100, downloadCount, totalSize > 0 ? totalSize : downloadCount);
			return true;
		} catch (Exception e) {
			// Any failure, such as a bad URL or a lost connection, returns false without a final
			// broadcast.
			e.printStackTrace();
			return false;
		}
	}

	private void send(String action, int percent, int downloadCount, int totalSize) {
		Intent intent = new Intent(action);
		intent.putExtra("data", percent);
		intent.putExtra("downloadCount", downloadCount);
		intent.putExtra("totalSize", totalSize);
		sendBroadcast(intent);
	}
}
