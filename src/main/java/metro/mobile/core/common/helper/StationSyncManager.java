/*
 * Classifies a scanned station record as entry or exit and decides the update outcome. It checks
 * the special self-service strings, the checksum, and the fare, in that order. Trade numbers are
 * stored per user in shared preferences.
 */
package metro.mobile.core.common.helper;

import android.content.Context;

import com.pritatia.iafc.common.core.FareManager;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.SharedPrefUtils;

/**
 * 车站更新码：扫到的车站记录与本机乘车记录（"value"）比对，决定能否更新进出站状态
 */
public class StationSyncManager {
    /** 进站、出站的交易类型 */
    public static final String IN_TYPE = "26";
    public static final String OUT_TYPE = "27";

    /**
     * Created lazily under the class lock and then shared for the life of the process.
     */
    private static StationSyncManager instance;

    public static synchronized StationSyncManager getInstance() {
        if (instance == null) {
            instance = new StationSyncManager();
        }
        return instance;
    }

    /**
     * Both type getters return the fixed constants; the context is not consulted.
     */
    public String getInType(Context context) {
        return IN_TYPE;
    }

    public String getOutType(Context context) {
        return OUT_TYPE;
    }

    /**
     * 记录状态位（6-8）为 0F 的是进站记录，其余为出站记录；不足 8 位时为空
     */
    public String getScanType(Context context, String scanResult) {
        // A null string, or one shorter than 8 characters, yields an empty type, which matches
        // neither IN_TYPE nor OUT_TYPE.
        if (scanResult == null || scanResult.length() < 8) {
            return "";
        }
        // Characters 6 and 7 are compared without regard to case. For example, "0f" there gives
        // "26", and "01" gives "27".
        return "0F".equalsIgnoreCase(scanResult.substring(6, 8)) ? IN_TYPE : OUT_TYPE;
    }

    /**
     * 0 可以更新；1 验签不过，不是有效的车站记录；2 出站更新码且按免费时间、同站或换乘规则不收费，可领免费出站票；
     * 3 自助补票页选站提交（RenewalPromotActivity 交回的“无法进站”“无法出站”），按补票更新上报
     */
    public int verifyScan(Context context, String scanResult) {
        // Checked first because these fixed strings are not station records and would fail the
        // checksum.
        if ("无法进站".equals(scanResult) || "无法出站".equals(scanResult)) {
            return 3;
        }
        if (!FareManager.verifyChecksum(scanResult)) {
            return 1;
        }
        // The fare is calculated only for exit records. An entry record that passes the checksum
        // always returns 0.
        if (OUT_TYPE.equals(getScanType(context, scanResult))
                && FareManager.getInstance().calculateFare(context, scanResult) == 0) {
            return 2;
        }
        return 0;
    }

    /** 交易序号按用户保存 */
    public void saveTradeNum(Context context, String tradeNum) {
        // The key is the user id turned into a string, so each user keeps a single trade number
        // and a new one overwrites it.
        SharedPrefUtils.putString(DeviceUtils.getUserId(context) + "", tradeNum, context);
    }
}
