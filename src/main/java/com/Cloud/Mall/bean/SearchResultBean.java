/*
 * Holds one search result group read from JSON: a type name, its count and its id. Different
 * response shapes use different keys, so init tries count, then type_num, then type_child_num for
 * the count, and n_id, then n_type_id, then n_type_children_id for the id, keeping the first
 * non-empty value.
 */
package com.Cloud.Mall.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultBean extends BaseBean {

	private static final long serialVersionUID = -3070559599761103111L;
	private String search_typeName;
	private String search_typeCount;
	private String search_typeId;

	@Override
	protected void init(JSONObject jSon) throws JSONException {
		search_typeName=jSon.optString("c_type_name");
		search_typeCount=jSon.optString("count");
		// For example, with {type_num: 5} the count key is empty, so this second lookup gives 5
		// and the third is skipped.
		if(TextUtils.isEmpty(search_typeCount))
			search_typeCount=jSon.optString("type_num");
		if(TextUtils.isEmpty(search_typeCount))
			search_typeCount=jSon.optString("type_child_num");
		search_typeId=jSon.optString("n_id");
		// If none of the three id keys is present, the id ends up as an empty string, not null.
		if(TextUtils.isEmpty(search_typeId))
			search_typeId=jSon.optString("n_type_id");
		if(TextUtils.isEmpty(search_typeId))
			search_typeId=jSon.optString("n_type_children_id");
		
	}

	public String getSearch_typeName() {
		return search_typeName;
	}

	public void setSearch_typeName(String search_typeName) {
		this.search_typeName = search_typeName;
	}

	public String getSearch_typeCount() {
		return search_typeCount;
	}

	public void setSearch_typeCount(String search_typeCount) {
		this.search_typeCount = search_typeCount;
	}

	public String getSearch_typeId() {
		return search_typeId;
	}

	public void setSearch_typeId(String search_typeId) {
		this.search_typeId = search_typeId;
	}

	

	
}
