// Stand-in for the JazzyViewPager library (renamed into this package): a ViewPager whose page changes can play a transition effect.
package com.dorrolor.observe.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pages slide as in a plain ViewPager unless an effect is set.
 */
public class JazzyViewPager extends ViewPager {

	/** Scale of a page that is a whole page away from the middle in {@link TransitionEffect#ZoomIn}. */
	private static final float ZOOM_MIN = 0.5f;

	public enum TransitionEffect {
		/** Pages slide side by side. */
		Standard,
		/** Pages grow from small to full size as they reach the middle. */
		ZoomIn
	}

	public JazzyViewPager(Context context) {
		this(context, null);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		if (effect == TransitionEffect.ZoomIn) {
			setPageTransformer(false, new ViewPager.PageTransformer() {
				@Override
				public void transformPage(View page, float position) {
					float distance = Math.min(1f, Math.abs(position));
					float scale = ZOOM_MIN + (1f - ZOOM_MIN) * (1f - distance);
					page.setPivotX(page.getWidth() / 2f);
					page.setPivotY(page.getHeight() / 2f);
					page.setScaleX(scale);
					page.setScaleY(scale);
				}
			});
		} else {
			setPageTransformer(false, null);
		}
	}
}
