/*
 * Sends a form-encoded POST with HttpURLConnection and returns the reply body as text, decoded in
 * the caller's encoding.
 */
package com.belvefen.bjce.phone.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

	/**
	 * 以表单方式 POST params, encoded and answered in the given encoding. Gives "" when the server
	 * does not answer or answers with another status than 200.
	 */
	public static String submitPostData(String strUrlPath, Map<String, String> params, String encode) {
		try {
			StringBuilder body = new StringBuilder();
			// Keys are written as given and only values are URL-encoded, in map iteration order:
			// {a=1, b=x y} becomes a=1&b=x+y.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue(), encode));
			}
			// The bytes are computed before connecting so that Content-Length matches the exact
			// body sent.
			byte[] data = body.toString().getBytes(encode);
			HttpURLConnection connection = (HttpURLConnection) new URL(strUrlPath).openConnection();
			connection.setConnectTimeout(ToolsUtil.CONNECTION_TIMEOUT);
			connection.setReadTimeout(ToolsUtil.SO_TIMEOUT);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("Content-Length", String.valueOf(data.length));
			OutputStream out = connection.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			// For any status but 200, "" is returned and the reply body is left unread.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					result.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// Decoded only once the whole body is in, so a multibyte character split across two
			// 1024-byte reads stays intact.
			return new String(result.toByteArray(), encode);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
