/*
 * data may be null whenever code is not "0", so code must be checked before data is read.
 */
package com.pritatia.iafc.security.tencent.model;

/**
 * Answer of the faceId request: code "0" with data on success, otherwise code and msg.
 */
public class FaceIdResponse {
    public String code;
    public String msg;
    public FaceIdData data;
}
