/*
 * Wraps three server calls about industry activities: a paged list, one activity's details, and
 * signing up for an activity. Only getList converts its result, turning the datalist array of a
 * successful response into IndustryActivityBean objects. The other two return the response as it
 * arrives.
 */
package com.Cloud.Mall.biz;

import com.Cloud.Mall.bean.BaseBean;
import com.Cloud.Mall.bean.IndustryActivityBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.ResponseManage;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SystemUtil;

import java.util.HashMap;

public class GetActivityListBiz {
	/**
	 * 获取行业活动列表
	 */
	public ResponseBean getList(String page, String pageSize) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_GETACTIVITYLIST);
		// The list uses the current member's phone, while the details and registration calls take
		// the phone as an argument.
		map.put("mPhone", TApplication.userBean.getUser_Phone());
		map.put("page", page);
		map.put("pageSize", pageSize);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		if (ResponseManage.chekSuccess(responseBean)) {
			BaseBean.setResponseObjectList(responseBean, IndustryActivityBean.class, "datalist");
		}
		return responseBean;
	}

	public ResponseBean getActivityDetails(String mPhone, String aid) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_GETACTIVITYDETAILS);
		map.put("mPhone", mPhone);
		map.put("nId", aid);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}

	public ResponseBean registration(String mPhone, String aid, String flag) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_ACTIVITYREGISTRATION);
		map.put("mPhone", mPhone);
		map.put("nId", aid);
		// flag is sent exactly as given; no check is made on it here.
		map.put("flag", flag);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}
}
