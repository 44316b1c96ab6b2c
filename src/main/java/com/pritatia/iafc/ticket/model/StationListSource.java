/*
 * Emits one sorted station list, read from a downloaded station.txt when it exists and otherwise
 * from the bundled stations.json. The mode and lineNum values shape the result.
 */
package com.pritatia.iafc.ticket.model;

import android.content.Context;
import android.util.Log;

import com.pritatia.iafc.commonx.util.FileHelper;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.ticket.entity.StationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class StationListSource
        implements io.reactivex.ObservableOnSubscribe {

    final StationLookup model;
    final Context context;
    final int mode;
    final String lineNum;

    public StationListSource(StationLookup model, Context context, int mode, String lineNum) {
        this.model = model;
        this.context = context;
        this.mode = mode;
        this.lineNum = lineNum;
    }

    /**
     * Does its file reads and parsing on the subscribing thread.
     */
    public final void subscribe(io.reactivex.ObservableEmitter o) throws Exception {
        List stationEntities;
        if (FileHelper.qrcodeExists("station.txt")) {
            stationEntities = StationLookup.loadStations();
        } else {
            stationEntities = GsonUtil.fromJsonList(FileHelper.readAssetText(context, "stations.json"), StationEntity.class);
            Log.i("devLog", "下载服务端文件不存在，使用本地文件");
        }
        // mode 1 always uses the bundled station list without line 11
        if (mode == 1) {
            // In mode 1 the first read is discarded, so the file check above only matters for
            // other modes.
            stationEntities = GsonUtil.fromJsonList(FileHelper.readAssetText(context, "stations.json"), StationEntity.class);
        }
        if (mode == 1) {
            Iterator iterator = stationEntities.iterator();
            while (iterator.hasNext()) {
                StationEntity stationEntity = (StationEntity) iterator.next();
                if (stationEntity.getLine_num().equals("11")) {
                    iterator.remove();
                }
            }
        }
        // Collapses stations sharing a name into the first one added, so a name served by two
        // lines appears once.
        if (lineNum.equals("00")) {
            Set tempData = new TreeSet(StationNameComparator.BY_NAME);
            tempData.addAll(stationEntities);
            stationEntities = new ArrayList(tempData);
        }
        // Relies on StationEntity's natural ordering; any lineNum other than "00" is left
        // unfiltered here.
        Collections.sort(stationEntities);
        // The list is emitted once.
        o.onNext(stationEntities);
    }
}
