/*
 * Blocking form POST over HttpURLConnection. It URL-encodes params into a body, adds the uuid
 * header when UUID is set, and reads the whole reply into a string in the same encoding. Because
 * it blocks, it must not run on Android's main thread.
 */
package com.ixdavo.parking.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单POST请求，返回服务器应答内容
 */
public class HttpClientUtil {

	/** 登录时保存，以请求头uuid随请求发送 */
	public static String UUID;

	public static String post(String url, Map<String, Object> params, String encoding) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Null values are skipped entirely, key included; for example, a=1, b=null, c=x yields
			// "a=1&c=x".
			if (entry.getValue() == null) {
				continue;
			}
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), encoding));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
		if (UUID != null) {
			connection.setRequestProperty("uuid", UUID);
		}
		OutputStream out = connection.getOutputStream();
		// Writing the body sends the request; getInputStream then throws IOException for error
		// statuses of 400 and above.
		out.write(body.toString().getBytes(encoding));
		out.close();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int count; (count = in.read(buffer)) != -1;) {
			result.write(buffer, 0, count);
		}
		in.close();
		connection.disconnect();
		return result.toString(encoding);
	}
}
