/*
 * URL handler that always returns a new InfosecHttpsURLConnection for the URL. The extra overloads
 * apply a trust certificate only when its string is non-empty. They apply a client certificate
 * only when both the certificate and its password are non-empty; if either is empty, neither is
 * set.
 */
package cn.com.brivotia.mobile.android.net;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class InfosecURLStreamHandler extends URLStreamHandler {
	@Override
	public URLConnection openConnection(URL url) throws IOException {
		return new InfosecHttpsURLConnection(url);
	}

	public URLConnection openConnection(URL url, String trustCert) {
		InfosecHttpsURLConnection conn = new InfosecHttpsURLConnection(url);
		if (!TextUtils.isEmpty(trustCert)) {
			conn.setTrustCert(trustCert);
		}
		return conn;
	}

	public URLConnection openConnection(URL url, String trustCert, String clientCert, String password) {
		InfosecHttpsURLConnection conn = new InfosecHttpsURLConnection(url);
		if (!TextUtils.isEmpty(trustCert)) {
			conn.setTrustCert(trustCert);
		}
		if (!TextUtils.isEmpty(clientCert) && !TextUtils.isEmpty(password)) {
			conn.setClientCert(clientCert, password);
		}
		return conn;
	}
}
