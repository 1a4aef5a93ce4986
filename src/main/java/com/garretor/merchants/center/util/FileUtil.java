package com.garretor.merchants.center.util;

import android.content.Intent;
import android.os.Environment;

import com.garretor.merchants.center.SJApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the two downloads: the app update (appFileName / updateFile, written by UpdateIntentService)
 * and the web package (zipFile and packType, written by DownLoadWebViewCacheIntentService, which Unzip reads).
 */
public class FileUtil {

	public static String appFileName;
	public static File updateFile;
	/** The last downloaded web package and the folder name it unpacks into. */
	public static File zipFile;
	public static String packType;

	/** The app's folder on external storage: <external storage>/com.garretor.merchants.center/ */
	public static File appDir() {
		return new File(Environment.getExternalStorageDirectory(), "com.garretor.merchants.center");
	}

	/** The whole text of a file, lines joined by '\n'; "" when it cannot be read. */
	public static String ReadTxtFile(String path) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Unpacks the last downloaded web package into <external storage>/com.garretor.merchants.center/<pack_type>/,
	 * then broadcasts Strs.broadCast_UnFinish.
	 */
	public static void Unzip() {
		if (zipFile == null || !zipFile.exists()) {
			return;
		}
		File dir = new File(appDir(), packType);
		try {
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry entry;
			byte[] buf = new byte[8192];
			while ((entry = zin.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(out);
				int n;
				while ((n = zin.read(buf)) > 0) {
					fos.write(buf, 0, n);
				}
				fos.close();
			}
			zin.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		zipFile.delete();
		SJApp.applicationContext.sendBroadcast(new Intent(Strs.broadCast_UnFinish));
	}
}
