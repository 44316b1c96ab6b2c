/*
 * Getter-only view of one parking record, with every value held as a string.
 */
package com.pritatia.iafc.park.entity;

/**
 * One parking record; tradeAmount is in cents.
 */
public class RecordResponseEntity {
    private String parkName;
    private String carNumber;
    private String enterTime;
    private String exitTime;
    /**
     * A string of cents, so "1250" is 12.50 in the main currency unit; callers must parse it
     * before doing any arithmetic.
     */
    private String tradeAmount;

    public String getParkName() {
        return this.parkName;
    }

    public String getCarNumber() {
        return this.carNumber;
    }

    public String getEnterTime() {
        return this.enterTime;
    }

    public String getExitTime() {
        return this.exitTime;
    }

    public String getTradeAmount() {
        return this.tradeAmount;
    }
}
