/*
 * Describes how the push connection reaches its server, either directly or through a proxy, and
 * supplies the matching socket factory. noProxy() builds the direct case with a null host and port
 * 0.
 */
package com.alipay.pushsdk.push.connection.proxy;

import com.alipay.mobile.framework.MpaasClassInfo;

import javax.net.SocketFactory;

@MpaasClassInfo(ExportJarName = "unknown", Level="product", Product=":android-phone-rome-pushsdk")
public final class ProxyInfo {
	
	@MpaasClassInfo(ExportJarName = "unknown", Level="product", Product=":android-phone-rome-pushsdk")
	public enum ProxyType { NONE, HTTP, SOCKS }

	private ProxyType type;
	private String host;
	private int port;

	public ProxyInfo(ProxyType pType, String pHost, int pPort) {
		this.type = pType;
		this.host = pHost;
		this.port = pPort;
	}

	public static ProxyInfo noProxy() {
		return new ProxyInfo(ProxyType.NONE, null, 0);
	}

	public final String getHost() {
		return host;
	}

	public final int getPort() {
		return port;
	}

	/**
	 * NONE gives a direct factory. SOCKS gives a factory built from this object, so that factory
	 * can read its host and port.
	 */
	public final SocketFactory createSocketFactory() {
		return type == ProxyType.NONE ? new DirectSocketFactory() : type == ProxyType.SOCKS ? new SocksSocketFactory(this) : null;
	}
}
