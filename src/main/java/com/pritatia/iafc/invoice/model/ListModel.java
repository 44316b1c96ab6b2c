/*
 * Has no members; the invoice-list observable and observer each keep a reference to one.
 */
package com.pritatia.iafc.invoice.model;

public final class ListModel {
}
