/*
 * Fetches the unit list. On success it caches the raw reply in the sp_key_save_file preferences
 * under METHOD_GETUNIT, then parses it into UnitBean objects. A failed reply is returned untouched
 * and nothing is cached.
 */
package com.Cloud.Mall.biz;

import android.content.Context;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.BaseBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.ResponseManage;
import com.Cloud.Mall.bean.UnitBean;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.SpUtil;
import com.Cloud.Mall.utils.SystemUtil;

import java.util.HashMap;

public class UnitBiz {
	public ResponseBean getUnits() {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_GETUNIT);
		data.put("test", "test");
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		if (ResponseManage.chekSuccess(rb)) {
			SpUtil spUtil = SpUtil.getSpUtil(TApplication.context
					.getString(R.string.sp_key_save_file), Context.MODE_PRIVATE);
			// The cache write comes first, while the object is still the raw String that the cast
			// expects.
			spUtil.putSPValue(ServerConfig.METHOD_GETUNIT,
					(String) rb.getObject());
			BaseBean.setResponseObjectList(rb, UnitBean.class);
		}
		return rb;
	}
}
