/*
 * Adapts a SignParams to MessageBuilder's SignDataListener. The listener's getters read the
 * command parts from the params, its setters write rebuilt parts back, and the signing result is
 * forwarded to params.handleResult. signQr passes the same parts to
 * MessageBuilder.buildSignedCommand to produce the finished code.
 */
package metro.mobile.core.common.util;

import android.content.Context;

import com.pritatia.iafc.common.core.BooleanCallback;
import com.pritatia.iafc.common.core.SignDataListener;
import com.pritatia.iafc.common.utils.MessageBuilder;

import cn.com.brivotia.mobile.android.result.Result;
import metro.mobile.core.common.helper.SignParams;

/**
 * 乘车码签名：由 MessageBuilder 组指令、签名、验签。原码即指令包（envelope），域值即卡信息（certificate），生码时间填在
 * 指令末段（MessageBuilder 称作 Pinkey/pubKey 的位置）；签名结果经 handleResult 交回
 */
public class SignHelper {

    /** 组指令并做 Raw 签名，结果交给 params.handleResult */
    public static void requestSign(Context context, final SignParams params) {
        // The listener holds only the params reference, so MessageBuilder always reads the params'
        // values as they are at call time.
        MessageBuilder.sendSignedMessage(context, new SignDataListener() {
            @Override
            public void handleResult(Result result) {
                params.handleResult(result);
            }

            @Override
            public void onSignSuccess(String signature) {
                params.setCodeTime(signature);
            }

            @Override
            public void onSignFailure(String err) {
                params.setDomain(err);
            }

            @Override
            public void onSignError(String err) {
                params.setTradeNum(err);
            }

            // Address, envelope and certificate map one-to-one onto the params' address, QR data
            // and domain.
            @Override
            public String getAddress() {
                return params.getAddress();
            }

            @Override
            public String getEnvelope() {
                return params.getQrData();
            }

            /** 签名内容末段：生码时间（signQr 在同一位置拼入的也是生码时间） */
            @Override
            public String getPublicKey() {
                return params.getCodeTime();
            }

            @Override
            public String getCertificate() {
                return params.getDomain();
            }

            @Override
            public void setAddress(String address) {
                params.setAddress(address);
            }

            // Writes go straight into the params, so a later getEnvelope returns the value set
            // here.
            @Override
            public void setEnvelope(String envelope) {
                params.setQrData(envelope);
            }
        });
    }

    /**
     * 用签名结果拼出已签名的乘车码（ISO-8859-1 文本），验签结果交给 callback；签名失败时返回 null。
     * 交易序号不进入指令。
     */
    public static String signQr(Context context, String qrData, String address, String domain, String tradeNo,
                                String resultDesc, String codeTime, BooleanCallback callback) {
        // The return value and the callback come straight from MessageBuilder; this method adds no
        // checks of its own.
        return MessageBuilder.buildSignedCommand(qrData, address, domain, resultDesc, codeTime, callback);
    }
}
