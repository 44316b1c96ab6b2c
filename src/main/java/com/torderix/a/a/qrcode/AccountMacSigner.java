/*
 * Builds the account-style QR payload from a certificate. It turns the validator's date into an
 * 8-digit uppercase hex seconds value, reads two MAC keys from the certificate's userSecret JSON
 * and computes two chained MACs. The account MAC covers the cert code, the date and the pay type.
 * The terminal MAC covers those plus the account MAC and the extend data, so it must be computed
 * second. A missing certificate, date or key yields null instead of a payload; otherwise the
 * filled AccountQrcodeInfo is encoded in the certificate's qrcodeFormat.
 */
package com.torderix.a.a.qrcode;

import android.text.TextUtils;

import com.torderix.sdk.model.CertRule;
import com.torderix.qrcode.request.CertValidator;
import com.torderix.common.util.LogUtils;
import com.torderix.common.util.SignatureHelper;
import com.torderix.sdk.core.util.crypto.MacUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户类签名,根据证书，生成二维码
 */
public final class AccountMacSigner extends QrcodeGenerator {

    @Override
    protected final String buildQrcodeData(String accountId, String osNo, CertRule certificate) {
        if (certificate == null) {
            return null;
        }
        CertValidator certValidator = new CertValidator(certificate);
        String certInfo = certificate.certInfo;
        String userSecret = certificate.userSecret;
        String qrcodeVersion = certificate.qrcodeFormat;
        Date createTime = certValidator.getExpiryDate();
        SignatureHelper.formatDate(createTime, "yyyyMMddHHmmss");
        // Only the date returned by getExpiryDate feeds the payload, and a null date ends the
        // build with null.
        if (createTime == null) {
            return null;
        }
        AccountQrcodeInfo qrcodeInfoAccountServer = new AccountQrcodeInfo();
        qrcodeInfoAccountServer.certInfo = certInfo;
        // This gives seconds since the epoch in uppercase hex. For example, 100000000 s gives
        // "5F5E100" (7 chars), which the loop pads to "05F5E100". Longer values are kept whole,
        // because padding is then zero or negative and the loop is skipped.
        String createDate = Long.toHexString((Long.valueOf(createTime.getTime() / 1000))).toUpperCase();
        // 左侧补 0 至 8 位
        int padding = 8 - createDate.length();
        if (padding > 0) {
            StringBuilder builder = new StringBuilder();
            for (; padding > 0; padding--) {
                builder.append("0");
            }
            createDate = builder.append(createDate).toString();
        }
        qrcodeInfoAccountServer.createDate = createDate;
        qrcodeInfoAccountServer.extendData = (TextUtils.isEmpty("") || TextUtils.isEmpty("")) ? "" : "0C083020750912020762";

        String accountMacKey;
        String terminalMacKey;
        try {
            // userSecret must be JSON holding both account_mac_key and terminal_mac_key. getString
            // throws JSONException for a missing key, which returns null just like malformed JSON
            // does.
            JSONObject jsonObject = new JSONObject(userSecret);
            accountMacKey = jsonObject.getString("account_mac_key");
            terminalMacKey = jsonObject.getString("terminal_mac_key");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // Empty key strings are rejected as well, so both MAC steps below always get a non-empty
        // key.
        if (TextUtils.isEmpty(accountMacKey) || TextUtils.isEmpty(terminalMacKey)) {
            return null;
        }
        LogUtils.debug("-->accountMacKey: ***");
        LogUtils.debug("-->terminalMacKey:***");
        //生产 accountMac 码
        String ac = extractCertCode(certInfo);
        String bd = qrcodeInfoAccountServer.createDate;
        // payType is read from the info object without being set in this method, so it carries
        // whatever default AccountQrcodeInfo gives it.
        String bk = qrcodeInfoAccountServer.payType;

        LogUtils.debug("key-->***");
        LogUtils.debug("certInfoDate-->" + ac);
        LogUtils.debug("createDate-->" + bd);
        LogUtils.debug("payType-->" + bk);
        String accountMacData = (new StringBuffer().append(ac)
                .append(bd)
                .append(bk)).toString();
        // The key variable is reused to hold the resulting MAC.
        accountMacKey = MacUtils.calculateMac(accountMacData, accountMacKey);
        String accountMac = accountMacKey;
        LogUtils.debug("AccountMac-->" + accountMac);
        //生产 TerminalMac 码
        String uc = extractCertCode(certInfo);
        String ud = qrcodeInfoAccountServer.createDate;
        String uk = qrcodeInfoAccountServer.payType;
        String um = accountMac;
        String uo = qrcodeInfoAccountServer.extendData;

        LogUtils.debug("key-->***");
        LogUtils.debug("certInfoDate-->" + uc);
        LogUtils.debug("createDate-->" + ud);
        LogUtils.debug("payType-->" + uk);
        LogUtils.debug("accountMac-->" + um);
        LogUtils.debug("extendData-->" + uo);
        // This MAC takes accountMac as input, so it depends on the step above. Changing the order
        // of the appended fields in either step changes every terminal MAC.
        terminalMacKey = MacUtils.calculateMac((new StringBuffer().append(uc).append(ud).append(uk).append(um).append(uo)).toString(), terminalMacKey);

        LogUtils.debug("TerminalMac-->" + terminalMacKey);
        LogUtils.debug("-->accountMac: " + accountMac);
        LogUtils.debug("-->terminalMac:" + terminalMacKey);

        qrcodeInfoAccountServer.accountMac = accountMac;
        qrcodeInfoAccountServer.terminalMac = terminalMacKey;

        return qrcodeInfoAccountServer.encodeString(qrcodeVersion);

    }
}
