/* Stand-in for the WeChat SDK's API interface (billing): only the members the app calls. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 微信接口
 */
public interface IWXAPI {

	/** 向微信注册应用 */
	boolean registerApp(String appId);

	/** 微信是否安装 */
	boolean isWXAppInstalled();

	/** 微信版本是否支持接口 */
	boolean isWXAppSupportedAPI();

	/** 发送支付请求 */
	boolean sendReq(PayReq req);

	/** 把微信打开本应用时带来的结果交给 handler */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

}
