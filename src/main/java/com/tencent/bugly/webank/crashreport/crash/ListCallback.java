package com.tencent.bugly.webank.crashreport.crash;

import com.tencent.bugly.webank.a.ak;

import java.util.List;

/**
 * Passes the a(boolean) callback to the static d.a together with the list captured at
 * construction.
 */
final class ListCallback implements ak {
    private d owner;
    private List reports;

    ListCallback(d listener, List list) {
        this.owner = listener;
        this.reports = list;
    }

    @Override
    public final void a(boolean byEvent) {
        d.a(byEvent, this.reports);
    }
}
