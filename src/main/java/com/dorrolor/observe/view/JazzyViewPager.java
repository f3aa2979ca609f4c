// Stand-in for the JazzyViewPager library (renamed into this package): a ViewPager for layouts, with no transition effects.
package com.dorrolor.observe.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pages slide as in a plain ViewPager.
 */
public class JazzyViewPager extends ViewPager {

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
