/*
 * Runs a callable on the executor thread and posts its result to ThreadUtil's main-thread handler
 * for the callback; an exception is printed and leaves the result null.
 */
package com.webank.facelight.detect;

import android.os.Handler;

import java.util.concurrent.Callable;

final class CallableTask implements Runnable {
  final Callable callable;

  final ThreadUtil.Callback2 callback;

  CallableTask(Callable callable, ThreadUtil.Callback2 callback) {
    this.callable = callable;
    this.callback = callback;
  }

  @Override
  public final void run() {
    Object result = null;

    try {
      result = this.callable.call();
    } catch (Exception e) {
      e.printStackTrace();
    }

    Handler handler = ThreadUtil.mainHandler;
    handler.post(new ResultDelivery(this, result));
  }
}
