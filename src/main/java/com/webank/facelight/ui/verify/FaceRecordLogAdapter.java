/*
 * Routes the camera library's log output into WeLogger at matching levels for the ActionFragment.
 * Each level method formats the message with String.format and logs it. It then logs the
 * throwable's stack trace as a second entry under the same tag.
 */
package com.webank.facelight.ui.verify;

import android.util.Log;

import com.webank.mbank.wecamera.log.CameraLog;
import com.webank.normal.log.WeLogger;

final class FaceRecordLogAdapter extends CameraLog.LogDelegate {
    final ActionFragment fragment;

    FaceRecordLogAdapter(final ActionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void verbose(final String tag, final Throwable throwable, final String format, final Object... args) {
        // String.format is applied to the caller's format and arguments; a mismatch between them
        // throws here before anything is logged.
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
        // Error-level output is split in the same way as the other levels: the message first, then
        // the stack trace as its own entry.
        WeLogger.e(tag, String.format(format, args));
        WeLogger.e(tag, Log.getStackTraceString(throwable));
    }
}
