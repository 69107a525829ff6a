package com.Cloud.Mall.bean;

public class ResponseManage {
	
	/**
	 * 判断返回状态码是否为成功码 "10000"
	 */
	public static boolean chekSuccess(ResponseBean responseBean)
	{
		// Exact string match, so a padded status such as " 10000" returns false.
		return responseBean.getStatus().equals("10000");	
	}
}
