/*
 * Mutable box for an int position, letting callbacks share one index.
 */
package com.pritatia.iafc.common.core;

public final class PositionHolder
{
    public int position;
}
