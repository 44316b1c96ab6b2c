/*
 * Handles the city list from the BwtYiiSdk. For the city whose code equals the activity's
 * city_sub_no, it opens the SDK's QR code page with that city's first service card. An empty list,
 * a failed request or no matching city shows a toast and finishes ChengGuiActivity.
 */
package com.pritatia.iafc.ui.activity;

import android.util.Log;
import android.widget.Toast;

import com.torderix.yisdk.BwtYiiSdk;
import com.torderix.yisdk.yientity.ServiceListInfo;
import com.torderix.yisdk.yientity.YXCityInfo;
import com.torderix.yisdk.yientity.YXOnGetCityCallBack;
import com.pritatia.iafc.common.utils.DeviceUtils;

import java.util.List;

final class ChengGuiCityCallback implements YXOnGetCityCallBack {

    final ChengGuiActivity activity;

    ChengGuiCityCallback(ChengGuiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(List<YXCityInfo> yxCityInfoList) {

        int size = yxCityInfoList.size();
        // An empty list ends the screen at once, so the loop below always sees at least one city.
        if (size == 0) {
            Toast.makeText(activity, "城轨SDK城市列表为空！", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }

        // Records whether any city code matched; it is read after the loop.
        boolean cityFlag = false;
        for (int i = 0; i < size; i++) {
            Log.i("appLog", "cityName=" + yxCityInfoList.get(i).getCityName() + ",code="
                    + yxCityInfoList.get(i).getCityCode());
            // These fields are overwritten for every city visited, so after the loop they hold the
            // last city in the list, not necessarily the matched one; the QR page call below has
            // already used the matched values.
            activity.cityName = yxCityInfoList.get(i).getCityName();
            activity.sessionId = yxCityInfoList.get(i).getCityCode();

            if (activity.city_sub_no.equals(activity.sessionId)) {
                cityFlag = true;
                List<ServiceListInfo> serviceListInfos = yxCityInfoList.get(i).getServiceList();
                int serviceSize = serviceListInfos.size();

                // Only index 0 acts, so a matching city opens the QR page once with its first
                // card; an empty service list opens nothing, yet the city still counts as found
                // and no toast is shown.
                for (int j = 0; j < serviceSize; j++) {
                    if (j == 0) {
                        activity.cardId = serviceListInfos.get(j).getCardId();
                        activity.cardName = serviceListInfos.get(j).getCardName();
                        serviceListInfos.get(j).getOpenStatus();

                        // 进入二维码显示界面
                        String androidId = DeviceUtils.getAndroidId(activity);
                        String imei = DeviceUtils.getImei(activity);
                        BwtYiiSdk bwtYiiSdk = BwtYiiSdk.getInstance();
                        bwtYiiSdk.loadQRCodePage(activity, androidId, imei, activity.sessionId,
                                activity.cityName, activity.cardId, activity.cardName);

                        // With openType "0" the activity finishes right after launching the QR
                        // page; any other value keeps it open.
                        if ("0".equals(activity.openType)) {
                            activity.finish();
                        }
                    }
                }
            }
        }

        if (!cityFlag) {
            Toast.makeText(activity, "城轨SDK未开通！", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    @Override
    public final void onFail(String code, String msg) {
        Toast.makeText(activity, "获取城轨SDK城市列表失败！", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
