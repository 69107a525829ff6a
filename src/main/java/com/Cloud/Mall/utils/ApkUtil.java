/*
 * Reports whether WeChat is installed and whether its installed version supports the SDK's API,
 * using a WXAPI instance created with no app id.
 */
package com.Cloud.Mall.utils;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 说明:应用检测辅助类
 */
public class ApkUtil {

	/** 微信是否安装并支持支付 */
	public static boolean isWXAppInstalledAndSupported(Context context) {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportedAPI();
	}

}
