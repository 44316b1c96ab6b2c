/*
 * Handles the cancel button by storing status code 01 in the activity's result map, returning it
 * as the activity result and closing the page.
 */
package com.veldevia;

import android.view.View;

import java.util.HashMap;

/**
 * 取消按钮，回调逻辑处理
 */
final class CancelClickListener implements View.OnClickListener {
	final UPAuthActivity activity;

	CancelClickListener(UPAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.mResultMap = new HashMap<String, String>();
		activity.mResultMap.put("status_code", "01");
		// The map must be assigned first, because initResultIntent reads mResultMap when it builds
		// the result bundle.
		activity.initResultIntent();
		activity.setAnswerResult();
	}

}
