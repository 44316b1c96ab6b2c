// Stand-in for the X5 engine's own settings interface (IX5WebSettings); with no X5 core loaded nothing implements it.
package com.tencent.smtt.export.external.b;

public interface g {
    /** Its LayoutAlgorithm. */
    enum a_2 {
        NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
    }

    /** Its PluginState. */
    enum b_2 {
        ON, ON_DEMAND, OFF
    }
}
