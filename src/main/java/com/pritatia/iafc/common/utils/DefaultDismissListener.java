/*
 * Button listener that dismisses its dialog; createDialog falls back to it for negative buttons.
 */
package com.pritatia.iafc.common.utils;

import android.content.DialogInterface;

final class DefaultDismissListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface di, int which) {
		di.dismiss();
	}
}
