/*
 * Empty class whose instances only serve as the model reference handed to subscribers.
 */
package com.pritatia.iafc.park.model;

public final class AddCarModel {
}
