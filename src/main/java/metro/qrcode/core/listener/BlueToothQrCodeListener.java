/*
 * Callbacks for the QR code lifecycle: visibility, code creation and display, gate opening with
 * device details, and phone-time validation errors.
 */
package metro.qrcode.core.listener;

import java.util.Date;

/**
 * 乘车码生成、显示与过闸回调
 */
public interface BlueToothQrCodeListener {
    void OnBlueToothQrCodeVisible();

    void OnBlueToothQrCodeInVisible();

    void OnBlueToothQrCodeShowDefault();

    void OpenDoorSuccess(String deviceId, String deviceName, int deviceStyle, String deviceAddress, String deviceLeftRight, int inOut, boolean isBom, Date time);

    void createQrCodeError();

    void getQrCode(int serial);

    void showQrCode(String text, byte[] bytes, int retCode);

    void phoneTimeValidateError();
}
