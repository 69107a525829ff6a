/*
 * Posts a url-encoded form to ServerConfig.SERVER_API_URL and wraps the reply in a ResponseBean.
 * Status and info come from the reply's top-level JSON fields, and object holds the whole reply
 * text for later parsing. Timeouts, other I/O errors and unparseable replies become error beans
 * built from string resources, with "{}" as object so later JSON parsing still gets a valid
 * object.
 */
package com.Cloud.Mall.biz;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统请求业务：向API服务器提交表单
 */
public class SystemBiz {

	/**
	 * 以表单POST提交参数，返回的object为服务器返回的整段JSON文本
	 * 
	 * @param timeout
	 *            超时毫秒数
	 * @param map
	 *            请求参数
	 */
	public static ResponseBean sendPost(int timeout, HashMap<String, String> map) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// '&' goes only between pairs; a null value is sent as a bare key, e.g. a=1 and
				// b=null give a=1&b= in map iteration order.
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				if (entry.getValue() != null)
					body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(
					ServerConfig.SERVER_API_URL).openConnection();
			// The same timeout bounds both connecting and each read.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads in 4096-byte chunks until end of stream, so the whole reply is collected
			// before it is decoded as UTF-8.
			while ((len = in.read(buffer)) != -1)
				bytes.write(buffer, 0, len);
			in.close();
			conn.disconnect();
			String text = bytes.toString("UTF-8");
			JSONObject json = new JSONObject(text);
			return new ResponseBean(json.optString("status"),
					json.optString("info"), text);
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is a subclass of IOException, so it has to be caught first to
			// get its own code and message.
			return errorBean(R.string.exception_net_work_time_out_code,
					R.string.exception_net_work_time_out_message);
		} catch (IOException e) {
			return errorBean(R.string.exception_net_work_io_code,
					R.string.exception_net_work_io_message);
		} catch (JSONException e) {
			return errorBean(R.string.exception_net_work_json_code,
					R.string.exception_net_work_json_message);
		}
	}

	/** 网络或解析异常时的返回结果，object为"{}" */
	private static ResponseBean errorBean(int codeId, int messageId) {
		return new ResponseBean(TApplication.context.getString(codeId),
				TApplication.context.getString(messageId), "{}");
	}
}
