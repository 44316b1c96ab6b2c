/*
 * Volley error that carries a string code, a message and an optional description in fields, and
 * toString prints all three. The superclass is built with its no-arg constructor, so getMessage()
 * does not return these values.
 */
package com.torderix.core.net;

import com.android.volley.VolleyError;

/**
 * @file BwtVolleyError.java
 */
public final class BwtVolleyError extends VolleyError {

    private String description;

    public BwtVolleyError() {
    }

    public BwtVolleyError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public BwtVolleyError(String errorCode, String errorMessage, String description) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.description = description;
    }

    public String errorCode;
    public String errorMessage;

    @Override
    public final String toString() {
        return "BwtVolleyError{" +
                "errcode='" + errorCode + '\'' +
                ", errmsg='" + errorMessage + '\'' +
                ", desc='" + description + '\'' +
                '}';
    }

}
