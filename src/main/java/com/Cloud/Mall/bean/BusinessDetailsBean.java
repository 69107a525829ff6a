/*
 * Holds one company's detail record, which init fills from a JSON object by mapping server keys
 * such as c_company_name and productCount into bu_ fields. Each field becomes an empty string when
 * its key is missing, and that includes the three count fields, which stay strings and are never
 * parsed as numbers.
 */
package com.Cloud.Mall.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessDetailsBean extends BaseBean {
	private static final long serialVersionUID = 199494852063531574L;
	public String bu_company_name;//公司名称
	public String bu_member_phone;
	public String bu_member_portrait;
	public String bu_business_range;
	public String bu_id;
	public String bu_member_name;
	public String bu_productCount;//同行业产品数量
	public String bu_pulseCount;//同行业脉单数量
	public String bu_sameFriendCount;//同行业共同好友数量
	@Override
	protected void init(JSONObject jSon) throws JSONException {
		bu_company_name=jSon.optString("c_company_name", "");
		bu_member_phone=jSon.optString("c_member_phone", "");
		bu_member_portrait=jSon.optString("c_member_portrait", "");
		bu_business_range=jSon.optString("c_business_range", "");
		bu_id=jSon.optString("n_id", "");
		// Read from n_member_name, the same key BusinessContactsBean reads into sp_name.
		bu_member_name=jSon.optString("n_member_name", "");
		bu_productCount=jSon.optString("productCount", "");
		bu_pulseCount=jSon.optString("pulseCount", "");
		bu_sameFriendCount=jSon.optString("sameFriendCount", "");   
		
	}

}
