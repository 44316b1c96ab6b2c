/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.pritatia.iafc.park.entity;

public class UnBindResponseEntity {
}
