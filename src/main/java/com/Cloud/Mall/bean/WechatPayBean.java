/*
 * Carries the fields the app needs to start a WeChat payment. init copies them from the server's
 * JSON using lower-case keys such as partnerid, prepayid, noncestr and package. optString without
 * a default gives an empty string for a missing key, so no field is null after init. The fields
 * are public and are read directly rather than through getters.
 */
package com.Cloud.Mall.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPayBean extends BaseBean {

	/** 商家向财付通申请的商家id */
	public String pay_partnerId;
	/** 预支付订单 **/
	public String pay_prepayId;
	/** 商家根据财付通文档填写的数据和签名 */
	public String pay_packageValue;
	/** 随机串，防重发 */
	public String pay_nonceStr;
	/** 时间戳，防重发 */
	public String pay_timeStamp;
	/** 商家根据微信开放平台文档对数据做的签名 */
	public String pay_sign;
	/** 订单号 */
	public String pay_outTradeNo;

	@Override
	protected void init(JSONObject jSon) throws JSONException {
		this.pay_partnerId = jSon.optString("partnerid");
		this.pay_prepayId = jSon.optString("prepayid");
		this.pay_packageValue = jSon.optString("package");
		this.pay_nonceStr = jSon.optString("noncestr");
		this.pay_timeStamp = jSon.optString("timestamp");
		this.pay_sign = jSon.optString("sign");
		this.pay_outTradeNo = jSon.optString("outTradeNo");

	}

	private static final long serialVersionUID = -2877360699066789483L;

}
