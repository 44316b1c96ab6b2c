/*
 * Orders stations by name string; used as a TreeSet comparator, BY_NAME makes stations with equal
 * names count as one entry.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.ticket.entity.StationEntity;

import java.util.Comparator;

final class StationNameComparator
        implements Comparator {

    public final int compare(Object s1, Object s2) {
        StationEntity st1 = (StationEntity) s1;
        StationEntity st2 = (StationEntity) s2;
        return st1.getName().compareTo(st2.getName());
    }

    static final Comparator BY_NAME = new StationNameComparator();


    private StationNameComparator() {
    }
}
