/*
 * Answers the SDK's request to open rail service for a user by starting the app's CityUserOpenCard
 * action with the activity's city_no and city_sub_no.
 */
package com.pritatia.iafc.ui.activity;

import android.util.Log;

import com.torderix.yisdk.yisdkinterface.DredgeBackListener;
import com.torderix.yisdk.yisdkinterface.OnAppDredgeCallBack;
import com.pritatia.iafc.auth.AuthActionRouter;
import com.pritatia.iafc.auth.CityUserOpenCardPresenter;

final class ChengGuiDredgeCallback implements OnAppDredgeCallBack {

    final ChengGuiActivity activity;

    ChengGuiDredgeCallback(ChengGuiActivity activity) {
        this.activity = activity;
    }

    /**
     * SDK请求开通城轨服务时回调
     */
    @Override
    public final void onAppDredge(String userId, String token, DredgeBackListener listener) {
        Log.i("appLog", "registerYXOnAppAuthCallBack userId=" + userId);

        // 调用城轨开卡服务
        activity.cardCallback = new AuthActionRouter(activity, "CityUserOpenCard");
        activity.cardCallback.start(new CityUserOpenCardPresenter.CityUserOpenCardParams(activity.city_no, activity.city_sub_no));

        // 暂存回调及参数
        activity.dredgeListener = listener;
        activity.userToken = token;
        activity.backUserId = userId;
    }
}
