/*
 * Routes the camera library's log output into WeLogger at matching levels for the
 * FaceLiveFragment. Each level method formats the message with String.format and logs it. It then
 * logs the throwable's stack trace as a second entry under the same tag.
 */
package com.webank.facelight.ui.verify;

import android.util.Log;

import com.webank.mbank.wecamera.log.CameraLog;
import com.webank.normal.log.WeLogger;

final class FaceLiveLogAdapter extends CameraLog.LogDelegate {
    final FaceLiveFragment presenter;

    FaceLiveLogAdapter(final FaceLiveFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void verbose(final String tag, final Throwable throwable, final String format, final Object... args) {
        // The message is built with String.format, so a format that does not match its arguments
        // throws here instead of logging.
        WeLogger.v(tag, String.format(format, args));
        WeLogger.v(tag, Log.getStackTraceString(throwable));
    }

    @Override
    public final void debug(final String tag, final Throwable throwable, final String format, final Object... args) {
        WeLogger.d(tag, String.format(format, args));
        WeLogger.d(tag, Log.getStackTraceString(throwable));
    }

    @Override
    public final void info(final String tag, final Throwable throwable, final String format, final Object... args) {
        WeLogger.i(tag, String.format(format, args));
        WeLogger.i(tag, Log.getStackTraceString(throwable));
    }

    @Override
    public final void warn(final String tag, final Throwable throwable, final String format, final Object... args) {
        WeLogger.w(tag, String.format(format, args));
        WeLogger.w(tag, Log.getStackTraceString(throwable));
    }

    @Override
    public final void error(final String tag, final Throwable throwable, final String format, final Object... args) {
        // At every level, the formatted message and the stack trace are two separate WeLogger
        // calls, so they appear as two entries rather than one.
        WeLogger.e(tag, String.format(format, args));
        WeLogger.e(tag, Log.getStackTraceString(throwable));
    }
}
