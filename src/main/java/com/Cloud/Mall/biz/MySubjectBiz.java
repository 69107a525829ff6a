/*
 * Requests one page of the current member's list, sending their phone with page and pageSize. On a
 * successful response it converts the datalist array into PulseSingleBean objects before returning
 * it.
 */
package com.Cloud.Mall.biz;

import com.Cloud.Mall.bean.BaseBean;
import com.Cloud.Mall.bean.PulseSingleBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.ResponseManage;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SystemUtil;

import java.util.HashMap;

public class MySubjectBiz {
	/**
	 * 获取我的脉冲列表
	 */
	public ResponseBean getMysubjectList(String page, String pageSize) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_MYSUBJECTLIST);
		// Needs TApplication.userBean set before the call, since its phone identifies the member.
		map.put("mPhone", TApplication.userBean.getUser_Phone());
		map.put("page", page);
		map.put("pageSize", pageSize);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		if (ResponseManage.chekSuccess(responseBean)) {
			BaseBean.setResponseObjectList(responseBean, PulseSingleBean.class, "datalist");
		}
		return responseBean;
	}
}
