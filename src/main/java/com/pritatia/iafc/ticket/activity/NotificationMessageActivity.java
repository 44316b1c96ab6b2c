/*
 * Displays one notice passed in through start. The text travels in the "message" extra and is set
 * on tv_message in initData, under a fixed title with a visible back control. The static start
 * method is the entry point, so callers do not build the intent themselves.
 */
package com.pritatia.iafc.ticket.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.ticket.R;

/**
 * Shows the full text of the operator's broadcast notice.
 */
public class NotificationMessageActivity extends BaseActivity {

    public static void start(Activity activity, String message) {
        Intent intent = new Intent(activity, NotificationMessageActivity.class);
        // The "message" key must match the key read in initData; if the extra is absent,
        // getStringExtra returns null and the TextView shows empty text.
        intent.putExtra("message", message);
        activity.startActivity(intent);
    }

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notification_message;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("公告");
        LinearLayout backView = (LinearLayout) findViewById(R.id.title_back);
        // The title bar's back area is hidden by the layout until this line shows it; a tap on it
        // only finishes this activity.
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_message)).setText(getIntent().getStringExtra("message"));
    }
}
