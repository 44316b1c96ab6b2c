/*
 * Starts an Alipay payment by opening the params string as a URI with an ACTION_VIEW intent. The
 * channel counts as available only when the class com.alipay.sdk.app.PayTask can be loaded.
 */
package com.torderix.yisdk.pay.alipay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torderix.yisdk.pay.PayCallback;
import com.torderix.yisdk.pay.PayChannel;
import com.torderix.yisdk.pay.PayErrorCode;
import com.torderix.yisdk.pay.PayUtils;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class AlipayChannel implements PayChannel {

    private ExecutorService executor;

    public AlipayChannel() {
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public final boolean isAvailable() {
        String className = "com.alipay.sdk.app.PayTask";
        return PayUtils.isClassAvailable(className);
    }

    @Override
    public final void launch(final Context context, final String params, final PayCallback callback) {
        // The callback hears nothing on success here; it is called only when building or starting
        // the intent throws, for example when no installed app handles the URI.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(params));
            context.startActivity(intent);
        } catch (Exception e) {
            // Reports ERROR_CODE_5 with a message asking the user to install Alipay;
            // BridgePayCallback maps this code to BWT_CASHIER_2000.
            callback.onFail(PayErrorCode.ERROR_CODE_5, "请先安装支付宝");
            e.printStackTrace();
        }
    }

    @Override
    public final Map<String, String> parseParams(JSONObject data) {
        return null;
    }
}
