/*
 * Declares what an activity hosting a sliding menu must provide. It can set the behind view from a
 * View, a View with layout params, or a layout id, and it exposes the SlidingMenu. It can also
 * toggle, show or hide the menus and enable the sliding action bar.
 */
package com.dorrolor.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.dorrolor.slidingmenu.lib.SlidingMenu;

public abstract interface SlidingActivityBase {
    public abstract void setBehindContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams);

    public abstract void setBehindContentView(View paramView);

    public abstract void setBehindContentView(int paramInt);

    public abstract SlidingMenu getSlidingMenu();

    public abstract void toggle();

    public abstract void showContent();

    public abstract void showMenu();

    public abstract void showSecondaryMenu();

    public abstract void setSlidingActionBarEnabled(boolean paramBoolean);
}
