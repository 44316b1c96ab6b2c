package com.alipay.android.phone.mobilesdk.apm.postlaunch;

import java.util.Map;

/**
 * Supplies the key/value pairs merged into the post-launch performance log.
 */
interface InfoProvider {

    /**
     * Collect info sampled from really app environment.
     */
    Map<String, String> getInfo();
}
