/*
 * Posts station entry and exit notifications on a high-importance channel with the id
 * "INOUT_STATION". The constructor creates the channel on Android O and later, and must run before
 * notifications are shown on those versions. showNotification builds an auto-cancelling
 * notification with the default sound, vibration and lights, then hands it to NotifyRunnable,
 * which posts it two seconds later with id 0, so a newer notification replaces an older one.
 */
package com.pritatia.iafc.common.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.pritatia.iafc.R;

public final class NotificationHelper2 {
    private Context context;
    /**
     * Package-private so that NotifyRunnable can post through this manager.
     */
    NotificationManager notificationManager;

    @TargetApi(Build.VERSION_CODES.O)
    public NotificationHelper2(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("INOUT_STATION", "进出闸通知", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    public final void showNotification(String title, String content) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,"INOUT_STATION");
        mBuilder.setSmallIcon(R.mipmap.ic_launcher); //设置图标
        mBuilder.setContentTitle(title);//设置标题
        mBuilder.setContentText(content);//消息内容
        mBuilder.setWhen(System.currentTimeMillis()); //发送时间
        mBuilder.setAutoCancel(true);//点击后通知消失
        mBuilder.setTicker("您有新的消息,请注意查收!");
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = mBuilder.build();
        // Assigning to flags replaces any flags the builder had set, leaving only auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL;


        // A Handler created without arguments uses the calling thread's Looper, so this method
        // must be called from a thread that has one, such as the main thread.
        new Handler().postDelayed(new NotifyRunnable(this, notification), 2000);
    }
}
