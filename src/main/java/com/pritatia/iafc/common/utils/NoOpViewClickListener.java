/*
 * View click listener that does nothing. It serves as the confirm button's listener in
 * showConfirmDialog.
 */
package com.pritatia.iafc.common.utils;

import android.view.View;
import android.view.View.OnClickListener;

final class NoOpViewClickListener implements OnClickListener {
	@Override
	public final void onClick(View v) {
		// Do nothing
	}
}
