/*
 * Runs a three-step keyword search. Step one asks for the first-level categories matching a
 * keyword. Step two narrows to second-level categories under type1Id. Step three lists products
 * under both type ids and region rId, one page at a time. Each step sends the logged-in user's id
 * as uId. Only step two parses its reply, into SearchResultBean objects from "datalist", and only
 * on success.
 */
package com.Cloud.Mall.biz;

import com.Cloud.Mall.bean.BaseBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.ResponseManage;
import com.Cloud.Mall.bean.SearchResultBean;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SystemUtil;

import java.util.HashMap;

public class SearchProductBiz {	
	
	/** 查询搜索中的一级分类 **/
	public ResponseBean getSearchOne(String keyword) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_SEARCHSTEPONE);
		data.put("uId", TApplication.userBean.getUser_Id());
		data.put("keyword", keyword);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT,data);
		return rb;
	}
	
	/** 查询搜索中的二级分类 **/
	public ResponseBean getSearchTwo(String keyword,String type1Id) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_SEARCHSTEPTWO);
		data.put("uId", TApplication.userBean.getUser_Id());
		data.put("keyword", keyword);
		data.put("type1Id", type1Id);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT,data);
		if(ResponseManage.chekSuccess(rb)){
			// Steps one and three return their replies raw; only this step maps "datalist" to
			// beans.
			BaseBean.setResponseObjectList(rb, SearchResultBean.class, "datalist");
		}
		return rb;
	}
	
	/** 查询搜索中的的产品 **/
	public ResponseBean getSearchThree(String keyword,String type1Id,String type2Id,String rId,String page,String pageSize) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_SEARCHSTEPTHREE);
		data.put("uId", TApplication.userBean.getUser_Id());
		data.put("keyword", keyword);
		data.put("type1Id", type1Id);
		data.put("type2Id", type2Id);
		data.put("rId", rId);
		data.put("page", page);
		data.put("pageSize", pageSize);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT,data);
		return rb;
	}
}
