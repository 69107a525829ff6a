/*
 * Holds the WeChat app id shared by registration and payment requests.
 */
package com.Cloud.Mall.wechatpay;

public class Constants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

}
