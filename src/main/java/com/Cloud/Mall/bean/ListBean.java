package com.Cloud.Mall.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 列表结果，由BaseBean.setResponseObjectList生成
 */
public class ListBean<T extends BaseBean> implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<T> modelList = new ArrayList<T>();

	public ArrayList<T> getModelList() {
		return modelList;
	}
}
