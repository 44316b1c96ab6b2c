/*
 * Runs callables one at a time on a single background thread and delivers each result to its
 * callback on the Android main thread through CallableTask and ResultDelivery.
 */
package com.webank.facelight.detect;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtil {
  static Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * A single thread keeps tasks in submission order, so results arrive in that order.
   */
  private static ExecutorService executor = Executors.newSingleThreadExecutor();

  public static <T> void runAsync(Callable<T> callable, Callback2<T> callback) {
    executor.submit(new CallableTask(callable, callback));
  }

  /**
   * shutdownNow drops queued tasks, whose callbacks never fire, and interrupts the running one,
   * which may still post its result; later calls use the new executor.
   */
  public static void resetExecutor() {
    executor.shutdownNow();
    executor = Executors.newSingleThreadExecutor();
  }

  public interface Callback2<T> {
    void onResult(T result);
  }
}
