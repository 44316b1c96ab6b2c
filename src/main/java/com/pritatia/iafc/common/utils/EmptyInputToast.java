/*
 * Checks a required text input. A null or empty value shows a short toast with the given string
 * resource and returns false; any other value returns true.
 */
package com.pritatia.iafc.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 判断输入内容是否为空。如果有内容，什么都不做；如果内容为空，弹出提示 Toast。
 */
public final class EmptyInputToast {

	public static boolean showToastIfEmpty(Context context, String input, int toastResId) {
		if (TextUtils.isEmpty(input)) {
			Toast.makeText(context.getApplicationContext(), context.getString(toastResId), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

}
