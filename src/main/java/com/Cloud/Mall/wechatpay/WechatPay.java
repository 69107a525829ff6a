/*
 * Starts a WeChat payment: pay converts the amount to fen, checks that WeChat is usable, then
 * queues a background task that fetches order data from the server. On success the reply is parsed
 * into the wechatPayBean field, and genPayReq copies that bean into a PayReq sent through the
 * WeChat API; on failure the server's message is shown as a toast.
 */
package com.Cloud.Mall.wechatpay;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.WechatPayBean;
import com.Cloud.Mall.biz.WechatPayBiz;
import com.Cloud.Mall.configs.CloudMallConfig;
import com.Cloud.Mall.executor.BaseTask;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.utils.ApkUtil;
import com.Cloud.Mall.utils.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPay {

	private WechatPayBean wechatPayBean;
	private Context context;
	IWXAPI msgApi;
	PayReq req;

	public WechatPay(Context ct) {
		context = ct;
	}

	public void pay(String body, String total_fee) {
		// total_fee is in yuan, with or without a '.'; "12.50" gives "1250" fen.
		String total_fees = String.valueOf(Math.round(Double.parseDouble(total_fee) * 100));// 换算成分
		// When WeChat is missing or unsupported, only a toast appears and no order is requested.
		if (ApkUtil.isWXAppInstalledAndSupported(context)) {
			getWechatOrder(body, total_fees);
		} else {

			ToastUtil.showToast(context,
					context.getString(R.string.wechat_no_install));
		}
	}

	/**
	 * Also stores the order's trade number in the global CloudMallConfig.WECHAT_ORDER before
	 * sending; registerApp is called before sendReq.
	 */
	private void genPayReq() {
		msgApi = WXAPIFactory.createWXAPI(context, null);
		req = new PayReq();
		req.appId = Constants.APP_ID;
		CloudMallConfig.WECHAT_ORDER = wechatPayBean.pay_outTradeNo;//保存微信订单号
		req.partnerId = wechatPayBean.pay_partnerId;
		req.prepayId = wechatPayBean.pay_prepayId;
		req.packageValue = wechatPayBean.pay_packageValue;
		req.nonceStr = wechatPayBean.pay_nonceStr;
		req.timeStamp = wechatPayBean.pay_timeStamp;
		req.sign = wechatPayBean.pay_sign;
		msgApi.registerApp(Constants.APP_ID);
		msgApi.sendReq(req);
	}

	private void getWechatOrder(final String body, final String total_fee) {
		BaseTask task = new BaseTask(context,
				context.getString(R.string.get_wechat_orderdata), true) {

			@Override
			public ResponseBean sendRequest() {
				WechatPayBiz payBiz = new WechatPayBiz();
				ResponseBean bean = payBiz.getWechatOrder(body, total_fee);
				return bean;
			}

			@TargetApi(Build.VERSION_CODES.KITKAT)
			@Override
			public void onSuccess(ResponseBean result) {
				// A reply that is an empty JSON object ends silently, with no message to the user.
				if (result == null || result.getObject().toString().equals("{}")) {
					return;
				} else {
					try {
						// The payload sits under the key object; if that key is absent,
						// getJSONObject throws and the catch below only logs it.
						JSONObject obj = new JSONObject(result.getObject().toString()).getJSONObject("object");
						if (obj != null) {
							wechatPayBean = new WechatPayBean();
							wechatPayBean.init(obj.toString());
						}
						if(wechatPayBean != null){
							genPayReq();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFail(ResponseBean result) {
				// Shows the server's info text; a null result or null info shows nothing.
				if (result == null || result.getInfo() == null) {
					return;
				} else {
					ToastUtil.showToast(WechatPay.this.context, result.getInfo().toString());
				}
			}
		};
		RequestExecutor.addTask(task);
	}

}
