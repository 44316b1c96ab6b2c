/*
 * Shared static table of trip states keyed by city and channel joined with a bar, written by
 * EngineCore after each code is generated. queryStatus returns 1 if any matching entry holds 1 and
 * returns 0 otherwise. reportEvent drops every entry of one city. All three methods lock the
 * class, so writes from EngineCore and queries elsewhere do not interleave.
 */
package app.qrcode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 乘车码状态查询：记录每个城市、每个渠道当前二维码的进站状态（1=已进站未出站，0=未在行程中）。
 * 本机只持有一个渠道一份二维码，所以查询不区分用户。
 */
public final class EngineBridge {

    private static final Map<String, Integer> STATUS = new HashMap<>();

    private EngineBridge() {
    }

    static synchronized void record(String city, int channel, int status) {
        // A null city is stored under the empty prefix, so channel 2 becomes the key |2.
        STATUS.put((city == null ? "" : city) + "|" + channel, status);
    }

    /**
     * 空城市名表示任一城市。
     */
    public static synchronized int queryStatus(String city, int channel, String user) {
        for (Map.Entry<String, Integer> entry : STATUS.entrySet()) {
            String key = entry.getKey();
            // Because the bar precedes the whole channel, channel 1 does not match the key X|11. A
            // null or empty city matches every city.
            boolean cityMatches = city == null || city.isEmpty() || key.startsWith(city + "|");
            if (cityMatches && key.endsWith("|" + channel) && entry.getValue() == 1) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * 重置该城市记录的乘车状态。
     */
    public static synchronized void reportEvent(String city) {
        Iterator<String> keys = STATUS.keySet().iterator();
        while (keys.hasNext()) {
            if (keys.next().startsWith((city == null ? "" : city) + "|")) {
                keys.remove();
            }
        }
    }
}
