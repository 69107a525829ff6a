/*
 * Checks whether a server response carries the success status defined in ServerConfig.
 */
package com.Cloud.Mall.bean;

import com.Cloud.Mall.configs.ServerConfig;

public class ResponseManage {
	
	/**
	 * 判断返回状态码是否为成功码 "10000"
	 */
	public static boolean chekSuccess(ResponseBean responseBean)
	{
		// Throws if the response or its status is null, because equals is called on the status.
		return responseBean.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS);	
	}
}
