/*
 * Handles the reply to a login query started through OcrDetector.getLoginState. A reply with code
 * "0" and a non-null request id stores two values in static BaseOcrParams fields and reports
 * success to owner.errorListener. Every other reply is reported through that listener's onError. A
 * transport failure retries the login once against a backup base URL while the shared ScanFlags
 * flag is set.
 */
package com.webank.mbank.ocr;

import android.text.TextUtils;

import com.webank.mbank.http.Callbacks;
import com.webank.mbank.http.Http;
import com.webank.mbank.ocr.net.BaseOcrParams;
import com.webank.mbank.ocr.net.OcrQuery;
import com.webank.mbank.ocr.phonecheck.ScanFlags;
import com.webank.normal.log.WeLogger;

import java.io.IOException;

final class LoginCallback implements Callbacks.SimpleCallback<OcrQuery.OcrQueryCallback>
    {
        /**
         * Relative login path, kept so that the retry in onError can reissue the same request.
         */
        final String loginUrl;
        final OcrDetector owner;

        @Override
        public final void onStart(Callbacks call)
        {
        }

        @Override
        public final void onSuccess(Callbacks call, OcrQuery.OcrQueryCallback object)
        {
            OcrQuery.OcrQueryCallback ocrQueryResponse = object;
            // The nested checks run in this order: null reply, empty code, a code other than "0",
            // then a null request id. Each failed check is logged and reported to the listener
            // when one is set.
            if(ocrQueryResponse != null)
                if(!TextUtils.isEmpty(ocrQueryResponse.code))
                    if(ocrQueryResponse.code.equals("0"))
                        if(ocrQueryResponse.requestId != null)
                        {
                            // These are static fields, so the stored values are seen by any code
                            // that later reads BaseOcrParams.
                            BaseOcrParams.licenseKey = ocrQueryResponse.requestId;
                            BaseOcrParams.deviceModel = ocrQueryResponse.errorDetail;
                            if(owner.errorListener != null)
                                owner.errorListener.onSuccess();
                        } else
                        {
                            WeLogger.w(OcrDetector.TAG, "csrfToken is null!");
                            if(owner.errorListener != null)
                                owner.errorListener.onError("-10000", "csrfToken is null!");
                        }
                    else
                    {
                        WeLogger.w(OcrDetector.TAG, (new StringBuilder()).append("baseResponse code:").append(ocrQueryResponse.code).append("; Msg: ").append(ocrQueryResponse.msg).toString());
                        if(owner.errorListener != null)
                            owner.errorListener.onError(ocrQueryResponse.code, ocrQueryResponse.msg);
                    }
                else
                {
                    WeLogger.w(OcrDetector.TAG, "baseResponse.code is null!");
                    if(owner.errorListener != null)
                        owner.errorListener.onError("-10000", "baseResponse.code is null!");
                }
            else
            {
                WeLogger.w(OcrDetector.TAG, "baseResponse is null!");
                if(owner.errorListener != null)
                    owner.errorListener.onError("-10000", "baseResponse is null!");
            }
        }

        @Override
        public final void onError(Callbacks call, Callbacks.ErrorType errorType, int code, String msg, IOException exception)
        {
            WeLogger.e(OcrDetector.TAG, "LoginRequest failed! " + msg);
            // Retry once against the backup host before reporting the failure
            if (ScanFlags.InstanceHolder.get().flashEnabled)
            {
                WeLogger.w(OcrDetector.TAG, "try again using ida-backup.example");
                // The flag is cleared before the retry, so if the backup attempt also fails, this
                // branch is skipped and the error goes to the listener with "100101". That limits
                // it to one retry.
                ScanFlags.InstanceHolder.get().flashEnabled = false;
                // The backup base URL comes from the webank.ocr.backup.url system property, with a
                // built-in default when the property is unset.
                Http.getClientConfig().setBaseUrl(System.getProperty("webank.ocr.backup.url", "https://ida-backup.example/"));
                OcrDetector.getLoginState(owner, loginUrl);
            } else
            if(owner.errorListener != null)
                owner.errorListener.onError("100101", msg);
        }

        @Override
        public final void onFinish()
        {
        }

        LoginCallback(OcrDetector ocrdetector,String url)
        {
            owner = ocrdetector;
            this.loginUrl = url;
        }
    }
