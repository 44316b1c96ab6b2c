/*
 * Shows the activity_periphery layout with empty view and data setup, and returns no presenter.
 */
package com.pritatia.iafc.ui.activity;

import com.pritatia.iafc.R;
import com.pritatia.iafc.commonx.base.BaseActivity;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;

public class PeripheryActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_periphery;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
