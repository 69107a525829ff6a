/*
 * Groups the account calls: login, logout, registration, sending and checking an SMS code, profile
 * edits, password change and reset, a check whether a phone is registered, fetching the member's
 * data, and a location lookup. Each method fills a head map from SystemUtil.getPostHeadMap, posts
 * it through SystemBiz.sendPost and returns the ResponseBean. register and getUserInfo also parse
 * the response's object member into a UserBean, write it to the local database through
 * DataBaseUtil and may replace TApplication.userBean. That bean is read by perfectData() and
 * getUserInfo here and by the other biz classes.
 */
package com.Cloud.Mall.biz;

import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.UserBean;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.utils.DataBaseUtil;
import com.Cloud.Mall.utils.SystemUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBiz {
	/**
	 * 登录
	 * 
	 * @param phoneNumber
	 * @param password
	 * @return
	 */
	public ResponseBean longin(String phoneNumber, String password) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_LONGIN);
		map.put("phone", phoneNumber);
		map.put("password", password);
		// The device id from SystemUtil.getSysID is sent as the token field with every login.
		map.put("token", SystemUtil.getSysID());
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}

	/**
	 * 注销
	 * 
	 * @param phoneNumber
	 */
	public ResponseBean exitLongin(String phoneNumber) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_EXITLONGIN);
		map.put("phone", phoneNumber);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}

	/**
	 * 注册
	 * 
	 * @param phoneNumber
	 * @param password
	 */
	public ResponseBean register(String phoneNumber, String password) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_REGISTER);
		map.put("phone", phoneNumber);
		map.put("password", password);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		// An object whose text is exactly {} is treated as no data and skipped; anything else is
		// parsed as JSON holding the member under the object key.
		if (responseBean != null && !responseBean.getObject().toString().equals("{}"))
			try {
				JSONObject jso = new JSONObject(responseBean.getObject().toString());
				// 判断之前是否插入到数据库中
				UserBean userBean = DataBaseUtil.getUserBeanInfo(jso.getJSONObject("object").getString("n_id"));
				// Only a member not yet stored is inserted and made current; if the lookup finds
				// one, neither the database nor TApplication.userBean changes.
				if (userBean == null) {
					UserBean user = new UserBean();
					user.init(jso.getString("object"));
					DataBaseUtil.InsertUserInfo(user);
					TApplication.userBean = user;
				}
			} catch (JSONException e) {
				// A missing object or n_id key throws JSONException, which is only printed, and
				// the response is still returned to the caller.
				e.printStackTrace();
			}
		return responseBean;
	}

	/**
	 * 获取验证码
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public ResponseBean getCaptcha(String phoneNumber) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_SENDSHORTMESSAGE);
		map.put("phone", phoneNumber);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}

	/**
	 * 验证验证码
	 * 
	 * @param phoneNumber
	 * @param captcha
	 * @return
	 */
	public ResponseBean checkCaptcha(String phoneNumber, String captcha, String nId) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_VALIDATEMESSAGECODE);
		map.put("phone", phoneNumber);
		map.put("code", captcha);
		map.put("nId", nId);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}

	/**
	 * 完善资料
	 */
	public ResponseBean perfectData(String name, String company, String portrait, String memberid, String sex) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_MODIFYMEMBERINFO);
		map.put("name", name);
		map.put("company", company);
		map.put("portrait", portrait);
		map.put("n_id", memberid);
		map.put("sex", sex);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}

	/**
	 * 完善资料
	 */
	public ResponseBean perfectData() {
		// Sends the fields of TApplication.userBean as they stand, so callers set them on that
		// bean first. sex is null here unless setUser_Sex was called, because UserBean.init does
		// not read it.
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_MODIFYMEMBERINFO);
		map.put("name", TApplication.userBean.getUser_Name());
		map.put("company", TApplication.userBean.getUser_Company());
		map.put("portrait", TApplication.userBean.getUser_Portrait());
		map.put("n_id", TApplication.userBean.getUser_Id());
		map.put("sex", TApplication.userBean.getUser_Sex());
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}

	/**
	 * 修改密码
	 * 
	 * @param phoneNumber
	 * @param password
	 * @param newPass
	 */
	public ResponseBean changePassword(String phoneNumber, String password, String newPass, String confirmPass) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_MODIFYPASSWORD);
		map.put("phone", phoneNumber);
		map.put("password", password);
		// The new password and its confirmation are both sent; no comparison between them is made
		// here.
		map.put("newPass", newPass);
		map.put("confirmPass", confirmPass);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}

	/**
	 * 从新设置密码
	 * 
	 * @param newPass
	 */
	public ResponseBean findPassword(String phoneNumber, String newPass) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_FINDPASSWORD);
		map.put("phone", phoneNumber);
		map.put("newPass", newPass);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}
	
	
	
	/**
	 * 检查手机号是否已注册
	 * 
	 * @param phoneNumber
	 * @param flag
	 */
	public ResponseBean checkPhoneIsRegister(String phoneNumber,String flag) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_CHECKPHONEISREGISTER);
		map.put("phone", phoneNumber);
		map.put("flag", flag);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}

	/**
	 * 获取用户信息
	 */
	public ResponseBean getUserInfo() {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_FINDBYID);
		// Needs TApplication.userBean already set, since its id selects the member to fetch.
		map.put("mId", TApplication.userBean.getUser_Id());
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		if (responseBean != null && !responseBean.getObject().toString().equals("{}"))
			try {
				JSONObject jso = new JSONObject(responseBean.getObject().toString());
				// 判断之前是否插入到数据库中
				UserBean userBean = DataBaseUtil.getUserBeanInfo(jso.getJSONObject("object").getString("n_id"));
				// A fresh UserBean is built from the response in every case. Whether the lookup
				// found a stored row decides between InsertUserInfo and UpdateUserMoreInfo.
				UserBean user = new UserBean();
				user.init(jso.getString("object"));
				if (userBean == null) {
					DataBaseUtil.InsertUserInfo(user);
				} else {
					// 更新数据
					DataBaseUtil.UpdateUserMoreInfo(user);
				}
				// Unlike register, the current member is always replaced here, and the new bean's
				// sex is null because init does not fill it.
				TApplication.userBean = user;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return responseBean;
	}

	/**
	 * 获取准确位置
	 */
	public ResponseBean getLocation(String location) {
		HashMap<String, String> map = SystemUtil.getPostHeadMap(ServerConfig.METHOD_GETLOCATION);
		map.put("location", location);
		ResponseBean responseBean = SystemBiz.sendPost(ServerConfig.SERVER_CONNECT_TIMEOUT, map);
		return responseBean;
	}
}
