/*
 * Builds the list of line categories for an RxJava stream. On subscribe it reads line.txt from the
 * download area and parses it into LineEntity objects. It then copies each one's id, color and
 * line_name into a new StationCategoryEntity, keeping file order.
 */
package com.pritatia.iafc.ticket.model;

import android.content.Context;

import com.pritatia.iafc.commonx.util.FileHelper;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.ticket.entity.LineEntity;
import com.pritatia.iafc.ticket.entity.StationCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public final class StationCategoryLoader implements io.reactivex.ObservableOnSubscribe<List<StationCategoryEntity>> {
    final StationLookup lookup;
    
    final Context context;
    
    public StationCategoryLoader(StationLookup lookup, Context context) {
        this.lookup = lookup;
        this.context = context;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter<List<StationCategoryEntity>> emitter) throws Exception {
        List<StationCategoryEntity> data = new ArrayList<>();
        
        String lines = FileHelper.readQrcodeText("line.txt");
        
        List<LineEntity> line = GsonUtil.fromJsonList(lines, LineEntity.class);
        
        int size = line.size();
        if(size>0) {
            for (int i = 0; i < size; i++) {
                // One category per parsed line; line_name becomes the category name.
                StationCategoryEntity stationCategoryEntity = new StationCategoryEntity();
                stationCategoryEntity.setId(line.get(i).getId());
                stationCategoryEntity.setColor(line.get(i).getColor());
                stationCategoryEntity.setName(line.get(i).getLine_name());
                data.add(stationCategoryEntity);
            }
        }

        // Emits the whole list as a single item, empty when the file holds no lines; no onComplete
        // is sent from here, so a subscriber waiting for completion does not get it from this
        // source.
        emitter.onNext(data);
    }
}
