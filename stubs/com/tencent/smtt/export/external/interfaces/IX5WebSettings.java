// Stand-in for the X5 engine's own settings interface (IX5WebSettings); with no X5 core loaded nothing implements it.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebSettings {
    enum LayoutAlgorithm {
        NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
    }

    enum PluginState {
        ON, ON_DEMAND, OFF
    }

    void setLayoutAlgorithm(LayoutAlgorithm algorithm);

    void setPluginState(PluginState state);
}
