/*
 * Serializable response that carries a typed data payload plus message, code, request id and error
 * detail strings.
 */
package com.webank.normal.response;

import java.io.Serializable;

public class Response2<T extends Serializable> implements Serializable {
    public T data;
    public String msg;
    public String code;

    public String requestId;
    public String errorDetail;
}
