/*
 * Runs a PDF signing flow that is split between this app and a server. A PDF is uploaded, or a QR
 * code is parsed, to get a random token held in mQRRandom, which later requests send back to the
 * platform. signPDF chains three steps through one listener: it fetches a digest for the chosen
 * page and area, signs it locally with the key named by alias and PIN, and then submits the
 * signature to get the signed PDF's location. Seal images can be registered with a signature over
 * their Base64 data, and seal or signed-PDF URLs can be fetched. Each request needs a "userName"
 * in default SharedPreferences and reports through Result listeners.
 */
package cn.com.brivotia.mobile.android.sign;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.cert.InfosecCert;
import cn.com.brivotia.mobile.android.net.NetworkManager;
import cn.com.brivotia.mobile.android.result.Result;
import cn.com.brivotia.mobile.android.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InfosecPDFSign {

    /**
     * The limit applies to the Base64 text, not the raw file: 26,214,400 characters. Base64 turns
     * every 3 bytes into 4 characters, so files above about 19,660,800 bytes are refused.
     */
    public static final int MAX_PDF_SIZE = 1024 * 1024 * 25;

    /**
     * The limit applies to the Base64 text of the PNG seal: 20,480 characters, or roughly 15,360
     * raw bytes.
     */
    public static final int MAX_SEALER_SIZE = 1024 * 20;

    /**
     * Step markers for the listener state machine in signPDF, which moves through them in the
     * order digest, sign, URL.
     */
    public static final int STEP_DIGEST = 0x01; //获取pdf签名数据摘要

    public static final int STEP_SIGN = 0x02; //本地签名摘要数据

    public static final int STEP_GET_URL = 0x03; //获取已签名pdf下载链接

    /**
     * The key alias and PIN are passed to every local signing call and certificate lookup.
     */
    public String alias;

    public String PIN;

    /**
     * Set either by uploadPDF's response parser or by setUPQRData. downloadPDF, getPDFDigest and
     * getSignedPDF report IE1013 while it is empty.
     */
    public String mQRRandom; //二维码数据随机数

    public InfosecSign mInfosecSign;

    public InfosecCert mInfosecCert;

    public NetworkManager mInfosecHttp;

    public SharedPreferences mSharedPreferences;

    public InfosecPDFSign(String alias, String pin) {

        this.alias = alias;

        this.PIN = pin;

        // IMSSdk.mContext must be set before construction. The stored "userName" is read again on
        // each request and is not cached here.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext);

        this.mInfosecCert = new InfosecCert();

        this.mInfosecSign = new InfosecSign();

        this.mInfosecHttp = NetworkManager.getInstance();

    }

    /**
     * 上传待签名PDF文件
     */
    public void uploadPDF(File file, final Result.ResultListener listener) {

        // Fails early with IE1001 when no user is stored, before the file is touched.
        final String userName = mSharedPreferences.getString("userName", null);

        if (TextUtils.isEmpty(userName)) {

            listener.handleResult(new Result("IE1001"));

            return;
        }

        if (file == null || !file.exists()) {

            listener.handleResult(new Result("IE1013", "待签章PDF不可为空"));

            return;
        }

        // The media type comes only from the path's extension, so content is not inspected. An
        // unknown extension gives a null type and is refused.
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());

        String mediaType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (!TextUtils.equals("application/pdf", mediaType)) {

            //无法处理非PDF文档

            listener.handleResult(new Result("IE1013", "待签章文件不是PDF格式"));

            return;
        }

        String fileData = null;
        //转换成base64编码
        try {

            FileInputStream in = new FileInputStream(file);

            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

            byte[] readBytes = new byte[1024];

            int length = -1;

            // Reads the whole file into memory before encoding. A read that returns 0 or -1 ends
            // the loop.
            while ((length = in.read(readBytes)) > 0) {

                byteOut.write(readBytes, 0, length);
            }

            // NO_WRAP puts the output on one line with no line breaks, so its length is exactly 4
            // * ceil(n / 3) for n bytes, which is what the size check below counts.
            fileData = Base64.encodeToString(byteOut.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {

            e.printStackTrace();

            listener.handleResult(new Result("IE1015", "读取待签章PDF失败"));

            return;
        }

        // An empty file gives an empty string and is reported as IE1014 instead of being sent.
        if (TextUtils.isEmpty(fileData)) {

            listener.handleResult(new Result("IE1014", "转换待签章PDF失败"));

            return;
        }

        if (MAX_PDF_SIZE < fileData.length()) {

            listener.handleResult(new Result("IE1013", "待签章PDF文件过大"));

            return;
        }

        Map<String, String> params = new HashMap<>(4);

        params.put("username", userName);

        params.put("businesscode", "infosec");

        params.put("filename", file.getName());

        params.put("file", fileData);

        // The parser stores the returned random in mQRRandom as a side effect and also returns it
        // as the result description. The caller's listener is handed to postRequest together with
        // this parser.
        mInfosecHttp.postRequest(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/stamper/qrcode/image/get/base64", params, listener, new Result.ResultParser<JSONObject, JSONException>() {

            @Override
            public Result parseResult(JSONObject data) throws JSONException {

                mQRRandom = data.getString("random");

                return new Result(data.getString("resultcode"), mQRRandom);
            }
        });
    }

    /**
     * 设置二维码数据
     * 由APP自行获取二维码数据并解析到mQRRandom
     */
    public void setUPQRData(String qrCodeData) {

        if (TextUtils.isEmpty(qrCodeData)) {

            throw new IllegalArgumentException("二维码数据为空");
        }

        // Splits on a literal '|', so for "a|b|c" the token becomes "b". Input with fewer than
        // three parts throws instead of reporting through a listener.
        String[] qrData = qrCodeData.split("\\|");

        if (3 > qrData.length) {

            throw new IllegalArgumentException("错误的二维码数据");
        }

        this.mQRRandom = qrData[1];
    }

    /**
     * PDF文档签名
     */
    public void signPDF(int signPosition, int pageNo, Rect signatureLocation, String reason, final Result.ResultListener listener) {

        // One anonymous listener is reused for every stage. Each stage advances currentStep before
        // it starts the next call. Any result whose ID is not "000000" goes straight to the caller
        // and ends the chain.
        getPDFDigest(signPosition, pageNo, signatureLocation, reason, new Result.ResultListener() {

            // This is per-chain state: each signPDF call makes a new listener, so each chain
            // starts at the digest step.
            public int currentStep = STEP_DIGEST;

            @Override
            public void handleResult(Result result) {

                if (!"000000".equals(result.getResultID())) {

                    listener.handleResult(result);

                    return;
                }

                switch (currentStep) {

                    case STEP_DIGEST: { //获取签名摘要

                        // The step is advanced before rawSign because rawSign calls this listener
                        // synchronously. Advancing it afterwards would send that callback back
                        // into the digest branch.
                        currentStep = STEP_SIGN;

                        // The digest arrives as Base64 in the result description. It is decoded so
                        // that the raw bytes are signed, not their text.
                        mInfosecSign.rawSign(Base64.decode(result.getResultDesc(), Base64.NO_WRAP), alias, PIN, this);
                    }

                    break;

                    case STEP_SIGN: { //获取已签名PDF

                        currentStep = STEP_GET_URL;

                        // The signature produced by rawSign is what arrives here as digestBase64.
                        getSignedPDF(result.getResultDesc(), this);
                    }

                    break;

                    case STEP_GET_URL: {

                        // The description now holds the "filepath" value parsed by getSignedPDF,
                        // and it is forwarded to the caller's listener through notifyResult.
                        mInfosecHttp.notifyResult(result.getResultDesc(), listener);
                    }

                    break;

                    default:
                }
            }
        });
    }

    /**
     * 下载签名后的PDF文档
     */
    public void downloadPDF(final Result.ResultListener listener) {

        final String userName = mSharedPreferences.getString("userName", null);

        if (TextUtils.isEmpty(userName)) {

            listener.handleResult(new Result("IE1001"));

            return;
        }

        if (TextUtils.isEmpty(mQRRandom)) {

            listener.handleResult(new Result("IE1013", "请先设置二维码数据或者上传PDF"));

            return;
        }

        Map<String, String> params = new HashMap<>(4);

        params.put("username", userName);

        // companyid carries the same user name, as it does in getPDFDigest.
        params.put("companyid", userName);

        params.put("random", mQRRandom);

        params.put("business", "infosec");

        // Errors reach the caller unchanged. On success only the parsed pdfurl is forwarded,
        // through notifyResult.
        mInfosecHttp.postRequest(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/stamper/sign/pdf/plain/download", params, new Result.ResultListener() {

            @Override
            public void handleResult(Result result) {

                if (!"000000".equals(result.getResultID())) {

                    listener.handleResult(result);

                    return;
                }

                mInfosecHttp.notifyResult(result.getResultDesc(), listener);
            }
        }, new Result.ResultParser<JSONObject, JSONException>() {

            @Override
            public Result parseResult(JSONObject data) throws JSONException {

                String pdfUrl = data.getString("pdfurl");

                return new Result(data.getString("resultcode"), pdfUrl);
            }
        });
    }

    /**
     * 下载图章
     */
    public void downloadSealer(int signPosition, final Result.ResultListener listener) {

        final String userName = mSharedPreferences.getString("userName", null);

        if (TextUtils.isEmpty(userName)) {

            listener.handleResult(new Result("IE1001"));

            return;
        }

        // The certificate info returned for alias with selector 0 is sent as identification. An
        // empty value stops the call with IE1005.
        String identification = mInfosecCert.getCertInfo(alias, 0);

        if (TextUtils.isEmpty(identification)) {

            listener.handleResult(new Result("IE1005"));

            return;
        }

        Map<String, String> params = new HashMap<>(3);

        params.put("username", userName);

        params.put("identification", identification);

        // Prefixes "00" to the position, so 1 becomes "001" and 12 becomes "0012".
        params.put("stampertype", "00" + String.valueOf(signPosition));

        mInfosecHttp.postRequest(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/stamper/stamper/get", params, new Result.ResultListener() {

            @Override
            public void handleResult(Result result) {

                if (!"000000".equals(result.getResultID())) {

                    listener.handleResult(result);

                    return;
                }

                mInfosecHttp.notifyResult(result.getResultDesc(), listener);
            }
        }, new Result.ResultParser<JSONObject, JSONException>() {

            @Override
            public Result parseResult(JSONObject data) throws JSONException {

                String stamperUrl = data.getString("stamperurl");

                return new Result(data.getString("resultcode"), stamperUrl);
            }
        });
    }

    /**
     * 注册印章到PDF平台
     */
    public void registeSealer(Bitmap sealer, int signPosition, final Result.ResultListener listener) {

        final String userName = mSharedPreferences.getString("userName", null);

        if (TextUtils.isEmpty(userName)) {

            listener.handleResult(new Result("IE1001"));

            return;
        }

        final String certBase64;

        try {

            // The certificate is encoded before the bitmap is checked, so an encoding failure is
            // reported even when sealer is null.
            X509Certificate x509Certificate = mInfosecCert.getCert(alias);

            certBase64 = Base64.encodeToString(x509Certificate.getEncoded(), Base64.NO_WRAP);

        } catch (CertificateEncodingException e) {

            e.printStackTrace();

            listener.handleResult(new Result("IE1014", "证书转换异常"));

            return;
        }

        if (sealer == null) {

            listener.handleResult(new Result("IE1013", "签章图片不可为空"));

            return;
        }

        //转换成base64编码
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

        // PNG is lossless, so the encoder ignores the quality argument of 100.
        sealer.compress(Bitmap.CompressFormat.PNG, 100, byteOut);

        final String picData = Base64.encodeToString(byteOut.toByteArray(), Base64.NO_WRAP);

        if (TextUtils.isEmpty(picData)) {

            listener.handleResult(new Result("IE1014", "转换签章图片失败"));

            return;
        }

        if (MAX_SEALER_SIZE < picData.length()) {

            listener.handleResult(new Result("IE1013", "签章图片过大"));

            return;
        }

        // Only zero is refused here, while getPDFDigest refuses any value at or below zero.
        if (signPosition == 0) {

            listener.handleResult(new Result("IE1013", "错误的签章类型"));

            return;
        }

        // The String overload signs the bytes of the Base64 text, which is the same picdata string
        // that is posted, not the decoded PNG. It calls back synchronously.
        mInfosecSign.rawSign(picData, alias, PIN, new Result.ResultListener() {

            @Override
            public void handleResult(Result result) {

                if (!"000000".equals(result.getResultID())) {

                    listener.handleResult(result);

                    return;
                }

                Map<String, String> params = new HashMap<>(6);

                params.put("username", userName);

                params.put("companyname", "示例公司");

                params.put("cert", certBase64);

                params.put("picdata", picData);

                params.put("stampertype", "00" + String.valueOf(signPosition));

                params.put("picsignature", result.getResultDesc());

                // No parser is supplied here, unlike the other requests, and the caller's listener
                // is handed to postRequest directly.
                mInfosecHttp.postRequest(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/stamper/cert/register", params, listener, null);
            }
        });
    }

    /**
     * 获取PDF平台上传待签章PDF返回的数据摘要
     */
    private void getPDFDigest(int signPosition, int pageNo, Rect signatureLocation, String reason, final Result.ResultListener listener) {

        final String userName = mSharedPreferences.getString("userName", null);

        if (TextUtils.isEmpty(userName)) {

            listener.handleResult(new Result("IE1001"));

            return;
        }

        X509Certificate x509Certificate = mInfosecCert.getCert(alias);

        String signAlgName = x509Certificate.getSigAlgName();

        // Certificates whose signature algorithm ends in RSA use the part before "with", so
        // "SHA256withRSA" gives "SHA256". Any other name, or an empty one, keeps SM3.
        String digestAlg = "SM3";

        if (!TextUtils.isEmpty(signAlgName) && (signAlgName.endsWith("RSA") || signAlgName.endsWith("rsa"))) {

            digestAlg = signAlgName.split("with")[0];
        }

        String certBase64 = null;

        // An encoding exception is only logged here; the empty check below turns it into IE1014.
        try {

            certBase64 = Base64.encodeToString(x509Certificate.getEncoded(), Base64.NO_WRAP);

        } catch (CertificateEncodingException e) {

            e.printStackTrace();
        }

        if (TextUtils.isEmpty(certBase64)) {

            listener.handleResult(new Result("IE1014", "证书转换异常"));

            return;
        }

        if (TextUtils.isEmpty(mQRRandom)) {

            listener.handleResult(new Result("IE1013", "请先设置二维码数据或者上传PDF"));

            return;
        }

        if (0 >= signPosition) {

            listener.handleResult(new Result("IE1013", "请设置正确的签章类型"));

            return;
        }

        if (0 >= pageNo) {

            listener.handleResult(new Result("IE1013", "请先设置PDF签名页码"));

            return;
        }

        // 区域需有正的高度与宽度
        if (0 >= (signatureLocation.top - signatureLocation.bottom) || 0 >= (signatureLocation.right - signatureLocation.left)) {

            listener.handleResult(new Result("IE1013", "签名区域参数不合法"));

            return;
        }

        if (TextUtils.isEmpty(reason)) {

            listener.handleResult(new Result("IE1013", "请先设置签名原因"));

            return;
        }

        Map<String, String> params = new HashMap<>(10);

        params.put("digestalg", digestAlg);

        params.put("random", mQRRandom);

        params.put("cert", certBase64);

        params.put("reason", reason);

        // The position is sent as left@bottom@right@top, which gives "10@20@110@80" for the
        // example above.
        params.put("pos", String.valueOf(signatureLocation.left).concat("@").concat(String.valueOf(signatureLocation.bottom))
                .concat("@").concat(String.valueOf(signatureLocation.right)).concat("@").concat(String.valueOf(signatureLocation.top)));

        params.put("username", userName);

        params.put("imei", Util.getIdentifier(IMSSdk.mContext));

        params.put("page", String.valueOf(pageNo));

        params.put("companyid", userName);

        params.put("stampertype", "00" + String.valueOf(signPosition));

        mInfosecHttp.postRequest(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/sign/getPdfData", params, listener, new Result.ResultParser<JSONObject, JSONException>() {

            @Override
            public Result parseResult(JSONObject data) throws JSONException {

                String digest = data.getString("data");

                return new Result(data.getString("resultcode"), digest);
            }
        });
    }

    /**
     * 获取PDF平台上传的已签章PDF返回的URL
     */
    void getSignedPDF(final String digestBase64, final Result.ResultListener listener) {

        final String userName = mSharedPreferences.getString("userName", null);

        if (TextUtils.isEmpty(userName)) {

            listener.handleResult(new Result("IE1001"));

            return;
        }

        X509Certificate x509Certificate = mInfosecCert.getCert(alias);

        // The public key's algorithm name, such as "RSA", is sent as signalg.
        String signAlgorithm = x509Certificate.getPublicKey().getAlgorithm();

        if (TextUtils.isEmpty(signAlgorithm)) {

            listener.handleResult(new Result("IE1014", "无法获取证书算法"));

            return;
        }

        if (TextUtils.isEmpty(mQRRandom)) {

            listener.handleResult(new Result("IE1013", "请先设置二维码数据或者上传PDF"));

            return;
        }

        Map<String, String> params = new HashMap<>(5);

        params.put("signalg", signAlgorithm);

        params.put("random", mQRRandom);

        params.put("username", userName);

        params.put("imei", Util.getIdentifier(IMSSdk.mContext));

        params.put("data", digestBase64);

        mInfosecHttp.postRequest(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/sign/getPdfUrl", params, listener, new Result.ResultParser<JSONObject, JSONException>() {

            @Override
            public Result parseResult(JSONObject data) throws JSONException {

                String pdfUrl = data.getString("filepath");

                return new Result(data.getString("resultcode"), pdfUrl);
            }
        });
    }

}
