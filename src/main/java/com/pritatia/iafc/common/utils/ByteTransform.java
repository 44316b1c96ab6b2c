/*
 * Contract with one method that maps one byte array to another byte array.
 */
package com.pritatia.iafc.common.utils;

public interface ByteTransform {
	byte[] transform(byte[] data);
}
