/*
 * Fetches the first-level and second-level categories. On success, each call caches the raw reply
 * string in the SharedPreferences file named by sp_key_save_file, then parses it into TypeBean
 * objects. A failed reply is neither cached nor parsed. Both calls are independent and may run in
 * either order.
 */
package com.Cloud.Mall.biz;

import android.content.Context;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.BaseBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.ResponseManage;
import com.Cloud.Mall.bean.TypeBean;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SpUtil;
import com.Cloud.Mall.utils.SystemUtil;

import java.util.HashMap;

public class TypeBiz {
	/** 获取一级分类，并缓存返回数据 */
	public ResponseBean getBigType() {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_BIGTYPE);
		data.put("test", "test");
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		if (ResponseManage.chekSuccess(rb)) {
			SpUtil spUtil = SpUtil.getSpUtil(TApplication.context
					.getString(R.string.sp_key_save_file), Context.MODE_PRIVATE);
			// This write comes before setResponseObjectList, so the raw reply is what gets cached.
			// The cast needs the object to be a String at this point.
			spUtil.putSPValue(ServerConfig.METHOD_BIGTYPE,
					(String) rb.getObject());
			BaseBean.setResponseObjectList(rb, TypeBean.class);
		}
		return rb;
	}

	/** 获取指定一级分类下的二级分类，并按分类Id缓存返回数据 */
	public ResponseBean getSmallType(String typeID) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_SMALLTYPE);
		data.put("pId", typeID);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		if (ResponseManage.chekSuccess(rb)) {
			SpUtil spUtil = SpUtil.getSpUtil(TApplication.context
					.getString(R.string.sp_key_save_file), Context.MODE_PRIVATE);
			// Each parent gets its own cache entry, keyed by the constant followed by the id. For
			// example, typeID "5" is stored under METHOD_SMALLTYPE + "5", and a null id gives the
			// constant + "null".
			spUtil.putSPValue(ServerConfig.METHOD_SMALLTYPE + typeID,
					(String) rb.getObject());
			BaseBean.setResponseObjectList(rb, TypeBean.class);
		}
		return rb;
	}
}
