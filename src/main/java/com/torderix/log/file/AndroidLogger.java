/*
 * Forwards log calls to android.util.Log, each gated by an inherited flag: info writes at debug
 * priority under debugEnabled, warn at info priority under infoEnabled, error at warn priority
 * under warnEnabled, and debug and exception at error priority under errorEnabled.
 */
package com.torderix.log.file;

import android.util.Log;

import com.torderix.logger.listener.AbstractLogListener;

public final class AndroidLogger extends AbstractLogListener {
    @Override
    public final void info(String logName, String message){
        if(super.debugEnabled)
            Log.d(logName, message);
    }
    @Override
    public final void warn(String logName, String message){
        if(super.infoEnabled)
            Log.i(logName, message);
    }
    @Override
    public final void error(String logName, String message){
        if(super.warnEnabled)
            Log.w(logName, message);
    }
    @Override
    public final void debug(String logName, String message){
        if(super.errorEnabled)
            Log.e(logName, message);
    }
    @Override
    public final void exception(String logName, Throwable exception){
        if(super.errorEnabled)
            Log.e(logName, "",exception);
    }
}
