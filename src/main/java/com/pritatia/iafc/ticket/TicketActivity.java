/*
 * Supplies BaseActivity with the layout and puts a TicketFragment into fragment_root when the view
 * is set up; this class loads no data itself.
 */
package com.pritatia.iafc.ticket;

import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.commonx.base.BaseContract;

/**
 * Hosts the single-journey ticket fragment. It needs no presenter of its own.
 */
public class TicketActivity extends BaseActivity {

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ticket;
    }

    @Override
    protected void initView() {
        // replace puts a new TicketFragment into fragment_root on each initView call, removing any
        // fragment already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_root, new TicketFragment()).commit();
    }

    @Override
    protected void initData() {
    }
}
