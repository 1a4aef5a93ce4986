package com.garretor.merchants.center.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络工具类。
 *
 * Sends a form POST and waits for the answer on the calling thread, so it must not run on the
 * main thread (ActionUtil calls it from AsyncTask.doInBackground through DataUtil).
 */
public class NetUtil {
	private static final String CHARSET = "UTF-8";
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * Posts the parameters as an application/x-www-form-urlencoded body to url.
	 *
	 * @param url
	 *            the full address, which may already hold a query string
	 * @param param
	 *            form fields; an entry whose value is null is left out
	 * @return the response body, or null when the request fails or the status is not 2xx
	 */
	public String executePost(String url, Map<String, String> param) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (param != null) {
				for (Map.Entry<String, String> entry : param.entrySet()) {
					if (entry.getKey() == null || entry.getValue() == null) {
						continue;
					}
					if (body.length() != 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(entry.getKey(), CHARSET));
					body.append('=');
					body.append(URLEncoder.encode(entry.getValue(), CHARSET));
				}
			}
			byte[] data = body.toString().getBytes(CHARSET);

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
				out.flush();
			} finally {
				out.close();
			}

			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
				return new String(bytes.toByteArray(), CHARSET);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
