/*
 * Serializable holder of three public strings: rtCode, rtData and rtMessage.
 */
package com.pritatia.iafc.security.entity;

import java.io.Serializable;

public class SignResponse implements Serializable {
    public String rtCode;
    public String rtData;
    public String rtMessage;
}
