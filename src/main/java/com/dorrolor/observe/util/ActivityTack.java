/*
 * Keeps one app-wide list of registered screens, in the order they were added. getInstanse returns
 * the single instance, which is made when the class loads.
 */
package com.dorrolor.observe.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈管理: screens add themselves on create and remove themselves on destroy
 */
public class ActivityTack {

	private static ActivityTack tack = new ActivityTack();

	private List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * Private, so tack stays the only instance.
	 */
	private ActivityTack() {
	}

	public static ActivityTack getInstanse() {
		return tack;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}
}
