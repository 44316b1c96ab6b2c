/*
 * Declares the JNI entry points of a TLS client, which has no Java logic of its own.
 * initSSLClientNative turns an InfosecSocketParam into a long ssl handle, and the connect, send,
 * receive, pending, shutdown and release calls all take that handle. The select calls use a
 * separate fdst handle, which socketNewFdsetNative creates and socketDeleteFdsetNative frees.
 * Nothing here enforces the order of these calls.
 */
package cn.com.brivotia.mobile.android.net;

public class InfosecSocketRequest {
	public native long initSSLClientNative(InfosecSocketParam param);

	public native int connectWithIPNative(long ssl, String hostIP, int hostPort);

	public native byte[] recvSSLDataNative(long ssl);

	public native byte[] readSSLDataNative(long ssl, long len);

	public native int sendSSLDataNative(long ssl, byte[] data);

	public native int writeSSLDataNative(long ssl, byte[] data);

	public native byte[] recvSSLDataWithSizeNative(long ssl, long size);

	public native int sslShutdownNative(long ssl);

	public native int sslPendingNative(long ssl);

	public native int releaseSSLNative(long ssl);

	public native long socketNewFdsetNative(long ssl);

	public native int socketSelectNative(long fdst, long readTmv,
			long writeTmv, int timeout);

	public native int socketDeleteFdsetNative(long fdst);

	public native int releaseConnectNative(long ssl);

	private native int connectWithSynSocketNative(long ssl, long param);

	private native long getSocketNative(long ssl);

	public native boolean socketCanReadWriteNative(long fdst, long socket);

	public native int connectWithAsynSocketNative(long fdst, long ssl);

	/**
	 * No Java code in this class writes this field.
	 */
	public int errNo;

}
