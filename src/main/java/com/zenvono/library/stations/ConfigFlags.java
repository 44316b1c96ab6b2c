/*
 * Holds one mutable static byte flag, 0x01 by default, shared across the process.
 */
package com.zenvono.library.stations;

public final class ConfigFlags {
    public static byte defaultFlag = 0x01;
}
