package com.dorrolor.observe.util;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求工具:接口请求、签名、图片地址前缀
 */
public class HttpClientUtils {

	private static final String TAG = "HttpClientUtils--:";

	/**
	 * 接口服务器地址; the endpoint strings (R.string) are paths behind it.
	 */
	private static final String SERVER_URL = "http://services.news.example";

	/**
	 * One client for the whole app; its callbacks come back on the thread that made the handler.
	 * Each request gets its own context over the client's shared one: the calls run at the same
	 * time, and in one shared context a call could pick up another call's connection, already
	 * handed back, and fail with "Connection has been shut down".
	 */
	public static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client,
				HttpContext httpContext, HttpUriRequest uriRequest, String contentType,
				ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
					contentType, responseHandler, context);
		}
	};

	/**
	 * 图片地址前缀. top, list and detail come from the server (331) or the DB (DBService); the
	 * others keep these built-in values.
	 */
	public static String topPicUrl;
	public static String listPicUrl;
	public static String detailPicUrl;
	public static String homepagePicUrl = SERVER_URL + "/img/home/";
	public static String homepageBigPicUrl = SERVER_URL + "/img/homebig/";
	public static String headPicUrl = SERVER_URL + "/img/head/";
	public static String sectionPicUrl = SERVER_URL + "/img/section/";
	public static String districtPicUrl = SERVER_URL + "/img/district/";
	public static String activityPicUrl = SERVER_URL + "/img/activity/";

	/**
	 * 头像上传地址 (multipart POST: imgFile, uid, times, sign)
	 */
	public static String uploadHeadPicUrl = SERVER_URL + "/upload_headpic";

	public HttpClientUtils() {
	}

	/**
	 * GET请求. The answer reaches listener as requestComplete(tag, body, true), or
	 * requestComplete(tag, null, false) when the request fails; called on the main thread the
	 * callback comes back on the main thread.
	 */
	public void get(Context context, final int tag, String url,
			RequestParams params, final HttpAysnTaskInterface listener) {
		Log.e(TAG, tag + " " + SERVER_URL + url + "?" + params);
		client.get(context, SERVER_URL + url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String body = "";
						if (responseBody != null) {
							try {
								body = new String(responseBody, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								body = new String(responseBody);
							}
						}
						listener.requestComplete(tag, body, true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.e(TAG, tag + " failed: " + statusCode + " " + error);
						listener.requestComplete(tag, null, false);
					}
				});
	}

	/**
	 * MD5签名: 32 lower-case hex digits of the UTF-8 bytes.
	 */
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
