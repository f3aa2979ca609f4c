/*
 * Subclass of FragmentActivity whose onCreate only passes the saved state on to the parent.
 */
package org.geometerplus.hisw.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity  {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
