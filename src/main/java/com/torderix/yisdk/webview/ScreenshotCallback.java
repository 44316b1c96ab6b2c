/*
 * When MediaObserverManager reports a screenshot, queues a NoticeH5Result with the fixed body
 * {screenshots:ok} to the bridge as event 11, which goes to bwtNoticeToH5.
 */
package com.torderix.yisdk.webview;

import com.torderix.sdk.core.util.MediaObserverManager;
import com.torderix.yisdk.webview.common.entity.NoticeH5Result;

final class ScreenshotCallback implements MediaObserverManager.ScreenshotListener {
    private final BwtJsObj2 bwtJsObj;

    @Override
    public final void onScreenshot() {
        NoticeH5Result noticeH5Result = new NoticeH5Result("0003", "0000", "{screenshots:ok}");
        bwtJsObj.notifyH5(bwtJsObj.jsonConverter.toJson(noticeH5Result), 11);
    }

    ScreenshotCallback(BwtJsObj2 bwtJsObj2) {
        this.bwtJsObj = bwtJsObj2;
    }
}
