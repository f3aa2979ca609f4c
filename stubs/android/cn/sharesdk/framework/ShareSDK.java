// Stand-in for Mob ShareSDK's ShareSDK entry class: hands out stand-in platforms; nothing is sent anywhere.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.tencent.qq.QQ;

public class ShareSDK {

	private static final String TAG = "ShareSDK";

	/** The platform names the stand-in knows. */
	private static final String[] PLATFORMS = { "Wechat", "WechatMoments", "SinaWeibo", "TencentWeibo", QQ.NAME,
			"Email" };

	private static int connTimeout;
	private static int readTimeout;

	public static void initSDK(Context context, String appKey) {
		Log.i(TAG, "initSDK appKey=" + appKey);
	}

	public static void setConnTimeout(int timeout) {
		connTimeout = timeout;
	}

	public static void setReadTimeout(int timeout) {
		readTimeout = timeout;
	}

	public static void stopSDK() {
		Log.i(TAG, "stopSDK");
	}

	/**
	 * @return the platform of that name, or null when the name is unknown
	 */
	public static Platform getPlatform(Context context, String name) {
		if (QQ.NAME.equals(name)) {
			return new QQ(context);
		}
		for (String known : PLATFORMS) {
			if (known.equals(name)) {
				Log.i(TAG, "getPlatform " + name + " (timeouts " + connTimeout + "/" + readTimeout + " ms)");
				return new Platform(context, name);
			}
		}
		return null;
	}
}
