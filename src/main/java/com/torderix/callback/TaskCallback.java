/*
 * Callbacks for a task's start, its error and its completion.
 */
package com.torderix.callback;

public interface TaskCallback {
	void onStart();

	void onError(String errorCode, String errorMsg);

	void onComplete();
}
