/*
 * Shows short toasts, optionally at a given gravity, with x and y offsets in pixels from that
 * edge.
 */
package com.Cloud.Mall.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 功能描述：Toast提示工具类<br>
 */
public class ToastUtil {

	/** 显示短提示 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 在指定位置显示短提示 */
	public static void showPositionToast(Context context, String msg,
			int gravity, int xOffset, int yOffset) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
}
