/*
 * Empty class; each trip-bill class here takes an instance as its first constructor argument.
 */
package com.pritatia.iafc.ticket.model;

public final class TripBillModel {
}
