/*
 * Declares the state codes that DDHQrCodeStarter.OnBlueToothStateChange compares against to show
 * or dismiss its Bluetooth dialog.
 */
package com.torderix.yisdk.ddh;

public interface IBlueToothStateChangeListener {

    /**
     * 蓝牙状态已打开
     * */
    int BLUE_TOOTH_TURN_ON = 1;

    /**
     * 蓝牙打开错误
     * */
    int BLUE_TOOTH_TURN_ON_ERROR = 2;

    /**
     * 蓝牙状态已关闭
     * */
    int BLUE_TOOTH_TURN_OFF = 3;

    /**NFC 功能已开启*/
    int NOT_SUPPORT_NFC_IS_ON = 6;


    void OnBlueToothStateChange(int state);
}
