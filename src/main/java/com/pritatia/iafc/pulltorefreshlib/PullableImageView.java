/*
 * An ImageView that answers true to both pull queries, so it can be pulled in either direction at
 * any time. The three constructors pass their arguments straight to ImageView, for creation from
 * code or from a layout.
 */
package com.pritatia.iafc.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PullableImageView extends ImageView implements Pullable {
    public PullableImageView(Context context) {
        super(context);
    }

    public PullableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return true;
    }

    @Override
    public boolean canPullUp() {
        return true;
    }
}
