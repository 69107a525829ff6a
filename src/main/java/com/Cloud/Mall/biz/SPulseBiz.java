/*
 * Makes the business-contact and pulse calls. Most of them post a header map through
 * SystemBiz.sendPost and, on success, turn the reply into beans with BaseBean.
 * getBusinessPulseList also mirrors the returned list into the local pulse table through
 * DataBaseUtil. getCommonBusinessPulseList posts to the same endpoint but only parses the reply
 * and never touches the database. Calls that send mId read it from the logged-in
 * TApplication.userBean.
 */
package com.Cloud.Mall.biz;

import android.text.TextUtils;

import com.Cloud.Mall.bean.BaseBean;
import com.Cloud.Mall.bean.BusinessContactsBean;
import com.Cloud.Mall.bean.BusinessDetailsBean;
import com.Cloud.Mall.bean.PulseSingleBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.ResponseManage;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.DataBaseUtil;
import com.Cloud.Mall.utils.SystemUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPulseBiz {
	public ResponseBean findSPulse(String phone) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_FINDSPULSE);
		data.put("mPhone", phone);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT,
				data);
		// Only a successful reply is parsed into BusinessContactsBean objects; a failed one is
		// returned as sent.
		if (ResponseManage.chekSuccess(rb)) {
			BaseBean.setResponseObjectList(rb,
					BusinessContactsBean.class);
		}
		return rb;
	}

	/**
	 * 添加联系人至friends
	 */
	public ResponseBean updateTOSPulse(String mPhone, String phone) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_ADDBUSINESSFRIENDS);
		data.put("mPhone", mPhone);
		data.put("phone", phone);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT,
				data);
		return rb;
	}

	/**
	 * 我的脉单列表
	 */
	public ResponseBean getPulseSingleList(String phone,String page,
			String pageSize) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_MYPULSESINGLELIST);
		data.put("mPhone", phone);
		data.put("page", page);
		data.put("pageSize", pageSize);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		if(ResponseManage.chekSuccess(rb)){
			// The order list is read from the "datalist" key of the reply.
			BaseBean.setResponseObjectList(rb, PulseSingleBean.class,"datalist");
		}
		return rb;
	}

	/**
	 * 编辑我的脉信
	 */
	public ResponseBean editPulse(String phone,String pId, String singleTitle,
			String singleTotal, String singleDescribe, String unitId,
			String tenderSum, String marginCost, String typeId,
			String tChildrenId, String tenderDate, String regionId,
			String rParentId,String url) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_MYPULSEEDIT);
		data.put("mPhone", phone);
		data.put("pId", pId);
		data.put("singleTitle", singleTitle);
		data.put("singleTotal", singleTotal);
		data.put("singleDescribe", singleDescribe);
		data.put("unitId", unitId);
		data.put("tenderSum", tenderSum);
		data.put("marginCost", marginCost);
		data.put("typeId", typeId);
		// tChildrenId is sent as given; unlike ReleasePulseSingle, there is no isDe switch to
		// typeName.
		data.put("tChildrenId", tChildrenId);
		data.put("tenderDate", tenderDate);
		data.put("regionId", regionId);
		data.put("rParentId", rParentId);
		data.put("url", url);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, data);
		return rb;
	}

	/**
	 * 联系人脉信
	 */
	public ResponseBean getByIdBusinessDetails(String uId) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_GETBUSINESSPULSEBYID);
		data.put("mId", TApplication.userBean.getUser_Id());
		data.put("uId", uId);
		// n_read is always sent as "0".
		data.put("n_read", "0");
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT,
				data);
		if (ResponseManage.chekSuccess(rb)) {
			// The single details object is read from the reply's "object" key.
			BaseBean.setResponseObject(rb, BusinessDetailsBean.class,
					"object");
		}
		return rb;
	}

	/**
	 * 获得脉信动态列表，并同步到本地数据库
	 */
	public ResponseBean getBusinessPulseList(String uId, String page,
			String pageSize) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_GETBUSINESSPULSELIST);
		data.put("mId", TApplication.userBean.getUser_Id());
		data.put("page", page);
		data.put("pageSize", pageSize);
		data.put("uId", uId);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT,
				data);
		// A reply with data is synced whatever its status. A successful reply with an empty "{}"
		// object clears the local pulse table; a failed request ("{}" from sendPost) keeps it.
		if(rb!=null&&!rb.getObject().toString().equals("{}")){
			try {
				// If the object is not a JSON object, the JSONException is caught and printed.
				// Nothing is synced, and rb is still returned.
				JSONObject jsonObject = new JSONObject(rb.getObject().toString());
				JSONArray array = jsonObject.optJSONArray("datalist");
				// The table is cleared only when a non-empty datalist arrives on the first page (or
				// unpaged), so an empty or missing list keeps the stored rows and later pages add to them.
				if(array!=null&&array.length()>0&&(TextUtils.isEmpty(page)||"1".equals(page))){
					DataBaseUtil.DeletePulseInfoAll();
				}
				if(array!=null){
					// Each entry is upserted by sp_id: inserted when no local row exists,
					// otherwise updated. For example, two entries where only the second id is
					// already stored give one insert and one update.
					for (int i=0;i<array.length();i++) {
						BusinessContactsBean bcb = new BusinessContactsBean();
						bcb.init(array.getJSONObject(i).toString());
						// Stamps each row with the logged-in user's phone before it is stored.
						bcb.sp_login_user=TApplication.userBean.getUser_Phone();
						BusinessContactsBean info = DataBaseUtil.getPulseInfo(bcb.sp_id);
						if(info==null){
							DataBaseUtil.InsertPulseInfo(bcb);
						}else {
							DataBaseUtil.UpdatePulseMoreInfo(bcb);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}else if(rb!=null&&ResponseManage.chekSuccess(rb)){
			DataBaseUtil.DeletePulseInfoAll();
		}
		return rb;
	}

	/**
	 * 获得好友脉信动态列表
	 */
	public ResponseBean getCommonBusinessPulseList(String uId, String page,
			String pageSize) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_GETBUSINESSPULSELIST);
		data.put("mId", TApplication.userBean.getUser_Id());
		data.put("page", page);
		data.put("pageSize", pageSize);
		data.put("uId", uId);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT,
				data);
		 if (ResponseManage.chekSuccess(rb)) {
			 BaseBean.setResponseObjectList(rb, BusinessContactsBean.class);
		 }
		return rb;
	}

	/**
	 * 删除脉信联系人 根据联系人Id
	 */
	public ResponseBean deleteFriendById(String uId) {
		HashMap<String, String> data = SystemUtil
				.getPostHeadMap(ServerConfig.METHOD_DELETEFRIENDBYID);
		data.put("mId", TApplication.userBean.getUser_Id());
		data.put("uId", uId);
		ResponseBean rb = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT,
				data);
		// On success the reply to the delete is parsed as a contact list.
		if (ResponseManage.chekSuccess(rb)) {
			BaseBean.setResponseObjectList(rb, BusinessContactsBean.class);
		}
		return rb;
	}
}
