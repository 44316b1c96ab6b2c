/*
 * Adds a template's local path and download address to the inherited capture settings.
 */
package com.webank.mbank.ocr.net;

import java.io.Serializable;

public final class PhoneControlItem extends CommonPhoneControlInfo implements Serializable {
    /**
     * 模板路径
     */
    public String thumbnailPath;
    /**
     * 模板地址
     */
    public String thumbnailUrl;
}
