/*
 * startOcr builds a JSON POST from SignRequest and queues it on a static OkHttpClient that every
 * instance shares. OkHttp runs its callback on its own thread, so both outcomes are reposted
 * through mainHandler before OcrCallback sees them. A transport error reaches onFailure with the
 * exception message, and a non-200 status or unparsed body reaches it with the status. Only a
 * parsed body reaches onSign.
 */
package com.pritatia.iafc.security.ocr;

import android.os.Handler;
import android.os.Looper;

import com.pritatia.iafc.commonx.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asks the OCR server for the login sign of one OCR start (POST webank.ocr.url + api/server/getsign)
 * and hands the answer to the OcrCallback on the main thread, which starts the SDK with it. The
 * request goes through a client of its own: the SDK's shared client must first be built by the SDK
 * login, which turns its cookies on.
 */
public final class OcrService {
    private static final OkHttpClient client = new OkHttpClient();
    private final OcrCallback callback;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread, where OcrCallback shows
     * toasts and dismisses dialogs.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OcrService(OcrCallback callback) {
        this.callback = callback;
    }

    /**
     * The sign binds appId, userId and nonce (the SDK logs in with the same three); mode names the
     * kind of sign asked for and is only logged.
     */
    public void startOcr(String mode, String appId, String userId, String nonce) {
        com.webank.normal.log.WeLogger.d("OcrService", "get sign: " + mode);
        Request request = new Request.Builder()
                .url(System.getProperty("webank.ocr.url", "https://ida.example/") + "api/server/getsign")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        GsonUtil.toJson(new SignRequest(appId, userId, nonce))))
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure("message=" + e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read here on OkHttp's thread, because a response body can be consumed only once
                // and only its string is posted on; a missing body becomes an empty string.
                final String body = response.body() == null ? "" : response.body().string();
                final int code = response.code();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Status 500 skips parsing and reports "http=500"; status 200 with a body
                        // that parses to null reports "http=200".
                        SignResponse answer = code == 200 ? GsonUtil.fromJson(body, SignResponse.class) : null;
                        if (answer == null) {
                            callback.onFailure("http=" + code);
                        } else {
                            callback.onSign(answer);
                        }
                    }
                });
            }
        });
    }

    static final class SignRequest {
        final String appId;
        final String userId;
        final String nonce;

        SignRequest(String appId, String userId, String nonce) {
            this.appId = appId;
            this.userId = userId;
            this.nonce = nonce;
        }
    }

    /** code "0" with data.sign, otherwise code and msg. */
    static final class SignResponse {
        String code;
        String msg;
        SignData data;
    }

    static final class SignData {
        String sign;
    }
}
