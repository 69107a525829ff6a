/*
 * Holds one advertisement read from a JSON object, copying the keys c_advertise_url, c_content and
 * n_id into the adv_ fields, with an empty string for any missing key.
 */
package com.Cloud.Mall.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertBean extends BaseBean {

	private static final long serialVersionUID = 4247739035491786023L;
	public String adv_advertise_url;
	public String adv_content;
	public String adv_id;

	@Override
	protected void init(JSONObject jSon) throws JSONException {
		adv_advertise_url = jSon.optString("c_advertise_url", "");
		adv_content = jSon.optString("c_content", "");
		adv_id = jSon.optString("n_id", "");

	}

}
