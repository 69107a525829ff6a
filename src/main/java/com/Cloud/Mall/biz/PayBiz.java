/*
 * Wraps the payment server calls: an Alipay request for an order number, a check whether an item
 * can be paid, bank payment details, a bank payment status update, payment info, and a password
 * check. None of them parses the response; each returns the ResponseBean from SystemBiz.sendPost.
 * Every method except aliPay reads TApplication.userBean, sending the member id as nId or the
 * phone as mPhone, so a member must be set first.
 */
package com.Cloud.Mall.biz;

import android.text.TextUtils;

import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SystemUtil;

import java.util.HashMap;

public class PayBiz {

	/**
	 * 支付宝
	 */
	public ResponseBean aliPay(String out_trade_no) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_ALIPAY);
		map.put("out_trade_no", out_trade_no);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}

	// 检测是否可以付款
	public ResponseBean stateDetection(String nId) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_CHECKADDPRICE);
		map.put("mPhone", TApplication.userBean.getUser_Phone());
		// Here nId is the id passed in, not the member id it carries in the other methods of this
		// class.
		map.put("nId", nId);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}

	public ResponseBean getPayBank(String pId, String money) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_GETPAYBANK);
		map.put("nId", TApplication.userBean.getUser_Id());
		map.put("pId", pId);
		// TextUtils.isEmpty covers both null and "", so a missing amount is sent as "0", while a
		// value such as "12.5" is sent unchanged.
		map.put("money", TextUtils.isEmpty(money) ? "0" : money);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}

	public ResponseBean updatebankpaystatus(String pId) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_UPDATEBANKPAYSTATUS);
		map.put("nId", TApplication.userBean.getUser_Id());
		map.put("pId", pId);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}

	public ResponseBean getPayInfo(String pId) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_GETPAYINFO);
		map.put("nId", TApplication.userBean.getUser_Id());
		map.put("pId", pId);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}

	public ResponseBean checkPassword(String password) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_CHECKPASSWORD);
		map.put("mPhone", TApplication.userBean.getUser_Phone());
		// The password is sent together with the current member's phone and nothing else.
		map.put("password", password);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}

}
