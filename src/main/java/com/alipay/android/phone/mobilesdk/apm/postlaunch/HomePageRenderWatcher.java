/*
 * Measures milliseconds from construction to the first run of a task posted to the main looper in
 * the constructor, reported as "homerender"; shouldStop turns true once that task has run, so the
 * base tick loop stops.
 */
package com.alipay.android.phone.mobilesdk.apm.postlaunch;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class HomePageRenderWatcher extends BaseWatcher {
  private final AtomicLong renderStart;
  private AtomicLong renderEnd;

  public HomePageRenderWatcher(){
    renderStart = new AtomicLong(SystemClock.elapsedRealtime());
    // The task runs only after the main thread finishes its current work, so the cost includes
    // whatever was queued ahead of it.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        renderEnd = new AtomicLong(SystemClock.elapsedRealtime());
      }
    });
  }

  @Override
  void sample() {

  }

  @Override
  public Map<String, String> getInfo() {
    Map<String,String> ret = new HashMap<>();
    if(renderEnd != null && renderStart != null){
      long cost = renderEnd.get() -renderStart.get();
      ret.put("homerender",String.valueOf(cost));
      Log.i("mylog","homerender:"+cost);
    }
    return ret;
  }

  @Override
  public boolean shouldStop() {
    return renderEnd != null;
  }
}
