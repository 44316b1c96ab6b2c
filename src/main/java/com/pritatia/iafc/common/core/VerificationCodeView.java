package com.pritatia.iafc.common.core;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * 6 位验证码输入框：每次输入变化回调 onCodeChanged，输满 6 位回调 onCodeComplete
 */
public class VerificationCodeView extends EditText implements TextWatcher {

    /** 输入回调 */
    public interface CodeListener {
        void onCodeChanged(android.view.View v, String content);

        void onCodeComplete(android.view.View v, String content);
    }

    static final int CODE_LENGTH = 6;
    private CodeListener listener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        addTextChangedListener(this);
    }

    public void setOnCodeFinishListener(CodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener == null) {
            return;
        }
        listener.onCodeChanged(this, s.toString());
        if (s.length() == CODE_LENGTH) {
            listener.onCodeComplete(this, s.toString());
        }
    }
}
