// Stand-in for the mPaaS transport's TransportEnvUtil (not served): the application context the transport works in,
// the one the logging framework was bound to.
package com.alipay.mobile.common.transport.utils;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class TransportEnvUtil {
    public static Context getContext() {
        return LoggerFactory.getLogContext() == null ? null : LoggerFactory.getLogContext().getApplicationContext();
    }
}
