/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.pritatia.iafc.ticket.entity;

public class InformationRequestEntity {
}
