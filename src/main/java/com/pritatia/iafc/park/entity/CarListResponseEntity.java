/*
 * Exposes id, plate number and colour through getters only; this class has no constructor
 * arguments or setters for them.
 */
package com.pritatia.iafc.park.entity;

/**
 * One car bound to the user.
 */
public class CarListResponseEntity {
    private String id;
    private String carNumber;
    private String carColor;

    public String getId() {
        return this.id;
    }

    public String getCarNumber() {
        return this.carNumber;
    }

    public String getCarColor() {
        return this.carColor;
    }
}
