/*
 * Payload of a successful FaceIdResponse, found in that response's data field.
 */
package com.pritatia.iafc.security.tencent.model;

/**
 * The faceId that starts a face verification, and the server's sign for it.
 */
public class FaceIdData {
    public String faceId;
    public String sign;
}
