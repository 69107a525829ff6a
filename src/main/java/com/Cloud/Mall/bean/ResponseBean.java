/*
 * Carries one server reply: status and info strings plus an object that starts as the reply's JSON
 * text and may later be replaced by a parsed entity or ListBean.
 */
package com.Cloud.Mall.bean;

import java.io.Serializable;

/**
 * 服务器返回结果
 */
public class ResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 返回状态码，"10000" 成功 */
	private String status;
	/** 返回提示信息 */
	private String info;
	/** 返回的整段JSON文本，解析后为实体或ListBean */
	private Object object;

	public ResponseBean(String status, String info, Object object) {
		this.status = status;
		this.info = info;
		this.object = object;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
