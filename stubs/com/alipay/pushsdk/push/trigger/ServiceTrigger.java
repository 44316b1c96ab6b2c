// Stand-in for the push SDK's ServiceTrigger (not served): the app opened the push (or changed its user or
// setting): connect, or register again on the open connection.
package com.alipay.pushsdk.push.trigger;

import com.alipay.pushsdk.push.PushManager;

public final class ServiceTrigger extends Trigger {
    public ServiceTrigger(PushManager pushManager) {
        super(pushManager);
    }

    @Override
    public void onExecute() {
        if (pushManager.isConnected()) {
            pushManager.register();
        } else {
            pushManager.connect();
        }
    }
}
