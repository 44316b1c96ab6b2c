/*
 * Text field with a clear button in its right compound drawable slot: the drawable shows only
 * while the field has focus and holds text, and lifting a touch over it empties the field. The
 * focus listener and the text watcher both recompute visibility, and the setText("") in the touch
 * handler fires the watcher, which hides the button again.
 */
package com.zenvavio.yoda.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class CleanableEditText extends EditText {

    /**
     * The right drawable captured at init, kept here so it can be taken off the view and put back.
     */
    private Drawable clearDrawable;

    private boolean hasFocus;

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clearDrawable = getCompoundDrawables()[2];

        this.setOnFocusChangeListener(new FocusListener());
        this.addTextChangedListener(new ClearTextWatcher());

        // Starts hidden whatever the layout declared.
        setClearDrawableVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // True when x lies between the inner edge of the drawable area and the right
                // padding; with no right drawable the two edges normally coincide, so no tap
                // qualifies.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
                        && (event.getX() < (getWidth() - getPaddingRight()));
                if (isInnerWidth) {
                    setText("");
                }
                break;

            default:
                break;
        }

        // The event still goes to EditText so cursor placement and focus behave as usual.
        return super.onTouchEvent(event);
    }

    protected void setClearDrawableVisible(boolean isVisible) {
        Drawable right = isVisible ? clearDrawable : null;
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                right, getCompoundDrawables()[3]);
    }


    private final class FocusListener implements OnFocusChangeListener {
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            CleanableEditText.this.hasFocus = hasFocus;

            if (CleanableEditText.this.hasFocus) {
                boolean isVisible = CleanableEditText.this.getText().toString().length() > 0;
                setClearDrawableVisible(isVisible);
            } else {
                setClearDrawableVisible(false);
            }
        }
    }

    private final class ClearTextWatcher implements TextWatcher {
        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            boolean isVisible = CleanableEditText.this.getText().toString().length() > 0;
            setClearDrawableVisible(isVisible);
        }
    }
}
