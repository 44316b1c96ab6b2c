/*
 * Orders stations by site code string. A TreeSet built with BY_SITE_CODE treats stations with
 * equal codes as duplicates and keeps the first one added.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.ticket.entity.StationEntity;

import java.util.Comparator;

final class SiteCodeComparator
        implements Comparator {

    public final int compare(Object s1, Object s2) {
        StationEntity st1 = (StationEntity) s1;
        StationEntity st2 = (StationEntity) s2;
        return st1.getSite_code().compareTo(st2.getSite_code());
    }

    static final Comparator BY_SITE_CODE = new SiteCodeComparator();


    private SiteCodeComparator() {
    }
}
