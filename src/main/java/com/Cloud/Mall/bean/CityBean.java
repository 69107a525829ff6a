/*
 * Holds one region entry, its id and its c_region_name, read from JSON, along with a selection
 * flag that init never sets.
 */
package com.Cloud.Mall.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class CityBean extends BaseBean {


	private static final long serialVersionUID = 7391578117413645515L;
	
	public String city_id;
	public String city_name;
	/**
	 * Starts false for each new instance and changes only through setZone_isChecked.
	 */
	private boolean zone_isChecked=false;

	@Override
	protected void init(JSONObject jSon) throws JSONException {
		city_id=jSon.optString("n_id", "");
		city_name=jSon.optString("c_region_name", "");

	}

	public boolean isZone_isChecked() {
		return zone_isChecked;
	}

	public void setZone_isChecked(boolean zone_isChecked) {
		this.zone_isChecked = zone_isChecked;
	}

}
