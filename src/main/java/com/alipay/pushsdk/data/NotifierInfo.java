/*
 * Holds a pushed message's key and raw body as two strings, filled from a JSON envelope whose "k"
 * and "bData" fields create reads, and carried in a Parcel with msgData written before msgKey.
 * toJson writes them under different names, "msgKey" and "msgData".
 */
package com.alipay.pushsdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.util.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class NotifierInfo implements Parcelable {

    private static final String TAG = "mPush.NotifierInfo";

    /**
     * real message body.
     */
    private String msgData = "";

    /**
     * message key.
     */
    private String msgKey = "";

    /**
     * Both fields start as empty strings, so getters return null only after a setter or a Parcel
     * stores null.
     */
    public NotifierInfo() {
        msgData = "";
        msgKey = "";
    }

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgkey) {
        msgKey = msgkey;
    }

    public String getMsgData() {
        return msgData;
    }

    public void setMsgData(String data) {
        msgData = data;
    }

    /**
     * Output uses msgKey and msgData as names, so passing it to create(String) yields empty key
     * and data, since create reads k and bData.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msgKey", msgKey);
        jsonObject.put("msgData", msgData);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "msgKey:" + msgKey + " msgData:" + msgData;
    }

    /**
     * Never returns null: text that fails to parse as JSON is logged and replaced by an empty
     * NotifierInfo.
     */
    public static NotifierInfo create(String json) {
        NotifierInfo noteInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            noteInfo = create(jsonObject);
        } catch (JSONException e) {
            LogUtil.e(TAG, "Error in creating NotifierInfo from json", e);
            noteInfo = new NotifierInfo();
        }
        return noteInfo;
    }

    /**
     * Missing k or bData become empty strings. Both values are logged at error level through
     * android.util.Log rather than LogUtil.
     */
    public static NotifierInfo create(JSONObject jsonObject) {
        NotifierInfo noteInfo = new NotifierInfo();
        String msgKey = jsonObject.optString("k");
        noteInfo.setMsgKey(msgKey);
        logError("handlePushMsg msgKey=" + msgKey);

        String data = jsonObject.optString("bData");
        logError("handlePushMsg msgData=" + data);
        noteInfo.setMsgData(data);

        return noteInfo;
    }

    private static void logError(String msg) {
        Log.e(TAG, msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * msgData first, then msgKey; the Parcel constructor reads them back in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        LogUtil.d(TAG, "NotifierInfo.writeToParcel...");
        dest.writeString(msgData);
        dest.writeString(msgKey);
        LogUtil.d(TAG, "NotifierInfo.writeToParcel msgInfo.");
    }

    public static final Parcelable.Creator<NotifierInfo> CREATOR = new Creator<NotifierInfo>() {

        @Override
        public NotifierInfo createFromParcel(Parcel source) {
            LogUtil.d(TAG, "Creator.createFromParcel...");
            return new NotifierInfo(source);
        }

        @Override
        public NotifierInfo[] newArray(int size) {
            return new NotifierInfo[size];
        }
    };

    /**
     * Must read in the order writeToParcel wrote; swapping the two reads would swap key and body.
     */
    public NotifierInfo(Parcel source) {
        LogUtil.d(TAG, "NotifierInfo.Parcel...");
        msgData = source.readString();
        msgKey = source.readString();
    }
}
