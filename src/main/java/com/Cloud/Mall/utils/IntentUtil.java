/*
 * Wraps Activity navigation. Each method builds an explicit Intent for the target class,
 * optionally adds a Bundle of extras, and then starts it, starts it and finishes the caller, or
 * starts it for a result that comes back to onActivityResult with the given request code.
 */
package com.Cloud.Mall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 功能描述：界面跳转工具类<br>
 */
public class IntentUtil {

	/** 跳转界面 */
	public static void gotoActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** 带参数跳转界面 */
	public static void gotoActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/** 跳转界面并关闭当前界面 */
	public static void gotoActivityAndFinish(Context context, Class<?> cls) {
		// The context must be an Activity, or the cast throws ClassCastException. finish is called
		// after the start request has been made.
		gotoActivity(context, cls);
		((Activity) context).finish();
	}

	/** 带参数跳转界面并关闭当前界面 */
	public static void gotoActivityAndFinish(Context context, Class<?> cls,
			Bundle bundle) {
		gotoActivity(context, cls, bundle);
		((Activity) context).finish();
	}

	/** 跳转界面并等待返回结果 */
	public static void gotoActivityForResult(Activity activity, Class<?> cls,
			int requestCode) {
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
	}

	/** 带参数跳转界面并等待返回结果 */
	public static void gotoActivityForResult(Activity activity, Class<?> cls,
			Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}
}
