/*
 * Shows the static common-problems page from a fixed layout, titled through getTitleText; the
 * overridden lifecycle methods only call super.
 */
package com.pritatia.iafc.ui.activity;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;

public class CommonProblemActivity extends BaseActivity {

    @Override
    public final void initTopBar() {
        super.initTopBar();
    }

    @Override
    public final String getTitleText() {
        return "常见问题";
    }

    @Override
    protected final Object provideContentView() {
        return R.layout.common_problem ;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
