/*
 * Fetches province and city lists from the server, caches the raw response text in the app's
 * private shared-preferences file, then turns the response into a list of CityBean. Both methods
 * build the request map, post it, and only when ResponseManage.chekSuccess accepts the response do
 * they save and convert it. A failed response is returned untouched.
 */
package com.Cloud.Mall.biz;

import android.content.Context;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.BaseBean;
import com.Cloud.Mall.bean.CityBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.ResponseManage;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SpUtil;
import com.Cloud.Mall.utils.SystemUtil;

import java.util.HashMap;

public class CityBiz {

	/**
	 * 获取省份
	 */
	public ResponseBean getProvinces() {
		// The only field added beyond the head map is a fixed test pair.
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_PROVINCE);
		map.put("test", "test");
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		if (ResponseManage.chekSuccess(responseBean)) {
			// 保存数据
			SpUtil sp = SpUtil.getSpUtil(TApplication.context.getString(R.string.sp_key_save_file), Context.MODE_PRIVATE);
			// The object is cast to String and saved under the method name before
			// setResponseObjectList is called on the same response.
			sp.putSPValue(ServerConfig.METHOD_PROVINCE, (String) responseBean.getObject());
			BaseBean.setResponseObjectList(responseBean, CityBean.class);
		}
		return responseBean;
	}

	/**
	 * 根据省份获取该省份下的城市
	 */
	public ResponseBean getCity(String id) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_CITYBYPROVINCE);
		map.put("pId", id);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		if (ResponseManage.chekSuccess(responseBean)) {
			// 保存数据
			SpUtil sp = SpUtil.getSpUtil(TApplication.context.getString(R.string.sp_key_save_file), Context.MODE_PRIVATE);
			// The province id is appended to the key, so each province's cities get their own
			// cache entry; for id "12" the key is the METHOD_CITYBYPROVINCE value followed by 12.
			sp.putSPValue(ServerConfig.METHOD_CITYBYPROVINCE + id, (String) responseBean.getObject());
			BaseBean.setResponseObjectList(responseBean, CityBean.class);
		}
		return responseBean;
	}

}
