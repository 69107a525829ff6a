/*
 * Holds one image's id and path, which init reads from JSON keys of the same names, each empty
 * when absent.
 */
package com.Cloud.Mall.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class DesImagesBean extends BaseBean {
	private static final long serialVersionUID = -4380570393447735567L;
	public String img_id;
	public String img_path;
	@Override
	protected void init(JSONObject jSon) throws JSONException {
		img_id=jSon.optString("img_id", "");
		img_path=jSon.optString("img_path", "");
		
	}

}
