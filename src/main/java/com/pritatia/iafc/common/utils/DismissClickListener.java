/*
 * Public button listener whose only action is to dismiss the dialog it belongs to.
 */
package com.pritatia.iafc.common.utils;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface di, int which) {
		di.dismiss();
	}
}
