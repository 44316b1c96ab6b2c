/*
 * Wraps a native TLS client behind the java.net.Socket interface. The constructor fills an
 * InfosecSocketParam with the host, the port and 30-second timeouts, and the setters can add
 * timeouts or certificates before connecting. connect() passes those parameters to
 * initSSLClientNative, whose nonzero return becomes the handle in mSSLContext. The two inner
 * stream classes share that handle and forward every read and write to InfosecSocketRequest.
 * Callers must configure, then connect, then get streams, then close: the setters throw once
 * connected, and the stream getters throw without a nonzero handle.
 */
package cn.com.brivotia.mobile.android.net;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 安卓客户端使用的SSLSocket。 调用连接、关闭API前后要检查是否连接/关闭成功。
 * 调用读取、写入API前一定要判定是否在连接状态，否则可能抛出异常！
 */
@Keep
public class InfosecSSLSocket extends Socket {
    private InfosecSocketRequest socketRequest;
    private InfosecSocketParam socketParam = new InfosecSocketParam();
    /**
     * Zero means no native session; connect() sets it from the native result and close() resets it
     * to zero.
     */
    private long mSSLContext; // 保存SSLSocket实体对象的引用地址，用于进行数据交互
    /**
     * Only connect() sets this to true, and close() overwrites it with the release outcome.
     */
    private boolean connected; // 保存连接状态

    /**
     * 初始化Socket连接。
     *
     * @param ip   服务器IP地址
     * @param port 服务器端口号
     */
    public InfosecSSLSocket(@NonNull String ip, int port) {
        // The parameter object counts timeouts in seconds, so 30 here is thirty seconds;
        // setSoTimeout converts from milliseconds.
        this.socketParam.setConnectTimeout(30); // Default setting
        this.socketParam.setResponseTimeout(30); // Default setting
        this.socketParam.setHostIP(ip);
        this.socketParam.setHostPort(port);
        socketRequest = new InfosecSocketRequest();
    }

    /**
     * 连接服务器。
     *
     * @return 是否连接成功
     */
    public boolean connect() {
        // A zero handle leaves connected unchanged, so a first attempt that fails returns false.
        this.mSSLContext = socketRequest.initSSLClientNative(this.socketParam);
        if (this.mSSLContext != 0) {
            this.connected = true;
        }
        return this.connected;
    }

    @Override
    public boolean isConnected() {
        return this.connected;
    }

    /**
     * 断开服务器。连接状态取关闭操作的返回值。
     */
    @Override
    public void close() {
        // isConnected() reports whether releaseSSLNative returned 0. mSSLContext is cleared after
        // closing, so a second close, or one before a successful connect, releases nothing.
        if (this.mSSLContext == 0) {
            return;
        }
        this.connected = socketRequest.releaseSSLNative(this.mSSLContext) == 0;
        this.mSSLContext = 0;
    }

    /**
     * Each read passes mSSLContext as it is at the moment of the call, so a read after close()
     * passes a zero handle.
     */
    private final class SSLInputStream extends InputStream {

        @Override
        public int read() {
            // 读取一个字节，返回读取到的字节的值（0-255）
            byte[] result = socketRequest.readSSLDataNative(mSSLContext, 1);
            // Masking turns the signed byte into 0..255, so a 0xFF byte gives 255, not -1. A null
            // or empty result is reported as -1, the end of the stream.
            if (result == null || result.length == 0) {
                return -1;
            }
            return result[0] & 0xFF;
        }

        @Override
        public int read(@NonNull byte[] buffer) {
            // 参考InputStream.read（byte[] b）函数，读取buffer的长度，返回读取到的数据长度，如果直接到流的末尾不能读取，返回-1
            int bytesRead;
            // A zero-length buffer asks for zero bytes, and an empty reply then returns -1 rather
            // than 0.
            byte[] result = socketRequest.readSSLDataNative(mSSLContext, buffer.length);
            if (result != null && result.length > 0) {
                System.arraycopy(result, 0, buffer, 0, result.length);
                bytesRead = result.length;
            } else {
                bytesRead = -1;
            }
            return bytesRead;
        }

