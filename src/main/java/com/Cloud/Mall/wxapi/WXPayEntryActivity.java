/*
 * Receives the WeChat payment result. onCreate hands its launching intent to the WeChat API, which
 * calls onResp. onResp turns the result code into one of three broadcast actions and then closes
 * the screen.
 */
package com.Cloud.Mall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.Cloud.Mall.configs.BroadcastFilters;
import com.Cloud.Mall.wechatpay.Constants;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果界面：微信支付后打开本界面，按支付结果发送广播（见BroadcastFilters）后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		String action;
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			action = BroadcastFilters.ACTION_WEIXIN_SUCCEED;
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			action = BroadcastFilters.ACTION_WEIXIN_CACEL;
		} else {
			// Any code other than success or user cancel is reported as failure.
			action = BroadcastFilters.ACTION_WEIXIN_FAILURE;
		}
		sendBroadcast(new Intent(action));
		finish();
	}
}
