/*
 * Whole-row listener in the city list that opens the city through CityDialogUtil.openCity and then
 * dismisses the dialog.
 */
package com.pritatia.iafc.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.pritatia.iafc.greendao.entity.CityUser;

final class CityLabelClickListener implements View.OnClickListener {

    final CityUser cityUser;
    final Activity activity;
    final Dialog dialog;

    CityLabelClickListener(CityUser cityUser, Activity activity, Dialog dialog){
        this.cityUser = cityUser;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Runs for opened and unopened cities alike; openCity decides what happens.
        CityDialogUtil.openCity(cityUser,activity);
        dialog.dismiss();
    }
}
