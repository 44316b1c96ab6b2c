/*
 * On a click, sets the builder's captcha to the metro drawable and inverts the builder's
 * useDefaultBitmap flag, so repeated clicks alternate that flag.
 */
package com.pritatia.iafc.common.utils;

import android.view.View;

import com.pritatia.iafc.R;

final class BitmapToggleListener
		implements View.OnClickListener
{

	BitmapToggleListener(CaptchaDialogBuilder builder)
	{
		this.builder = builder;
	}

	@Override
	public final void onClick(View view)
	{
		builder.captcha.setBitmap(R.drawable.metro);
		builder.useDefaultBitmap = !builder.useDefaultBitmap;
	}

	final CaptchaDialogBuilder builder;
}
