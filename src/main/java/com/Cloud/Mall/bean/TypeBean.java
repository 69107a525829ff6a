/*
 * Holds one product type, its n_id and c_type_name, read from JSON, plus an isChecked flag that
 * init never sets and TypeAdpater reads to show or hide its check image.
 */
package com.Cloud.Mall.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeBean extends BaseBean {

	private static final long serialVersionUID = 6842479352793584826L;

	public String type_id;
	public String type_name;
	public boolean isChecked=false;
	@Override
	protected void init(JSONObject jSon) throws JSONException {
		type_id=jSon.optString("n_id", "");
		type_name=jSon.optString("c_type_name", "");
		
	}

}
