/*
 * Callback contract for a login page host: switch to a page by index, or finish.
 */
package com.pritatia.iafc.commonx.fingerprint.interfaze;

public interface LoginPageOperationListener {
    void changePage(int index);

    void onFinish();
}
