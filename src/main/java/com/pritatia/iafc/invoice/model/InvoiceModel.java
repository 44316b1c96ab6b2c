/*
 * Has no members; the invoice observables and observers each keep a reference to one.
 */
package com.pritatia.iafc.invoice.model;

public final class InvoiceModel {
}
