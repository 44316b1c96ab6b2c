/*
 * Holds one request's settings: the target URL, body bytes, a file path, CA and client certificate
 * and key material, headers, timeouts and two integer flags. Every field is public and also has a
 * plain getter and setter, and no setter checks or copies its argument. InfosecHttpsURLConnection
 * fills one instance as the caller configures it, and InfosecHttpRequest passes it to its native
 * calls.
 */
package cn.com.brivotia.mobile.android.net;

import java.util.HashMap;

public class InfosecHttpParam {
	
  public String serverURL;
  
  /**
   * Raw request body. InfosecHttpsURLConnection sets it from the bytes written to its output
   * stream for either GET or POST.
   */
  public byte[] postField;
  
  /**
   * The file to upload or file location to download
   */
  public String filePath;

  public String caFile;

  public String signCert;
  
  public String signKey;
  
  public String encCert;
  
  public String encKey;
  
  public String sslPasswd;
  
  public String certAlias;
  
  public String certPIN;
  
  /**
   * Null until addHeader or setHeaders runs. The map keeps one value per name, so adding a name
   * again replaces its value, and names match with exact case.
   */
  public HashMap<String,String> headers;
  
  /**
   * InfosecHttpsURLConnection stores milliseconds here, 30000 by default, and does the same with
   * requestTimeout.
   */
  public int connectTimeout;

  public int requestTimeout;
  
  public int autoResume;
  
  public int autoRedictURL;

  public String getServerURL() {
    return serverURL;
  }

  public void setServerURL(String serverURL) {
    this.serverURL = serverURL;
  }
  
  public String getCaFile() {
    return caFile;
  }

  public void setCaFile(String caFile) {
    this.caFile = caFile;
  }

  public byte[] getPostField() {
    return postField;
  }

  public void setPostField(byte[] postField) {
    this.postField = postField;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public String getSignCert() {
    return signCert;
  }

  public void setSignCert(String signCert) {
    this.signCert = signCert;
  }

  public String getSignKey() {
    return signKey;
  }

  public void setSignKey(String signKey) {
    this.signKey = signKey;
  }

  public String getEncCert() {
    return encCert;
  }

  public void setEncCert(String encCert) {
    this.encCert = encCert;
  }

  public String getEncKey() {
    return encKey;
  }

  public void setEncKey(String encKey) {
    this.encKey = encKey;
  }

  public String getSslPasswd() {
    return sslPasswd;
  }

  public void setSslPasswd(String sslPasswd) {
    this.sslPasswd = sslPasswd;
  }

  public HashMap<String, String> getHeaders() {
    return headers;
  }

  /**
   * Stores the caller's map itself, so later changes to that map show up here, and addHeader
   * writes into it.
   */
  public void setHeaders(HashMap<String, String> headers) {
    this.headers = headers;
  }
  
  public void addHeader(String key, String value){
    // The map is created lazily, so a param that never gets a header keeps headers null.
    // getRequestProperties in the connection then reports null.
    if(headers == null){
      headers  = new HashMap<>();
    }
    this.headers.put(key, value);
  }
  
  public String getCertAlias() {
    return certAlias;
  }

  public void setCertAlias(String certAlias) {
    this.certAlias = certAlias;
  }

  public String getCertPIN() {
    return certPIN;
  }

  public void setCertPIN(String certPIN) {
    this.certPIN = certPIN;
  }

  public int getConnectTimeout() {
    return connectTimeout;
  }

  public void setConnectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
  }

  public int getRequestTimeout() {
    return requestTimeout;
  }

  public void setRequestTimeout(int requestTimeout) {
    this.requestTimeout = requestTimeout;
  }

  public int getAutoRedictURL() {
    return autoRedictURL;
  }

  public void setAutoRedictURL(int autoRedictURL) {
    this.autoRedictURL = autoRedictURL;
  }

  public int getAutoResume() {
    return autoResume;
  }

  public void setAutoResume(int autoResume) {
    this.autoResume = autoResume;
  }
  
}
