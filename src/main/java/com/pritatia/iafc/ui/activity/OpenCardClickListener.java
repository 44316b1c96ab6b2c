/*
 * Starts the open-card flow. A new AuthActionRouter for "CityUserOpenCard" is stored in the
 * activity's presenter field and started with the activity's city numbers.
 */
package com.pritatia.iafc.ui.activity;

import android.view.View;

import com.pritatia.iafc.auth.AuthActionRouter;
import com.pritatia.iafc.auth.CityUserOpenCardPresenter;

/**
 * 开卡点击(启动 AuthActionRouter CityUserOpenCard 流程)。
 */
final class OpenCardClickListener implements View.OnClickListener {
    final ShanghaiAgreementActivity activity;

    OpenCardClickListener(ShanghaiAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Each click replaces the stored router with a new one instead of reusing it.
        activity.presenter = new AuthActionRouter(activity, "CityUserOpenCard");
        activity.presenter.start(new CityUserOpenCardPresenter.CityUserOpenCardParams(activity.city_no, activity.city_sub_no));
    }
}
