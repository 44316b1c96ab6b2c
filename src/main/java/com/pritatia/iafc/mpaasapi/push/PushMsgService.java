/*
 * Push receiver for the app. The SDK hands each message to handleActionReceived, which reads the
 * params object from the JSON value and dispatches on its type string: it posts EventBus events,
 * shows notifications, stores process data or wipes local caches and databases. Device tokens
 * arrive in handleActionId, are saved to the user_info preferences and passed to PushHelper for
 * binding. The service keeps no fields, so all state it shares goes through SharedPreferences and
 * EventBus.
 */
package com.pritatia.iafc.mpaasapi.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.pushsdk.content.AliPushRcvService;
import com.pritatia.iafc.mpaasapi.R;
import com.pritatia.iafc.mpaasapi.event.CancelContractEvent;
import com.pritatia.iafc.mpaasapi.event.InformationEvent;
import com.pritatia.iafc.mpaasapi.event.NewMessageEvent;
import com.pritatia.iafc.mpaasapi.event.OfflineDialogEvent;
import com.pritatia.iafc.mpaasapi.event.ProcessDataEvent;
import com.pritatia.iafc.mpaasapi.event.WXChartEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgService extends AliPushRcvService {

    /**
     * Answers false for every key and value; the notifications this service shows all come from
     * showNotification.
     */
    @Override
    protected boolean useDefaultNotification(String key, String val) {
        return false;
    }

    /**
     * val must be JSON holding a params object with a string type. Bad JSON or a missing key
     * throws JSONException, which is caught at the end, so the message is dropped partway and any
     * events already posted stay posted. For example,
     * {"params":{"type":"04","title":"T","content":"C"}} posts NewMessageEvent and then shows T /
     * C on channel_type_sys_msg.
     */
    @Override
    protected void handleActionReceived(String key, String val, boolean isClickedMsg) {
        // isClickedMsg is only logged; clicked and merely received messages take the same path.
        LoggerFactory.getTraceLogger().info("#xdqpush", "msgkey-" + key + " msgvalue-" + val + " clicked-" + isClickedMsg);
        try {
            JSONObject jsonObject = new JSONObject(val).getJSONObject("params");
            if(jsonObject!=null){
                // The type is matched as text, so a numeric 1 becomes "1", matches no case and
                // falls to the default branch.
                String type=jsonObject.getString("type");
                switch (type){
                    case "01":
                        // The information path posts NewMessageEvent, then the notification, then
                        // InformationEvent with the whole params JSON. A missing title or content
                        // throws before InformationEvent is sent.
                        EventBus.getDefault().post(new NewMessageEvent());
                        showNotification("01",jsonObject.getString("title"),jsonObject.getString("content"),
                                "channel_type_information");
                        EventBus.getDefault().post(new InformationEvent(jsonObject.toString()));
                        break;
                    //下线通知
                    case "02":
                        //跟本地对比userid和token
                        String userId=getUserId(this);
                        // Both values come from default preferences and are empty strings when
                        // absent. An empty stored user id only matches an empty userid field, so a
                        // device with no stored user shows no offline notice.
                        String loginId=PreferenceManager.getDefaultSharedPreferences(this)
                                .getString("token","");
                        // Only the same user with a different token is treated as a login
                        // elsewhere. A matching token means this device holds the current session,
                        // and the message is ignored.
                        if(userId.equals(jsonObject.getString("userid"))
                                &&!loginId.equals(jsonObject.getString("token"))){
                            //userid相同token不同，通知弹出强制下线对话框
                            showNotification("02",jsonObject.getString("title"),jsonObject.getString("content"),
                                    "channel_type_offline");
                            EventBus.getDefault().post(new OfflineDialogEvent());
                        }
                        break;
                    // The params JSON is stored in the config preferences under PROCESS plus the
                    // user id, replacing any earlier value, then broadcast as ProcessDataEvent.
                    // For example, user 42 gives the key PROCESS42; with no stored user the key is
                    // just PROCESS.
                    case "03":{
                        String datas=jsonObject.toString();
                        String userId2=getUserId(this);
                        SharedPreferences config = getSharedPreferences("config",MODE_PRIVATE);
                        config.edit().putString("PROCESS"+userId2,datas).apply();
                        EventBus.getDefault().post(new ProcessDataEvent(jsonObject.toString()));
                        break;
                    }
                    //系统消息
                    case "04":
                        // Types 04, 07, 08 and the default branch all post NewMessageEvent and
                        // notify on channel_type_sys_msg. The first argument stays 01, so these
                        // notifications remain tappable.
                        EventBus.getDefault().post(new NewMessageEvent());
                        showNotification("01", jsonObject.getString("title"),
                                jsonObject.getString("content"),
                                "channel_type_sys_msg");
                        break;
                    case "05":
                        // Same as type 04, except WXChartEvent is also posted before the
                        // notification.
                        EventBus.getDefault().post(new NewMessageEvent());
                        EventBus.getDefault().post(new WXChartEvent());
                        showNotification("01",jsonObject.getString("title"),
                                jsonObject.getString("content"),
                                "channel_type_sys_msg");
                        break;
                    //解约通知
                    case "06":
                        // A cancel-contract notice shows no notification; subscribers get the
                        // params JSON as text.
                        EventBus.getDefault().post(new CancelContractEvent(jsonObject.toString()));
                        break;
                    case "07":
                        EventBus.getDefault().post(new NewMessageEvent());
                        showNotification("01",jsonObject.getString("title"),
                                jsonObject.getString("content"),
                                "channel_type_sys_msg");
                        break;
                    case "08":
                        EventBus.getDefault().post(new NewMessageEvent());
                        showNotification("01",jsonObject.getString("title"),
                                jsonObject.getString("content"),
                                "channel_type_sys_msg");
                        break;

                    //清除缓存
                    case "100":
                        //清除网络请求缓存
                        clearNetCache(this);
                        break;
                    //清除数据库表
                    case "101":
                        // Type 101 deletes every file in the app's databases directory.
                        deleteDatabase(this);
                        break;
                    // Any unlisted type is shown as a system message, so types this switch does
                    // not know still notify the user.
                    default:
                        EventBus.getDefault().post(new NewMessageEvent());
                        showNotification("01", jsonObject.getString("title"),
                                jsonObject.getString("content"),
                                "channel_type_sys_msg");
                        break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Every call uses notification id 1, so a new notification replaces the previous one instead
     * of stacking. The PendingIntent always uses request code 0 with FLAG_UPDATE_CURRENT, so all
     * notifications share one intent, which opens whichever activity handles the com.wimetromsg
     * action.
     */
    private void showNotification(String type,String title, String content,String channelId) {
        Intent intent = new Intent();
        intent.setAction("com.wimetromsg");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is required because the activity is started from a service context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String CHANNEL_ID = channelId; //通道ID
        NotificationManager manager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.push_icon_big)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.push_icon_big))
                .setAutoCancel(true);
        //下线通知不可点击跳转
        if(!"02".equals(type)){
            // Type 02 gets no content intent, so tapping a forced-offline notification opens
            // nothing.
            builder.setContentIntent(pendingIntent);
        }
        Notification notification = builder.build();
        // If no NotificationManager is returned, the notification is skipped without any error.
        if(manager!=null){
            manager.notify(1, notification);
        }
    }

    /**
     * Returns the stored user_id, or an empty string when none was saved.
     */
    private static String getUserId(Context context){
      return  PreferenceManager.getDefaultSharedPreferences(context).getString("user_id","");
    }

    private static void clearNetCache(Context context){
        // The leading slash is harmless, because File joins the parent and child with a single
        // separator.
        File directory = new File(context.getCacheDir(), "/XDQNetCache");
        File[] files=directory.listFiles();
        // listFiles returns null for a missing directory, so that case does nothing; the result of
        // each delete is ignored.
        if(files!=null&&files.length>0){
            for (File file:files
                    ) {
                file.delete();
            }
        }
    }

    private static void deleteDatabase(Context context) {
        Log.i("#xdqpush", "deleteDatabase: sdsadad");
        // The databases directory is taken as a sibling of filesDir under the app's data
        // directory.
        File dir = new File(context.getFilesDir().getParent() + "/databases");
        Log.i("#xdqpush", "deleteDatabase: " + dir.getAbsolutePath());

        if (dir.exists()) {
            File[] fileArray = dir.listFiles();
            for (File file : fileArray) {
                // Each delete result is logged under delete_database; a failed delete does not
                // stop the loop.
                boolean delFlag = file.delete();
                LoggerFactory.getTraceLogger().info("delete_database",  file.getAbsolutePath() + "----->>>>" + delFlag);
            }
        }
    }

    /**
     * Receives the self-built channel token. A non-empty token is saved as adtoken in user_info
     * before binding. An empty one is still passed on, and PushHelper drops it.
     */
    @Override
    protected void handleActionId(String s) {
        LoggerFactory.getTraceLogger().debug("#xdqpush", "自建渠道的adToken: " + s);
        if (!TextUtils.isEmpty(s)) {
            SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
            sp.edit().putString("adtoken", s).apply();
        }

        PushHelper.bindPushToken(getApplicationContext(), s);
    }

    /**
     * Third-party channel tokens are only logged; they are never stored or bound.
     */
    @Override
    protected void handleActionThirdId(String s, int i) {
        LoggerFactory.getTraceLogger().debug("#xdqpush", "第三方渠道的adToken: " + s + "-----platformType: " + i);
    }
}
