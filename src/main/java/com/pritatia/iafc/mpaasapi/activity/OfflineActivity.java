/*
 * Screen shown when the user is forced offline. It inflates its layout, wires the confirm button
 * to ForceOfflineClickListener and swallows the back key, so the offline event can only be sent
 * from that button.
 */
package com.pritatia.iafc.mpaasapi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pritatia.iafc.mpaasapi.R;

public class OfflineActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);

        findViewById(R.id.bt_confirm).setOnClickListener(new ForceOfflineClickListener(this));
    }

    /**
     * Leaving out the super call keeps the back key from finishing this activity, so it stays on
     * screen until something else closes it.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
