/*
 * Adds a final fifth field to Quadruple and takes its string form from Quadruple.
 */
package com.torderix.core.tuple;

/**
 * @file Quintuple.java
 */
public final class Quintuple<A, B, C, D, E> extends Quadruple<A, B, C, D> {
    public final E fifth;

    public Quintuple(A f, B s, C t, D fo, E fi) {
        super(f, s, t, fo);
        fifth = fi;
    }
}
