/*
 * Forwards each captcha outcome to the builder's listener and shows a toast on failure and on
 * over-limit. Each method returns a fixed status string for its outcome and ignores the strings
 * that builder.listener returns.
 */
package com.pritatia.iafc.common.utils;

import android.widget.Toast;

import com.pritatia.iafc.captcha.Captcha;

final class CaptchaResultHandler
		implements Captcha.CaptchaListener
{
	CaptchaResultHandler(CaptchaDialogBuilder builder)
	{
		this.builder = builder;
	}

	@Override
	public final String onSuccess()
	{
		builder.listener.onSuccess();
		return "验证通过";
	}

	@Override
	public final String onFail()
	{
		Toast.makeText(builder.context, "验证失败", Toast.LENGTH_SHORT).show();
		builder.listener.onFail();
		return "验证失败";
	}

	@Override
	public final String onOverLimit()
	{
		Toast.makeText(builder.context, "验证超过次数", Toast.LENGTH_SHORT).show();
		builder.listener.onOverLimit();
		return "验证超过次数";
	}

	final CaptchaDialogBuilder builder;
}
