/*
 * Empty payload type: bind replies are judged only by their BaseResponse code.
 */
package com.pritatia.iafc.commonx.fingerprint.entity;

public class FingerprintBindResponse {

}
