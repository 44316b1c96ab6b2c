/*
 * Carries only a user id, fixed once at construction, for listing cars.
 */
package com.pritatia.iafc.park.entity;

/**
 * Asks for the cars bound to a user.
 */
public class CarListRequestEntity {
    private String userId;

    public CarListRequestEntity(String userId) {
        this.userId = userId;
    }
}
