/*
 * Declares an empty class with no fields or methods, carrying no data.
 */
package com.pritatia.iafc.commonx.event;

public class FinishEvent {
}
