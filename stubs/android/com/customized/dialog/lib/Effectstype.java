// Stand-in for NiftyDialogEffects' Effectstype: the animation a NiftyDialogBuilder plays when it shows.
package com.customized.dialog.lib;

import android.animation.ObjectAnimator;
import android.view.View;

public enum Effectstype {
	Fadein;

	/** Plays this effect on the dialog's content. */
	void start(View view, long duration) {
		ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(duration).start();
	}
}
