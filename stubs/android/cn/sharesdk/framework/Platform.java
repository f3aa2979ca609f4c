// Stand-in for Mob ShareSDK's Platform: a share logs its params and reports completion to the listener on the UI thread; nothing is sent anywhere.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class Platform {

	private static final String TAG = "ShareSDK";

	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_FOLLOWING_USER = 3;
	public static final int ACTION_SENDING_DIRECT_MESSAGE = 4;
	public static final int ACTION_TIMELINE = 5;
	public static final int ACTION_USER_INFOR = 6;
	public static final int ACTION_SHARE = 7;

	private final Context context;
	private final String name;
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	/**
	 * The stand-in has no client to be missing or unauthorised, so every platform is usable.
	 */
	public boolean isValid() {
		return true;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Logs what would be shared, then calls onComplete(this, ACTION_SHARE, …) on the UI thread.
	 */
	public void share(final ShareParams params) {
		Log.i(TAG, "share to " + name + " from " + context.getPackageName() + ": " + params);
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("platform", name);
				l.onComplete(Platform.this, ACTION_SHARE, res);
			}
		});
	}

	/**
	 * What a share carries.
	 */
	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setImageData(Bitmap imageData) {
			params.put("imageData", imageData);
		}

		public void setShareType(int shareType) {
			params.put("shareType", Integer.valueOf(shareType));
		}

		@Override
		public String toString() {
			return params.toString();
		}
	}
}
