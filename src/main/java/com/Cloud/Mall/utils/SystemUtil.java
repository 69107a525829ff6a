/*
 * Gathers system-level helpers built on the application context or a given Activity: the common
 * parameter map for server requests, device and app identifiers, the SIM phone number, and hiding
 * the soft keyboard.
 */
package com.Cloud.Mall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;

import java.util.HashMap;

/**
 * 功能描述：系统相关工具类<br>
 */
public class SystemUtil {

	/** 获取请求公共参数，method为请求的接口方法 */
	public static HashMap<String, String> getPostHeadMap(String method) {
		// A fresh map is built on each call, so callers can add request-specific fields without
		// affecting others; method is the only entry that varies.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(ServerConfig.SERVER_VESRTION_KEY, ServerConfig.SERVER_VESRTION_VAULE);
		map.put(ServerConfig.SERVER_TYPE_KEY, ServerConfig.SERVER_TYPE_VALUE);
		map.put(ServerConfig.SERVER_UPDATE_KEY, ServerConfig.SERVER_UPDATE_VAULE);
		map.put(ServerConfig.SERVER_METHOD_KEY, method);
		map.put(ServerConfig.SERVER_CAS_KEY, ServerConfig.SERVER_CAS_VALUE);
		return map;
	}

	/** 获取设备ID，设备没有时返回"" */
	public static String getSysID() {
		String id = Settings.Secure.getString(
				TApplication.context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** 关闭当前界面的软键盘 */
	public static void closeKeyboard(Context context) {
		// Only an Activity has a focused view to take a window token from, so other contexts
		// return at once.
		if (!(context instanceof Activity)) {
			return;
		}
		View view = ((Activity) context).getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flag 0 hides the keyboard even if the user opened it explicitly.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 软键盘打开时隐藏软键盘 */
	public static void hintBorad(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() with no arguments reports whether the input method is active. HIDE_NOT_ALWAYS
		// below leaves the keyboard up if it was forced open.
		if (imm.isActive() && context instanceof Activity) {
			View view = ((Activity) context).getCurrentFocus();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/** 获取本机SIM卡的手机号码，取不到时返回"" */
	public static String getPhoneNum() {
		String num = null;
		try {
			TelephonyManager tm = (TelephonyManager) TApplication.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getLine1Number can return null or an empty string when the SIM does not store the
			// number, and it throws SecurityException without phone permission.
			num = tm.getLine1Number();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(num)) {
			return "";
		}
		// 去掉国际区号
		if (num.startsWith("+86")) {
			// Only a leading +86 is removed; "+8613800000000" becomes "13800000000".
			num = num.substring(3);
		}
		return num;
	}

	/** 获取当前版本名称 */
	public static String getCurrentVersionName() {
		try {
			return TApplication.context.getPackageManager().getPackageInfo(
					TApplication.context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty name if the package lookup fails.
			e.printStackTrace();
			return "";
		}
	}
}
