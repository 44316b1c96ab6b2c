/*
 * Declares the callback contract for HTTP requests. ErrorType names four failure categories, and
 * each carries a fixed int. Listener receives start, success, error and finish notifications, with
 * the request passed to it as a Callbacks value.
 */
package com.webank.mbank.http;

import java.io.IOException;

public interface Callbacks {
    public static enum ErrorType {
        NETWORK(2),
        HTTP(-1),
        SERVER(0),
        LOCAL(1);

        private final int type;

        private ErrorType(int type) {
            this.type = type;
        }
    }

    public interface Listener<T> {
        void onError(Callbacks request, ErrorType errorType, int code, String message, IOException exception);

        void onFinish();

        void onStart(Callbacks request);

        void onSuccess(Callbacks request, T result);
    }

    /**
     * Redeclares the four Listener methods with identical signatures, so implementing it takes the
     * same methods as implementing Listener.
     */
    public interface SimpleCallback<T> extends Listener<T> {
        @Override
        void onError(Callbacks request, ErrorType errorType, int code, String message, IOException exception);

        @Override
        void onFinish();

        @Override
        void onStart(Callbacks request);

        @Override
        void onSuccess(Callbacks request, T result);
    }
}
