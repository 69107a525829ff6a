/*
 * Asks the server for a count selected by flag for the current member. It sends the member id from
 * TApplication.userBean as uId and returns the response without parsing it.
 */
package com.Cloud.Mall.biz;

import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SystemUtil;

import java.util.HashMap;

/**
 * 获取脉冲数量
 * 
 */
public class GetMessNumberBiz {
	public ResponseBean getNoreadBumber(String flag) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_GETOBJECTNUMBER);
		map.put("flag", flag);
		map.put("uId", TApplication.userBean.getUser_Id());
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}
}
