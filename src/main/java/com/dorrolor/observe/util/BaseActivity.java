package com.dorrolor.observe.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.base.afinal.simplecache.ACache;

import java.text.SimpleDateFormat;

/**
 * 界面基类:缓存、用户状态、网络状态
 */
public abstract class BaseActivity extends Activity implements
		View.OnClickListener, HttpAysnTaskInterface {

	/**
	 * Pull-to-refresh labels and list times; a screen that declares its own format hides this one.
	 */
	protected static final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * 缓存:userid (Long), membertype ("1" = VIP), mobile, userpass ...
	 */
	protected ACache mCache;

	/**
	 * The "observer_userinfo" preferences, the same file as getSharedPreferences().
	 */
	protected SharedPreferences preferences;

	/**
	 * 文字字体
	 */
	protected Typeface mFace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCache = ACache.get(this);
		preferences = getSharedPreferences();
		mFace = Typeface.createFromAsset(getAssets(), "fonts/fzlthys.ttf");
	}

	/**
	 * 初始化控件
	 */
	public abstract void setupView();

	/**
	 * 添加监听
	 */
	public abstract void addListener();

	/**
	 * 提示信息处理, messageCode is the screen's own message number.
	 */
	public abstract void sendMessageHandler(int messageCode);

	/**
	 * 当前登录用户ID; 0 when nobody is logged in.
	 */
	public Long chechUserid() {
		return chechUserid(mCache);
	}

	/**
	 * 当前用户是否是VIP; only the membertype the server gave at login counts.
	 */
	public boolean isVip() {
		return isVip(mCache);
	}

	/**
	 * 用户信息存储文件
	 */
	public SharedPreferences getSharedPreferences() {
		return getSharedPreferences(HttpTagConstantUtils.USERINFO_FILE_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * dp to px, rounded.
	 */
	public int dip2px(Context context, float dpValue) {
		return toPx(context, dpValue);
	}

	/**
	 * Uses the active network only. It returns false when there is none.
	 */
	public boolean isNetworkConnected(Context context) {
		return isAvailable(context, -1);
	}

	/**
	 * Returns false when the context is null or there is no Wi-Fi info. It reports whether the
	 * network is available, not whether it is connected.
	 */
	public boolean isWifiConnected(Context context) {
		return isAvailable(context, ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * As isWifiConnected, for mobile data.
	 */
	public boolean isMobileConnected(Context context) {
		return isAvailable(context, ConnectivityManager.TYPE_MOBILE);
	}

	// The work of the members above, for BaseFragmentActivity too.

	static Long chechUserid(ACache cache) {
		Long userid = (Long) cache.getAsObject("userid");
		if (userid == null) {
			return 0L;
		}
		return userid;
	}

	static boolean isVip(ACache cache) {
		return "1".equals(cache.getAsString("membertype"));
	}

	static int toPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Whether the network of the type (ConnectivityManager.TYPE_*, or -1 for the active one) is
	 * available; false when the context is null or there is no such network.
	 */
	static boolean isAvailable(Context context, int type) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = type < 0 ? mConnectivityManager.getActiveNetworkInfo()
					: mConnectivityManager.getNetworkInfo(type);
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
