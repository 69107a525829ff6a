/*
 * Stand-in for the WeChat SDK's API factory (billing): WeChat counts as installed, and a payment
 * request is answered at once, as WeChat does, by opening the app's pay-result page
 * (APP_PACKAGE.wxapi.WXPayEntryActivity) with the result, which handleIntent hands to that page.
 * The result is "cancelled by the user" (BaseResp.ErrCode.ERR_USER_CANCEL) unless a test sets
 * another one with setAnswer.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 微信接口工厂
 */
public class WXAPIFactory {

	/** 结果码在 Intent 中的键 */
	private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";

	/** 支付结果码，默认用户取消 */
	private static int answer = BaseResp.ErrCode.ERR_USER_CANCEL;

	/** 测试用：设置支付结果码（BaseResp.ErrCode.ERR_OK 成功，ERR_COMM 失败，ERR_USER_CANCEL 取消） */
	public static void setAnswer(int errCode) {
		answer = errCode;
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
				// req is never read, so even empty fields get the set answer; the SDK's sendReq
				// first checks the request.
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra(KEY_ERR_CODE, answer);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(KEY_ERR_CODE))
					return false;
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				handler.onResp(resp);
				return true;
			}
		};
	}

}
