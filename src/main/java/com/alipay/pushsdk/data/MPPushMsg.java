/*
 * Holds one push message and builds it from a JSON payload: create reads each field with opt
 * getters, and unless bData is set it moves the five analytics keys out of the params object into
 * a separate analytics JSON string. The Parcel constructor and writeToParcel carry the same twelve
 * fields in the same order, and the copy constructor lets subclasses such as BDataBean wrap a
 * parsed message.
 */
package com.alipay.pushsdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.util.log.LogUtil;

import org.json.JSONObject;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class MPPushMsg implements Parcelable {

    /**
     * Keys lifted out of params into analytics by create when bData is false; a key absent from
     * params is absent from analytics too.
     */
    private static String[] analyticsKeys = {
            "ALIMpsTaskId", "ALIMpsChannel", "ALIMpsPushType", "ALIMpsTemplateCode", "ALIMpsScene"
    };

    protected boolean silent;
    protected String id;
    protected String title;
    protected String content;
    protected String action;
    protected String url;
    protected int pushStyle;
    protected String iconUrl;
    protected String imageUrl;
    protected String customId;
    protected String params;
    protected String analytics;

    /**
     * Only create uses it; fields start as null, false and 0, which is also what create returns
     * when parsing fails.
     */
    private MPPushMsg() {

    }

    /**
     * Copies every field, analytics included, by reference; strings are immutable, so the copy
     * cannot change the source.
     */
    protected MPPushMsg(MPPushMsg msg) {
        this.id = msg.id;
        this.silent = msg.silent;
        this.title = msg.title;
        this.content = msg.content;

        this.action = msg.action;
        this.url = msg.url;
        this.pushStyle = msg.pushStyle;
        this.iconUrl = msg.iconUrl;
        this.imageUrl = msg.imageUrl;
        this.customId = msg.customId;
        this.params = msg.params;

        this.analytics = msg.analytics;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPushStyle() {
        return pushStyle;
    }

    public void setPushStyle(int pushStyle) {
        this.pushStyle = pushStyle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getAnalytics() {
        return analytics;
    }

    public void setAnalytics(String analytics) {
        this.analytics = analytics;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one must go at
     * the same position in the other, or every later field is read wrong.
     */
    protected MPPushMsg(Parcel in) {

        id = in.readString();
        silent = in.readByte() != 0;
        title = in.readString();
        content = in.readString();
        action = in.readString();
        url = in.readString();
        pushStyle = in.readInt();
        iconUrl = in.readString();
        imageUrl = in.readString();
        customId = in.readString();
        params = in.readString();
        analytics = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // silent is stored as one byte, 1 or 0, and read back as nonzero.
        dest.writeByte((byte) (silent ? 1 : 0));
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(action);
        dest.writeString(url);
        dest.writeInt(pushStyle);
        dest.writeString(iconUrl);
        dest.writeString(imageUrl);
        dest.writeString(customId);
        dest.writeString(params);
        dest.writeString(analytics);
    }

    /**
     * Always rebuilds a plain MPPushMsg, whatever subclass was written.
     */
    public static final Parcelable.Creator<MPPushMsg> CREATOR = new Parcelable.Creator<MPPushMsg>() {
        @Override
        public MPPushMsg createFromParcel(Parcel in) {
            return new MPPushMsg(in);
        }

        @Override
        public MPPushMsg[] newArray(int size) {
            return new MPPushMsg[size];
        }
    };

    /**
     * Same as passing bData false, so params is split into params and analytics.
     */
    public static MPPushMsg create(String msgData, String msgKey) {
        return create(msgData, msgKey, false);
    }

    public static MPPushMsg create(String msgData, String msgKey, boolean bData) {
        MPPushMsg msg = null;
        try {
            // Empty or null msgData skips parsing and ends in the empty fallback message below.
            if (!TextUtils.isEmpty(msgData)) {
                JSONObject jo = new JSONObject(msgData);
                msg = new MPPushMsg();
                // id comes from msgKey, not the payload; the payload's own "id" field goes to
                // customId.
                msg.id = msgKey;
                // Missing keys give false, an empty string or 0 rather than an error.
                msg.silent = jo.optBoolean("silent");
                msg.title = jo.optString("title");
                msg.content = jo.optString("content");
                msg.action =  jo.optString("action");
                msg.url = jo.optString("url");
                msg.pushStyle = jo.optInt("pushStyle");
                msg.iconUrl = jo.optString("iconUrl");
                msg.imageUrl = jo.optString("imageUrl");
                msg.customId = jo.optString("id");
                String params = jo.optString("params");
                if (bData) {
                    msg.params = params;
                } else {
                    // move the analytics keys out of params into their own object
                    JSONObject paramsJo = new JSONObject(params);
                    JSONObject analyticsJo = new JSONObject();
                    for (String key : analyticsKeys) {
                        // remove returns null for an absent key, and put with a null value adds
                        // nothing, so absent keys never appear in analytics.
                        Object value = paramsJo.remove(key);
                        analyticsJo.put(key, value);
                    }
                    msg.params = paramsJo.toString();
                    msg.analytics = analyticsJo.toString();
                }
            }
        } catch (Exception e) {
            // Any failure, bad JSON in msgData or in params, discards the partly filled message.
            LogUtil.e("create MPPushMsg error: ", e);
            msg = null;
        }
        // Guarantees a non-null result for every input.
        if (msg == null) {
            msg = new MPPushMsg();
        }
        return msg;
    }

    @Override
    public String toString() {
        // Prints all twelve fields, params and analytics included, as they stand.
        return "MPPushMsg{" +
                "id='" + id + '\'' +
                ", silent=" + silent +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", action='" + action + '\'' +
                ", url='" + url + '\'' +
                ", pushStyle=" + pushStyle +
                ", iconUrl='" + iconUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", customId='" + customId + '\'' +
                ", params='" + params + '\'' +
                ", analytics='" + analytics + '\'' +
                '}';
    }
}
