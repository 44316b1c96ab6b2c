/*
 * Click handler that switches the builder's captcha between mode 1 and mode 2 and relabels the
 * builder's mode button with the name of the mode it just chose.
 */
package com.pritatia.iafc.common.utils;

import android.view.View;

final class CaptchaModeToggleListener
		implements View.OnClickListener
{
	CaptchaModeToggleListener(CaptchaDialogBuilder builder)
	{
		this.builder = builder;
	}

	@Override
	public final void onClick(View view)
	{
		if (builder.captcha.getMode() == 1) {
			builder.captcha.setMode(2);
			builder.modeButton.setText("滑动条模式");
		} else {
			builder.captcha.setMode(1);
			builder.modeButton.setText("无滑动条模式");
		}
	}

	final CaptchaDialogBuilder builder;
}
