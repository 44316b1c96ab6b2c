/*
 * Plain holder of a response's code and message strings.
 */
package com.webank.mbank.ocr.model;

public final class OcrResponse {

    public String code;
    public String msg;

}
