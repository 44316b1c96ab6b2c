/*
 * Button listener that dismisses its dialog; showPolicyDialog uses it for its confirm button.
 */
package com.pritatia.iafc.common.utils;

import android.content.DialogInterface;

final class PackageDismissListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface di, int which) {
		di.dismiss();
	}
}
