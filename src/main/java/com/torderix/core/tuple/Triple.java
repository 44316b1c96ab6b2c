/*
 * Extends Pair2 with a final third field; toString prints all three values without spaces after
 * the commas.
 */
package com.torderix.core.tuple;

/**
 * @file Triple.java
 */
public class Triple<A, B, C> extends Pair2<A, B> {

    public final C third;

    public Triple(A f, B s, C t) {
        super(f, s);
        third = t;
    }

    @Override
    public String toString() {
        return "(" + first + "," + second + "," + third + ")";
    }

}
