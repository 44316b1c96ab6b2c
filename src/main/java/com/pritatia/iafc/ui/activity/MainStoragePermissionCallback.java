/*
 * Receives the permission-request outcome as a Boolean. If granted, it starts initTask when the
 * network is available or shows the no-network dialog. If denied, it shows a toast saying storage
 * and phone permissions are required and finishes MainActivity.
 */
package com.pritatia.iafc.ui.activity;

import android.widget.Toast;

import com.pritatia.iafc.common.utils.AppHelper;

import rx.functions.Action1;

class MainStoragePermissionCallback implements Action1 {
    private final MainActivity activity;

    MainStoragePermissionCallback(MainActivity activity) {
        this.activity = activity;

    }

    @Override
    public void call(Object granted) {
        // The raw Action1 passes an Object. A non-Boolean value throws ClassCastException here,
        // and a null Boolean throws NullPointerException when unboxed in the test below.
        Boolean aBoolean = (Boolean) granted;
        if (aBoolean) {
            // 已经获取权限
            boolean networkAvailable = AppHelper.isNetworkAvailable(activity);
            if (networkAvailable) {
                activity.initTask.start(null);
            } else {
                activity.showNoNetworkDialog();
            }
        } else {
            // 未获取权限
            Toast.makeText(activity, "存储权限跟电话权限是本应用的必要权限，请开启！", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

}
