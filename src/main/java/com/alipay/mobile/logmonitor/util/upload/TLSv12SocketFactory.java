/*
 * Builds SSL sockets by handing every creation call to the platform's default HTTPS socket
 * factory. It then enables, on each returned socket, all supported protocols whose names start
 * with "TLS". Cipher suite queries pass straight through to the same delegate. One lazily created
 * instance is shared, and HttpUpload installs it on HTTPS connections on older Android versions.
 */
package com.alipay.mobile.logmonitor.util.upload;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSv12SocketFactory extends SSLSocketFactory {
    /**
     * Captured once in the constructor; a later change to the default factory is not picked up by
     * the shared instance.
     */
    private SSLSocketFactory delegate;
    private static TLSv12SocketFactory instance;

    /**
     * The instance is created on the first call; re-checking under the class lock stops two
     * concurrent first callers from each building one.
     */
    public static TLSv12SocketFactory getInstance() {
        if (instance == null) {
            synchronized (TLSv12SocketFactory.class) {
                if (instance == null) {
                    instance = new TLSv12SocketFactory();
                }
            }
        }
        return instance;
    }

    private TLSv12SocketFactory() {
        this.delegate = HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This overload layers TLS over an already connected socket s, and it gets the same
        // protocol change as the others.
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket() throws IOException {
        return enableTls12(delegate.createSocket());
    }

    // Enables every TLS protocol the socket supports, so TLS 1.1/1.2 are used on older platforms.
    private static Socket enableTls12(Socket socket) {
        // The cast expects the delegate to return an SSLSocket; anything else throws
        // ClassCastException to the caller creating the socket.
        SSLSocket sslSocket = (SSLSocket) socket;
        String[] supported = sslSocket.getSupportedProtocols();
        List<String> protocols = new ArrayList<String>();
        for (String protocol : supported) {
            // For example, a supported list of SSLv3, TLSv1, TLSv1.1 and TLSv1.2 enables the three
            // TLS entries and leaves out SSLv3. Null entries are skipped.
            if (protocol != null && protocol.startsWith("TLS")) {
                protocols.add(protocol);
            }
        }
        // If no supported protocol starts with "TLS", the socket keeps its existing enabled
        // protocols.
        if (!protocols.isEmpty()) {
            sslSocket.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
        }
        return sslSocket;
    }
}
