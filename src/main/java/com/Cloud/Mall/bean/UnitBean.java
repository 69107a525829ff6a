/*
 * Holds one unit of measure, with its id from n_id and its name from c_unit_name, each empty when
 * missing.
 */
package com.Cloud.Mall.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitBean extends BaseBean {
	
	private static final long serialVersionUID = -441491890142983582L;
	public String unit_id;
	public String unit_name;
	@Override
	protected void init(JSONObject jSon) throws JSONException {
		unit_id=jSon.optString("n_id", "");
		unit_name=jSon.optString("c_unit_name", "");
		
	}

}
