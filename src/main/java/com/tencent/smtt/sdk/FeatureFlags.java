/*
 * Declares four boolean option queries for an implementer to answer.
 */
package com.tencent.smtt.sdk;

public interface FeatureFlags {
    boolean isOptionOne();

    boolean isOptionTwo();

    boolean isOptionThree();

    boolean isOptionFour();
}
