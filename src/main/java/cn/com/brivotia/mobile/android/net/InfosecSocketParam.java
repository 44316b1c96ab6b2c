/*
 * Mutable holder for the settings of one TLS client connection: the encryption and signing
 * certificate and key strings, a PIN, CA files, the host address and port, two timeouts, a
 * password and a certificate alias. Each field is public and also has a plain getter and setter,
 * so callers may use either. No method checks or converts a value. An instance is the argument
 * that InfosecSocketRequest.initSSLClientNative takes.
 */
package cn.com.brivotia.mobile.android.net;

public class InfosecSocketParam {
	public String encCert;

	public String encKey;

	public String signCert;

	public String signKey;

	public String certPIN;

	/**
	 * An array, so more than one CA entry can be given. setCaFile stores the caller's array
	 * reference itself, so later changes to that array show through here.
	 */
	public String[] caFile;

	public String hostIP;
	public int hostPort;

	/**
	 * Plain ints with no range check; zero or negative values are stored as given.
	 */
	public int connectTimeout;
	public int responseTimeout;

	public String sslPasswd;
	
	public String certAlias;

	public String getEncCert() {
		return encCert;
	}

	public String getEncKey() {
		return encKey;
	}

	public String getSignCert() {
		return signCert;
	}

	public String getSignKey() {
		return signKey;
	}

	public String getCertPIN() {
		return certPIN;
	}

	public String[] getCaFile() {
		return caFile;
	}

	public String getHostIP() {
		return hostIP;
	}

	public int getHostPort() {
		return hostPort;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getResponseTimeout() {
		return responseTimeout;
	}

	public String getSslPasswd() {
		return sslPasswd;
	}
	
	public String getCertAlias(){
		return certAlias;
	}

	public void setEncCert(String encCert) {
		this.encCert = encCert;
	}

	public void setEncKey(String encKey) {
		this.encKey = encKey;
	}

	public void setSignCert(String signCert) {
		this.signCert = signCert;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}

	public void setCertPIN(String certPIN) {
		this.certPIN = certPIN;
	}

	public void setCaFile(String[] caFile) {
		this.caFile = caFile;
	}

	public void setHostIP(String hostIP) {
		this.hostIP = hostIP;
	}

	public void setHostPort(int hostPort) {
		this.hostPort = hostPort;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setResponseTimeout(int responseTimeout) {
		this.responseTimeout = responseTimeout;
	}

	public void setSslPasswd(String sslPasswd) {
		this.sslPasswd = sslPasswd;
	}
	
	public void setCertAlias(String certAlias){
		this.certAlias = certAlias;
	}

}
