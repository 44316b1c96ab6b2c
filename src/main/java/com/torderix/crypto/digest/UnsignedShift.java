/*
 * Unsigned right shift: for negatives adds 2^(32-n); -1 shifted 24 gives 255.
 */
package com.torderix.crypto.digest;

public final class UnsignedShift {
    public static int shiftRight(int i, int n) {
        return i >= 0 ? i >> n : ( i >> n) + (2 << ~n);
    }
}
