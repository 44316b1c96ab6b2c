/*
 * Wraps a station as either a header row with a label or an item row, for a sectioned list
 * adapter.
 */
package com.pritatia.iafc.ticket.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * @Description : 用于站点多级关联
 */
public class StationSectionEntity extends SectionEntity<StationEntity> {

    public StationSectionEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public StationSectionEntity(StationEntity stationEntity) {
        super(stationEntity);
    }
}
