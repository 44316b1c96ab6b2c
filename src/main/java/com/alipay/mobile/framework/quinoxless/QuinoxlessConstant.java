/*
 * Holds three package-private string constants, named for a privacy switcher, a privacy-agreed
 * action and a log tag.
 */
package com.alipay.mobile.framework.quinoxless;

public class QuinoxlessConstant {
    static final String PRIVACY_SWITCHER_META_DATA = "privacy_switcher";

    static final String PRIVACY_AGREED_ACTION = "privacy_agreed";

    static final String TAG = "Quinoxless";
}
