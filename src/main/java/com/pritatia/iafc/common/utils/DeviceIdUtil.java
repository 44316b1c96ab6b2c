/*
 * Produces identifier strings. buildDeviceId makes 12 uppercase hex digits from a time-seeded
 * Random, overlays the last seven characters of the user id when it has at least seven, and stores
 * the result in a static field. buildTimeToken hex-encodes the current time shifted by eight
 * hours.
 */
package com.pritatia.iafc.common.utils;

import android.content.Context;
import android.util.Log;

import cn.com.common.util.ByteUtil;

import java.util.Date;
import java.util.Random;

public final class DeviceIdUtil {
    private static String deviceId = "";
	
	//生成设备码
    public static String buildDeviceId(Context context) {
        Random r = new Random();
        r.setSeed((new Date()).getTime());
        String hex = "";
        for(int i = 0; i < 6; i++) {
            // nextInt(15) yields 0..14, so 'F' never appears in the random part.
            hex += Integer.toHexString(r.nextInt(15));
            hex += Integer.toHexString(r.nextInt(15));
        }
        deviceId = hex.substring(0, hex.length()).toUpperCase();
        if (context != null) {
        	String _mac = DeviceUtils.getUserId(context);
        	if (_mac != null && _mac.length() >= 7) {
        		_mac = _mac.substring(_mac.length() - 7, _mac.length());
                 // For example, a user id ending in "1234567" gives "1234567" plus the last five
                 // random digits, still 12 characters.
                 deviceId = _mac + deviceId.substring(_mac.length());
			}
        	Log.i("devLog", "userid="+_mac+",_mac="+deviceId);
		}
        return deviceId;
    }

    public static String buildTimeToken() {
        int utc = (int)(System.currentTimeMillis()/1000+3600*8);
        byte[] bts = ByteUtil.intToBytes(utc, 4);
        ByteUtil.reverse(bts);
        String ntc = ByteUtil.bytesToHexString(bts);
        return ntc;
    }
}
