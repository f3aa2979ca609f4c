/*
 * Two static helpers: a blocking form POST that returns the response body as text, and a check for
 * a connected active network. sendPost does network I/O on the calling thread, so on Android it
 * cannot run on the main thread.
 */
package org.geometerplus.hisw.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求工具
 */
public class HttpUtil {
	/**
	 * Ten seconds, applied separately to connecting and to each blocking read, so a slow response
	 * can take longer in total.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * Sends params as an x-www-form-urlencoded POST and returns the response body decoded with
	 * charset. A null value is sent as an empty string. Any status other than 200 throws.
	 */
	public static String sendPost(String url, Map<String, String> params, String charset) throws Exception {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator goes before every pair except the first. For example, {a=1,
				// b=null} gives "a=1&b=". Pair order follows the map's iteration order.
				if (body.length() > 0) {
					body.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				body.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
						.append(URLEncoder.encode(value, charset));
			}
		}
		// Encoded before connecting so Content-Length can be set from the exact byte count.
		byte[] data = body.toString().getBytes(charset);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.flush();
			out.close();

			// Any other code throws, including other 2xx codes such as 201, and the error body is
			// not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return new String(bos.toByteArray(), charset);
		} finally {
			// Runs whether the method returns or throws, so the connection is released on every
			// path.
			conn.disconnect();
		}
	}

	/**
	 * 判断网络是否可用: true when any connection is up.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, which is treated as no network.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, so the null check
		// comes first.
		return info != null && info.isConnected();
	}
}
