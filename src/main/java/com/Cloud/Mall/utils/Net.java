/*
 * Reports connectivity by asking ConnectivityManager for the active network. A missing service, no
 * active network, or a network that is not connected all count as unavailable.
 */
package com.Cloud.Mall.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 功能描述：网络状态工具类<br>
 */
public class Net {

	/** 判断网络是否可用 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
