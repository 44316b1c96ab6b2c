/*
 * Builds a session from listener callbacks and wraps one EngineCore made from them. The builder
 * collects the listeners, and build() passes it to the private constructor, which copies them and
 * creates the engine at once, so every listener must be set before build(). dispatch forwards
 * events to the engine, deactivate marks it inactive, and destroy stops and releases it and clears
 * the field. dispatch must not be called after destroy, because the engine field is then null.
 */
package mpass.core;

import metro.qrcode.core.listener.BlueToothAdvertiseListener;
import metro.qrcode.core.listener.BlueToothQrCodeListener;
import metro.qrcode.core.listener.BlueToothStateListener;
import mpass.core.callback.CallbackModule;
import metro.qrcode.core.listener.DeviceCheckListener;
import metro.qrcode.core.model.EventMessage;
import app.qrcode.EngineBridge;
import app.qrcode.EngineCore;

/**
 * SDK运行总控，管理 EngineCore 的创建与销毁
 */
public class Session {

    public BlueToothAdvertiseListener advertiseListener;
    public BlueToothStateListener stateListener;
    public CallbackModule callbackModule;
    public BlueToothQrCodeListener qrCodeListener;
    public DeviceCheckListener deviceCheckListener;

    public EngineCore engine;

    public static class SessionBuilder {
        private BlueToothAdvertiseListener advertiseListener;
        private BlueToothStateListener stateListener;
        private CallbackModule callbackModule;
        private BlueToothQrCodeListener qrCodeListener;
        private DeviceCheckListener deviceCheckListener;

        public SessionBuilder setAdvertiseListener(BlueToothAdvertiseListener advertiseListener) {
            this.advertiseListener = advertiseListener;
            return this;
        }

        public SessionBuilder setStateListener(BlueToothStateListener stateListener) {
            this.stateListener = stateListener;
            return this;
        }

        public SessionBuilder setQrCodeListener(BlueToothQrCodeListener qrCodeListener) {
            this.qrCodeListener = qrCodeListener;
            return this;
        }

        public SessionBuilder setDeviceCheckListener(DeviceCheckListener deviceCheckListener) {
            this.deviceCheckListener = deviceCheckListener;
            return this;
        }

        public Session build() {
            return new Session(this);
        }
    }

    private Session(SessionBuilder builder) {
        this.advertiseListener = builder.advertiseListener;
        this.stateListener = builder.stateListener;
        this.callbackModule = builder.callbackModule;
        this.qrCodeListener = builder.qrCodeListener;
        this.deviceCheckListener = builder.deviceCheckListener;
        // createEngine reads the instance fields, so it has to run after they are copied from the
        // builder.
        this.engine = createEngine();
    }

    public static SessionBuilder builder() {
        return new SessionBuilder();
    }

    /**
     * Each call builds a new EngineCore from the current listener fields; only the one made in the
     * constructor is stored in engine.
     */
    public final EngineCore createEngine() {
        return new EngineCore(advertiseListener, stateListener, callbackModule, qrCodeListener, deviceCheckListener);
    }

    /**
     * Requires a live engine, meaning a session that has not been destroyed.
     */
    public void dispatch(EventMessage eventMessage) {
        this.engine.handleEvent(eventMessage);
    }

    public void deactivate() {
        if (this.engine != null) {
            this.engine.setActive(false);
        }
    }

    /**
     * Stops the engine before releasing it. A second call does nothing because engine is already
     * null.
     */
    public void destroy() {
        if (this.engine != null) {
            this.engine.stop();
            this.engine.release();
            this.engine = null;
        }
    }

    /**
     * Delegates to EngineBridge without using any session state, so it can be called without a
     * built session.
     */
    public static int queryStatus(String city, int channel, String user) {
        return EngineBridge.queryStatus(city, channel, user);
    }

    public static void reportEvent(String city) {
        EngineBridge.reportEvent(city);
    }
}
