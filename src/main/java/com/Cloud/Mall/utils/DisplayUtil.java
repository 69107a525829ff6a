/*
 * Converts dp to pixels, rounding to the nearest pixel; 10dp at density 1.5 gives 15px.
 */
package com.Cloud.Mall.utils;

import android.content.Context;

/**
 * 功能描述：屏幕尺寸换算工具类<br>
 */
public class DisplayUtil {

	/** dip转换为px */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
