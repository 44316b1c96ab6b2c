/*
 * Click listener that dismisses the Dialog it was given at construction, whatever view it is
 * attached to.
 */
package com.pritatia.iafc.common.utils;

import android.app.Dialog;
import android.view.View;

/**
 * 对话框操作辅助类
 */
final class DialogDismissListener
		implements View.OnClickListener
{
	DialogDismissListener(Dialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View paramView)
	{
		dialog.dismiss();
	}

	final Dialog dialog;
}