        @Override
        public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) {
            // 参考InputStream.read（byte[] b, int off, int len）函数，读取byteCount的长度，返回读取到的数据长度，如果直接到流的末尾不能读取，返回-1
            int bytesRead;
            // For example, a 10-byte buffer with offset 4 has room for 6 bytes, so a count of 7
            // throws here. A zero count returns 0 without calling the native layer.
            if (byteOffset < 0 || byteCount < 0 || byteCount > buffer.length - byteOffset) {
                throw new IndexOutOfBoundsException();
            } else if (byteCount == 0) {
                bytesRead = 0;
            } else {
                byte[] result = socketRequest.readSSLDataNative(mSSLContext, byteCount);
                if (result != null && result.length > 0) {
                    System.arraycopy(result, 0, buffer, byteOffset, result.length);
                    bytesRead = result.length;
                } else {
                    bytesRead = -1;
                }
            }
            return bytesRead;
        }
    }

    /**
     * Each write sends one byte array to writeSSLDataNative with the current handle. flush and
     * close keep OutputStream's defaults, which do nothing.
     */
    private final class SSLOutputStream extends OutputStream {

        @Override
        public void write(int oneByte) {
            // 写入一个字节
            socketRequest.writeSSLDataNative(mSSLContext, new byte[]{(byte) oneByte});
        }

        @Override
        public void write(@NonNull byte[] buffer) {
            // 写入整个byte数组
            socketRequest.writeSSLDataNative(mSSLContext, buffer);
        }

        @Override
        public void write(@NonNull byte[] buffer, int offset, int count) {
            // 写入数组自offset起的count个字节
            if (offset < 0 || offset > buffer.length || count < 0
                    || offset + count > buffer.length || offset + count < 0) {
                // The offset + count < 0 test catches sums that overflow int. For example, offset
                // 5 plus count Integer.MAX_VALUE wraps to a negative value.
                throw new IndexOutOfBoundsException();
            }
            if (count == 0) {
                return;
            }
            // The native call takes a whole array, so the slice is copied out first. With an
            // 8-byte buffer, offset 2 and count 3, bytes 2 to 4 are sent.
            byte[] writeBuffer = new byte[count];
            System.arraycopy(buffer, offset, writeBuffer, 0, count);
            socketRequest.writeSSLDataNative(mSSLContext, writeBuffer);
        }
    }

    /**
     * 返回连接服务器后的InputStream。若未成功连接，抛出异常。
     */
    @Override
    public InputStream getInputStream() {
        // Both checks are needed: close() can leave connected true while clearing the handle, and
        // this test then still refuses.
        if (!this.connected || this.mSSLContext == 0) {
            throw new IllegalStateException("Cannot get InputStream when there is no connection or connection fails");
        }
        // Each call returns a new stream object, and all of them share this socket's handle.
        return new SSLInputStream();
    }

    /**
     * 返回连接服务器后的OutputStream。若未成功连接，抛出异常。
     */
    @Override
    public OutputStream getOutputStream() {
        if (!this.connected || this.mSSLContext == 0) {
            throw new IllegalStateException("Cannot get OutputStream when there is no connection or connection fails");
        }
        return new SSLOutputStream();
    }

    /**
     * 设置超时时间，单位毫秒(ms)，必须大于0，需在连接服务器前。
     *
     * @param timeout 超时时间，单位毫秒
     */
    @Override
    public synchronized void setSoTimeout(int timeout) {
        if (this.connected) {
            throw new IllegalStateException("Cannot set timeout after connection is set");
        }
        if (timeout <= 0) {
            throw new IllegalArgumentException("timeout can't be negative");
        }
        // 外部设置毫秒，内部实际计算单位为秒
        this.socketParam.setConnectTimeout(timeout / 1000);
        // Integer division truncates: 1500 ms becomes 1 second, and 999 ms passes the check above
        // but becomes 0 seconds.
        this.socketParam.setResponseTimeout(timeout / 1000);
    }

    /**
     * 设置服务器信任证书路径。需在连接服务器前。
     *
     * @param trustCert 服务器证书，用于客户端信任
     */
    public void setTrustCert(@NonNull String trustCert) {
        if (this.connected) {
            throw new IllegalStateException("Cannot set trustCert after connection is set");
        }
        // This replaces any earlier CA list with a single path, which getTrustCert reads back from
        // index 0.
        this.socketParam.setCaFile(new String[]{trustCert});
    }

    /**
     * 返回信任服务器证书路径。
     */
    public String getTrustCert() {
        return this.socketParam.getCaFile()[0];
    }

    /**
     * 设置服务器要求的客户端证书的路径。需在连接服务器前。
     *
     * @param signCert  签名证书
     * @param signKey   签名私钥
     * @param encCert   加密证书
     * @param encKey    加密私钥
     * @param sslPasswd 秘钥访问密码
     */
    public void setClientCert(@NonNull String signCert, @NonNull String signKey, String encCert, String encKey, String sslPasswd) {
        if (this.connected) {
            throw new IllegalStateException("Cannot set clientCert after connection is set");
        }
        // Stores the file-based signing and encryption credentials; it does not touch the alias
        // and PIN set by the other overload.
        this.socketParam.setSignCert(signCert);
        this.socketParam.setSignKey(signKey);
        this.socketParam.setEncCert(encCert);
        this.socketParam.setEncKey(encKey);
        this.socketParam.setSslPasswd(sslPasswd);
    }

    /**
     * 设置服务器要求的客户端KeyStore别名及密码。需在连接服务器前。
     *
     * @param certAlias KeyStore别名
     * @param certPIN   KeyStore密码
     */
    public void setClientCert(@NonNull String certAlias, @NonNull String certPIN) {
        if (this.connected) {
            throw new IllegalStateException("Cannot set clientCert after connection is set");
        }
        // Stores only the KeyStore alias and PIN; file paths set by the other overload remain in
        // socketParam.
        this.socketParam.setCertAlias(certAlias);
        this.socketParam.setCertPIN(certPIN);
    }
}
