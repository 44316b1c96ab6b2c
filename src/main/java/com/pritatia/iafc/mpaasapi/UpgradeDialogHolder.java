/*
 * Mutable slot through which the upgrade callbacks reach the current dialog.
 */
package com.pritatia.iafc.mpaasapi;

public final class UpgradeDialogHolder {
    /**
     * 当前显示的升级对话框
     */
    UpgradeDialog dialog;
}
