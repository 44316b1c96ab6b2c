// Stand-in for the push SDK's SocksSocketFactory (not served): sockets through the SOCKS proxy of a ProxyInfo.
package com.alipay.pushsdk.push.connection.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.net.SocketFactory;

public class SocksSocketFactory extends SocketFactory {
    private final Proxy proxy;

    public SocksSocketFactory(ProxyInfo info) {
        proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(info.getHost(), info.getPort()));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = new Socket(proxy);
        socket.connect(InetSocketAddress.createUnresolved(host, port));
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socket = new Socket(proxy);
        socket.bind(new InetSocketAddress(localHost, localPort));
        socket.connect(InetSocketAddress.createUnresolved(host, port));
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = new Socket(proxy);
        socket.connect(new InetSocketAddress(host, port));
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = new Socket(proxy);
        socket.bind(new InetSocketAddress(localAddress, localPort));
        socket.connect(new InetSocketAddress(address, port));
        return socket;
    }
}
