package com.pritatia.iafc.security.tencent.model;

/**
 * The faceId that starts a face verification.
 */
public class FaceIdData {
    public String faceId;
}
