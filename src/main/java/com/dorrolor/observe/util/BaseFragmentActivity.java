package com.dorrolor.observe.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.base.afinal.simplecache.ACache;

import java.text.SimpleDateFormat;

/**
 * 界面基类(FragmentActivity):缓存、用户状态、网络状态; the same members as BaseActivity
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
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

	/**
	 * 网络状态, read again each time the screen comes to the front.
	 */
	protected boolean isMobileConnected, isWifiConnected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCache = ACache.get(this);
		preferences = getSharedPreferences();
		mFace = Typeface.createFromAsset(getAssets(), "fonts/fzlthys.ttf");
	}

	@Override
	protected void onResume() {
		super.onResume();
		isMobileConnected = isMobileConnected(this);
		isWifiConnected = isWifiConnected(this);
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
		return BaseActivity.chechUserid(mCache);
	}

	/**
	 * 当前用户是否是VIP; only the membertype the server gave at login counts.
	 */
	public boolean isVip() {
		return BaseActivity.isVip(mCache);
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
		return BaseActivity.toPx(context, dpValue);
	}

	/**
	 * Uses the active network only. It returns false when there is none.
	 */
	public boolean isNetworkConnected(Context context) {
		return BaseActivity.isAvailable(context, -1);
	}

	/**
	 * Returns false when the context is null or there is no Wi-Fi info. It reports whether the
	 * network is available, not whether it is connected.
	 */
	public boolean isWifiConnected(Context context) {
		return BaseActivity.isAvailable(context, ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * As isWifiConnected, for mobile data.
	 */
	public boolean isMobileConnected(Context context) {
		return BaseActivity.isAvailable(context, ConnectivityManager.TYPE_MOBILE);
	}
}
