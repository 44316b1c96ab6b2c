/*
 * Declares an empty final class with no fields or methods.
 */
package com.pritatia.iafc.ticket.model;

public final class TicketConstants {
}
