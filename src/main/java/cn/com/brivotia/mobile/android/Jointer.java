/*
 * Runs the client side of co-operative signing against the MAuthServer user endpoints, with native
 * routines for key generation and the cryptographic steps. jointGenP10 and jointSign follow the
 * same order: make a fresh key pair, call cSignInit for R1, CK and session, compute a one-time
 * code for the stored user, and post to getSignedVal.do. Only when the result code is "000000" do
 * they finish locally with the server's E, R2, CK and session. getServerPK2 posts the user's
 * details to genenrateKey.do. IMSSdk.initialization must run first, because every request reads
 * its context, host and protocol.
 */
package cn.com.brivotia.mobile.android;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.brivotia.mobile.android.cert.InfosecCert;
import cn.com.brivotia.mobile.android.net.NetworkManager;
import cn.com.brivotia.mobile.android.otp.InfosecOTP;
import cn.com.brivotia.mobile.android.result.Result;
import cn.com.brivotia.mobile.android.sign.SignType;
import cn.com.brivotia.mobile.android.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Jointer {

    /**
     * Builds a certificate request (P10) jointly with the server. It also sends p1 and isP10 "1".
     * On success the listener gets a JSON string holding P10, clientPubKey (p1) and the caller's
     * serverPubKey, which is passed through untouched.
     */
    public void jointGenP10(final String AppId, final String dn, final String serverPubKey, Result.ResultListener listener) {
        // The key pair is final so that the response parser can finish with this exact pair; only
        // pubKey is posted, and prvKey stays local.
        String[] keyPair = genHomoKeyPair(1024);
        final String prvKey = keyPair[0];
        final String pubKey = keyPair[1];
        // The ck and session from this step go into the request, but the parser later uses the ck
        // and session that the server returns.
        String[] r1Array = cSignInit(pubKey);
        String r1 = r1Array[0];
        String ck = r1Array[1];
        String session = r1Array[2];
        InfosecOTP infosecOTP = new InfosecOTP();
        String OTP = "";
        String USERNAME = "";
        String signAlg = "GUOMI";
        // The timestamp is in seconds, not milliseconds: for example, 12345678 ms becomes 12345.
        long timeStamp = System.currentTimeMillis() / 1000;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext);
        // The name comes from default preferences; if none is stored it is null, and HashMap
        // accepts that null as the username value.
        String user = preferences.getString("userName", null);
        String pass = user;
        USERNAME = user;
        OTP = infosecOTP.getOTP(user, pass, signAlg, timeStamp, null, 6, 60);

        InfosecCert infosecCert = new InfosecCert();
        // p1 takes the session produced by cSignInit, so it has to be computed after that call.
        final String p1 = infosecCert.genP10PubKey(dn, 256, 1, session);

        Map<String, String> param = new HashMap<>();
        param.put("username", USERNAME);
        param.put("m", AppId);
        param.put("pk", pubKey);
        param.put("r1", r1);
        param.put("ck", ck);
        param.put("p1", p1);
        param.put("session", session);
        param.put("isP10", "1");
        param.put("num", OTP);
        param.put("imei", Util.getIdentifier(IMSSdk.mContext));

        NetworkManager.getInstance().postRequest(
                IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME+ "/user/getSignedVal.do",
                param,
                listener,
                new Result.ResultParser<JSONObject, JSONException>() {
                    @Override
                    public Result parseResult(JSONObject obj) throws JSONException {
                        // getString throws JSONException when a key is absent, so a success
                        // response that lacks e, r2, ck or session fails the parse instead of
                        // producing a partial Result.
                        String resultcode = obj.getString("resultcode");
                        Result result = new Result(resultcode);
                        // Any other code yields a Result that carries only that code and no
                        // description.
                        if (TextUtils.equals("000000", resultcode)) {
                            String e = obj.getString("e");
                            String r2 = obj.getString("r2");
                            String ck = obj.getString("ck");
                            String session = obj.getString("session");
                            // The response's ck and session shadow the locals from cSignInit and
                            // are combined here with the captured key pair.
                            String p10 = cGenP10FinalWithDN(AppId, dn, prvKey, pubKey, e, r2, ck, session);
                            JSONObject ret = new JSONObject();
                            ret.put("P10", p10);
                            ret.put("clientPubKey", p1);
                            ret.put("serverPubKey", serverPubKey);
                            result.setResultDesc(ret.toString());
                        }
                        return result;
                    }
                });
    }

    /**
     * Signs data jointly with the server. The request carries the data Base64-encoded as m, with
     * isP10 "0", and on success the listener receives the signature string from cSignFinal.
     */
    public void jointSign(String AppId, String dn, String data, SignType signType, Result.ResultListener listener) {
        String[] keyPair = genHomoKeyPair(1024);
        final String prvKey = keyPair[0];
        final String pubKey = keyPair[1];
        String[] r1Array = cSignInit(pubKey);
        String r1 = r1Array[0];
        String ck = r1Array[1];
        String session = r1Array[2];
        InfosecOTP infosecOTP = new InfosecOTP();
        String OTP = "";
        String USERNAME = "";
        String signAlg = "GUOMI";
        long timeStamp = System.currentTimeMillis() / 1000;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext);
        String user = preferences.getString("userName", null);
        String pass = user;
        USERNAME = user;
        OTP = infosecOTP.getOTP(user, pass, signAlg, timeStamp, null, 6, 60);
        Map<String, String> param = new HashMap<>();
        param.put("username", USERNAME);
        // NO_WRAP keeps the Base64 text on one line. The finishing step later gets the same
        // getBytes output, so the bytes sent and the bytes signed match.
        param.put("m", Base64.encodeToString(data.getBytes(), Base64.NO_WRAP));
        param.put("pk", pubKey);
        param.put("r1", r1);
        param.put("ck", ck);
        param.put("session", session);
        param.put("isP10", "0");

        param.put("num", OTP);
        param.put("imei", Util.getIdentifier(IMSSdk.mContext));

        NetworkManager.getInstance().postRequest(
                IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/user/getSignedVal.do",
                param,
                listener,
                new Result.ResultParser<JSONObject, JSONException>() {
                    @Override
                    public Result parseResult(JSONObject obj) throws JSONException {
                        String resultcode = obj.getString("resultcode");
                        Result result = new Result(resultcode);
                        if (TextUtils.equals("000000", resultcode)) {
                            String e = obj.getString("e");
                            String r2 = obj.getString("r2");
                            String ck = obj.getString("ck");
                            String session = obj.getString("session");
                            // The argument swaps cancel out. cSignFinal takes (DN, appId) but
                            // forwards (appId, DN) to a native method declared as (dn, appId), so
                            // dn reaches the native dn slot and AppId reaches the native appId
                            // slot.
                            String sign = cSignFinal(AppId, dn, prvKey, pubKey, e, r2, ck, session, data.getBytes(), signType.getValue());
                            // An empty signature turns a "000000" response into failure IE1007,
                            // and that Result replaces the one holding the success code.
                            if (TextUtils.isEmpty(sign)) {
                                result = new Result("IE1007", "协同签名失败");

                            } else {
                                result.setResultDesc(sign);
                            }

                        }
                        return result;
                    }

                });
    }

    /**
     * Posts the stored user and real name to genenrateKey.do together with a flag saying whether
     * this device counts as new; on success the whole response JSON becomes the description.
     */
    public void getServerPK2(Result.ResultListener listener) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext);
        String user = preferences.getString("userName", null);
        String USERNAME = user;
        String realName = preferences.getString("realName", null);
        String REALNAME = realName;
        //检查证书是否存在
        InfosecCert infosecCert = new InfosecCert();
        String[] aliases = infosecCert.getAlias();
        // isNew is true when no local certificate alias exists or no user name is stored; for
        // example, a stored name with zero aliases still sends isnew "1".
        boolean aliasesIsNull = aliases == null || aliases.length <= 0;
        boolean isNew = aliasesIsNull || TextUtils.isEmpty(USERNAME);

        //获取手机信息
        String identification = Util.getIdentifier(IMSSdk.mContext);


        Map<String, String> param = new HashMap<>();
        param.put("username", USERNAME);
        param.put("realname", REALNAME);
        param.put("isnew", isNew ? "1" : "0");
        param.put("imei", identification);
        NetworkManager.getInstance().postRequest(
                IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/"+IMSSdk.APP_NAME+"/user/genenrateKey.do",
                param,
                listener,
                new Result.ResultParser<JSONObject, JSONException>() {
                    @Override
                    public Result parseResult(JSONObject obj) throws JSONException {
                        String resultcode = obj.getString("resultcode");
                        Result result = new Result(resultcode);
                        if (TextUtils.equals("000000", resultcode)) {
                            result.setResultDesc(obj.toString());
                        }
                        return result;
                    }

                });
    }


    private native String[] GenHomoKeyPairNative(int keyLength); //0=Prv, 1=Pub

    private native String[] CSignInitNative(String pubKey);//0=R1,1=CK, 2=Session

    private native String CGenFinalP10WithDNNative(
            String appId,
            String dn,
            String prvKey,
            String pubKey,
            String E,
            String R2,
            String ck,
            String session);


    private native String CSignFinalNative(
            String dn,
            String appId,
            String prvKey,
            String pubKey,
            String E,
            String R2,
            String ck,
            String session,
            byte[] data, int signType);

    /**
     * These are thin public wrappers over the native methods; both joint calls pass a key length
     * of 1024 straight through.
     */
    public String[] genHomoKeyPair(int keyLength) {
        return GenHomoKeyPairNative(keyLength);
    }

    public String[] cSignInit(String pubKey) {
        return CSignInitNative(pubKey);
    }

    public String cGenP10FinalWithDN(
            String appId,
            String DN,
            String prvKey,
            String pubKey,
            String E,
            String R2,
            String ck,
            String session) {
        return CGenFinalP10WithDNNative(appId, DN, prvKey, pubKey, E, R2, ck, session);
    }

    public String cSignFinal(
            String DN,
            String appId,
            String prvKey,
            String pubKey,
            String E,
            String R2,
            String ck,
            String session,
            byte[] data,
            int signType) {
        // Reorders its first two arguments for the native call; jointSign relies on this
        // reordering.
        return CSignFinalNative(appId, DN, prvKey, pubKey, E, R2, ck, session, data, signType);
    }
}
