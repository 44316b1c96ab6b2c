/*
 * Shows the fragment_result layout and holds no logic of its own; initPresenter returns null, so
 * this fragment has no presenter.
 */
package com.pritatia.iafc.security.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatia.iafc.commonx.base.BaseFragment;
import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import com.pritatia.iafc.security.R;

public final class ResultFragment extends BaseFragment {
	@Override
	protected BasePresenter initPresenter() {
		return null;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false, so the container attaches the view itself.
		return inflater.inflate(R.layout.fragment_result, container, false);
	}
}
