/*
 * Shows toasts from any thread by posting to a main-looper Handler. A single static Toast is
 * reused, so a new message replaces the one on screen instead of queuing behind it. synObj guards
 * creation and reuse of that toast.
 */
package com.dorrolor.observe.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class InfoMessage {
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast = null;
	private static Object synObj = new Object();
	
	/**
	 * Build.VERSION.SDK is the API level as a string, parsed here once at class load.
	 */
	private static int sysVersion = Integer.parseInt(Build.VERSION.SDK);

	public static void showMessage(Context act, final String msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(Context act, final int msg) {
		showMessage(act, act.getResources().getString(msg), Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context act, final String msg, final int len) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (synObj) {
					if (toast != null) {
						// 旧系统版本先取消已显示的提示
						if(sysVersion <= 14)
						{
							toast.cancel();
						}
						
						toast.setText(msg);
						toast.setDuration(len);
					} else {
						// Only the first call creates the toast, with that call's context and
						// bottom gravity; later calls reuse it and only change the text and
						// duration.
						toast = Toast.makeText(act, msg, len);

						toast.setGravity(Gravity.BOTTOM, 0, 0);
					}
					toast.show();
				}
			}
		});
	}
}
