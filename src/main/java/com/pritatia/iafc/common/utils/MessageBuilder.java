/*
 * Builds signed card commands from hex strings. Each command is envelope[0,394) + "1B" + the
 * command head + eight card fields cut from certStr at fixed offsets + envelope[450,580) + a
 * public key. sendSignedMessage sends this text to the server with QrHttpsClient.signData, and the
 * listener that supplied the inputs receives the outcome. buildSignedCommand instead signs locally
 * with SignTool.rawSign, checks the signature with QrHttpsClient.verifySignature, reports the
 * check to a callback, and returns the command with the signature field added, as an ISO-8859-1
 * string. Failures are recorded as behavior logs under the id RAWSIGN.
 */
package com.pritatia.iafc.common.utils;

import android.content.Context;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.core.BooleanCallback;
import com.pritatia.iafc.common.core.QrHttpsClient;
import com.pritatia.iafc.common.core.SignDataListener;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;

import java.text.SimpleDateFormat;

import com.pritatia.iafc.common.utils.HexUtils;

public final class MessageBuilder {
    private static int timeoutMillis = 300000;//请求超时时间
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("ddHHmmss");

    /**
     * 给服务器端发请求，对指令进行签名
     *
     * @param context
     * @param signDataListener 参数（原指令、公钥、证书）
     */
    public static void sendSignedMessage(Context context, SignDataListener signDataListener) {
        String certStr = signDataListener.getCertificate();

        String cmdHead = signDataListener.getAddress();//指令头
        String encRawStr = signDataListener.getEnvelope();
        String Pinkey = signDataListener.getPublicKey();

        // The fields have fixed widths of 2, 8, 4, 4, 8, 4, 8 and 4 hex characters, covering
        // offsets 6 to 48, so certStr must hold at least 48 characters.
        String SVCcardNum = certStr.substring(6, 8);
        String SVCsn = certStr.substring(8, 16);
        String seid = certStr.substring(16, 20);
        String expireTimefrom = certStr.substring(20, 24);
        String SVCbalance = certStr.substring(24, 32);
        String expireTimeto = certStr.substring(32, 36);
        String SVBbalance = certStr.substring(36, 44);
        String cardExtra = certStr.substring(44, 48);
        String cert = certStr.substring(48);
        // 调用服务器给的指令签名接口，对指令进行签名
        String c = encRawStr.substring(0, 394) + "1B" + cmdHead + SVCcardNum + SVCsn + seid + expireTimefrom + SVCbalance + expireTimeto +
                SVBbalance + cardExtra + encRawStr.substring(450, 580) + Pinkey;
        // The signing request runs inside QrHttpsClient, and its outcome reaches the caller
        // through signDataListener, not through this method.
        QrHttpsClient.signData(context, 0, c, signDataListener);

    }

    /**
     * 对组合后的指令做签名并验签，返回ISO-8859-1编码的已签名指令
     *
     * @param envelopeStr 原指令
     * @param cmdHead     指令头
     * @param certStr     卡信息
     * @param rawSignContent 待签名内容
     * @param pubKey      公钥
     * @param callback    验签结果回调
     * @return 已签名指令，签名失败时为null
     */
    public static String buildSignedCommand(String envelopeStr, String cmdHead, String certStr, String rawSignContent, String pubKey, BooleanCallback callback) {
        String SVCcardNum = certStr.substring(6, 8);
        String SVCsn = certStr.substring(8, 16);
        String seid = certStr.substring(16, 20);
        String expireTimefrom = certStr.substring(20, 24);
        String SVCbalance = certStr.substring(24, 32);
        String expireTimeto = certStr.substring(32, 36);
        String SVBbalance = certStr.substring(36, 44);
        String cardExtra = certStr.substring(44, 48);
        certStr.substring(48);
        String content = envelopeStr.substring(0, 394) + "1B" + cmdHead + SVCcardNum + SVCsn + seid + expireTimefrom + SVCbalance + expireTimeto +
                SVBbalance + cardExtra + envelopeStr.substring(450, 580) + pubKey;
        // The signature is made over rawSignContent as the caller supplies it, not over the
        // content rebuilt above.
        byte[] signBytes = SignTool.rawSign(rawSignContent);
        String result;
        if (signBytes == null) {
            logBehavior("RAWSIGN", "\u7b7e\u540d\u5de5\u5177\u7c7b\u5f02\u5e38\uff01rawSignContent=" + rawSignContent);
            result = null;
        } else {
            String signHex = HexUtils.bytesToHexString(signBytes);
            String signField = "40" + signHex;
            // The signature is checked against the rebuilt content, using the 66 hex characters at
            // envelope[316,382) as the key.
            boolean isVerify = QrHttpsClient.verifySignature(content, signHex, envelopeStr.substring(316, 382));
            result = envelopeStr.substring(0, 394) + "1B" + cmdHead + SVCcardNum + SVCsn + seid + expireTimefrom + SVCbalance + expireTimeto +
                    SVBbalance + cardExtra + envelopeStr.substring(450, 580) + pubKey + signField;
            // The callback receives the check result, but the signed command is returned in both
            // cases; a failed check is also logged together with the full command.
            if (isVerify) {
                callback.onResult(true);
            } else {
                callback.onResult(false);
                logBehavior("RAWSIGN", "\u9a8c\u7b7e\u5931\u8d25\uff01isVerify=" + isVerify + ",content =" + result);
            }
            // The hex command is decoded to raw bytes and then mapped one byte to one character,
            // so a command of 2n hex digits becomes a string of n characters.
            byte[] resultBytes = HexUtils.hexStringToBytes(result);
            try {
                result = new String(resultBytes, "ISO-8859-1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns null only when rawSign produced no bytes.
        return result;
    }

    private static void logBehavior(String behaviorId, String remark) {
        // Uses the application context from MockLauncherApplicationAgent, so logging does not
        // depend on any Activity.
        BehaviorEntity entity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
                .getApplicationContext(), behaviorId);
        entity.remark = remark;
        BehaviorLogger.log(entity);
    }
}
