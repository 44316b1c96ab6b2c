/*
 * Runs on the main thread and passes a task's result to its callback, skipping a null callback and
 * printing any exception the callback throws.
 */
package com.webank.facelight.detect;

final class ResultDelivery implements Runnable {
  final CallableTask task;

  final Object result;

  ResultDelivery(CallableTask task, Object result) {
    this.task = task;
    this.result = result;
  }

  @Override
  public final void run() {
    if(this.task.callback != null) {
      try {
        this.task.callback.onResult(this.result);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
