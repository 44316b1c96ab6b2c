/*
 * Placeholder activity that closes silently when launched with the "TargetActivityNotFound" extra,
 * and otherwise reports a "STUB_ACTIVITY" monitor event and shows a fixed message.
 */
package com.alipay.mobile.quinox.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.TraceLogger;

public class StubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent or extra counts as false and takes the reporting branch.
        if (getIntent() != null && getIntent().getBooleanExtra("TargetActivityNotFound", false)) {
            TraceLogger.w("StubActivity", "TargetActivityNotFound");
            finish();
        } else {
            MonitorLogger.exception("STUB_ACTIVITY", null, null);

            TextView textView = new TextView(this);
            textView.setText("StubActivity: Shouldn't be here.");
            setContentView(textView);
        }
    }

}
