/*
 * Wraps a push payload parsed in bData mode, so its params string stays whole, and can write
 * selected fields back out as JSON. action() turns the action string into a code, picks
 * BrowserAction for 1 or DeepLinkAction for 0, stores it in handler, and runs it on this bean's
 * url. Any other code, or an empty action, runs nothing.
 */
package com.alipay.pushsdk.data;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.util.PushUrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class BDataBean extends MPPushMsg {
    /**
     * Set on each action() call to the resolved handler, or to null when no code matches.
     */
    private PushAction handler;

    protected BDataBean(Parcel in) {
        super(in);
    }

    private BDataBean(MPPushMsg msg) {
        super(msg);
    }

    /**
     * Never returns null: empty or unparseable input gives a bean with null fields, because
     * MPPushMsg.create falls back to an empty message. id stays null since no key is passed, and
     * bData true keeps params unsplit.
     */
    public static BDataBean create(String bData) {
        MPPushMsg msg = MPPushMsg.create(bData, null, true);
        BDataBean bDataBean = new BDataBean(msg);
        return bDataBean;
    }

    /**
     * Leaves out id, customId and analytics. A null field is dropped rather than written, since
     * put with a null value removes the key; a JSONException is printed and the partial object is
     * still returned.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("content", content);
            object.put("params", params);
            object.put("title", title);
            object.put("action", action);
            object.put("silent", silent);
            object.put("url", url);
            object.put("pushStyle", pushStyle);
            object.put("iconUrl", iconUrl);
            object.put("imageUrl", imageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public void action(Context context) {
        handler = resolveAction();
        if (handler != null) {
            handler.execute(context, this);
        }
    }

    private PushAction resolveAction() {
        PushAction result = null;
        if (!TextUtils.isEmpty(action)) {
            // action must be a decimal integer string here, e.g. "1"; any other text makes
            // parseInt throw out of action().
            int anInt = Integer.parseInt(action);
            if (anInt == 1) {
                result = new BrowserAction();
            } else if (anInt == 0) {
                result = new DeepLinkAction();
            }
        }
        return result;
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
    public interface PushAction {
        void execute(Context context, BDataBean dataBean);
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
    public final class BrowserAction implements PushAction {

        @Override
        public final void execute(Context context, BDataBean dataBean) {
            PushUrlHelper.openInBrowser(dataBean.url, context);
        }
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
    public final class DeepLinkAction implements PushAction {

        @Override
        public final void execute(Context context, BDataBean dataBean) {
            PushUrlHelper.openDeepLink(dataBean.url, context);
        }
    }
}
