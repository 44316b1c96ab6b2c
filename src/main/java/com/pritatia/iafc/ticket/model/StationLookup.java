/*
 * Resolves a station code to a display name, and turns the downloaded station file into station
 * records. getStationNameByCode tries three sources in order: a built-in JSON table, then the
 * downloaded station.txt through loadStations when that file exists, otherwise the bundled
 * stations.json asset. If none of them matches, it returns a fixed fallback string. loadStations
 * can also be called on its own. Both methods are static and keep no state between calls, so each
 * call re-parses the sources it reaches.
 */
package com.pritatia.iafc.ticket.model;

import android.content.Context;
import android.util.Log;

import com.pritatia.iafc.commonx.util.FileHelper;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.ticket.entity.SiteEntity;
import com.pritatia.iafc.ticket.entity.StationEntity;

import java.util.ArrayList;
import java.util.List;

public final class StationLookup {

    /**
     * Target type for the built-in table. Its two fields use the same names as the JSON keys so
     * the parser can fill them, and it has no field for the table's transfer_station key.
     */
    private static class StationNameEntry {
        public String station_code;
        public String station_name;
    }

    /**
     * Returns the name of the first entry whose code equals stationCode exactly, checking the
     * built-in table before any file. A null stationCode throws NullPointerException at the first
     * comparison, because equals is called on the argument.
     */
    public static String getStationNameByCode(Context context, String stationCode) {
        // This table is searched before any file, so for the codes listed here it overrides
        // station.txt and stations.json. Each code appears once, so entry order does not change
        // the result. Several names appear under two or three different codes, and each of those
        // codes resolves to the same name.
        String stationsJson = "[\n" +
                "        {\n" +
                "            \"station_code\": \"0837\",\n" +
                "            \"station_name\": \"黄浦路\",\n" +
                "            \"transfer_station\": \"0120\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0841\",\n" +
                "            \"station_name\": \"岳家嘴\",\n" +
                "            \"transfer_station\": \"0451\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"2131\",\n" +
                "            \"station_name\": \"后湖大道\",\n" +
                "            \"transfer_station\": \"0352\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0836\",\n" +
                "            \"station_name\": \"赵家条\",\n" +
                "            \"transfer_station\": \"0348\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0111\",\n" +
                "            \"station_name\": \"宗关\",\n" +
                "            \"transfer_station\": \"0340\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0117\",\n" +
                "            \"station_name\": \"循礼门\",\n" +
                "            \"transfer_station\": \"0239\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0118\",\n" +
                "            \"station_name\": \"大智路\",\n" +
                "            \"transfer_station\": \"0646\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0119\",\n" +
                "            \"station_name\": \"三阳路\",\n" +
                "            \"transfer_station\": \"0738\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0120\",\n" +
                "            \"station_name\": \"黄浦路\",\n" +
                "            \"transfer_station\": \"0837\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0229\",\n" +
                "            \"station_name\": \"宏图大道\",\n" +
                "            \"transfer_station\": \"03540832\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0232\",\n" +
                "            \"station_name\": \"常青花园\",\n" +
                "            \"transfer_station\": \"0653\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0235\",\n" +
                "            \"station_name\": \"范湖\",\n" +
                "            \"transfer_station\": \"0344\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0236\",\n" +
                "            \"station_name\": \"王家墩东\",\n" +
                "            \"transfer_station\": \"0735\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0239\",\n" +
                "            \"station_name\": \"循礼门\",\n" +
                "            \"transfer_station\": \"0117\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0240\",\n" +
                "            \"station_name\": \"江汉路\",\n" +
                "            \"transfer_station\": \"0645\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0242\",\n" +
                "            \"station_name\": \"螃蟹岬\",\n" +
                "            \"transfer_station\": \"0742\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0244\",\n" +
                "            \"station_name\": \"洪山广场\",\n" +
                "            \"transfer_station\": \"0447\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0245\",\n" +
                "            \"station_name\": \"中南路\",\n" +
                "            \"transfer_station\": \"0446\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0332\",\n" +
                "            \"station_name\": \"东风公司\",\n" +
                "            \"transfer_station\": \"0631\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0339\",\n" +
                "            \"station_name\": \"王家湾\",\n" +
                "            \"transfer_station\": \"0435\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0340\",\n" +
                "            \"station_name\": \"宗关\",\n" +
                "            \"transfer_station\": \"0111\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0342\",\n" +
                "            \"station_name\": \"武汉商务区\",\n" +
                "            \"transfer_station\": \"0734\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0344\",\n" +
                "            \"station_name\": \"范湖\",\n" +
                "            \"transfer_station\": \"0235\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0346\",\n" +
                "            \"station_name\": \"香港路\",\n" +
                "            \"transfer_station\": \"06480737\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0352\",\n" +
                "            \"station_name\": \"后湖大道\",\n" +
                "            \"transfer_station\": \"2131\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0354\",\n" +
                "            \"station_name\": \"宏图大道\",\n" +
                "            \"transfer_station\": \"02290832\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0435\",\n" +
                "            \"station_name\": \"王家湾\",\n" +
                "            \"transfer_station\": \"0339\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0440\",\n" +
                "            \"station_name\": \"钟家村\",\n" +
                "            \"transfer_station\": \"0640\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0444\",\n" +
                "            \"station_name\": \"武昌火车站\",\n" +
                "            \"transfer_station\": \"0744\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0446\",\n" +
                "            \"station_name\": \"中南路\",\n" +
                "            \"transfer_station\": \"0245\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0447\",\n" +
                "            \"station_name\": \"洪山广场\",\n" +
                "            \"transfer_station\": \"0244\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0451\",\n" +
                "            \"station_name\": \"岳家嘴\",\n" +
                "            \"transfer_station\": \"0841\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0348\",\n" +
                "            \"station_name\": \"赵家条\",\n" +
                "            \"transfer_station\": \"0836\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0631\",\n" +
                "            \"station_name\": \"东风公司\",\n" +
                "            \"transfer_station\": \"0332\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0640\",\n" +
                "            \"station_name\": \"钟家村\",\n" +
                "            \"transfer_station\": \"0440\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0645\",\n" +
                "            \"station_name\": \"江汉路\",\n" +
                "            \"transfer_station\": \"0240\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0646\",\n" +
                "            \"station_name\": \"大智路\",\n" +
                "            \"transfer_station\": \"0118\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0648\",\n" +
                "            \"station_name\": \"香港路\",\n" +
                "            \"transfer_station\": \"03460737\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0653\",\n" +
                "            \"station_name\": \"常青花园\",\n" +
                "            \"transfer_station\": \"0232\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0655\",\n" +
                "            \"station_name\": \"园博园北\",\n" +
                "            \"transfer_station\": \"0731\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0731\",\n" +
                "            \"station_name\": \"园博园北\",\n" +
                "            \"transfer_station\": \"0655\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0734\",\n" +
                "            \"station_name\": \"武汉商务区\",\n" +
                "            \"transfer_station\": \"0342\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0735\",\n" +
                "            \"station_name\": \"王家墩东\",\n" +
                "            \"transfer_station\": \"0236\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0737\",\n" +
                "            \"station_name\": \"香港路\",\n" +
                "            \"transfer_station\": \"03460648\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0738\",\n" +
                "            \"station_name\": \"三阳路\",\n" +
                "            \"transfer_station\": \"0119\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0742\",\n" +
                "            \"station_name\": \"螃蟹岬\",\n" +
                "            \"transfer_station\": \"0242\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0744\",\n" +
                "            \"station_name\": \"武昌火车站\",\n" +
                "            \"transfer_station\": \"0444\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0832\",\n" +
                "            \"station_name\": \"宏图大道\",\n" +
                "            \"transfer_station\": \"03540229\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0256\",\n" +
                "            \"station_name\": \"光谷火车站\",\n" +
                "            \"transfer_station\": \"03540229\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"1140\",\n" +
                "            \"station_name\": \"光谷火车站\",\n" +
                "            \"transfer_station\": \"03540229\"\n" +
                "        }\n" +
                "    ]";
        // The string is parsed again on every call; nothing caches the resulting list.
        List<StationNameEntry> stationList = GsonUtil.fromJsonList(stationsJson, StationNameEntry.class);
        for (int i = 0; i < stationList.size(); i++) {
            // Writes one log line for each code checked, so a miss logs every entry in the table
            // before the file lookup starts.
            Log.i("xdq", "getStationNameByCode: " + stationList.get(i).station_code);
            // Example: stationCode "0120" matches the ninth entry and returns its name without
            // touching any file, while "0101" matches nothing here and falls through to the file
            // lookup below.
            if (stationCode.equals(stationList.get(i).station_code)) {
                // The first match ends the method, so later entries and both files are skipped.
                return stationList.get(i).station_name;
            }
        }

        List<StationEntity> stationData;
        // A downloaded station.txt takes priority over the bundled asset. When it exists it goes
        // through loadStations, which also fills line number and first-letter fields that this
        // lookup does not use.
        if (FileHelper.qrcodeExists("station.txt")) {
            stationData = loadStations();
        } else {
            // Fallback when no download is present: the asset is read through the given context,
            // which is the only use of context here. It is parsed straight into StationEntity, so
            // its keys must match StationEntity's fields rather than SiteEntity's.
            String stations = FileHelper.readAssetText(context, "stations.json");
            stationData = GsonUtil.fromJsonList(stations, StationEntity.class);
            Log.i("wjfLog","下载服务端文件不存在，使用本地文件");
        }

        // Same first-match linear search as the table, now against the site code. On the
        // station.txt path that value is each site's id.
        for (StationEntity station : stationData) {
            // equals is called on stationCode, so a station whose code is null simply fails to
            // match.
            if (stationCode.equals(station.getSite_code())) {
                return station.getName();
            }
        }
        // Returned when neither the table nor the chosen file contains the code, so an unknown
        // code yields this fixed string rather than null.
        return "未知站点";
    }

