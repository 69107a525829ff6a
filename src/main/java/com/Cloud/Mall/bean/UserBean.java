/*
 * Holds one member's profile as strings. init fills it from a server JSON object, and getters and
 * setters read or change it afterwards. init maps server keys to fields, for example n_member_name
 * to user_Name and c_company_name to user_Company, and puts an empty string in any field whose key
 * is missing. user_Sex is the one field init does not touch, so it stays null until setUser_Sex is
 * called. LoginBiz builds these beans from register and user-info responses, stores them in the
 * local database and keeps the current one in TApplication.userBean.
 */
package com.Cloud.Mall.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBean extends BaseBean {

	/** 用户ＩＤ */
	private String user_Id;
	/** 用户名称 */
	private String user_Name;
	/** 用户头像地址 */
	private String user_Portrait;
	/** 用户手机号 */
	private String user_Phone;
	/** 用户性别 */
	private String user_Sex;
	/** 用户公司 */
	private String user_Company;
	/** 是否填写过资料 */
	private String user_dataState;
	/**
	 * These counts and the other values below are kept as the server's text, not as numbers, so a
	 * caller that compares or adds them must parse them first and must allow for an empty string.
	 */
	private String user_bad_total; // 差评总数
	private String user_good_total; // 好评总数
	private String user_integrity; // 诚信度
	private String user_member_money; // 会员金额
	private String user_member_tag; // 会员等级
	private String user_status; // 是否通过申请
	private String user_create_date; // 创建时间
	private String user_member_birthday; // 会员生日
	private String user_member_end_time; // 会员结束时间
	private String user_update_date; // 修改时间
	private String user_expire; // 会员过期

	/**
	 * Fixed serialization id for the bean, so it does not change when fields are added or
	 * reordered.
	 */
	private static final long serialVersionUID = 1112022082165882164L;

	/**
	 * Every key is read with optString and an empty default, so an absent key such as
	 * t_member_birthday gives "" instead of throwing JSONException.
	 */
	@Override
	protected void init(JSONObject jSon) throws JSONException {
		// n_id becomes the member id. Other requests send it as mId, uId or nId, and DataBaseUtil
		// looks stored members up by it.
		this.user_Id = jSon.optString("n_id", "");
		this.user_Name = jSon.optString("n_member_name", "");
		this.user_Portrait = jSon.optString("c_member_portrait", "");
		// This phone is the value the list, message and payment requests send as mPhone for the
		// current member.
		this.user_Phone = jSon.optString("c_member_phone", "");
		this.user_Company = jSon.optString("c_company_name", "");
		this.user_dataState = jSon.optString("dataStatus", "");
		this.user_bad_total = jSon.optString("n_bad_total", "");
		this.user_good_total = jSon.optString("n_good_total", "");
		this.user_integrity = jSon.optString("n_integrity", "");
		this.user_member_money = jSon.optString("n_member_money", "");
		this.user_member_tag = jSon.optString("n_member_tag", "");
		this.user_status = jSon.optString("n_status", "");
		this.user_create_date = jSon.optString("t_create_date", "");
		this.user_member_birthday = jSon.optString("t_member_birthday", "");
		this.user_member_end_time = jSon.optString("t_member_end_time", "");
		this.user_update_date = jSon.optString("t_update_date", "");
		this.user_expire = jSon.optString("expire", "");
	}

	public String getUser_Id() {
		return user_Id;
	}

	public void setUser_Id(String user_Id) {
		this.user_Id = user_Id;
	}

	public String getUser_Name() {
		return user_Name;
	}

	public void setUser_Name(String user_Name) {
		this.user_Name = user_Name;
	}

	public String getUser_Portrait() {
		return user_Portrait;
	}

	public void setUser_Portrait(String user_Portrait) {
		this.user_Portrait = user_Portrait;
	}

	public String getUser_Phone() {
		return user_Phone;
	}

	public void setUser_Phone(String user_Phone) {
		this.user_Phone = user_Phone;
	}

	/**
	 * Returns null unless setUser_Sex has run, because init reads no sex key.
	 * LoginBiz.perfectData() sends this value as the sex field.
	 */
	public String getUser_Sex() {
		return user_Sex;
	}

	public void setUser_Sex(String user_Sex) {
		this.user_Sex = user_Sex;
	}

	public String getUser_Company() {
		return user_Company;
	}

	public void setUser_Company(String user_Company) {
		this.user_Company = user_Company;
	}

	public String getUser_dataState() {
		return user_dataState;
	}

	public void setUser_dataState(String user_dataState) {
		this.user_dataState = user_dataState;
	}

	public String getUser_bad_total() {
		return user_bad_total;
	}

	public void setUser_bad_total(String user_bad_total) {
		this.user_bad_total = user_bad_total;
	}

	public String getUser_good_total() {
		return user_good_total;
	}

	public void setUser_good_total(String user_good_total) {
		this.user_good_total = user_good_total;
	}

	public String getUser_integrity() {
		return user_integrity;
	}

	public void setUser_integrity(String user_integrity) {
		this.user_integrity = user_integrity;
	}

	public String getUser_member_money() {
		return user_member_money;
	}

	public void setUser_member_money(String user_member_money) {
		this.user_member_money = user_member_money;
	}

	public String getUser_member_tag() {
		return user_member_tag;
	}

	public void setUser_member_tag(String user_member_tag) {
		this.user_member_tag = user_member_tag;
	}

	public String getUser_status() {
		return user_status;
	}

	public void setUser_status(String user_status) {
		this.user_status = user_status;
	}

	public String getUser_create_date() {
		return user_create_date;
	}

	public void setUser_create_date(String user_create_date) {
		this.user_create_date = user_create_date;
	}

	public String getUser_member_birthday() {
		return user_member_birthday;
	}

	public void setUser_member_birthday(String user_member_birthday) {
		this.user_member_birthday = user_member_birthday;
	}

	public String getUser_member_end_time() {
		return user_member_end_time;
	}

	public void setUser_member_end_time(String user_member_end_time) {
		this.user_member_end_time = user_member_end_time;
	}

	public String getUser_update_date() {
		return user_update_date;
	}

	public void setUser_update_date(String user_update_date) {
		this.user_update_date = user_update_date;
	}

	public String getUser_expire() {
		return user_expire;
	}

	public void setUser_expire(String user_expire) {
		this.user_expire = user_expire;
	}

}
