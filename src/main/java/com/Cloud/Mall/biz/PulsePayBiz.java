/*
 * Posts the logged-in user's id as nId together with a given pId, either to check or to delete the
 * pay info. Both calls return the raw ResponseBean from SystemBiz.sendPost unparsed.
 */
package com.Cloud.Mall.biz;

import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SystemUtil;

import java.util.HashMap;

public class PulsePayBiz {
	public ResponseBean checkPayInfp(String pId) {
		HashMap<String, String> map = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_CHECKPAYINFO);
		map.put("nId", TApplication.userBean.getUser_Id());
		map.put("pId", pId);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return rb;
	}
	public ResponseBean deletePayInfo(String pId){
		HashMap<String, String> map = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_DELETEPAYINFO);
		map.put("nId", TApplication.userBean.getUser_Id());
		map.put("pId", pId);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return rb;
	}
}
