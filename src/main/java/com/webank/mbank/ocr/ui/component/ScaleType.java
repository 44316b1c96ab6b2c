package com.webank.mbank.ocr.ui.component;

/**
 * 基于需要的方式, 提供如下6种ScaleType
 * 1. FIT_START; 根据宽高比缩放, 让结果刚好小于View;
 * 2. FIT_END; 根据宽高比缩放, 让结果刚好小于View;
 * 3. FIT_CENTER; 根据宽高比缩放, 让结果刚好小于View;
 * 4. CROP_START; 根据宽高比缩放, 让结果刚好大于View;
 * 5. CROP_CENTER; 根据宽高比缩放, 让结果刚好大于View;
 * 6. CROP_END; 根据宽高比缩放, 让结果刚好大于View;
 */
public enum ScaleType {
    /**
     * Every name must start with FIT or CROP, because WeCameraView picks its scaling rule by that
     * prefix.
     */
    FIT_START,
    FIT_CENTER,
    FIT_END,
    CROP_START,
    CROP_CENTER,
    CROP_END
}
