// Stand-in for the push SDK's PushManager (not served): keeps the connection to the push gateway (system property
// mpaas.push.url as host:port, else ConnectServerManager's server), registers the device, passes the delivery
// token and each delivered message to the app, sends heartbeats and reconnects with back-off.
package com.alipay.pushsdk.push;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.push.connection.ConnectionConfiguration;
import com.alipay.pushsdk.push.connection.PushConfig;
import com.alipay.pushsdk.push.connection.PushConnection;
import com.alipay.pushsdk.push.connection.proxy.ProxyInfo;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.push.task.ConnectTask;
import com.alipay.pushsdk.push.task.RegisterTask;
import com.alipay.pushsdk.push.trigger.Trigger;
import com.alipay.pushsdk.push.trigger.TriggerFactory;
import com.alipay.pushsdk.util.ConfigDefaults;
import com.alipay.pushsdk.util.NotificationSender;
import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.pushsdk.util.PushUtil;
import com.alipay.pushsdk.util.log.LogUtil;

import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PushManager implements PushConnection.Listener {
    private static final String TAG = "PushManager";
    private static PushManager sInstance;

    public final Context context;
    private final TaskScheduler scheduler = new TaskScheduler();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private volatile PushConnection connection;
    private volatile boolean registered;
    private volatile String trigger;
    private volatile long lastCreateConnectTime;
    private volatile long lastConnectTime;
    private volatile long lastReconnectTime;
    private volatile long netChangeTime;
    private volatile long registerSendingTime;
    private String usedServer = "";

    private PushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The manager of this app; a new application (a new start) gets a new one. */
    public static synchronized PushManager getInstance(Context context) {
        if (sInstance == null || sInstance.context != context.getApplicationContext()) {
            if (sInstance != null) {
                sInstance.shutdown();
            }
            sInstance = new PushManager(context);
        }
        return sInstance;
    }

    public void handleTrigger(String event, String track) {
        trigger = event;
        final Trigger t = TriggerFactory.create(this, event, track);
        if (t == null) {
            LogUtil.w(TAG, "unknown trigger " + event);
            return;
        }
        scheduler.submit(new Runnable() {
            @Override
            public void run() {
                t.execute();
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public String getTrigger() {
        return trigger;
    }

    private String server() {
        String server = System.getProperty("mpaas.push.url");
        if (TextUtils.isEmpty(server)) {
            server = new ConnectServerManager(context).getServerInfo();
        }
        return server == null ? "" : server;
    }

    public String getHost() {
        String server = server();
        int colon = server.lastIndexOf(':');
        return colon < 0 ? server : server.substring(0, colon);
    }

    public int getPort() {
        String server = server();
        int colon = server.lastIndexOf(':');
        try {
            return colon < 0 ? -1 : Integer.parseInt(server.substring(colon + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public ProxyInfo getProxyInfo() {
        return ProxyInfo.noProxy();
    }

    public int getSocketTimeout() {
        return ConfigDefaults.DEFAULT_TIMEOUT;
    }

    public boolean isConnected() {
        PushConnection c = connection;
        return c != null && c.isConnected();
    }

    public boolean isRegistered() {
        return registered && isConnected();
    }

    public boolean shouldConnect() {
        return !isConnected();
    }

    /** Connects (in the background) and registers once connected. */
    public void connect() {
        lastCreateConnectTime = System.currentTimeMillis();
        scheduler.submit(new ConnectTask(this));
        scheduler.submit(new RegisterTask(this));
    }

    public void register() {
        registered = false;
        scheduler.submit(new RegisterTask(this));
    }

    public void prepareConnect() {
        PushConnection old = connection;
        connection = null;
        if (old != null) {
            old.close();
        }
    }

    public void initConnectionState() {
        registered = false;
    }

    public void initConnectionExtras() {
        registerSendingTime = 0;
    }

    public void connect(ConnectionConfiguration config) {
        usedServer = config.getHost() + ":" + config.getPort();
        PushConnection c = new PushConnection(config, this);
        connection = c;
        try {
            c.connect(getSocketTimeout());
            PushConfig.setLastConnectedTime(System.currentTimeMillis());
            new ConnectServerManager(context).resetFailedCount(usedServer);
            LogUtil.d(TAG, "connected to " + usedServer);
        } catch (Exception e) {
            LogUtil.e(TAG, "connect to " + usedServer + " failed", e);
            new ConnectServerManager(context).incrementFailedCount(usedServer);
            reconnect();
        }
    }

    public void onAlreadyConnected() {
        LogUtil.d(TAG, "already connected to " + usedServer);
    }

    public void onRegisterSending() {
        registerSendingTime = System.currentTimeMillis();
    }

    /** The connection frames are sent on; a closed one drops them. */
    public PushConnection getConnection() {
        PushConnection c = connection;
        return c != null ? c : new PushConnection(new ConnectionConfiguration(getHost(), getPort(), getProxyInfo()), this);
    }

    public void submitHeartbeat() {
        Packet heartbeat = new Packet();
        heartbeat.setType(Packet.TYPE_HEARTBEAT);
        if (!getConnection().sendPacket(heartbeat)) {
            reconnect();
        }
    }

    /** Connects again after the back-off's wait (none left: waits for the next trigger). */
    public void reconnect() {
        int wait = RetryBackoff.nextWaitSeconds();
        if (wait < 0) {
            LogUtil.w(TAG, "no reconnect left until the next trigger");
            return;
        }
        lastReconnectTime = System.currentTimeMillis();
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    connect();
                }
            }
        }, wait, TimeUnit.SECONDS);
    }

    public static void resetReconnect() {
        RetryBackoff.reset();
    }

    public long getLastCreateConnectTime() {
        return lastCreateConnectTime;
    }

    public void setLastConnectTime(long time) {
        lastConnectTime = time;
    }

    public void setLastReconnectTime(long time) {
        lastReconnectTime = time;
    }

    public void setNetChangeTime(long time) {
        netChangeTime = time;
    }

    @Override
    public void onPacket(Packet packet) {
        try {
            if (packet.getType() == Packet.TYPE_REGISTERED) {
                String token = new JSONObject(packet.getData()).optString("token");
                registered = true;
                RetryBackoff.reset();
                PushPreferences.getInstance(context).putString("push_token", token);
                LogUtil.d(TAG, "registered, token received");
                new NotificationSender(context).sendRegistration(token);
            } else if (packet.getType() == Packet.TYPE_MESSAGE) {
                NotifierInfo info = NotifierInfo.create(packet.getData());
                Packet ack = new Packet();
                ack.setType(Packet.TYPE_ACK);
                ack.setData(new JSONObject().put("msgKey", info.getMsgKey()).toString());
                getConnection().sendPacket(ack);
                PushUtil.startPushMsgService(context, info, false);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "bad frame " + packet.getType(), e);
        }
    }

    @Override
    public void onClosed(Exception cause) {
        LogUtil.w(TAG, "connection closed: " + cause);
        registered = false;
        reconnect();
    }

    public void shutdown() {
        prepareConnect();
        timer.shutdownNow();
        scheduler.shutdown();
    }
}
