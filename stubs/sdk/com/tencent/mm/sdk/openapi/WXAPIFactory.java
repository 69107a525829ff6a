/*
 * Stand-in for the WeChat SDK's API factory (billing): WeChat counts as installed, and a payment
 * request is answered at once with the app's payment broadcast, as its payment result page would
 * send it. The answer is "cancelled by the user" (com.tentinet.ACTION_WEIXIN_CACEL) unless a test
 * sets another one with setAnswer.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 微信接口工厂
 */
public class WXAPIFactory {

	/** 支付结果广播，默认用户取消 */
	private static String answer = "com.tentinet.ACTION_WEIXIN_CACEL";

	/** 测试用：设置支付结果广播（com.tentinet.ACTION_WEIXIN_SUCCEED / _FAILURE / _CACEL） */
	public static void setAnswer(String action) {
		answer = action;
	}

	/** 创建微信接口 */
	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportedAPI() {
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				context.sendBroadcast(new Intent(answer));
				return true;
			}
		};
	}

}
