package com.garretor.merchants.center.util;

/**
 * Actions of the broadcasts sent by the download services and received by the screens.
 */
public class Strs {
	/**
	 * Progress of the app update download (extras data, downloadCount, totalSize).
	 */
	public static final String broadCast_UpdateApp = "com.garretor.merchants.center.broadCast_UpdateApp";
	/**
	 * Progress of the web package download (extras data, downloadCount, totalSize).
	 */
	public static final String broadCast_DownLoadWebView = "com.garretor.merchants.center.broadCast_DownLoadWebView";
	/**
	 * The web package download did not finish.
	 */
	public static final String broadCast_UnFinish = "com.garretor.merchants.center.broadCast_UnFinish";
}
