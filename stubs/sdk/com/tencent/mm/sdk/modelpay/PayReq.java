/* Stand-in for the WeChat SDK's pay request (billing): only the fields the app fills in. */
package com.tencent.mm.sdk.modelpay;

/**
 * 微信支付请求
 */
public class PayReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

}
