/*
 * Holds one message, which init reads from JSON, with empty strings for missing keys. mess_read is
 * the only field with a getter and setter, so callers can change the read state after parsing. The
 * other fields are public and are written directly.
 */
package com.Cloud.Mall.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBean extends BaseBean {

	private static final long serialVersionUID = 6382686935428486602L;
	public String mess_title;
	public String mess_type;
	public String mess_time;
	public String mess_contents;
	public String mess_id;
	public String mess_p_c_id;//跳转返回的ID
	public String mess_t_details;//是否是处理状态
	public String mess_read;//是否已读
	
	@Override
	protected void init(JSONObject jSon) throws JSONException {
		mess_title = jSon.optString("c_business_title");
		mess_type = jSon.optString("n_business_type");
		mess_time = jSon.optString("t_update_date");
		mess_contents = jSon.optString("c_business_content");
		mess_id = jSon.optString("n_id");
		mess_p_c_id=jSon.optString("n_p_c_id");
		mess_t_details=jSon.optString("t_details");
		// The read state stays the raw string that was sent, not a boolean.
		mess_read=jSon.optString("n_read");
	}
	public String getMess_read() {
		return mess_read;
	}
	public void setMess_read(String mess_read) {
		this.mess_read = mess_read;
	}


}
