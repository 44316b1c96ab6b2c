/*
 * Carries remotely delivered capture settings: blur checks, card size share, frame count, timeout
 * and autofocus. Every value is a string, so callers parse numbers and flags themselves.
 * PhoneControlItem extends it once per template.
 */
package com.webank.mbank.ocr.net;

import java.io.Serializable;

/**
 * 远程控制信息
 */
public class CommonPhoneControlInfo implements Serializable {
    /**
     * 身份证是否需要模糊判断
     */
    public String idCardBlur;
    /**
     * 银行卡是否需要模糊判断
     */
    public String bankCardBlur;
    /**
     * 身份证的占比
     */
    public String sizePercent;
    /**
     * 帧数
     */
    public String frameCount;
    /**
     * 超时时间
     */
    public String timeLimit;
    /**
     * camera是否自动对焦
     */
    public String autofocus;


    @Override
    public String toString() {
        // Lists all six fields, and an unset field prints as null.
        return "CommonPhoneControlInfo{" +
                "idCardBlur='" + idCardBlur + '\'' +
                ", bankCardBlur='" + bankCardBlur + '\'' +
                ", sizePercent='" + sizePercent + '\'' +
                ", frameCount='" + frameCount + '\'' +
                ", timeLimit='" + timeLimit + '\'' +
                ", autofocus='" + autofocus + '\'' +
                '}';
    }
}
