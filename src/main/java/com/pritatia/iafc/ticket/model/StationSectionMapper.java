/*
 * Turns a station list into a flat section list, inserting a header for each first letter before
 * its first station.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.ticket.entity.StationEntity;
import com.pritatia.iafc.ticket.entity.StationSectionEntity;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class StationSectionMapper
        implements Function {

    final StationLookup model;

    public StationSectionMapper(StationLookup model) {
        this.model = model;
    }

    public final Object apply(Object obj) throws Exception {
        List<StationEntity> stationEntityList = (List) obj;
        List<StationSectionEntity> stationSectionEntityList = new ArrayList();
        List<String> listName = new ArrayList();
        for (int i = 0; i < stationEntityList.size(); i++) {
            StationEntity stationEntity = stationEntityList.get(i);
            String name = stationEntity.getFirstLetter();
            // Assumes stations with the same first letter are adjacent. Letters A, A, B give
            // header A, two stations, header B, one station, while an A after the B gets no new
            // header.
            if (!listName.contains(name)) {
                listName.add(name);
                StationSectionEntity stationSectionEntity = new StationSectionEntity(true, name);
                stationSectionEntityList.add(stationSectionEntity);
            }
            StationSectionEntity stationSectionEntity = new StationSectionEntity(stationEntityList.get(i));
            stationSectionEntityList.add(stationSectionEntity);
        }
        // An empty input yields an empty list.
        return stationSectionEntityList;
    }
}
