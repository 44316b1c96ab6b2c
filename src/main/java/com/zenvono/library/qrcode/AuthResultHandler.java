/*
 * Turns a cloud reply, delivered as a JSONObject in Message.obj, into a QrCodeInfo and hands it to
 * the peripheral's onServerQrCode. Only an errCode of "9999" produces a filled object. A null obj,
 * any other errCode, or a missing key delivers null instead.
 */
package com.zenvono.library.qrcode;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvono.library.qrcode2.QrCodeInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端二维码信息 handler
 */
final class AuthResultHandler extends Handler
{
    AuthResultHandler(BleQrBroadcaster peripheral)
    {
        this.peripheral = peripheral;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        JSONObject result = (JSONObject)message.obj;
        if (result != null)
        {
            try
            {
                if (result.getString("errCode").equals("9999"))
                {
                    QrCodeInfo info = new QrCodeInfo();
                    // refreshInterval arrives as a string and is parsed to an int, for example
                    // "30" gives 30.
                    info.qrInterval = Integer.parseInt(result.getString("refreshInterval"));
                    info.processKey = result.getString("processKey");
                    info.operatorOS = 0;
                    // The address is the mobile value with "0" appended, for example "123" becomes
                    // "1230".
                    info.bluetoothAddress = result.getString("mobile") +"0";
                    info.userToken = result.getString("accountToken");
                    info.certCode = result.getString("accountCertCode");
                    info.cardMac = result.getString("channelMac");
                    info.location ="ffff";
                    info.cardType = result.getString("cardType");
                    info.processDataMac = result.getString("dataMac");
                    info.factor = result.getString("factor");
                    this.peripheral.onServerQrCode(info);
                    return;
                }

                // These reads discard their results. A missing errCode or errMsg throws into the
                // catch below, which ends in the same null delivery.
                result.getString("errCode");
                result.getString("errMsg");
                this.peripheral.onServerQrCode(null);
                return;
            }
            catch (JSONException e)
            {
                Log.e("SHBle84", e.getMessage());
                this.peripheral.onServerQrCode(null);
                return;
            }
        }
        else
        {
            this.peripheral.onServerQrCode(null);
        }
    }

    final BleQrBroadcaster peripheral;
}
