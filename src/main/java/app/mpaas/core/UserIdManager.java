package app.mpaas.core;

import android.app.Application;

import app.mpaas.user.PushHelper;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mas.adapter.api.MPLogger;

/**
 * Sets the user id for logging and, if requested, stores the push token again.
 */
public class UserIdManager {

    /**
     * This is the same as `setUserIdWithSync` with sync turned on.
     */
    public static void setUserId(String userId) {
        setUserIdWithSync(userId,true);
    }

    public static void setUserIdWithSync(String userId, boolean needSync) {
        // The logging user id is always set, whether or not a sync follows.
        MPLogger.setUserId(userId);
        if (!needSync) {
            return;
        }
        // A null application context or a missing saved token ends the method quietly, with
        // nothing written.
        Application application = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext();
        if(application == null){
            return;
        }

        String adToken = PushHelper.getAdToken(application);
        if(adToken == null){
            return;
        }
        // The token that was just read is written back through `PushHelper` unchanged.
        PushHelper.saveAdToken(application,adToken);
    }
}
