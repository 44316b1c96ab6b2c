/*
 * Listener for a city row's status label that opens the city through CityDialogUtil.openCity, then
 * closes the city list dialog it belongs to.
 */
package com.pritatia.iafc.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.pritatia.iafc.greendao.entity.CityUser;

final class CityItemClickListener implements View.OnClickListener {

    final CityUser cityUser;
    final Activity activity;
    final Dialog dialog;

    CityItemClickListener(CityUser cityUser, Activity activity, Dialog dialog){
        this.cityUser = cityUser;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissal runs only after openCity returns; if openCity throws, the dialog stays.
        CityDialogUtil.openCity(cityUser,activity);
        dialog.dismiss();
    }
}
