// Stand-in for the push SDK's ConnectionConfiguration (not served): where the push connection goes and how.
package com.alipay.pushsdk.push.connection;

import com.alipay.pushsdk.push.connection.proxy.ProxyInfo;

import javax.net.SocketFactory;

public class ConnectionConfiguration {
    public enum SecurityMode {
        required, enabled, disabled
    }

    private final String host;
    private final int port;
    private final ProxyInfo proxy;
    private SecurityMode securityMode = SecurityMode.enabled;
    private SocketFactory socketFactory;

    public ConnectionConfiguration(String host, int port, ProxyInfo proxy) {
        this.host = host;
        this.port = port;
        this.proxy = proxy == null ? ProxyInfo.noProxy() : proxy;
    }

    public void setSecurityMode(SecurityMode mode) {
        securityMode = mode;
    }

    public SecurityMode getSecurityMode() {
        return securityMode;
    }

    public void prepareOptions() {
        socketFactory = proxy.createSocketFactory();
    }

    /** The options are ready; with security required this plain connection cannot be used. */
    public void finishOptions() {
        if (securityMode == SecurityMode.required) {
            throw new IllegalStateException("a secure push connection is not available");
        }
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public SocketFactory getSocketFactory() {
        return socketFactory != null ? socketFactory : proxy.createSocketFactory();
    }
}
