/*
 * Dialog button listener that finishes the activity it was built with on any click.
 * showFinishDialog uses it to close the screen.
 */
package com.pritatia.iafc.common.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class FinishOnClickListener implements OnClickListener {
	final Activity activity;

	FinishOnClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int i) {
		activity.finish();
	}

}
