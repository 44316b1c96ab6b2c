/*
 * Holds the cloud environment name for this app, read once from the SharedPreferences file
 * "mpaas_crypto_plus" under "credible_config_env" when getInstance first builds the singleton. If
 * the stored value is empty or the read throws, the name stays PRIVATE_CLOUD. Later changes to the
 * preference are not seen, because nothing reloads it.
 */
package com.alipay.mobile.common.logging;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.common.logging.util.ApplicationInfoProvider;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
public class MpaasCredibleConfigInfo {
    public static final String TAG = "MpaasCredibleConfigInfo";

    public static final String ANT_CLOUD = "ANT_CLOUD";
    public static final String ONEX_CLOUD = "ONEX_CLOUD";
    public static final String PRIVATE_CLOUD = "PRIVATE_CLOUD";

    private static MpaasCredibleConfigInfo instance = null;
    private String credibleConfigEnv = PRIVATE_CLOUD;

    private MpaasCredibleConfigInfo(){
        loadCredibleConfigEnv();
    }

    public static MpaasCredibleConfigInfo getInstance(){
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance.
        if(instance == null){
            synchronized (MpaasCredibleConfigInfo.class){
                if(instance == null){
                    instance = new MpaasCredibleConfigInfo();
                }
            }
        }
        return instance;
    }

    private void loadCredibleConfigEnv(){
        try{
            SharedPreferences sharedPreferences = ApplicationInfoProvider.getInstance().getContext().getSharedPreferences("mpaas_crypto_plus", 0);
            String credibleConfigEnv = sharedPreferences.getString("credible_config_env","");
            // An empty or absent value keeps the PRIVATE_CLOUD default, so the field is never
            // empty.
            if(!TextUtils.isEmpty(credibleConfigEnv)) this.credibleConfigEnv = credibleConfigEnv;
        }catch (Exception e){
            // Any failure, such as the context lookup throwing, is logged and the default stays in
            // place.
            Log.w(TAG, "get env error.", e);
        }
        Log.d(TAG,"credibleConfigEnv = " + credibleConfigEnv);
        Log.d(TAG, "init MpaasCredibleConfigInfo ");
    }

    public String getCredibleConfigEnv(){
        return credibleConfigEnv;
    }

    public boolean isOnexCloud(){
        // Calling equals on the constant makes this a plain comparison against "ONEX_CLOUD".
        return ONEX_CLOUD.equals(this.credibleConfigEnv);
    }
}
