/*
 * Holds one bidder's entry on a pulse single, which init reads from JSON with empty strings for
 * missing keys. It also has an isSelected flag that init leaves untouched for the caller to set.
 */
package com.Cloud.Mall.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouldBean extends BaseBean {
	
	private static final long serialVersionUID = -330928151383060496L;
	public String sh_id;
	public String sh_member_id;
	public String sh_member_name;
	public String sh_member_phone;
	public String sh_company_name;
	public String sh_member_portrait;
	public String sh_offer;
	public String sh_bid_status;//SH投标状态
	public boolean isSelected=false;
	@Override
	protected void init(JSONObject jSon) throws JSONException {
		sh_company_name=jSon.optString("c_company_name", "");
		sh_member_phone=jSon.optString("c_member_phone", "");
		sh_member_portrait=jSon.optString("c_member_portrait", "");
		// The offer stays a string, so comparing offers means parsing them first.
		sh_offer=jSon.optString("f_offer", "");
		sh_bid_status=jSon.optString("n_bid_status", "");
		sh_id=jSon.optString("n_id", "");
		sh_member_id=jSon.optString("n_member_id", "");
		sh_member_name=jSon.optString("n_member_name", "");
		
	}

}
