/*
 * Wraps one named SharedPreferences file from the application context. Each getSpUtil call returns
 * a new wrapper, and every write commits synchronously, returning only after the value is stored.
 */
package com.Cloud.Mall.utils;

import android.content.SharedPreferences;

import com.Cloud.Mall.configs.TApplication;

/**
 * 功能描述：SharedPreferences工具类<br>
 */
public class SpUtil {

	private SharedPreferences sp;

	private SpUtil(SharedPreferences sp) {
		this.sp = sp;
	}

	/** 获取指定名称和模式的SharedPreferences */
	public static SpUtil getSpUtil(String name, int mode) {
		return new SpUtil(TApplication.context.getSharedPreferences(name, mode));
	}

	/** 读取字符串 */
	public String getSPValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	/** 读取整数 */
	public int getSPValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	/** 保存字符串 */
	public void putSPValue(String key, String value) {
		// commit blocks the calling thread until the value is written to disk.
		sp.edit().putString(key, value).commit();
	}

	/** 保存整数 */
	public void putSPValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
