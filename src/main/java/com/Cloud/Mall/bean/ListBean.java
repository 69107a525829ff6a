/*
 * A list of parsed entities whose getModelList returns this same instance rather than a copy.
 */
package com.Cloud.Mall.bean;

import java.util.ArrayList;

/**
 * 列表结果，由BaseBean.setResponseObjectList生成；调用处或取getModelList，或直接当作ArrayList
 */
public class ListBean<T extends BaseBean> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	public ArrayList<T> getModelList() {
		return this;
	}
}
