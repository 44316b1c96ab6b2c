/*
 * Holds the current section and the date and form keys already used, so mapper calls on successive
 * pages share them.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.ticket.entity.ShanghaiOrderListResponseSectionEntity;

import java.util.ArrayList;
import java.util.List;

public final class ShanghaiOrderListState {
    ShanghaiOrderListResponseSectionEntity currentSection;
    public List<String> dateForms = new ArrayList();
    public List<String> seenDates = new ArrayList();
}
