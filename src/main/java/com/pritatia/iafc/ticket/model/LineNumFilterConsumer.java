/*
 * Filters a station list in place down to a single line, leaving it whole when lineNum is "00".
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.ticket.entity.StationEntity;

import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.List;

public final class LineNumFilterConsumer
        implements Consumer {

    final StationLookup model;
    final String lineNum;

    public LineNumFilterConsumer(StationLookup model, String lineNum) {
        this.model = model;
        this.lineNum = lineNum;
    }

    /**
     * Removes entries through the iterator, so the list passed in must support removal. For
     * example, lineNum "3" keeps only stations whose getLine_num is "3".
     */
    public final void accept(Object obj) throws Exception {
        List stationEntities = (List) obj;
        Iterator it = stationEntities.iterator();
        if (!lineNum.equals("00")) {
            while (it.hasNext()) {
                StationEntity stationEntity = (StationEntity) it.next();
                if (!stationEntity.getLine_num().equals(lineNum)) {
                    it.remove();
                }
            }
        }
    }
}
