// Stand-in for Quinox's UpgradeHelper (not served): how this install's version relates to the last one seen.
package com.alipay.mobile.quinox.startup;

public class UpgradeHelper {
    public enum UpgradeEnum {
        NEW, UPGRADE, DOWNGRADE, NONE
    }
}
