/*
 * Posts text fields and files to a URL as a multipart/form-data body built by hand over
 * HttpURLConnection, then reads the whole response as a UTF-8 string. Text parts are written
 * first, then file parts streamed in 4 KB chunks, then the closing boundary. Any status other than
 * 200, or any I/O error, yields null, and the connection is disconnected in finally.
 */
package com.Cloud.Mall.utils;

import com.Cloud.Mall.configs.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 功能描述：网络请求工具类<br>
 */
public class NetUtil {

	/**
	 * Separates the parts of the body; it must not occur inside any field value or file content,
	 * or the server will split the body at that point.
	 */
	private static final String BOUNDARY = "----CloudMallFormBoundary";
	/**
	 * Multipart framing requires CRLF line endings rather than a bare newline.
	 */
	private static final String LINE_END = "\r\n";

	/**
	 * 以multipart/form-data方式上传参数和文件
	 * 
	 * @param url
	 *            上传地址
	 * @param params
	 *            文本参数
	 * @param files
	 *            文件参数
	 * @return 服务器返回的文本，失败时返回null
	 */
	public static String sendMultyPartRequest(String url,
			Map<String, String> params, Map<String, File> files) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The same timeout applies to connecting and to each read.
			conn.setConnectTimeout(ServerConfig.SERVER_CONNECT_TIMEOUT);
			conn.setReadTimeout(ServerConfig.SERVER_CONNECT_TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// 文本参数
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"")
							.append(entry.getKey()).append("\"").append(LINE_END);
					sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					// A blank line separates a part's headers from its content.
					sb.append(LINE_END);
					sb.append(entry.getValue()).append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			// 文件参数
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					File file = entry.getValue();
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"")
							.append(entry.getKey()).append("\"; filename=\"")
							.append(file.getName()).append("\"").append(LINE_END);
					sb.append("Content-Type: application/octet-stream").append(LINE_END);
					sb.append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
					// A missing file throws FileNotFoundException, which is an IOException, so the
					// whole upload returns null.
					InputStream in = new FileInputStream(file);
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					in.close();
					// The CRLF after the file bytes ends the part before the next boundary line.
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			// The final boundary has two trailing dashes to mark the end of the body; one field
			// k=v gives "--B CRLF headers CRLF CRLF v CRLF --B-- CRLF".
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			// getResponseCode sends the request if it has not been sent and blocks until the
			// status arrives; only 200 is accepted.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			// Decodes only after the full body is buffered, so multibyte characters split across 1
			// KB reads stay intact.
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
