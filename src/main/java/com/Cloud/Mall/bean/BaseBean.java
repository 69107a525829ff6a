/*
 * Base for serializable entities filled from server JSON; subclasses read their fields in
 * init(JSONObject). The static helpers replace a ResponseBean's raw JSON text with a parsed entity
 * or a ListBean of entities.
 */
package com.Cloud.Mall.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 实体基类，由服务器返回的JSON初始化
 */
public abstract class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 由JSON对象初始化，各实体读取自己的字段 */
	protected abstract void init(JSONObject jSon) throws JSONException;

	/** 由JSON文本初始化 */
	public void init(String json) throws JSONException {
		init(new JSONObject(json));
	}

	/**
	 * 把返回JSON中key对应的对象解析为实体，替换ResponseBean的object
	 */
	public static void setResponseObject(ResponseBean responseBean,
			Class<? extends BaseBean> cls, String key) {
		try {
			JSONObject json = new JSONObject(responseBean.getObject().toString());
			// newInstance needs an accessible no-argument constructor in each subclass; otherwise
			// the exception is caught and the raw text stays in object.
			BaseBean bean = cls.newInstance();
			// 值可能是对象，也可能是对象的JSON文本
			bean.init(new JSONObject(json.get(key).toString()));
			responseBean.setObject(bean);
		} catch (Exception e) {
			// Any parse failure is only printed, so callers detect it by object not having changed
			// type, e.g. not being a ListBean.
			e.printStackTrace();
		}
	}

	/**
	 * 把返回JSON中"object"数组解析为实体列表
	 */
	public static void setResponseObjectList(ResponseBean responseBean,
			Class<? extends BaseBean> cls) {
		setResponseObjectList(responseBean, cls, "object");
	}

	/**
	 * 把返回JSON中key对应的数组解析为实体列表，替换ResponseBean的object为ListBean
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void setResponseObjectList(ResponseBean responseBean,
			Class<? extends BaseBean> cls, String key) {
		try {
			JSONObject json = new JSONObject(responseBean.getObject().toString());
			// Parsing the value's text accepts both a nested array and a string that holds array
			// JSON.
			JSONArray array = new JSONArray(json.get(key).toString());
			ListBean listBean = new ListBean();
			for (int i = 0; i < array.length(); i++) {
				BaseBean bean = cls.newInstance();
				bean.init(array.getJSONObject(i));
				listBean.getModelList().add(bean);
			}
			// object is replaced only after every element has parsed; one bad element leaves the
			// original text in place.
			responseBean.setObject(listBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
