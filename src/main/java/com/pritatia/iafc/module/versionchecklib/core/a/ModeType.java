/*
 * Constant-less enum holding three int modes; copyModes hands out a clone, so the shared array
 * stays unchanged.
 */
package com.pritatia.iafc.module.versionchecklib.core.a;

public enum ModeType {
    ;
    public final static int MODE_ONE = 1;
    public final static int MODE_TWO = 2;
    public final static int MODE_THREE = 3;

    private static final int[] modes = {MODE_ONE,MODE_TWO,MODE_THREE};

    public static int[] copyModes(){
        return modes.clone();
    }


}