    /**
     * Reads station.txt from the download area and copies each parsed site into a new
     * StationEntity, keeping input order. It returns an empty list when the file parses to no
     * entries. A site whose id is null or shorter than two characters makes the substring call
     * throw, and that ends the whole load.
     */
    public static List<StationEntity> loadStations() {
        List<StationEntity> stationEntities = new ArrayList<>();
        String sitesInfo = FileHelper.readQrcodeText("station.txt");
        // The file is read as SiteEntity records and mapped field by field below, unlike the asset
        // path, which parses straight into StationEntity.
        List<SiteEntity> siteStations = GsonUtil.fromJsonList(sitesInfo, SiteEntity.class);
        int size = siteStations.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                StationEntity stationEntity = new StationEntity();
                stationEntity.setName(siteStations.get(i).getSite_name());
                // The site's id becomes the code that getStationNameByCode compares against.
                // Example: id "0837" gives site_code "0837" and line_num "08".
                stationEntity.setSite_code(siteStations.get(i).getId());
                stationEntity.setTransfer(siteStations.get(i).getTransfer_station());
                //提取站点前两个数字作为线路号
                stationEntity.setLine_num(siteStations.get(i).getId().substring(0, 2));
                //首字母
                stationEntity.setEn_name(siteStations.get(i).getFirst_letter());
                // Each site produces exactly one StationEntity, so the result has as many entries
                // as the file has sites.
                stationEntities.add(stationEntity);
            }
        }

        // A new list is built on every call, and the caller receives it as its own.
        return stationEntities;
    }
}
