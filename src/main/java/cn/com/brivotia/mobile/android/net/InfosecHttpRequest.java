/*
 * Java front for native HTTP operations. get and post return response body bytes from native
 * methods, while uploadFile and downloadFile return true only when the native status is 0. Each
 * call takes an InfosecHttpParam that describes the request. No Java code here assigns errNo,
 * errMsg, header, contentType or responseCode, and responseCode starts at -1. The getters read
 * these fields after a call. A registered ProgressCallback gets reports passed through
 * progressCallback.
 */
package cn.com.brivotia.mobile.android.net;

public class InfosecHttpRequest {

  public interface ProgressCallback {
    public void onProgress(long pos, long total, float percent);
  };
  
  public byte[] get(InfosecHttpParam request) {
    return performGetNative(request);
  }

  public byte[] post(InfosecHttpParam request) {
    return performPostNative(request);
  }

  /**
   * upload the file
   */
  public boolean uploadFile(InfosecHttpParam request) {
    return performUploadNative(request) == 0;
  }

  /**
   * download the file
   */
  public boolean downloadFile(InfosecHttpParam request) {
    return performDownloadNative(request) == 0;
  }
  
  public String getErrMsg() {
    return errMsg;
  }

  public int getErrNo() {
    return errNo;
  }

  public String getHeader() {
    // Decodes the raw header bytes with the platform default charset; a null header stays null.
    return header == null ? null : new String(header);
  }
  
  /**
   * download progress callback
   * @param pos currentSize
   * @param total fileSize
   * @param percent proportion that is finished
   */
  public void progressCallback(long pos, long total, float percent) {
    if(progressCallback != null) {
      progressCallback.onProgress(pos, total, percent);
    }
  }
  
  public void setDownloadProgressCallback(ProgressCallback progressCallback) {
    this.progressCallback = progressCallback;
  }
  
  private native byte[] performGetNative(InfosecHttpParam p);

  private native byte[] performPostNative(InfosecHttpParam p);

  private native int performUploadNative(InfosecHttpParam p);

  private native int performDownloadNative(InfosecHttpParam p);

  public int errNo;

  public String errMsg;

  public byte[] header;
  
  public String contentType;
  
  public ProgressCallback progressCallback;
  public int responseCode = -1;
}
