/*
 * Wraps native certificate and key operations keyed by an alias string, adding argument checks,
 * X.509 parsing and result callbacks. Enrollment and renewal form a chain. requestCert or
 * updateCert validates its inputs, then createP10 builds a P10 natively and reports it as
 * Result("000000", p10) to a CertRequestListener or CertUpdateListener. That listener posts the
 * P10 to the server, and a parser imports the returned p7b under the same alias. changePIN,
 * checkPIN and deleteCert call their listener before returning, while getStatus goes through
 * NetworkManager. The lookup methods return null when the native side returns nothing or parsing
 * fails.
 */
package cn.com.brivotia.mobile.android.cert;

import android.text.TextUtils;
import android.util.Base64;

import cn.com.brivotia.mobile.android.IMSError;
import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.net.NetworkManager;
import cn.com.brivotia.mobile.android.result.Result;
import cn.com.brivotia.mobile.android.util.Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.cert.CertPath;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InfosecCert {

    /**
     * All of these are bound through JNI, so calling any of them needs the implementing library to
     * be loaded first, or the JVM throws UnsatisfiedLinkError.
     */
    private native String[] getCertsNative();

    private native String getPublicKeyNative(String alias);

    private native byte[] getPublicKeyWithCertNative(String alias);

    private native String[] getCertNative(String alias, int type);

    private native String[] getAliasNative();

    private native String getStatusNative(String alias);

    private native boolean setStatusNative(String alias, String status);

    private native String getCertInfoNative(String alias, int flag);

    private native boolean changePINNative(String alias, String oldPIN, String newPIN);

    private native int checkPINNative(String alias, String pin);

    private native String createP10Native(String alias, String pin, String algo, int keyLen);

    private native boolean checkCertExistNative(String alias);

    native boolean deleteCertNative(String alias);

    private native boolean importCertNative(String p7b, String alias);

    private native String[] createP10DoubleNative(String alias, String pin, String algo, int keyLen);

    private native boolean importDoubleCertNative(String cert_sign, String key_sign, String cert_enc, String key_enc, String alias, String pin);

    private native boolean importHomoCertNative(String cert, String key, String alias, String pin, String pub);

    private native boolean clearDataNative(String alias);

    private native byte[] exportPFXNative(String alias, String pin);

    private native String genP10PubKeyNative(String alias, int keyLen, int keyUsage, String pin);

    /**
     * Package-private so the request and update parsers can store the server's p7b, passing the
     * username as the alias.
     */
    final boolean importCert(String cer, String alias) {
        return importCertNative(cer, alias);
    }

    private boolean importDoubleCert(String cerSign, String keySign, String cerEnc, String keyEnc, String alias, String pin) {
        return importDoubleCertNative(cerSign, keySign, cerEnc, keyEnc, alias, pin);
    }

    private boolean importHomoCert(String cert, String priKey, String alias, String user, String pin) {
        return importHomoCertNative(cert, priKey, alias, user, pin);
    }

    private boolean clearData(String alias) {
        return clearDataNative(alias);
    }

    /**
     * Returns null rather than a result code when a check fails. RSA accepts only 1024 or 2048,
     * SM2 only 256, and an algorithm ending in neither accepts any nonzero length. For example,
     * "SM2" with 2048 returns null. The non-short-circuit & is harmless here because algo is
     * already known to be non-empty.
     */
    private String[] createDoubleCertP10(String alias, String pin, String algo, int keyLen) {
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(pin) || TextUtils.isEmpty(algo) || 0 == keyLen) {
            return null;
        }
        if ((algo.endsWith("RSA")) & (1024 != keyLen) & (2048 != keyLen)) {
            return null;
        }
        if ((algo.endsWith("SM2")) & (256 != keyLen)) {
            return null;
        }
        return createP10DoubleNative(alias, pin, algo, keyLen);
    }

    /**
     * Reports exactly one Result to the listener: IE1013 for an empty argument or zero length,
     * IE1002 for a length the algorithm does not allow or when no P10 is produced, and otherwise
     * "000000" with the P10 as its description. The continuation listeners read that description
     * as the P10.
     */
    private void createP10(String alias, String pin, String algo, int keyLen, final Result.ResultListener listener) {
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(pin) || TextUtils.isEmpty(algo) || 0 == keyLen) {
            listener.handleResult(new Result("IE1013"));
            return;
        }
        if ((algo.endsWith("RSA")) & (1024 != keyLen) & (2048 != keyLen)) {
            listener.handleResult(new Result("IE1002", "算法与密钥长度不符"));
            return;
        }
        if ((algo.endsWith("SM2")) & (256 != keyLen)) {
            listener.handleResult(new Result("IE1002", "算法与密钥长度不符"));
            return;
        }
        // The native key generation may fail sporadically, so retry a few times
        String p10 = null;
        // Makes at most 10 attempts and stops at the first non-empty P10. The failure text below
        // is built from IMSError's static fields as they stand after the last attempt.
        for (int i = 0; i < 10; i++) {
            p10 = createP10Native(alias, pin, algo, keyLen);
            if (!TextUtils.isEmpty(p10)) {
                break;
            }
        }
        if (TextUtils.isEmpty(p10)) {
            listener.handleResult(new Result("IE1002", "创建P10：" + IMSError.errCode + "-" + IMSError.errDetail + "-" + IMSError.errMessage));
            return;
        }
        listener.handleResult(new Result("000000", p10));
    }

    public boolean checkCertExist(String alias) {
        return checkCertExistNative(alias);
    }

    public String getPublicKey(String alias) {
        return getPublicKeyNative(alias);
    }

    private byte[] getPublicKeyWithCert(String alias) {
        return getPublicKeyWithCertNative(alias);
    }

    public void getStatus(String alias, Result.ResultListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", alias);
        map.put("imei", Util.getIdentifier(IMSSdk.mContext));
        // The anonymous parser converts the server's JSON reply; the caller's listener is handed
        // to postRequest alongside it.
        NetworkManager.getInstance().postRequest(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/cert/getCertState.action", map, listener, new Result.ResultParser<JSONObject, JSONException>() {
            @Override
            public Result parseResult(JSONObject json) throws JSONException {
                // A missing or non-numeric certstate makes getInt throw JSONException out of the
                // parser.
                int state = json.getInt("certstate");
                String desc;
                // Only states 1, 3, 4 and 6 get their own description; any other value, such as 2
                // or 5, falls to the default. The result ID is always the server's resultcode,
                // whatever the state.
                switch (state) {
                    case 1:
                        desc = "未申请";
                        break;
                    case 3:
                        desc = "已生效";
                        break;
                    case 4:
                        desc = "已冻结";
                        break;
                    case 6:
                        desc = "已作废";
                        break;
                    default:
                        desc = "未知";
                }
                String resultcode = json.getString("resultcode");
                return new Result(resultcode, desc);
            }
        });
    }

    public String[] getAlias() {
        return getAliasNative();
    }

    public String getCertInfo(String alias, int flag) {
        return getCertInfoNative(alias, flag);
    }

    public X509Certificate getCert(String alias) {
        // Type 0 is read as a list whose first entry is used; it is Base64-decoded into bytes for
        // the X.509 factory. A null or empty array, or a CertificateException, gives null.
        String[] certs = getCertNative(alias, 0);
        if (null != certs && certs.length > 0) {
            String certStr = certs[0];
            try {
                CertificateFactory fact = CertificateFactory.getInstance("X.509");
                ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(certStr, Base64.DEFAULT));
                X509Certificate certificate = (X509Certificate) fact.generateCertificate(bais);
                return certificate;
            } catch (CertificateException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public CertPath getCertPath(String alias) {
        try {
            // Type 1 is read as a chain. Each entry is parsed in array order and that order is
            // kept in the CertPath. An empty array yields an empty path, not null.
            String[] certs = getCertNative(alias, 1);
            if (null == certs) {
                return null;
            }
            List<X509Certificate> certsList = new ArrayList<X509Certificate>(certs.length);
            CertificateFactory fact = CertificateFactory.getInstance("X.509");
            for (String cert : certs) {
                ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(cert, Base64.DEFAULT));
                X509Certificate certificate = (X509Certificate) fact.generateCertificate(bais);
                certsList.add(certificate);
            }

            CertPath certPath = fact.generateCertPath(certsList);
            return certPath;

        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return null;
    }

    public X509Certificate[] getCerts() {
        // All or nothing: if any entry fails to parse, the whole call returns null rather than a
        // partly filled array.
        String[] certsInfo = getCertsNative();
        if (certsInfo != null && certsInfo.length > 0) {
            X509Certificate[] certs = new X509Certificate[certsInfo.length];
            try {
                CertificateFactory fact = CertificateFactory.getInstance("X.509");
                for (int i = 0; i < certsInfo.length; i++) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(certsInfo[i], Base64.DEFAULT));
                    X509Certificate certificate = (X509Certificate) fact.generateCertificate(bais);
                    certs[i] = certificate;
                }
            } catch (CertificateException e) {
                e.printStackTrace();
                return null;
            }
            return certs;
        }
        return null;
    }

    public void changePIN(String alias, String oldPIN, String newPIN, final Result.ResultListener listener) {
        boolean success = changePINNative(alias, oldPIN, newPIN);
        // The native boolean is the only outcome, so the listener gets no detail beyond IE1012.
        String resultCode = success ? "000000" : "IE1012";
        listener.handleResult(new Result(resultCode));
    }

    public void checkPIN(String alias, String pin, final Result.ResultListener listener) {
        int result = checkPINNative(alias, pin);
        // Only a native return of exactly 10000 counts as a correct PIN. Any other value is passed
        // on as the description, for example 3 becomes Result("IE1010", "3").
        if (10000 == result) {
            listener.handleResult(new Result("000000"));
        } else {
            listener.handleResult(new Result("IE1010", String.valueOf(result)));
        }
    }

    public void deleteCert(final String alias, String pin, final Result.ResultListener listener) {
        // checkPIN calls this listener before it returns, so the deletion happens within
        // deleteCert. A failed PIN check is forwarded unchanged, and a failed native delete
        // reports IE1011.
        checkPIN(alias, pin, new Result.ResultListener() {
            @Override
            public void handleResult(Result result) {
                if (TextUtils.equals("000000", result.getResultID())) {
                    if (deleteCertNative(alias)) {
                        listener.handleResult(new Result("000000"));
                    } else {
                        listener.handleResult(new Result("IE1011"));
                    }
                } else {
                    listener.handleResult(result);
                }
            }
        });
    }

    public void requestCert(String username, String algo, int keylen, final String pin, Result.ResultListener listener) {

        // Algorithm and key length are checked before username and PIN, so an empty username with
        // a bad algorithm reports IE1002, not IE1013. For example, "RSA" with 4096 passes this
        // check and then fails at the RSA length check.
        if (TextUtils.isEmpty(algo) || !(algo.endsWith("RSA") || algo.endsWith("SM2")) || 0 == keylen) {
            listener.handleResult(new Result("IE1002"));
            return;
        }

        if ((algo.endsWith("RSA")) && (1024 != keylen) && (2048 != keylen)) {
            listener.handleResult(new Result("IE1002"));
            return;
        }
        if ((algo.endsWith("SM2")) && (256 != keylen)) {
            listener.handleResult(new Result("IE1002"));
            return;
        }

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pin)) {
            listener.handleResult(new Result("IE1013"));
            return;
        }

        // On success, createP10 hands the P10 to CertRequestListener, which posts it to the server
        // together with the caller's listener.
        createP10(username, pin, algo, keylen, new CertRequestListener(this, username, listener));
    }

    public void updateCert(String username, String pin, final Result.ResultListener listener) {
        getCertInfo(username, 0);
        // Algorithm and key length come from the stored certificate (flags 8 and 5). A key length
        // that is missing or not numeric is treated as 0 and reported as IE1002.
        String algo = getCertInfo(username, 8);
        int keylen;
        try {
            keylen = Integer.parseInt(getCertInfo(username, 5));
        } catch (NumberFormatException e) {
            keylen = 0;
        }

        if (TextUtils.isEmpty(algo) || !(algo.endsWith("RSA") || algo.endsWith("SM2")) || 0 == keylen) {
            listener.handleResult(new Result("IE1002"));
            return;
        }

        if ((algo.endsWith("RSA")) & (1024 != keylen) & (2048 != keylen)) {
            listener.handleResult(new Result("IE1002"));
            return;
        }
        if ((algo.endsWith("SM2")) & (256 != keylen)) {
            listener.handleResult(new Result("IE1002"));
            return;
        }

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pin)) {
            listener.handleResult(new Result("IE1013"));
            return;
        }

        // The PIN is verified natively before any key generation. Failure reports IE1010 without
        // the native value, unlike checkPIN.
        int retry = checkPINNative(username, pin);
        if (10000 != retry) {
            listener.handleResult(new Result("IE1010"));
            return;
        }

        // CertUpdateListener posts the new P10 to the server's updateMCert path instead of
        // requestMCert.
        createP10(username, pin, algo, keylen, new CertUpdateListener(this, username, listener));
    }

    public String genP10PubKey(String user, int keyLen, int keyUsage, String extend) {
        return genP10PubKeyNative(user, keyLen, keyUsage, extend);
    }

    /**
     * PFX证书导出,导出路径为文件目录+证书名.pfx
     *
     * @param alias    证书别名
     * @param pin      密码
     * @param filePath 文件位置
     * @return 导出成功(true)，导出失败(false)
     */
    private boolean exportPFX(String alias, String pin, String filePath) {
        byte[] pfxBytes = exportPFXNative(alias, pin);
        // A null or empty export returns false before any file is touched.
        if (null == pfxBytes || pfxBytes.length <= 0) {
            return false;
        }
        // For alias "user1", the file is filePath/user1.pfx. An existing file is deleted first, so
        // the export replaces it, and a failed delete or create returns false without writing
        // anything.
        File pfxFile = new File(filePath, alias.concat(".pfx"));
        try {
            if (pfxFile.exists()) {
                if (!pfxFile.delete()) {
                    return false;
                }
            }
            if (pfxFile.createNewFile()) {
                FileOutputStream fos = new FileOutputStream(pfxFile);
                fos.write(pfxBytes);
                fos.flush();
                fos.close();
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
