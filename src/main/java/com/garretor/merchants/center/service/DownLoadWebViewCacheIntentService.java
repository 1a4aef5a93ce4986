package com.garretor.merchants.center.service;

import android.content.Intent;

import com.garretor.merchants.center.util.FileUtil;
import com.garretor.merchants.center.util.Strs;

import java.io.File;

/**
 * Downloads the web package zip at "loadUrl" for the "pack_type" folder, broadcasting
 * Strs.broadCast_DownLoadWebView like UpdateIntentService (100 once, at the end), and leaves the zip
 * and its pack type in FileUtil for FileUtil.Unzip.
 */
public class DownLoadWebViewCacheIntentService extends UpdateIntentService {

	public DownLoadWebViewCacheIntentService() {
		super("DownLoadWebViewCacheIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String packType = intent.getStringExtra("pack_type");
		File dir = FileUtil.appDir();
		dir.mkdirs();
		File zip = new File(dir, packType + ".zip");
		FileUtil.zipFile = zip;
		FileUtil.packType = packType;
		download(intent.getStringExtra("loadUrl"), zip, Strs.broadCast_DownLoadWebView);
	}
}
