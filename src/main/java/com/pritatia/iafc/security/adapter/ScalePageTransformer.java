/*
 * Shrinks ViewPager pages vertically by distance from the centre: scale 1 at offset 0, falling
 * linearly to 0.8 at offset ±1 and beyond.
 */
package com.pritatia.iafc.security.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

public final class ScalePageTransformer implements ViewPager.PageTransformer {
    @Override
    public final void transformPage(@NonNull View view, float f) {
        if (f < -1.0f) {
            view.setScaleY(0.8f);
        } else if (f <= 0.0f) {
            // Offset -0.5 gives 0.5 × 0.2 + 0.8 = 0.9.
            view.setScaleY(((f + 1.0f) * 0.19999999f) + 0.8f);
        } else if (f <= 1.0f) {
            view.setScaleY(((1.0f - f) * 0.19999999f) + 0.8f);
        } else {
            view.setScaleY(0.8f);
        }
    }
}
