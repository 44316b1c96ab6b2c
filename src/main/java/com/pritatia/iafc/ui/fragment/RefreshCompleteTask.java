/*
 * Ends the pull-to-refresh animation; completeRefreshDelayed posts it with a 500 ms delay.
 */
package com.pritatia.iafc.ui.fragment;

final class RefreshCompleteTask implements Runnable {
	FailPayFragment fragment;

	RefreshCompleteTask(FailPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listView.onRefreshComplete();
	}
}
