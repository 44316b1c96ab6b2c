package com.torderix.sdk.core;

import com.torderix.sdk.callback.AuthRequest;
import com.torderix.storage.ErrorCode;
import com.torderix.common.util.ValueChecks;

/**
 * Container for the singleton callback instance and global error state used during
 * the SDK initialization and authentication flow.
 *
 * <p>This class centralizes the reference to the currently registered
 * {@link AuthRequest authentication callback} and provides
 * helper methods to check whether a callback has been registered, as well as
 * static error-code matching utilities.</p>
 *
 * @see com.torderix.sdk.core.SdkFacade#setCallback(AuthRequest)
 */
public final class SdkCallbackHolder {
    private SdkCallbackHolder() {
    }

    public static final class Instance {

        private static SdkCallbackHolder instance = new SdkCallbackHolder();

        public static SdkCallbackHolder getInstance() {
            return instance;
        }
    }

    public AuthRequest callback;

    public static String errorMessage;

    /**
     * Returns {@code true} when the given error code is the network error
     * or the server error code.
     *
     * @param errorCode the error code to check
     * @return {@code true} if the error corresponds to a network or server error
     */
    public static final boolean isNetworkError(String errorCode) {
        return ValueChecks.isStringEqual(ErrorCode.NET_ERROR.code, errorCode) || ValueChecks.isStringEqual(ErrorCode.SERVER_ERROR.code, errorCode);
    }

    /**
     * Returns {@code true} if no callback has been registered yet.
     *
     * @return {@code true} if the internal callback reference is {@code null}
     */
    public final boolean isCallbackMissing() {
        return callback == null;
    }
}
