/*
 * Holds one industry activity, which init reads from JSON. Each optString call here passes no
 * default; org.json then returns an empty string, so a missing key behaves as it does in the other
 * beans. The sign-up state, the signed-up count and the full flag all stay raw strings, and
 * nothing here turns them into booleans or numbers.
 */
package com.Cloud.Mall.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行业活动实体类
 */
public class IndustryActivityBean extends BaseBean {
	public static final long serialVersionUID = 7959652449713035000L;
	public String Industry_id;// 活动ID
	public String Industry_theme_url;// 活动背景图片
	public String Industry_title;// 活动标题
	public String Industry_start_time;// 活动开始时间
	public String Industry_end_time;// 活动结束时间
	public String Industry_contents;// 活动内容
	public String Industry_details_url;// 活动详情
	public String Industry_is_sign_up;// 是否报名
	public String Industry_total_number;// 已报名人数
	public String Industry_flag;// 报名人数满员标记

	@Override
	protected void init(JSONObject jSon) throws JSONException {
		Industry_id = jSon.optString("n_id");
		Industry_theme_url = jSon.optString("c_activity_theme_url");
		Industry_title = jSon.optString("c_activity_title");
		Industry_start_time = jSon.optString("c_activity_start_time");
		Industry_end_time = jSon.optString("c_activity_end_time");
		Industry_contents = jSon.optString("c_activity_content");
		// The signed-up count comes from the key activity_nm, whose name is unlike the field's.
		Industry_total_number = jSon.optString("activity_nm");
		Industry_details_url = jSon.optString("c_activity_url");
		Industry_is_sign_up = jSon.optString("is_sign_up");
		Industry_flag = jSon.optString("flag");
	}
}
