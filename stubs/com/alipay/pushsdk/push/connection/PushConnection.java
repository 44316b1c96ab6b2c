// Stand-in for the push SDK's connection (not served): the socket to the push gateway, sending frames and
// handing each received frame to a listener on its own reader thread.
package com.alipay.pushsdk.push.connection;

import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.util.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class PushConnection {
    public interface Listener {
        void onPacket(Packet packet);

        void onClosed(Exception cause);
    }

    private final ConnectionConfiguration config;
    private final Listener listener;
    private volatile Socket socket;
    private DataOutputStream out;

    public PushConnection(ConnectionConfiguration config, Listener listener) {
        this.config = config;
        this.listener = listener;
    }

    public void connect(int timeoutMillis) throws IOException {
        Socket s = config.getSocketFactory().createSocket(config.getHost(), config.getPort());
        s.setSoTimeout(0);
        s.setKeepAlive(true);
        socket = s;
        out = new DataOutputStream(s.getOutputStream());
        final DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        listener.onPacket(Packet.readFrom(in));
                    }
                } catch (IOException e) {
                    if (socket != null) {
                        close();
                        listener.onClosed(e);
                    }
                }
            }
        }, "push-reader");
        reader.setDaemon(true);
        reader.start();
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    public synchronized boolean sendPacket(Packet packet) {
        if (!isConnected()) {
            LogUtil.w("PushConnection", "not connected, frame type " + packet.getType() + " dropped");
            return false;
        }
        try {
            packet.writeTo(out);
            return true;
        } catch (IOException e) {
            LogUtil.e("PushConnection", "send failed", e);
            return false;
        }
    }

    public void close() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }
}
