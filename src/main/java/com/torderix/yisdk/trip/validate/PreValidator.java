/*
 * Fetches a user's city list. preValidate checks its inputs and wraps the callback in response and
 * error handlers. sendPreValidate then builds a signed request to the city-list endpoint and adds
 * it to a shared Volley queue. A fresh nonce drives the phone-number transform, is encrypted with
 * the stored public key, and goes into the signature. Results arrive later on the listener or
 * errorListener.
 */
package com.torderix.yisdk.trip.validate;

import android.text.TextUtils;

import com.torderix.sdk.callback.CityListCallback;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.torderix.sdk.model.CityListResponse;
import com.torderix.core.net.BwtRequest;
import com.torderix.core.net.RequestQueueHolder;
import com.torderix.auth.session.AuthSdk;
import com.torderix.sdk.signing.RandomParamSetter;
import com.torderix.sdk.signing.SignPlainText;
import com.torderix.sdk.signing.SdkConfig;
import com.torderix.sdk.signing.params.SignFunction;
import com.torderix.sdk.signing.params.SignUtils;
import com.torderix.sdk.signing.params.SignatureChecker;
import com.torderix.storage.ErrorCode;
import com.torderix.storage.StringStore;
import com.torderix.common.util.AesCipherUtil;
import com.torderix.sdk.core.util.CryptoUtils;
import com.torderix.common.util.HexDecoder;
import com.torderix.common.util.JsonSerializer;
import com.torderix.common.util.LogUtils;
import com.torderix.common.util.ValueChecks;

import java.util.HashMap;
import java.util.Map;

public final class PreValidator {

    public static void preValidate(String userId, String accessToken, CityListCallback callback) {
        // A blank userId or accessToken fails at once with PARAMETER_ERROR and sends no request;
        // with a null callback this is a silent no-op.
        if (!ValueChecks.allNotBlank(userId, accessToken)) {
            if (ValueChecks.isNotNull(callback)) {
                final ErrorCode errorCode = ErrorCode.PARAMETER_ERROR;
                callback.onFail(errorCode.code, errorCode.message);
            }
            return;
        }
        Response.Listener<CityListResponse> listener
                = new ValidateResponseHandler(callback);
        Response.ErrorListener errorListener
                = new ValidateErrorHandler(callback);
        // accessToken is passed on as the phone value that sendPreValidate transforms.
        sendPreValidate(userId, accessToken, listener, errorListener);
    }

    public static void sendPreValidate(String userId, String encryptedPhone,
                                       Response.Listener<CityListResponse> listener,
                                       Response.ErrorListener errorListener) {
        // A failed context check is reported as a NoConnectionError. With the handlers from
        // preValidate, this becomes SERVER_EXCEPTION because it is not a BwtVolleyError.
        boolean pass = SignatureChecker.isContextValid(AuthSdk.getAppContext());
        if (!pass) {
            final NoConnectionError noNetworkError = new NoConnectionError();
            errorListener.onErrorResponse(noNetworkError);
            return;
        }
        String nonce = SignUtils.generateNonce();
        // Stays null when the phone number could not be converted
        String real = null;
        // An empty value is sent as an empty string. Otherwise it is AES-encrypted with the nonce
        // and then passed through HexDecoder. If either step returns null, mobile_phone goes into
        // the map as null.
        if (TextUtils.isEmpty(encryptedPhone)) {
            real = "";
        } else {
            byte[] encrypted = AesCipherUtil.encrypt(encryptedPhone, nonce);
            if (encrypted != null) {
                byte[] decoded = HexDecoder.decode(encrypted);
                if (decoded != null) {
                    real = new String(decoded);
                }
            }
        }
        // The nonce used for the phone step is encrypted with the stored public key and given to
        // SignUtils.sign as encodedKey.
        String encodedKey = CryptoUtils.encrypt(nonce, StringStore.getPublicKey());
        String requestUrl = ApiUrls.cityListUrl;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("mobile_phone", real);
        // Stays false and is only passed on to BwtRequest.
        boolean encrypt = false;
        String paramsStr = JsonSerializer.mapToJson(params);
        SdkConfig config = SdkConfig.getInstance();
        Map<String, String> headers = new HashMap<>();
        // Defaults are added first, so the signature headers and the appId, accessAppId and userId
        // entries added later overwrite any defaults with the same names.
        headers.putAll(config.getDefaultHeaders());
        String appId = StringStore.getThirdValue();
        String appKey = config.config.appKey;
        String publicKey = StringStore.getPublicKey();
        FunctionalInterfaces.Function3<String, String, String, String> signFunction = SignFunction.INSTANCE;
        FunctionalInterfaces.Function7<String, String, String, String, String, String, String, String> encodeFunction = SignPlainText.INSTANCE;
        LogUtils.debug("-->sign PublicKey: " + publicKey);
        // The signature covers paramsStr, and the same string is sent as the body, so it must not
        // change between signing and sending.
        headers.putAll(SignUtils.sign(signFunction, appId, appKey, paramsStr,
                publicKey, encodedKey, encodeFunction, RandomParamSetter.INSTANCE));
        headers.put("appId", StringStore.getThirdValue());
        headers.put("accessAppId", SdkConfig.getInstance().config.appId);
        headers.put("userId", userId);
        Request request = BwtRequest.newRequest(requestUrl, CityListResponse.class, headers,
                paramsStr, listener, errorListener, encrypt, userId);
        // Adding to the queue sends the request asynchronously; this method returns before any
        // response arrives.
        RequestQueueHolder.SingletonHolder.getInstance().getRequestQueue(AuthSdk.getAppContext()
                .getApplicationContext()).add(request);
    }
}
