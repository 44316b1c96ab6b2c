// Stand-in for the BLE SDK's hex helper.
package cn.com.codec.util;

import cn.com.common.util.ByteUtil;

public final class HexUtil {

    private HexUtil() {
    }

    public static String bytesToHexString(byte[] bytes) {
        return ByteUtil.bytesToHexString(bytes);
    }
}
