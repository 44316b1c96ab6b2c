/*
 * A Socket subclass whose traffic goes through native SSL calls on InfosecSocketRequest, all keyed
 * by the handle mSSLContext. Certificates and timeouts go into an InfosecSocketParam and must be
 * set before connect(). connect() creates the handle from that param and then connects to the
 * stored host and port. The streams read and write through the same handle and retry while errNo
 * reports ISECE_ERROR_WANT_READ or ISECE_ERROR_WANT_WRITE. close() shuts down and releases the
 * handle and resets it to 0.
 */
package cn.com.brivotia.mobile.android.net;

import cn.com.brivotia.mobile.android.Jointer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * This class implements sockets and is a subclass of abstract class 
 * {@link java.net.Socket}. Data is exchanged over a native SSL connection
 * created from the given host address and port.<br><br>
 * 
 * <b>NOTE</b>
 * <ul>
 *    <li>The class need to call the {@link #close()} to release the native SSL resources.
 * </ul>
 *
 */
public class InfosecSocket extends Socket {

    /**
     * Native SSL handle; 0 means there is none. connect() stores it even when the later connect
     * step fails, and close() resets it to 0.
     */
    public long mSSLContext;
    public InfosecSocketRequest socketRequest;
    public InfosecSocketParam socketParam;
    /**
     * isConnected reports this flag instead of Socket's own state. It is set by connect() and
     * cleared by close().
     */
    public boolean connected;
    public Jointer jointer = null;

    /**
     * Only records the host and port; no network work happens until connect().
     */
    public InfosecSocket(String hostIP, int hostPort) {
        socketParam = new InfosecSocketParam();
        socketParam.setHostIP(hostIP);
        socketParam.setHostPort(hostPort);
        socketRequest = new InfosecSocketRequest();
    }

    @Override
    public void close() {
        // Returns early when there is no handle, including after a failed init or a second close.
        if (mSSLContext == 0L) {
            return;
        }
        socketRequest.sslShutdownNative(mSSLContext);
        socketRequest.releaseSSLNative(mSSLContext);
        // Zeroing the handle keeps a repeated close from shutting down and releasing the same
        // handle twice.
        mSSLContext = 0L;
        connected = false;
    }

    /**
     * The method does not throw an exception, 
     * it returns an authentication exception result.<br><br>
     * 
     * @return  Returns TRUE if the network connection 
     *    and client authentication are successful, otherwise FALSE.
     */
    public boolean connect() {

        // The handle is stored before it is checked. If the connect step then fails, mSSLContext
        // stays non-zero and close() is still needed to free it.
        long mSSLCTX = socketRequest.initSSLClientNative(socketParam);
        mSSLContext = mSSLCTX;
        if (0L == mSSLCTX) {
            connected = false;
            return false;
        }

        int connectResult = socketRequest.connectWithIPNative(mSSLCTX, socketParam.getHostIP(), socketParam.getHostPort());
        // The native connect returns 0 for success; any other value leaves connected false.
        if (0 != connectResult) {
            connected = false;
            return false;
        } else {
            connected = true;
        }
        return true;
    }

    @Override
    public InputStream getInputStream() {
        // Requires both a successful connect() and a live handle. Each call returns a new stream
        // over the same handle.
        if (!connected || mSSLContext == 0) {
            throw new IllegalStateException(
                "Cannot get InputStream when there is no connection or connection fails");
        }
        return new SocketInputStream();
    }

    @Override
    public OutputStream getOutputStream() {
        if (!connected || mSSLContext == 0) {
            throw new IllegalStateException(
                "Cannot get OutputStream when there is no connection or connection fails");
        }
        return new SocketOutputStream();
    }

    public String getTrustCert() {
        // Reads the first entry of the one-element array that setTrustCert builds.
        return socketParam.getCaFile()[0];
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Set up the client authentication certificate before connecting,
     * otherwise an IllegalStateException is thrown.
     *
     * @param signCert The sign certificate
     * @param signKey The signature key
     * @param encCert The encrypted certificate
     * @param encKey The encryption key
     * @param sslPASS The client authentication password
     * @throws IllegalStateException  After connection you can not set a certificate and client authentication password.
     */
    public void setClientCert(String signCert, String signKey, String encCert, String encKey,
                              String sslPASS) {
        if (connected) {
            throw new IllegalStateException("Cannot set clientCert after connection is set");
        }
        socketParam.setSignCert(signCert);
        socketParam.setSignKey(signKey);
        socketParam.setEncCert(encCert);
        socketParam.setEncKey(encKey);
        socketParam.setSslPasswd(sslPASS);
    }

    @Override
    public synchronized void setSoTimeout(int timeoutMillis) {
        if (connected) {
            throw new IllegalStateException("Cannot set timeout after connection is set");
        }
        // Rejects zero as well as negative values.
        if (timeoutMillis <= 0) {
            throw new IllegalArgumentException("timeout can't be negative");
        }
        // Integer division turns milliseconds into whole seconds for both timeouts: 1500 becomes 1
        // and 999 becomes 0.
        socketParam.setConnectTimeout(timeoutMillis / 1000);
        socketParam.setResponseTimeout(timeoutMillis / 1000);
    }

    /**
     * Set up the trusted server certificate before connecting,
     * otherwise an IllegalStateException is thrown.
     * @param trustCert The trusted server certificate
     * @throws IllegalStateException After connection you cannot set the certificate
     */
    public void setTrustCert(String trustCert) {
        if (connected) {
            throw new IllegalStateException("Cannot set trustCert after connection is set");
        }
        socketParam.setCaFile(new String[]{trustCert});
    }

    public void setClientCert(String alias, String certPIN) {
        if (connected) {
            throw new IllegalStateException("Cannot set clientCert after connection is set");
        }
        socketParam.setCertAlias(alias);
        socketParam.setCertPIN(certPIN);
    }

    /**
     * Status codes compared with socketRequest.errNo. The streams treat 0 as success and retry on
     * ISECE_ERROR_WANT_READ or ISECE_ERROR_WANT_WRITE. Any other non-zero code makes a multi-byte
     * read or any write throw.
     */
    public static final int ISECE_SUCCESS = 0;
    public static final int ISECE_ERROR_UNKNOWN = 1;
    public static final int ISECE_INVALID_PARAM = 2;
    public static final int ISECE_FAILED_INIT = 3;
    public static final int ISECE_FAILED_RANDOM = 4;
    public static final int ISECE_FAILED_CERTINFO = 5;
    public static final int ISECE_NULL_CERT = 6;
    public static final int ISECE_INVALID_KEY = 7;
    public static final int ISECE_ERROR_PUBKEY = 8;
    public static final int ISECE_BASE_DECODE = 9;
    public static final int ISECE_BASE_ENCODE = 10;
    public static final int ISECE_PUBKEY_DIFFERENT = 11;
    public static final int ISECE_ERROR_GEN_KEYPAIR = 12;
    public static final int ISECE_ERROR_ENCRYPT = 13;
    public static final int ISECE_ERROR_DECRYPT = 14;
    public static final int ISECE_ERROR_VERIFY_PIN = 15;
    public static final int ISECE_ERROR_SIGN = 16;
    public static final int ISECE_ERROR_DATABASE = 17;
    public static final int ISECE_INVALID_HASH = 18;
    public static final int ISECE_ERROR_GEN_P10 = 19;
    public static final int ISECE_BUFFER_TOO_SMALL = 20;
    public static final int ISECE_NEW_CERT_UPDATE = 21;
    public static final int ISECE_ERROR_KEY_EXIST = 22;
    public static final int ISECE_INVALID_SIGN_CERT = 23;
    public static final int ISECE_INVALID_ENC_CERT = 24;
    public static final int ISECE_INVALID_BASE64 = 25;
    public static final int ISECE_INVALID_ASN1 = 26;
    public static final int ISECE_UNSUPPORT = 27;

    public static final int ISECE_SIGN_NO_PLAIN = 28;
    public static final int ISECE_SIGN_VERIFY_SM2 = 29;
    public static final int ISECE_SIGN_VERIFY_RSA = 30;
    public static final int ISECE_ERROR_MEMORY = 31;
    public static final int ISECE_INVALID_SOCKET = 32;

    public static final int ISECE_ERROR_SSL_ROOT = 33;
    public static final int ISECE_ERROR_HANDLE = 34;
    public static final int ISECE_ERROR_SSL = 35;
    public static final int ISECE_ERROR_WANT_READ = 36;
    public static final int ISECE_ERROR_WANT_WRITE = 37;
    public static final int ISECE_ERROR_WANT_X509_LOOKUP = 38;
    public static final int ISECE_ERROR_WANT_SYSCALL = 39;
    public static final int ISECE_ERROR_ZERO_RETURN = 40;

    public final class SocketInputStream extends InputStream {

        @Override
        public int read() {

            // Asks for one byte and repeats while errNo is ISECE_ERROR_WANT_READ. Any other error,
            // or no data, yields -1 instead of an exception, so end of stream and failure look the
            // same.
            byte[] readSSLData = socketRequest.readSSLDataNative(mSSLContext, 1L);
            while (ISECE_ERROR_WANT_READ == socketRequest.errNo) {
                readSSLData = socketRequest.readSSLDataNative(mSSLContext, 1L);
            }
            if (readSSLData != null && readSSLData.length > 0) {
                // Masks the byte to 0–255 as InputStream requires; without the mask, the byte 0xF0
                // would return -16.
                return readSSLData[0] & 0xFF;
            }
            return -1;
        }

        @Override
        public int read(byte[] b) throws IOException {
            // An empty array returns 0 without any native call.
            if (b.length == 0) {
                return b.length;
            }
            // The first request asks for the whole array. The loop copies each chunk at offset and
            // asks again while more data is pending.
            byte[] readSSLData = socketRequest.readSSLDataNative(mSSLContext, b.length);
            int offset = 0;
            do {
                int errorCode = socketRequest.errNo;
                if (errorCode == 0) {
                    if (readSSLData != null) {
                        // Relies on each chunk being no longer than the space requested for it;
                        // otherwise arraycopy throws IndexOutOfBoundsException.
                        System.arraycopy(readSSLData, 0, b, offset, readSSLData.length);
                        offset += readSSLData.length;
                    }
                    if (offset >= b.length) {
                        break;
                    }
                    int length = socketRequest.sslPendingNative(mSSLContext);
                    // With no pending decrypted bytes, the call returns what it has, so a call may
                    // fill only part of the array and can return 0.
                    if (length <= 0) {
                        break;
                    }
                    // Example: a 100-byte array with 40 bytes already copied and 200 bytes pending
                    // asks for min(200, 60) = 60 bytes.
                    int lengthToRead = b.length - offset;
                    //减少从C中读数据的次数以提高效率。每次只读取缓冲区剩余空间能容纳的数据。暂无法处理sslPendingNative返回错误的情况
                    readSSLData = socketRequest.readSSLDataNative(mSSLContext,Math.min(length, lengthToRead));
                } else if (errorCode == ISECE_ERROR_WANT_READ) {
                    // Keeps any bytes that came back and then asks again for the remaining space,
                    // looping until data fills the array or another code arrives.
                    if (readSSLData != null) {
                        System.arraycopy(readSSLData, 0, b, offset, readSSLData.length);
                        offset += readSSLData.length;
                    }
                    if (offset >= b.length) {
                        break;
                    }
                    readSSLData = socketRequest.readSSLDataNative(mSSLContext, b.length - offset);
                } else {
                    // Bytes already copied into b are not reported when this throws.
                    throw new IOException(
                        "read Data Failed, C/C++ retCode " + socketRequest.errNo);
                }
            } while (true);

            return offset;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {

            // Reads into a temporary buffer of len bytes and then copies the count read to off.
            // With off 4 and len 10, a read of 6 bytes fills b[4] to b[9].
            if (off < 0 || len < 0 || len > b.length - off) {
                throw new IndexOutOfBoundsException();
            } else if (len == 0) {
                return 0;
            }

            byte[] buf = new byte[len];
            int readBytes = read(buf);

            System.arraycopy(buf, 0, b, off, readBytes);

            return readBytes;
        }
    }

    public final class SocketOutputStream extends OutputStream {

        @Override
        public void write(int i) throws IOException {
            // Keeps only the low 8 bits, so 0x1FF is sent as 0xFF.
            write(new byte[]{(byte) i});
        }

        @Override
        public void write(byte[] b) throws IOException {
            write(b, 0, b.length);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // The off + len < 0 test catches int overflow: off 10 with len Integer.MAX_VALUE wraps
            // negative and slips past the other checks.
            if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
                throw new IndexOutOfBoundsException();
            }

            if (len == 0) {
                return;
            }

            byte[] copyOfRange = null;
            int bytesWritten = -1;
            copyOfRange = new byte[len];
            // Copies the slice because the native call takes a whole array.
            System.arraycopy(b, off, copyOfRange, 0, len);
            bytesWritten = socketRequest.writeSSLDataNative(mSSLContext, copyOfRange);

            // errNo after each call decides what happens: 0 ends the loop, WANT_WRITE resends the
            // bytes after those reported written, and any other code throws. Of 100 bytes with 30
            // reported written, the last 70 are resent; a negative count resends all of them.
            while (socketRequest.errNo != 0) {
                if (socketRequest.errNo == ISECE_ERROR_WANT_WRITE) {
                    copyOfRange =
                            Arrays.copyOfRange(copyOfRange, Math.max(bytesWritten, 0), copyOfRange.length);
                    bytesWritten = socketRequest.writeSSLDataNative(mSSLContext, copyOfRange);
                } else {
                    throw new IOException(
                        "Write Data Failed, C/C++ retCode " + socketRequest.errNo);
                }
            }
        }
    }

}
