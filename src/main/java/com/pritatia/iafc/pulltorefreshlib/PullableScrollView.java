/*
 * A ScrollView whose answers to the pull queries follow its current scroll position.
 */
package com.pritatia.iafc.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullableScrollView extends ScrollView implements Pullable {
    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // Allows a pull down only at the very top, where scrollY is 0.
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        // Allows a pull up once scrolled to the bottom. With a 1500 px child and a 600 px view,
        // scrollY must be 900 or more. Reads the child at index 0, so the view needs one.
        return getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }
}
