// Stand-in for the push SDK's PushUrlHelper (not served): opens a message link in a browser or as a deep link.
package com.alipay.pushsdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alipay.pushsdk.util.log.LogUtil;

public class PushUrlHelper {
    public static void openInBrowser(String url, Context context) {
        Intent intent = PushUtil.newTaskIntent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        start(context, intent);
    }

    /** Opens the link with an activity of this app that handles it. */
    public static void openDeepLink(String url, Context context) {
        Intent intent = PushUtil.newTaskIntent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setPackage(context.getPackageName());
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("PushUrlHelper", "no activity for " + intent.getData(), e);
        }
    }
}
