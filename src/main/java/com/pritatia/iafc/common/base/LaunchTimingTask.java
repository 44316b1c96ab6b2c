/*
 * Runs after the splash delay and opens the home page through the agent, unless the splash
 * activity is already finishing.
 */
package com.pritatia.iafc.common.base;

import android.app.Activity;

/**
 * 启动页延时任务：进入首页并关闭启动页
 */
final class LaunchTimingTask implements Runnable {
    final MockLauncherActivityAgent agent;
    final Activity activity;

    LaunchTimingTask(MockLauncherActivityAgent agent, Activity activity) {
        this.agent = agent;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The splash may have been closed during the delay.
        if (activity.isFinishing()) {
            return;
        }
        MockLauncherActivityAgent.openHomePage(agent);
    }
}
