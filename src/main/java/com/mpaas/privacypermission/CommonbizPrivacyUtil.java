/*
 * Returns true only when the new privacy mode is on and the user has not yet agreed. In every
 * other case it returns false, and it logs when agreement already exists.
 */
package com.mpaas.privacypermission;

import android.content.Context;
import android.support.annotation.Keep;

import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

@Keep
public class CommonbizPrivacyUtil {

    private static final String TAG = "BizPrivacyUtil";

    public static boolean shouldShowTermsOfServiceDialog(Context context) {
        if (PrivacyUtil.NEW_PRIVACY) {
            if (PrivacyUtil.isUserAgreed(context)) {
                TraceLogger.d(TAG, "has agreed tos");
            } else {
                return true;
            }
        }
        return false;
    }

}
