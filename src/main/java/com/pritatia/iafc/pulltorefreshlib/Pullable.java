/*
 * Declares two queries that tell whether a view may currently be pulled down or pulled up.
 */
package com.pritatia.iafc.pulltorefreshlib;

public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
