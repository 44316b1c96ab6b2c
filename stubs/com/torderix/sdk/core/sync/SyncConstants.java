// Stand-in for the ride SDK's rule-sync setting: when the app comes to the foreground, the current user's QR code rules are synced.
package com.torderix.sdk.core.sync;

import com.torderix.auth.session.AuthSdk;
import com.torderix.common.util.ActivityTracker;
import com.torderix.common.util.ValueChecks;
import com.torderix.qrcode.controller.QrCodeRuleManager;
import com.torderix.storage.BwtDataHelper;

public final class SyncConstants {

    private SyncConstants() {
    }

    public static final class RuleDefaults {

        private RuleDefaults() {
        }

        public static ActivityTracker.ActivityStateListener getDefaultRule() {
            return new ActivityTracker.ActivityStateListener() {
                @Override
                public void onForeground() {
                    String userId = BwtDataHelper.getUserId();
                    String cityId = BwtDataHelper.getCityId();
                    if (AuthSdk.isInitialized() && ValueChecks.allNotBlank(userId, cityId)) {
                        QrCodeRuleManager.getInstance().syncQrCodeRule(userId, cityId, null, null);
                    }
                }

                @Override
                public void onBackground() {
                }
            };
        }
    }
}
