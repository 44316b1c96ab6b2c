/*
 * Reports a location fix to the page through the activity's h5Bridge as event 12, which
 * JsMessageHandler sends to bwtNoticeToH5. It builds the same NoticeH5Result as
 * BwtJsObj2.onLocation, with the serialized LocationResult as its inner JSON.
 */
package com.torderix.yisdk.webview;

import android.location.Location;

import com.torderix.common.util.LocationCallback;
import com.torderix.yisdk.webview.common.entity.LocationResult;
import com.torderix.yisdk.webview.common.entity.NoticeH5Result;

final class LocationCallbackImpl implements LocationCallback {
    final BwtQrCodeWebviewActivity activity;

    @Override
    public final void locationCallBack(Location location) {
        BwtJsObj2 jsObj = this.activity.h5Bridge;
        boolean hasLocation = true;
        LocationResult locationResult;
        // A null location still notifies the page, with empty latitude and longitude and code 0001
        // instead of 0000.
        if (location == null) {
            hasLocation = false;
            locationResult = new LocationResult("", "", "");
        } else {
            locationResult = new LocationResult("" + location.getLatitude(), "" + location.getLongitude(), "");
        }
        String str = hasLocation ? "0000" : "0001";
        NoticeH5Result noticeH5Result = new NoticeH5Result("0005", str, str, jsObj.jsonConverter.toJson(locationResult));
        jsObj.notifyH5(jsObj.jsonConverter.toJson(noticeH5Result), 12);
    }

    LocationCallbackImpl(BwtQrCodeWebviewActivity activity) {
        this.activity = activity;
    }
}
