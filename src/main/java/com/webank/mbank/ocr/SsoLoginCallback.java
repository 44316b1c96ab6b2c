/*
 * Builds the SSO login path from static BaseOcrParams values and starts the login through
 * OcrDetector.getLoginState. Both onSuccess and onFail issue the same request, so login proceeds
 * whatever the earlier result was.
 */
package com.webank.mbank.ocr;

import com.webank.mbank.ocr.net.BaseOcrParams;

public final class SsoLoginCallback implements OcrConfig.ResultListener
{
    final OcrDetector owner;

    @Override
    public final void onSuccess()
    {
        // Tag_orderNo joins appId and orderNo with no separator; for example, appId "A1" and
        // orderNo "42" give Tag_orderNo=A142.
        String url = "api/idap/ssoLogin?app_id=" + BaseOcrParams.appId + "&version="
            + BaseOcrParams.version + "&nonce=" + BaseOcrParams.sdkChannel + "&user_id="
            + BaseOcrParams.userId + "&sign=" + BaseOcrParams.sign + "&Tag_orderNo="
            + BaseOcrParams.appId + BaseOcrParams.orderNo;
        OcrDetector.getLoginState(owner, url);
    }

    @Override
    public final void onFail()
    {
        String url = "api/idap/ssoLogin?app_id=" + BaseOcrParams.appId + "&version="
                + BaseOcrParams.version + "&nonce=" + BaseOcrParams.sdkChannel + "&user_id="
                + BaseOcrParams.userId + "&sign=" + BaseOcrParams.sign + "&Tag_orderNo="
                + BaseOcrParams.appId + BaseOcrParams.orderNo;
        OcrDetector.getLoginState(owner, url);
    }

    public SsoLoginCallback(OcrDetector ocrdetector)
    {
        super();
        owner = ocrdetector;
    }
}
