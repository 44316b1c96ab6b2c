/*
 * Default provider whose alarm and trace ignore their arguments, dropping every report.
 */
package com.alibaba.sqlcrypto.sqlite.switcher;

public class DbSwitcherProvider {

    public void alarm(String errMsg, Throwable throwable) {
    }

    public void trace(String msg, Throwable throwable) {
    }
}
