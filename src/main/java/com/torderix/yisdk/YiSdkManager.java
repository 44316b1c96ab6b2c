/*
 * Process-wide SDK entry point kept in a holder-class singleton. Static helpers forward signing
 * and verification to SignatureHelper and start authorization only when an SDK callback is
 * registered. The instance appends user-agent suffixes to a WebView and routes app-opening
 * requests to the registered dredge callback, wrapping the caller's callback in a
 * DredgeResultListener.
 */
package com.torderix.yisdk;

import android.support.annotation.NonNull;
import android.webkit.WebSettings;

import com.torderix.sdk.callback.VoidCallback;
import com.torderix.sdk.core.SdkCallbackHolder;
import com.torderix.storage.ErrorCode;
import com.torderix.common.util.SignatureHelper;
import com.torderix.yisdk.yisdkinterface.OnAppDredgeCallBack;
import com.torderix.yisdk.yisdkinterface.OnOpenUserCallBack;

import java.util.ArrayList;
import java.util.List;

public final class YiSdkManager {

    /**
     * Suffixes used by appendUserAgent, applied in list order.
     */
    List<String> userAgentSuffixes = new ArrayList<>();

    OnAppDredgeCallBack dredgeCallBack;

    private YiSdkManager() {
    }


    /**
     * Passes all six arguments, in the same order, to SignatureHelper.verifySignature.
     */
    public static boolean verify(String str, String str2, String str3, String str4, String str5, String str6) {
        return SignatureHelper.verifySignature(str, str2, str3, str4, str5, str6);
    }

    public static String encrypt(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        return SignatureHelper.buildSdkSignature(str, str2, str3, str4, str5, str6, str7, str8);
    }

    public static String encode(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        return SignatureHelper.getSdkSignatureWithPlatformKey(str, str2, str3, str4, str5, str6, str7);
    }

    public static void authorize(String userId, @NonNull VoidCallback voidCallback, String tag) {
        // With no SDK callback registered, fails at once with the session-auth error code and a
        // fixed message instead of starting authorization.
        if (SdkCallbackHolder.Instance.getInstance().callback == null) {
            voidCallback.onFail(ErrorCode.SESSIONAUTH_FAIL.code, "授权失败");
        } else {
            // The userId is sent with two null arguments. Success runs voidCallback.onSuccess
            // through SuccessRunnable, and failure casts both values to String for onFail.
            SignatureHelper.runWithCallback(userId, null, null, SuccessRunnable.create(voidCallback), (code, msg) -> voidCallback.onFail((String) code, (String) msg), tag);
        }
    }

    // Appends every registered suffix to the WebView's user agent, separated by "; ".
    public final void appendUserAgent(WebSettings webSettings) {
        // Example: suffixes ["a", "b"] give "<ua>; a; b". An empty list sets the agent string to
        // its current value.
        StringBuffer buffer = new StringBuffer();
        for (String i : this.userAgentSuffixes) {
            buffer.append("; ").append(i);
        }
        webSettings.setUserAgentString(webSettings.getUserAgentString() + buffer.toString());
    }


    public final void dredgeApp(String str, String str2, @NonNull OnOpenUserCallBack onOpenUserCallBack) {
        // Fails with code 9999 and returns early when the SDK callback holder reports no callback.
        if (SdkCallbackHolder.Instance.getInstance().isCallbackMissing()) {
            onOpenUserCallBack.onFail("9999", "开通监听器未注册");
            return;
        }
        // Reads the callback through the singleton, which is the only instance because the
        // constructor is private. The listener reports the outcome back to onOpenUserCallBack.
        SingletonHolder.instance.dredgeCallBack.onAppDredge(str, str2, new DredgeResultListener(this, onOpenUserCallBack));


    }

    /**
     * The instance is created when SingletonHolder is first initialized. The field is public and
     * non-final.
     */
    public static final class SingletonHolder {
        public static YiSdkManager instance= new YiSdkManager();
    }
}
