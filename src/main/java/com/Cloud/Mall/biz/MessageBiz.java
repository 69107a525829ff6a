/*
 * Fetches the current member's message list page by page, and marks one message by id through
 * updateMessageTag. A list response becomes MessageBean objects from its datalist array only when
 * it succeeded and its object text is not {}. An empty result therefore comes back in its original
 * form.
 */
package com.Cloud.Mall.biz;

import android.util.Log;

import com.Cloud.Mall.bean.BaseBean;
import com.Cloud.Mall.bean.MessageBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.ResponseManage;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SystemUtil;

import java.util.HashMap;

/***
 * 消息
 */
public class MessageBiz {

	public ResponseBean getMessageList(String page, String pageSize) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_GETMESSAGELIST);
		map.put("mPhone", TApplication.userBean.getUser_Phone());
		map.put("page", page);
		map.put("pageSize", pageSize);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		if (ResponseManage.chekSuccess(responseBean) && !responseBean.getObject().toString().equals("{}")) {
			BaseBean.setResponseObjectList(responseBean, MessageBean.class, "datalist");
		}
		return responseBean;
	}

	public ResponseBean updateMessageTag(String nID) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_UPDATEMESSAGETAG);
		map.put("nId", nID);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		// The entry is logged after the post whatever the response was, at error level under the
		// tag MY.
		Log.e("MY", "updateMessageTag");
		return responseBean;
	}
}
