/*
 * Adds a final fourth field to Triple; toString lists all four values, comma-separated without
 * spaces.
 */
package com.torderix.core.tuple;

/**
 * @file Quadruple.java
 */
public class Quadruple<A, B, C, D> extends Triple<A, B, C> {
    public final D fourth;

    public Quadruple(A f, B s, C t, D fo) {
        super(f, s, t);
        fourth = fo;
    }

    @Override
    public String toString() {
        return "(" + first + "," + second + "," + third + "," + fourth + ")";
    }
}
