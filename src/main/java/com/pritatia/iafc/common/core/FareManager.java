/*
 * Works out fares and whether entry is allowed, using a stored record string kept under the
 * preference key "value" and a hex trade string. Fare limits and time windows come from
 * preferences, and transfer stations come from a greenDAO table. saveCardValue writes the record,
 * and writeHexAmount and updateTimestamp patch parts of it in place. calculateFare and
 * checkEntryAllowed read fixed character positions from it, so every writer and reader must agree
 * on the layout.
 */
package com.pritatia.iafc.common.core;

import android.content.Context;
import android.util.Log;

import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import app.db.dao.DaoSession;
import com.pritatia.iafc.greendao.TransferStationDao;
import com.pritatia.iafc.greendao.entity.TransferStation;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public final class FareManager {

    /**
     * Created lazily by getInstance on the first call and then reused.
     */
    private static FareManager instance = null;
    private TransferStationDao transferStationDao;
    private DaoSession daoSession;
    /**
     * These three are fetched again from DatabaseManager on every transfer lookup.
     */
    private DatabaseManager daoManager;

    FareManager() {
    }

    public static FareManager getInstance() {
        if (instance == null) {
            instance = new FareManager();
        }
        return instance;
    }

    /**
     * Reads "minPrice" as a string and parses it; a missing key gives "0", and a non-numeric value
     * is logged and gives 0. getMaxPrice follows the same pattern.
     */
    public static int getMinPrice(Context mContext) {
        String minPricetemp = SharedPrefUtils.getString("minPrice", "0", mContext).toString();
        int timeMinPrice = 0;
        try {
            timeMinPrice = Integer.parseInt(minPricetemp);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeMinPrice;
    }

    public static int getMaxPrice(Context mContext) {
        String maxPricetemp = SharedPrefUtils.getString("maxPrice", "0", mContext).toString();
        int timeMaxPrice = 0;
        try {
            timeMaxPrice = Integer.parseInt(maxPricetemp);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeMaxPrice;
    }

    /**
     * The value is in minutes: callers multiply it by 60*1000, so the default 20 becomes a
     * 1,200,000 ms free-transfer window.
     */
    public static int getFreeTime(Context mContext) {
        String freeTimetTemp  = SharedPrefUtils.getString("freeTime", "20", mContext).toString();
        int timeFreeTime =20;
        try {
            timeFreeTime = Integer.parseInt(freeTimetTemp);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeFreeTime;
    }

    /**
     * Also in minutes; the default 180 becomes 10,800,000 ms in calculateFare.
     */
    public static int getOverTime(Context mContext) {
        String overTimeTemp = SharedPrefUtils.getString("overTime", "180", mContext).toString();
        int timeOverTime = 180;
        try {
            timeOverTime = Integer.parseInt(overTimeTemp);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeOverTime;
    }

    /**
     * Returns 0 unless a rule sets a fare; a missing stored record, empty trade data or trade data
     * under 272 characters all give 0.
     */
    public final int calculateFare(Context mContext, String tradeData) {
        int totalPrice = 0;
        String bomdd = "";
        String value = SharedPrefUtils.getString("value", "", mContext).toString();
        if ("".equals(value)) {//初始值为空时不处理
            return totalPrice;
        }
        if (tradeData == null || "".equals(tradeData)) {
            return totalPrice;
        }
        // 272 characters cover the largest offset of the shorter layout, the area code at 270–272.
        if (tradeData.length() >= 272) {
            String jzzd = "", area_code = "";
            // The longer layout shifts the station fields by 16 and the area code by 32, e.g. the
            // station at 262–266 moves to 278–282.
            if (AppHelper.hasExpectedLength(tradeData)) {
                area_code = tradeData.substring(302, 304);
                bomdd = tradeData.substring(278, 282);
                jzzd = tradeData.substring(282, 286);
            } else {
                area_code = tradeData.substring(270, 272);
                bomdd = tradeData.substring(262, 266);
                jzzd = tradeData.substring(266, 270);
            }

            // Current and stored times both pass through formatHexTimestamp and parseDateToMillis,
            // so they are compared in the same form.
            long currentTimeInMillis = AppHelper.parseDateToMillis(AppHelper.formatHexTimestamp(AppHelper.generateHexTimestampId()));
            if (!"".equals(value)) {
                // Stored record positions: state at 6–8, entry station at 16–20, trade time at
                // 24–32 and a second station field at 32–36.
                String state = value.substring(6, 8);
                String placejzzd = value.substring(16, 20);//进站
                String tradetime = value.substring(24, 32);
                String jzstationStr = value.substring(32, 36);
                long last_jzTimeInMillis = AppHelper.parseDateToMillis(AppHelper.formatHexTimestamp(tradetime));
                Log.i("devLog", "bomdd=" + bomdd + ",jzzd=" + placejzzd + ",areaId=" + area_code + ",state=" + state);
                // In area "01", state 0F charges the maximum only past the overtime window, 03
                // charges 0, and every other state stays at 0, so transfers within the free window
                // are free too.
                if ("01".equals(area_code)) {
                    if ("0F".equals(state) || "0f".equals(state)) {
                        if (Math.abs(currentTimeInMillis - last_jzTimeInMillis) > getOverTime(mContext) * 60 * 1000) {//超时补单，按最大金额
                            totalPrice = getMaxPrice(mContext);
                        }
                    } else if ("03".equals(state)) {
                        totalPrice = 0;
                    } else {
                        //免费时间内换乘，不收费
                        if (Math.abs(currentTimeInMillis - last_jzTimeInMillis) <= getFreeTime(mContext) * 60 * 1000) {//免费时间
                            if (!bomdd.equals(jzstationStr) && isTransferMatch(placejzzd, bomdd)) {
                            }

                        }
                    }
                } else {
                    // In other areas with state 0F, a different station that is not a transfer
                    // charges the minimum at once. The same station or a transfer charges it only
                    // after the free window: with a free time of 20 minutes, 25 minutes elapsed
                    // charges the minimum and 10 minutes charges 0.
                    if ("0F".equals(state) || "0f".equals(state)) {
                        if (!bomdd.equals(placejzzd) && !isTransferMatch(placejzzd, bomdd)) {//上次进站站点与本次站点不一样
                            totalPrice = getMinPrice(mContext);
                        } else if (Math.abs(currentTimeInMillis - last_jzTimeInMillis) > getFreeTime(mContext) * 60 * 1000) {//超过免费时间
                            totalPrice = getMinPrice(mContext);
                        }


                    } else if ("0E".equals(state) || "0e".equals(state)) {
                        // In these areas 0E always charges the minimum; 03 and any other state
                        // leave the fare at 0.
                        totalPrice = getMinPrice(mContext);
                    } else if ("03".equals(state)) {
                        totalPrice = 0;
                    }

                }

            }


        }
        return totalPrice;
    }

    /**
     * Looks up arg1's transfer code and tests whether it contains arg2 as a substring; arg2's own
     * code is only logged. Example: if arg1 maps to "0203,0305", then arg2 "0305" matches. An arg1
     * with no row gives "" and so false.
     */
    public final boolean isTransferMatch(String arg1, String arg2) {
        String arg1TransCode = queryTransferCode(arg1);
        String arg2TransCode = queryTransferCode(arg2);
        Log.i("devLog", "arg1TransCode=" + arg1TransCode + ",arg2TransCode=" + arg2TransCode);
        if ("".equals(arg1TransCode)) {
            return false;
        }
        return arg1TransCode.contains(arg2);
    }

    //查询表中是否有对应换乘站
    private String queryTransferCode(String stationCode) {
        // The session is fetched on each call, so every lookup uses whichever session
        // DatabaseManager holds at that moment.
        daoManager = DatabaseManager.getInstance();
        daoSession = daoManager.getDaoSession();
        transferStationDao = daoSession.transferStationDao;
        String transferCode = "";
        if (transferStationDao != null) {
            List<TransferStation> transferStationList =
                    QueryBuilder.internalCreate(transferStationDao)
                            .where(TransferStationDao.Properties.StationCode.eq(stationCode))
                            .build()
                            .list();
            if (transferStationList.size() > 0) {
                // Only the first matching row is used; no row, or a null DAO, leaves the empty
                // string.
                transferCode = transferStationList.get(0).getTransfer_station();
            }
        }
        return transferCode;
    }

    public static void saveCardValue(Context context, String start_line_code, String start_station_code, String current_time, String remain_amount,
                                     String trade_num, String status, String end_line_code) {
        // The fields are joined without separators, so the fixed offsets read elsewhere hold only
        // if each argument has its expected width.
        String value = start_line_code + start_station_code + current_time + remain_amount + trade_num + status + end_line_code;
        SharedPrefUtils.removeKey("value", context);
        SharedPrefUtils.saveString("value", value, context);
    }

    /**
     * Converts a decimal amount to hex, pads it with AppHelper.padWithZeros and writes it over
     * characters 44–48 of the stored record. The record must be at least 48 characters long, and a
     * non-numeric amount throws NumberFormatException. The length stays the same only when the
     * padded hex is four characters; e.g. 150 becomes "96" before padding.
     */
    public static void writeHexAmount(Context context, String amountStr) {
        int amountInt = Integer.parseInt(amountStr);
        String amountHex = Integer.toHexString(amountInt);
        amountHex = AppHelper.padWithZeros(amountHex);
        String value = SharedPrefUtils.getString("value", "", context).toString();
        String prefix = value.substring(0, 44);//前面的都不要变
        String suffix = value.substring(48);//后面的都不要变
        String newStr = prefix + amountHex + suffix;
        SharedPrefUtils.removeKey("value", context);
        SharedPrefUtils.saveString("value", newStr, context);
    }

    /**
     * Allows entry only in area "01", and only when the stored state and timing permit; any other
     * area, a missing record or trade data under 272 characters returns false.
     */
    public final boolean checkEntryAllowed(Context context, String tradeData) {
        boolean canJz = false;
        String value = SharedPrefUtils.getString("value", "", context).toString();
        if ("".equals(value) || tradeData == null || tradeData.length() < 272) {
            return canJz;
        }
        String bomdd = "";
        String jzstation = value.substring(32, 36);//进站车站
        String area_code = "";
        // Uses the same two layouts as calculateFare, chosen by AppHelper.hasExpectedLength.
        if (AppHelper.hasExpectedLength(tradeData)) {
            area_code = tradeData.substring(302, 304);
            bomdd = tradeData.substring(278, 282);
        } else {
            area_code = tradeData.substring(270, 272);
            bomdd = tradeData.substring(262, 266);
        }
        String tradetime = value.substring(24, 32);
        long last_jzTimeInMillis = AppHelper.parseDateToMillis(AppHelper.formatHexTimestamp(tradetime));//上次交易时间
        long currentTimeInMillis = AppHelper.parseDateToMillis(AppHelper.formatHexTimestamp(AppHelper.generateHexTimestampId()));//当前乘车时间
        if (!"".equals(value)) {
            String state = value.substring(6, 8);
            Log.i("devLog", "value=" + value + ",areaId=" + area_code);
            // States 0F and 0E deny entry and 03 allows it. Any other state allows entry once the
            // free window has passed, or at a station that is neither the last entry station nor
            // one of its transfers. With a free time of 20 minutes, entering 25 minutes later
            // anywhere is allowed, and entering 5 minutes later at the same station is denied.
            if ("01".equals(area_code)) {
                if ("0F".equals(state) || "0f".equals(state)) {
                    canJz = false;
                } else if ("0E".equals(state) || "0e".equals(state)) {
                    canJz = false;
                } else if ("03".equals(state)) {
                    canJz = true;
                } else {
                    if (Math.abs(currentTimeInMillis - last_jzTimeInMillis) >= getFreeTime(context) * 60 * 1000) {//超过免费时间
                        canJz = true;
                    } else if (!jzstation.equals(bomdd) && !this.isTransferMatch(jzstation, bomdd)) {//免费时间内，非同站且非换乘站
                        canJz = true;
                    }
                }
            } else {
                canJz = false;

            }
        } else {
            if ("01".equals(area_code)) {
                canJz = true;
            }
        }
        return canJz;
    }

    /**
     * Keeps characters 0–8 and everything from 20 on, and replaces characters 8–20 with a fresh
     * hex timestamp followed by counter; an empty record is left unchanged.
     */
    public static void updateTimestamp(Context context, String counter) {//更新交易时间
        String s = SharedPrefUtils.getString("value", "", context).toString();
        if (!"".equals(s)) {
            String prefix = s.substring(0, 8);
            String timeStamp = AppHelper.generateHexTimestampId();
            String sufffix = s.substring(20);

            String deviceLog = prefix + timeStamp + counter + sufffix;
            SharedPrefUtils.removeKey("value", context);
            SharedPrefUtils.saveString("value", deviceLog, context);
        }
    }

    /**
     * Input needs at least 466 characters, because the factor ends there. Empty or null input, or
     * input under 466 characters, returns false. The MAC range 46-112 lies inside the signed span
     * 6-336.
     */
    public static boolean verifyChecksum(String deviceLog) {
        boolean verifyRet = false;
        if (deviceLog == null || "".equals(deviceLog)) {
            return verifyRet;
        }
        if (deviceLog.length() >= 466) {
            String dataMac = deviceLog.substring(46, 112);
            // Characters 336–338 fall in neither the signed span nor the factor.
            String factor = deviceLog.substring(338, 466);
            String channelMac = deviceLog.substring(6, 336);
            verifyRet = QrHttpsClient.verifySignature(channelMac, factor, dataMac);
        }
        return verifyRet;

    }
}
