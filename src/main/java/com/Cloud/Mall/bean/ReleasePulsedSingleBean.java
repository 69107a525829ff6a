/*
 * Carries the values for publishing a pulse single, and callers fill it by setting its public
 * fields, since init reads nothing from the JSON it is given.
 */
package com.Cloud.Mall.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleasePulsedSingleBean extends BaseBean {
	private static final long serialVersionUID = 5811047081887495188L;
	public String regionId;//区域ID
	public String rParentId;//父区域ID
	public String tChildrenId;
	public String unitId;//单位
	public String singleTitle;//脉单标题
	public String marginCost;//保证金
	public String singleTotal;//件数
	public String tenderDate;//投标截止日期
	public String tenderSum;//可接受最大供货量
	public String singleDescribe;
	public String url;//压缩包URL
	public String singleID;//脉单ID
	public String typeId;
	/**
	 * The only field with a starting value; every other field stays null until assigned.
	 */
	public String tradeStatus="0";

	@Override
	protected void init(JSONObject jSon) throws JSONException {
		
	}

}
