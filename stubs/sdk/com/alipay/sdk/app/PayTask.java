/*
 * Stand-in for the Alipay SDK's pay task (billing): pay answers at once with
 * "resultStatus={6001};memo={};result={}" (6001: the user cancelled) unless a test sets another
 * status with setAnswer (9000 paid, 4000 failed).
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 支付宝支付
 */
public class PayTask {

	/** 支付结果状态，默认用户取消 */
	private static String answer = "6001";

	/** 测试用：设置支付结果状态（9000 成功，6001 取消，4000 失败） */
	public static void setAnswer(String resultStatus) {
		answer = resultStatus;
	}

	public PayTask(Activity activity) {
	}

	/** 支付订单，返回支付结果 */
	public String pay(String orderInfo, boolean showLoading) {
		// Ignores orderInfo and answers at once, unlike the Alipay SDK, which runs the payment.
		return "resultStatus={" + answer + "};memo={};result={}";
	}

}
