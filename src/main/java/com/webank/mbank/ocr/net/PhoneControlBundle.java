package com.webank.mbank.ocr.net;

import java.io.Serializable;

/**
 * 远程控制信息
 */
public final class PhoneControlBundle implements Serializable {
    /**
     * 远程控制信息
     */
    public CommonPhoneControlInfo controlInfo;
    /**
     * 远程下发的模板列表
     */
    public PhoneControlItem[] phoneControlItems;
}
