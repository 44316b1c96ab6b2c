package com.torderix.sdk.core;

import com.torderix.auth.session.QrCodeApi;

/**
 * Provider of the {@link QrCodeApi} implementation used by {@link SdkFacade};
 * this is the built-in {@link DefaultSdk}.
 *
 * @see QrCodeApi
 * @see SdkFacade
 */
public final class SdkProvider {

    private static QrCodeApi defaultProvider = DefaultSdk.getInstance();

    /**
     * Does nothing.
     */
    public static void reset() {
    }

    /**
     * Always returns {@code false}.
     */
    public static boolean isEnabled() {
        return false;
    }

    /**
     * Returns the {@link QrCodeApi} implementation ({@link DefaultSdk}).
     */
    public static QrCodeApi getProvider() {
        return defaultProvider;
    }
}
