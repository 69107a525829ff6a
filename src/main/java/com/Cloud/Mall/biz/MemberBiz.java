/*
 * Sends two membership requests and returns each response unparsed. The first is an authentication
 * application, for which the caller supplies the member id. The second is a renewal, which takes
 * the id from TApplication.userBean and adds the given time and money.
 */
package com.Cloud.Mall.biz;

import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SystemUtil;

import java.util.HashMap;

public class MemberBiz {
	public ResponseBean memberAuth(String mId, String date, String address, String contact) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_ADDAUTHAPPLY);
		map.put("mId", mId);
		map.put("date", date);
		map.put("address", address);
		map.put("contact", contact);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}

	public ResponseBean memberRenew(String time, String money) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_MEMBERENEW);
		// Requires a current member in TApplication.userBean before the call.
		map.put("mId", TApplication.userBean.getUser_Id());
		map.put("time", time);
		map.put("money", money);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}
}
