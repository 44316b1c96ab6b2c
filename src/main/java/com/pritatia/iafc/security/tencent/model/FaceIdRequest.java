/*
 * Plain data holder whose constructor fills all six fields, taking the values in the same order as
 * the fields are declared. Every field stays public and can be changed after construction.
 */
package com.pritatia.iafc.security.tencent.model;

/**
 * Asks the verification server for a faceId for one person and one order.
 */
public class FaceIdRequest {
    public String appId;
    public String orderNo;
    public String name;
    public String idNo;
    public String userId;
    public String nonce;

    public FaceIdRequest(String appId, String orderNo, String name, String idNo, String userId, String nonce) {
        this.appId = appId;
        this.orderNo = orderNo;
        this.name = name;
        this.idNo = idNo;
        this.userId = userId;
        this.nonce = nonce;
    }
}
