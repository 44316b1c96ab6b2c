/*
 * Queries an OCR result with a plain GET, so the whole request lives in the URL. The reply goes to
 * a callback typed on OcrQueryCallback, whose payload holds a result code and a message as
 * strings.
 */
package com.webank.mbank.ocr.net;

import com.webank.mbank.http.Callbacks;
import com.webank.mbank.http.Http;
import com.webank.normal.response.Response2;

import java.io.Serializable;

/**
 * @hide OCR结果查询
 */
public final class OcrQuery {

    public static final class OcrQueryResult implements Serializable {
        public String resultCode;
        public String resultMsg;
    }

    public static final class OcrQueryCallback extends Response2<OcrQueryResult> {
    }

    /**
     * 查询OCR结果
     *
     * @param queryUrl 查询接口地址
     * @param callback 回调
     */
    public static void queryOcrResult(final String queryUrl, final Callbacks.SimpleCallback<OcrQueryCallback> callback) {
        Http.get(queryUrl)
                .execute(callback);
    }
}
