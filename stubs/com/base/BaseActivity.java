// Stand-in for the UnionPay auth SDK's base page: onCreate runs the page's steps in order (intent, content view, views, UI, then the page's own start).
package com.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent(getIntent());
        if (isFinishing()) {
            return;
        }
        setContentView();
        findViews();
        initUI();
        onCreateAfterSuper(savedInstanceState);
    }

    protected void initIntent(Intent intent) {
    }

    protected void setContentView() {
    }

    protected void findViews() {
    }

    protected void initUI() {
    }

    protected void onCreateAfterSuper(Bundle savedInstanceState) {
    }
}
