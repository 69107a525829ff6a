/*
 * Takes a payment in two steps: the server signs an order string built here, then PayTask carries
 * out the payment. pay builds quoted key=value pairs around a time-based order number and asks
 * PayBiz for the signature. payOrder appends the signature and RSA sign type, runs PayTask on the
 * executor, and maps its result code to one of the callbacks on the main thread.
 */
package com.Cloud.Mall.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.biz.PayBiz;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.alipay.sdk.app.PayTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:支付宝支付。订单信息在本地拼成，签名由服务器按订单号给出
 */
public class AlipayPay {

	/** 支付成功 */
	private static final String STATUS_SUCCEED = "9000";
	/** 用户取消 */
	private static final String STATUS_CACEL = "6001";

	private Context context;
	/**
	 * PayTask needs an Activity, so the context passed in must be one for the cast in payOrder to
	 * succeed.
	 */
	private PayCallBack callBack;

	public AlipayPay(Context context, PayCallBack callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	/**
	 * 支付
	 * 
	 * @param name
	 *            商品名称
	 * @param describe
	 *            商品描述
	 * @param price
	 *            金额（元）
	 */
	public void pay(String name, String describe, String price) {
		// The same outTradeNo goes to the server for signing and into the order string, so the
		// signature covers that order.
		final String outTradeNo = String.valueOf(System.currentTimeMillis());// 订单号
		final String orderInfo = "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + name
				+ "\"&body=\"" + describe + "\"&total_fee=\"" + price + "\"";
		RequestExecutor.addTask(new BaseTask() {

			@Override
			public ResponseBean sendRequest() {
				return new PayBiz().aliPay(outTradeNo);
			}

			@Override
			public void onSuccess(ResponseBean result) {
				try {
					// The signature is the reply's top-level "object" field; if it is missing,
					// getString throws and the payment is reported as failed.
					String sign = new JSONObject(result.getObject().toString()).getString("object");
					payOrder(orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"");
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.onFailure();
				}
			}

			@Override
			public void onFail(ResponseBean result) {
				callBack.onFailure();
			}
		});
	}

	/** 调用支付宝支付，在主线程回调结果 */
	private void payOrder(final String payInfo) {
		RequestExecutor.addTask(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay waits for the payment flow to end, which is why it runs on the
				// executor rather than the main thread.
				String result = new PayTask((Activity) context).pay(payInfo, true);
				// 结果形如 resultStatus={9000};memo={};result={}
				int start = result.indexOf("resultStatus={") + "resultStatus={".length();
				// Takes the text between "resultStatus={" and the next "}", e.g.
				// resultStatus={6001};memo={} gives 6001, which leads to onCacel.
				final String status = result.substring(start, result.indexOf("}", start));
				// The callbacks are posted to the main looper, so callers may update views in
				// them.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (STATUS_SUCCEED.equals(status)) {
							callBack.onSucceed();
						} else if (STATUS_CACEL.equals(status)) {
							callBack.onCacel();
						} else {
							// Every other code, including an empty one, is reported as failure.
							callBack.onFailure();
						}
					}
				});
			}
		});
	}

	/** 支付结果回调 */
	public interface PayCallBack {
		/** 支付成功 */
		void onSucceed();

		/** 支付失败 */
		void onFailure();

		/** 用户取消 */
		void onCacel();
	}

}
