/*
 * Turns a list of StationEntity into a flat list for a sectioned view. The first time a first
 * letter appears, a header entry for that letter is added before the station. Every station is
 * then added as an item entry, keeping input order.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.ticket.entity.StationEntity;
import com.pritatia.iafc.ticket.entity.StationSectionEntity;

import java.util.ArrayList;
import java.util.List;

public final class StationSectionMapper2 implements io.reactivex.functions.Function {
    final StationLookup lookup;
    
    public StationSectionMapper2(StationLookup lookup) {
        this.lookup = lookup;
    }
    
    @Override
    public final Object apply(Object t) throws Exception {
        List<StationEntity> parcelables = (List<StationEntity>) t;
        List<StationSectionEntity> sectionItemList = new ArrayList<>();
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < parcelables.size(); i++) {
            StationEntity station = parcelables.get(i);
            String header = station.getFirstLetter();
            // A header is added only when its letter is first seen, so stations sit under their
            // own header only if the input is sorted by first letter. Input A, B, A yields header
            // A, station, header B, station, station.
            if (!headers.contains(header)) {
                headers.add(header);
                sectionItemList.add(new StationSectionEntity(true, header));
            }
            sectionItemList.add(new StationSectionEntity(station));
        }
        
        return sectionItemList;
    }
}
