/*
 * Joins a start-station response with the bundled stations.json by site code and copies each
 * matched status onto the station. It then de-duplicates or filters by line and sorts the result.
 */
package com.pritatia.iafc.ticket.model;

import android.content.Context;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.FileHelper;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.ticket.entity.StartStationResponseEntity;
import com.pritatia.iafc.ticket.entity.StationEntity;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class StartStationFilter
        implements Function {

    final StationLookup model;
    final Context context;
    final String lineNum;

    public StartStationFilter(StationLookup model, Context context, String lineNum) {
        this.model = model;
        this.context = context;
        this.lineNum = lineNum;
    }

    public final Object apply(Object obj) throws Exception {
        BaseResponseList rResponse = (BaseResponseList) obj;
        List stationEntities = new ArrayList();
        // Only rtCode "00001" produces stations; any other code returns an empty list.
        if (rResponse.getRtCode().equals("00001")) {
            List startStationEntities = rResponse.getRtListData();
            List bundledStations = GsonUtil.fromJsonList(FileHelper.readAssetText(context, "stations.json"), StationEntity.class);
            Iterator iterator = bundledStations.iterator();
            while (iterator.hasNext()) {
                StationEntity stationEntity = (StationEntity) iterator.next();
                // A station matching several response entries is added once per match, always as
                // the same object, which ends up holding the last match's status.
                for (int i = 0; i < startStationEntities.size(); i++) {
                    if (stationEntity.getSite_code().equals(((StartStationResponseEntity) startStationEntities.get(i)).getStart_station())) {
                        stationEntity.setStatus(((StartStationResponseEntity) startStationEntities.get(i)).getStation_status());
                        stationEntities.add(stationEntity);
                    }
                }
            }
            // "00" keeps all lines, de-duplicated by site code
            if (lineNum.equals("00")) {
                // The TreeSet keeps the first station added for each code, so one entry per code
                // remains whatever its line.
                Set tempData = new TreeSet(SiteCodeComparator.BY_SITE_CODE);
                tempData.addAll(stationEntities);
                stationEntities = new ArrayList(tempData);
            }
            // Sorting uses StationEntity's natural order, so StationEntity must be Comparable;
            // sorting before filtering keeps the surviving stations in order.
            Collections.sort(stationEntities);
            Iterator it = stationEntities.iterator();
            // For any other lineNum, stations on other lines are dropped, and duplicates from
            // repeated matches remain.
            if (!lineNum.equals("00")) {
                while (it.hasNext()) {
                    StationEntity stationEntity = (StationEntity) it.next();
                    if (!stationEntity.getLine_num().equals(lineNum)) {
                        it.remove();
                    }
                }
            }
        }
        return stationEntities;
    }
}
