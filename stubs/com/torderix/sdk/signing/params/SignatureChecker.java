// Stand-in for the ride SDK's checks before a request goes out and on the signature of what comes back.
package com.torderix.sdk.signing.params;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.torderix.auth.session.AuthSdk;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.storage.StringStore;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class SignatureChecker {

    private SignatureChecker() {
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** An initialized SDK context with a network to send on. */
    public static boolean isContextValid(Context context) {
        return context != null && AuthSdk.isInitialized() && isNetworkAvailable(context);
    }

    /**
     * Verifies the backend's RSA signature (Base64) over
     * "appid=..&message=body&nonce=..&sequence=..&timestamp=.." with an X.509 (Base64) public key:
     * SHA256 for sign type "RSA2", SHA1 for "RSA". Any blank part or bad key fails.
     */
    public static boolean verify(String appId, String timestamp, String nonce, String sequence, String signature, String body, String publicKey) {
        if (!ValueChecks.allNotBlank(appId, timestamp, nonce, signature, publicKey) || body == null) {
            return false;
        }
        String text = "appid=" + appId + "&message=" + body + "&nonce=" + nonce
                + "&sequence=" + (sequence == null ? "" : sequence) + "&timestamp=" + timestamp;
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Signature verifier = Signature.getInstance("RSA".equals(StringStore.getSignType()) ? "SHA1withRSA" : "SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(text.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.NO_WRAP));
        } catch (Exception e) {
            SignatureHelper.logConcurrent("verify fail: " + e.getMessage());
            return false;
        }
    }
}
