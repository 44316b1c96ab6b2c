/*
 * Signature output forms and the integer codes passed to native signing.
 */
package cn.com.brivotia.mobile.android.sign;

/**
 * 签名类型
 */
public enum SignType {
    RAW(0),DETACH(2),ATTACH(1);
    public int value;
    SignType(int v) {
        value = v;
    }

    public int getValue(){
        return value;
    }
}
