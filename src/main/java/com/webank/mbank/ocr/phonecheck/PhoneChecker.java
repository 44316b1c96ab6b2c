/*
 * Constructing one records the phone's model and version, takes the shared OcrConfig and at once
 * issues a GET for the control list, whose URL a system property can override; PhoneListCallback
 * then reports through callback.
 */
package com.webank.mbank.ocr.phonecheck;

import com.webank.mbank.http.HttpClient;
import com.webank.mbank.ocr.OcrConfig;

public final class PhoneChecker {
    PhoneInfo phoneInfo;
    OcrConfig.ResultListener callback;
    OcrConfig ocrConfig;

    public PhoneChecker( String phoneName, String androidVersion, OcrConfig.ResultListener callback ) {
        this.phoneInfo = new PhoneInfo(phoneName, androidVersion);
        this.callback = callback;
        ocrConfig = OcrConfig.getInstance();
        new HttpClient().newGetRequest(System.getProperty("webank.ocr.config.url", "https://config.example/kyc/OcrConfig.json")).execute(new PhoneListCallback(this));
    }
}
