package com.dorrolor.observe.util;

import android.widget.PopupWindow;

/**
 * 动画效果方法
 */
public class AnimationUtil {
    /**
     * 弹出框效果
     */
	public static PopupWindow popupWindow = null;
}
