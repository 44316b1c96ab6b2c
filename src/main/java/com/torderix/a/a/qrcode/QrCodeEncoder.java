/*
 * Base class for the QR data objects. Its static helpers turn times and integers into fixed-width
 * upper-case hex, and encodeString emits the object's getLabel() hex either unchanged or as
 * Base64.
 */
package com.torderix.a.a.qrcode;

import android.util.Base64;

import com.torderix.common.util.HexUtils;
import com.torderix.common.util.ValueChecks;

import java.util.Date;

/**
 * 二维码基础数据
 */
public abstract class QrCodeEncoder implements Labeled {
    /**
     * 获取时间距1970年的秒数
     *
     * @param date 时间
     * @return 秒数
     */
    static long toEpochSeconds(Date date) {
        //时间距1970年的秒数
        return date.getTime() / 1000;
    }

    /**
     * 整数转Hex，左侧补0至指定字节数
     *
     * @param value 原始数
     * @param tail  字节数
     * @return 16进制字符串
     */
    public static String toPaddedHex(Integer value, int tail) {
        // tail counts bytes, so the target width is tail * 2 hex digits. toPaddedHex(255, 2) turns
        // "FF" into "00FF", and a value wider than the target is returned unpadded rather than
        // cut.
        String hexResult = Integer.toHexString(value).toUpperCase();
        // 长度不够 需要补0
        int offset = (tail << 1) - hexResult.length();
        if (offset > 0) {//长度不够
            StringBuffer sb = new StringBuffer();
            while (offset > 0) {
                sb.append("0");
                offset--;
            }
            hexResult = sb.append(hexResult).toString();
        }
        return hexResult;
    }

    /**
     * 生成8位16进制字符串
     *
     * @param value 原始数
     * @return 返回8位16进制
     */
    public static String toHex8(Long value) {
        // A negative value yields 16 hex digits from Long.toHexString, and they are returned
        // unchanged; 26 gives "0000001A".
        String hexResult = Long.toHexString(value).toUpperCase();
        // 固定8位，长度不够需要补0
        int offset = 8 - hexResult.length();
        if (offset > 0) {//长度不够
            StringBuffer sb = new StringBuffer();
            while (offset > 0) {
                sb.append("0");
                offset--;
            }
            hexResult = sb.append(hexResult).toString();
        }
        return hexResult;
    }

    /**
     * 按二维码格式编码，非03格式转Base64
     */
    public String encodeString(String qrcodeFormat) {
        String data = this.getLabel();
        // Only format "03" returns the hex label itself. Any other value decodes the hex to bytes
        // and Base64-encodes them with flag 2 (NO_WRAP), so no line breaks are inserted.
        return (!ValueChecks.isStringEqual("03", qrcodeFormat))
                ? Base64.encodeToString(HexUtils.hexToBytes(data), 2)
                : data;
    }
}
