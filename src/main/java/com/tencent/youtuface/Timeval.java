/*
 * Immutable seconds-plus-microseconds timestamp; Utils.currentTimestamp builds one from
 * System.nanoTime for capture-time pushes.
 */
package com.tencent.youtuface;

public final class Timeval {
    public final long tvSec;
    /**
     * Microsecond remainder; from Utils.currentTimestamp it lies in 0..999999.
     */
    public final int tvUsec;

    public Timeval(long tvSec, int tvUsec) {
        this.tvSec = tvSec;
        this.tvUsec = tvUsec;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Timeval{tvSec=");
        sb.append(this.tvSec);
        sb.append(", tvUsec=");
        sb.append(this.tvUsec);
        sb.append("}");
        return sb.toString();
    }
}
