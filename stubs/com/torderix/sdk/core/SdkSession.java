// Stand-in for the ride SDK's session refresh: loads the stored access keys of the current user into the signing config.
package com.torderix.sdk.core;

import com.torderix.auth.session.AuthSdk;
import com.torderix.auth.session.SdkAuthManager;
import com.torderix.storage.BwtDataHelper;

public final class SdkSession {

    private SdkSession() {
    }

    public static void refresh() {
        if (!AuthSdk.isInitialized()) {
            return;
        }
        String userId = BwtDataHelper.getUserId();
        SdkAuthManager.setAuthParams(BwtDataHelper.getAccessPublicSecret(userId), BwtDataHelper.getAccessPrivateSecret(userId), BwtDataHelper.getAccessAppId(userId));
    }
}
