/*
 * Sets up the tools-process watchdog once and tracks how many announced tasks are running. The
 * constructor loads the cached config, registers a receiver that reloads it on the config-change
 * broadcast, and registers a local receiver for three task actions. It then starts
 * ThreadCheckRunner, which polls isCurrentLeisure every round. A start action resets the runner's
 * idle count, while start-end pairs raise and lower taskCount around longer work.
 */
package com.alipay.mobile.tianyanadapter.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown", Level="framework", Product=":android-phone-mobilesdk-tianyanadapter")
public class ToolsEntryController
{
  private static ToolsEntryController instance;
  public static String ACTION_TOOLS_THREAD_WITH_START = "action.tools.thread.START";
  public static String ACTION_TOOLS_THREAD_WITH_START_END_START = "action.tools.thread.START_END.START";
  public static String ACTION_TOOLS_THREAD_WITH_START_END_END = "action.tools.thread.START_END.END";
  private ThreadCheckRunner threadCheckRunner;
  private BroadcastReceiver configChangeReceiver;
  private BroadcastReceiver taskReceiver;
  private LocalBroadcastManager localBroadcastManager;
  private int taskCount = 0;

  public static synchronized void init(Context context)
  {
    if (instance == null)
      instance = new ToolsEntryController(context);
  }

  /**
   * Throws until init has created the instance, so the runner and any other caller depend on init
   * having run first.
   */
  public static ToolsEntryController getInstance()
  {
    if (instance != null)
      return instance;
    throw new IllegalStateException("need init before use");
  }

  public ToolsEntryController(Context context)
  {
    // With a null context nothing is registered and the runner is never started, yet init still
    // stores the instance.
    if (context == null)
    {
      LoggerFactory.getTraceLogger().info("ToolsEntryController", "");
      return;
    }
    // Loaded before the runner starts, so its first enable check reads the stored config rather
    // than an empty cache.
    ConfigSpGetter.init(context);
    this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
    this.threadCheckRunner = ThreadCheckRunner.getInstance();
    IntentFilter configFilter = new IntentFilter();
    configFilter.addAction("com.alipay.mobile.client.multi.CONFIG_CHANGE");
    this.configChangeReceiver = new ConfigChangeBroadCastReceiver();
    if (context != null)
      context.registerReceiver(this.configChangeReceiver, configFilter);
    this.taskReceiver = new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context receiverContext, Intent intent)
      {
        if (intent == null)
        {
          LoggerFactory.getTraceLogger().info("ToolsEntryController", "onReceive intent is null");
          return;
        }
        String action = intent.getAction();
        if (ToolsEntryController.ACTION_TOOLS_THREAD_WITH_START.equals(action))
        {
          LoggerFactory.getTraceLogger().warn("ToolsEntryController", "threadCheckRunner reset time");
          ToolsEntryController.this.threadCheckRunner.resetTime();
          return;
        }
        if (ToolsEntryController.ACTION_TOOLS_THREAD_WITH_START_END_START.equals(action))
        {
          ToolsEntryController.this.taskCount++;
          LoggerFactory.getTraceLogger().warn("ToolsEntryController", "increase time, taskCount=" + ToolsEntryController.this.taskCount);
          return;
        }
        if (ToolsEntryController.ACTION_TOOLS_THREAD_WITH_START_END_END.equals(action))
        {
          // An END without a matching START drives taskCount below zero, which isCurrentLeisure
          // treats as busy until another START brings it back.
          ToolsEntryController.this.taskCount--;
          LoggerFactory.getTraceLogger().warn("ToolsEntryController", "decrease time, taskCount=" + ToolsEntryController.this.taskCount);
        }
      }
    };
    IntentFilter taskFilter = new IntentFilter();
    taskFilter.addAction(ACTION_TOOLS_THREAD_WITH_START);
    taskFilter.addAction(ACTION_TOOLS_THREAD_WITH_START_END_START);
    taskFilter.addAction(ACTION_TOOLS_THREAD_WITH_START_END_END);
    this.localBroadcastManager.registerReceiver(this.taskReceiver, taskFilter);
    this.threadCheckRunner.startRunner();
  }

  /**
   * True only when every START_END start has been matched by an end; for example, two starts and
   * one end leave 1, so the runner resets its idle count.
   */
  public boolean isCurrentLeisure()
  {
    return this.taskCount == 0;
  }
}
