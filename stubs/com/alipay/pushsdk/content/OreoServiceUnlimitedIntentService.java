// Stand-in for the push SDK's OreoServiceUnlimitedIntentService (not served): an IntentService that may be
// started from the background.
package com.alipay.pushsdk.content;

import android.app.IntentService;

public abstract class OreoServiceUnlimitedIntentService extends IntentService {
    public OreoServiceUnlimitedIntentService(String name) {
        super(name);
    }
}
