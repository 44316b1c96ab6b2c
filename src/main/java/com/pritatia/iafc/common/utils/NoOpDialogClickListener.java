/*
 * Dialog button listener that does nothing. showNoActionDialog uses it so that a click only
 * dismisses the dialog.
 */
package com.pritatia.iafc.common.utils;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class NoOpDialogClickListener implements OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}

}
