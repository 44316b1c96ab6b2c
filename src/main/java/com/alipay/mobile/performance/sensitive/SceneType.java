/*
 * Enumerates scene kinds, with a nested enum for intermediate scanning steps.
 */
package com.alipay.mobile.performance.sensitive;

public enum SceneType {
    SCAN_APP,
    PAY_CODE_APP;

    public enum MiddleSceneType {
        SCAN_PREVIEW_FRAME_SHOW,
        SCAN_RPC_FINISH
    }
}
