/*
 * Posts a feedback message and a contact string for the current member and returns the server
 * response without parsing it.
 */
package com.Cloud.Mall.biz;

import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SystemUtil;

import java.util.HashMap;

public class FeedbackBiz {
	public ResponseBean sendFeedback(String content, String contact) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_SENDFEEDBACK);
		map.put("content", content);
		map.put("contact", contact);
		// The member id comes from TApplication.userBean, so a member must already be set there
		// before this is called.
		map.put("mId", TApplication.userBean.getUser_Id());
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}
}
