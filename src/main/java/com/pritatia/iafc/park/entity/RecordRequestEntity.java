/*
 * Has two constructors: the one taking only the user id leaves paging and plate null for setStart
 * and setLimit to fill, and the other sets all four.
 */
package com.pritatia.iafc.park.entity;

/**
 * Asks for a page of parking records: start is the offset, limit the page size.
 */
public class RecordRequestEntity {
    private String userId;
    /**
     * Offset and page size travel as strings, so start "20" with limit "10" asks for records 21 to
     * 30, the third page of ten.
     */
    private String start;
    private String limit;
    private String carNumber;

    public RecordRequestEntity(String userId) {
        this.userId = userId;
    }

    public RecordRequestEntity(String userId, String start, String limit, String carNumber) {
        this.userId = userId;
        this.start = start;
        this.limit = limit;
        this.carNumber = carNumber;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
