package com.pritatia.iafc.common.utils;

import android.content.Context;
import android.util.Base64;

import cn.com.brivotia.mobile.android.result.Result;
import cn.com.brivotia.mobile.android.sign.InfosecSign;

import com.pritatia.iafc.commonx.util.AppContext;

/**
 * 用本机证书对十六进制内容做裸签名（证书标识为证书CN，口令为设备编号），失败时返回 null
 */
final class SignTool {

    static byte[] rawSign(String hexContent) {
        Context context = AppContext.getContext();
        final String[] signature = new String[1];
        new InfosecSign().rawSign(HexUtils.hexStringToBytes(hexContent), DeviceUtils.getCertCommonName(context),
                DeviceUtils.getImei(context), new Result.ResultListener() {
                    @Override
                    public void handleResult(Result result) {
                        if ("000000".equals(result.getResultID())) {
                            signature[0] = result.getResultDesc();
                        }
                    }
                });
        return signature[0] == null ? null : Base64.decode(signature[0], Base64.NO_WRAP);
    }
}
