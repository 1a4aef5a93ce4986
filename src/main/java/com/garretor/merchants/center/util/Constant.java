/*
 * Holds shared string constants; the two derived names are built by concatenating onto packageName
 * when the class initializes.
 */
package com.garretor.merchants.center.util;

public class Constant {

	public static String packageName = "cssht.cn.dy";
	
	/**
	 * Evaluated once at class initialization, so assigning packageName later does not change this
	 * value or broadcast_CloseMp3.
	 */
	public static String mainServiceName = packageName + ".service.DownLoadIntentService";
	
	public static String broadCast_CloseMp3 = packageName + ".closemp3lpp";	//定义关闭mp3广播
	
	public static final String WEBVIEW_MONITOR = "appbackmonitor";
}
