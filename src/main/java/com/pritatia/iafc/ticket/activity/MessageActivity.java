/*
 * Hosts a MessageFragment and marks messages as read each time the screen comes to the foreground.
 */
package com.pritatia.iafc.ticket.activity;

import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.mpaasapi.event.MessageReadEvent;
import com.pritatia.iafc.ticket.MessageFragment;
import com.pritatia.iafc.ticket.R;

import org.greenrobot.eventbus.EventBus;

public class MessageActivity extends BaseActivity {
    @Override
    protected BaseContract.BasePresenter initPresenter() {
        // No presenter is built for this screen.
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        // Puts a new fragment, given the "from activity" argument, into the fragment_message
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_message, new MessageFragment("from activity")).commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running this in onResume rather than initView posts MessageReadEvent and resets
        // message_read_key to "0" on every return to this screen, not just on first creation.
        EventBus.getDefault().post(new MessageReadEvent());
        PrefsUtil.saveTicketSetting(this, "message_read_key", "0");
    }
}
