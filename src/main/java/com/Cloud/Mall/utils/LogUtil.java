/*
 * Logs error messages under one fixed app tag.
 */
package com.Cloud.Mall.utils;

import android.util.Log;

/**
 * 功能描述：日志工具类<br>
 */
public class LogUtil {

	private static final String TAG = "Cloud_Mall";

	/** 输出错误日志 */
	public static void err(String msg) {
		Log.e(TAG, msg);
	}
}
