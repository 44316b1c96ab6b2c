// Stand-in for the mPaaS launcher activity (not served; the original is native): shows the layout named by
// meta-data agent.activity.layout and drives the activity agent named by agent.activity, calling its postInit
// once the framework has finished init.
package com.alipay.mobile.quinox;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherActivityAgent;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.Observable;
import java.util.Observer;

public class LauncherActivity extends Activity {
    private static final String DEFAULT_AGENT_ACTIVITY = "com.alipay.mobile.framework.LauncherActivityAgent";

    private LauncherActivityAgent mAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle metaData = null;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: the default agent and no layout
        }
        String layout = metaData != null ? metaData.getString("agent.activity.layout") : null;
        if (layout != null) {
            int id = getResources().getIdentifier(layout, "layout", getPackageName());
            if (id > 0) {
                setContentView(id);
            }
        }
        String agentName = metaData != null && metaData.getString("agent.activity") != null
                ? metaData.getString("agent.activity") : DEFAULT_AGENT_ACTIVITY;
        try {
            mAgent = (LauncherActivityAgent) Class.forName(agentName, true, getClassLoader()).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create activity agent " + agentName, e);
        }
        mAgent.preInit(this);
        LauncherApplicationAgent.addWaitInitObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            mAgent.postInit(LauncherActivity.this);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAgent != null) {
            mAgent.onDestroy();
        }
    }
}
