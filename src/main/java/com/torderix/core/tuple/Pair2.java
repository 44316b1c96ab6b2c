/*
 * Two-value tuple with final fields that are read directly; toString gives (first, second).
 */
package com.torderix.core.tuple;

/**
 * @file Pair2.java
 */
public class Pair2<A, B> {
    public final A first;
    public final B second;

    public Pair2(A f, B s) {
        first = f;
        second = s;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }

}
