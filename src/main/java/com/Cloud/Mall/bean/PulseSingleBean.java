/*
 * Holds one pulse single record, which init reads from JSON. It covers the listing, its publisher,
 * its region and type, and any bid details. Each string field falls back to an empty string when
 * its key is missing, and isOpening is taken from the boolean key bid. Some fields share a source:
 * ps_date and ps_tender_date both read t_tender_date, ps_count reads p_num and ps_num reads m_num.
 */
package com.Cloud.Mall.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PulseSingleBean extends BaseBean {

	private static final long serialVersionUID = 2606254606830701791L;

	public String ps_member_portrait;// 会员头像
	public String ps_pulse_single_title;// 脉单标题
	public String ps_region_name;
	public String ps_margin_cost;// 保证金
	public String ps_tender_sum;
	public String ps_num;
	public String ps_bad_total;// 差评数
	public String ps_good_total;// 好评数
	public String ps_id;
	public String ps_member_name;
	public String ps_member_id;
	public String ps_member_tag;// 标签
	public String ps_pulse_single_total;
	public String ps_count;
	public String ps_date;
	public String ps_update_date;
	public String ps_tender_date;
	public String ps_unit_name;
	public String ps_single_describe;
	public String ps_img_url;
	public String ps_is_publisher;
	public String ps_flag;// 标签
	public String ps_region_parent_name;// 区域
	public String ps_type_children_name;// 小类名称
	public String ps_type_name;// 大类名称
	public String ps_region_id;
	public String ps_region_parent_id;
	public String ps_trade_status;// 成交状态
	public String ps_type_children_id;
	public String ps_type_id;
	public String ps_unit_id;
	/**
	 * Read from b_n_member_name, separate from ps_member_name, which reads n_member_name.
	 */
	public String ps_n_member_name;//脉单发布人
	public String ps_pay_date;//投标时间
	public String ps_f_offer;//投标价
	public String ps_status;//脉单状态
	public String ps_bid_id;//投标ID
	public String ps_my_evaluate;//我对脉单的评价
	public String ps_my_pulser;
	public String ps_bid_date;//竞标时间
	public String ps_user_expire;//是否超时
	/**
	 * Starts false, but init overwrites it from the bid key, so after parsing it reflects that key
	 * rather than this default.
	 */
	public boolean isOpening = false;// 默认不展开

	@Override
	protected void init(JSONObject jSon) throws JSONException {

		ps_member_portrait = jSon.optString("c_member_portrait", "");
		ps_pulse_single_title = jSon.optString("c_pulse_single_title", "");
		ps_region_name = jSon.optString("c_region_name", "");
		ps_margin_cost = jSon.optString("f_margin_cost", "");
		ps_tender_sum = jSon.optString("f_tender_sum", "");
		ps_num = jSon.optString("m_num", "");
		ps_bad_total = jSon.optString("n_bad_total", "");
		ps_good_total = jSon.optString("n_good_total", "");
		ps_id = jSon.optString("n_id", "");
		ps_member_name = jSon.optString("n_member_name", "");
		ps_member_id = jSon.optString("n_member_id", "");
		ps_member_tag = jSon.optString("n_member_tag", "");
		ps_pulse_single_total = jSon.optString("n_pulse_single_total", "");
		ps_count = jSon.optString("p_num", "");
		ps_date = jSon.optString("t_tender_date", "");
		ps_update_date = jSon.optString("t_update_date", "");
		ps_tender_date = jSon.optString("t_tender_date", "");
		ps_unit_name = jSon.optString("c_unit_name", "");
		ps_single_describe = jSon.optString("c_pulse_single_describe", "");
		ps_img_url = jSon.optString("img_url", "");
		ps_is_publisher = jSon.optString("is_publisher", "");
		ps_flag = jSon.optString("flag", "");
		ps_region_parent_name = jSon.optString("c_region_parent_name", "");
		ps_type_children_name = jSon.optString("c_type_children_name", "");
		ps_type_name = jSon.optString("c_type_name", "");
		ps_region_id = jSon.optString("n_region_id", "");
		ps_region_parent_id = jSon.optString("n_region_parent_id", "");
		// The trade status stays a raw string; nothing here maps it to named states.
		ps_trade_status = jSon.optString("n_trade_status", "");
		ps_type_children_id = jSon.optString("n_type_children_id", "");
		ps_type_id = jSon.optString("n_type_id", "");
		ps_unit_id = jSon.optString("n_unit_id", "");
		ps_n_member_name=jSon.optString("b_n_member_name","");
		ps_pay_date=jSon.optString("pay_date","");
		ps_f_offer=jSon.optString("f_offer","");
		// A missing bid key leaves isOpening false.
		isOpening=jSon.optBoolean("bid", false);
		ps_bid_id=jSon.optString("b_id","");
		// ps_my_evaluate reads evaluate and ps_bid_date reads bid_date; both stay empty for
		// records that carry no such keys.
		ps_my_evaluate=jSon.optString("evaluate","");
		ps_bid_date=jSon.optString("bid_date","");
		ps_my_pulser=jSon.optString("my_pulser","");
		ps_user_expire=jSon.optString("expire","");
		
	}

}
