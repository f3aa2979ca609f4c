// Stand-in for the e-book reader's RunActivityAction: a reader command that opens another screen.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Intent;

import org.geometerplus.fbreader.fbreader.FBAction;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class RunActivityAction extends FBAction {

	private final FBReader myBaseActivity;
	private final Class<? extends Activity> myActivityClass;

	public RunActivityAction(FBReader baseActivity, FBReaderApp fbreader, Class<? extends Activity> activityClass) {
		super(fbreader);
		myBaseActivity = baseActivity;
		myActivityClass = activityClass;
	}

	@Override
	protected void run(Object... params) {
		myBaseActivity.startActivity(new Intent(myBaseActivity, myActivityClass));
	}
}
