// Stand-in for the Guangzhou Metro lite SDK's entry (vendor SDK not in this app).
package com.infothinker.gzmetrolite;

import android.app.Activity;

public final class GZQRLib {

    public interface OnGZQRLibListener {
    }

    private GZQRLib() {
    }

    public static void init(Activity activity, String userId, String sessionId, String cardNo, String orderId, String remark, String extra, int type, OnGZQRLibListener listener) {
    }
}
