// Stand-in for the backend's account system: users, SMS codes, sessions, pay-channel and partner-city signing, push messages, card data and ride-code keys.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.com.brivotia.stub.ImsCrypto;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static backend.BackendServer.OK;
import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.needLogin;
import static backend.BackendServer.ok;

final class Accounts {
    static final long SESSION_MILLIS = 2 * 60 * 60 * 1000L;
    static final long CODE_MILLIS = 5 * 60 * 1000L;
    static final int TIME_TOLERANCE_SECONDS = 300;
    static final long REVIEW_MILLIS = 3 * 24 * 60 * 60 * 1000L;
    /** How long a partner city's ride code stays valid, and how often the engine refreshes it. */
    static final int CITY_CODE_MINUTES = 240;
    static final int CITY_CODE_REFRESH_SECONDS = 60;
    static final List<String> CHANNELS = Arrays.asList("APMP", "WX", "ICBC");
    /** The key the app decrypts the password-login random with (LoginCodeActivity, RegisterActivity). */
    static final String RANDOM_KEY = "SM4_KEY_PLACEHOLDER";
    /** The key text the app encrypts the real name and ID number with (CertificationActivity.encryptRoundTrip). */
    static final String REAL_NAME_KEY = "YOUR_AES_KEY_HEX";

    static final class User {
        String id;
        String phone;
        String password = "";
        String realName = "";
        String idCard = "";
        String finger = "";
        String voucher;
        String created;
        /** channel (APMP, WX, ICBC) -> signing row; city number + channel -> the partner city's signing row. */
        final Map<String, Map<String, Object>> channels = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> cities = new LinkedHashMap<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        Map<String, Object> card;
        String rideKey;
        String device = "";
    }

    static final class Session {
        String userId;
        long expires;
    }

    static final class Code {
        String code;
        String type;
        long expires;
    }

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    private final Map<String, String> randoms = new ConcurrentHashMap<>();
    /** Agreements the payment provider reported signed: user id + channel. */
    private final Map<String, Boolean> signedByProvider = new ConcurrentHashMap<>();
    final List<Map<String, Object>> suggestions = new ArrayList<>();
    private final Map<String, List<String>> issuedCodes = new ConcurrentHashMap<>();

    Accounts(BackendServer server) {
        this.server = server;
        server.route(this::sendCode, "metroAppUserAction_sendRandomCode", "metroAppUserAction_sendInviteCode");
        server.route(r -> checkCode(r.p("tele_no"), r.p("validateCode"), false) ? ok(OK, null) : badCode(), "metroAppUserAction_verifySMSCode");
        server.route(this::findPassword, "metroAppUserAction_findPassWord");
        server.route(this::register, "metroAppUserAction_register");
        server.route(this::loginByPassword, "metroAppUserAction_loginByPwd", "metroAppUserAction_loginByPwdRandom");
        server.route(this::loginByCode, "metroAppUserAction_loginByVliCode");
        server.route(this::random, "metroAppUserAction_gainLoginByPwdRandom");
        server.route(this::loginByFinger, "metroAppUserAction_loginByFingerPrint");
        server.route(r -> withUser(r, u -> {
            if (r.missing("finger_print")) {
                return fail("1000", "指纹信息为空");
            }
            u.finger = r.p("finger_print");
            return ok(OK, map("user_id", u.id));
        }), "metroAppUserAction_uploadFingerInfo");
        server.route(this::silentLogin, "metroAppUserAction_silentLogIn");
        server.route(r -> withUser(r, u -> {
            sessions.remove(r.p("token"));
            return ok(OK, null);
        }), "metroAppUserAction_logout");
        server.route(r -> withUser(r, u -> {
            if (!u.password.equals(r.p("old_pass_word"))) {
                return fail("1006", "原密码错误");
            }
            if (r.missing("new_pass_word")) {
                return fail("1000", "新密码为空");
            }
            u.password = r.p("new_pass_word");
            return ok(OK, userData(u, null));
        }), "metroAppUserAction_modifyPassWord");
        server.route(r -> withUser(r, u -> {
            if (!checkCode(u.phone, r.p("validateCode"), true)) {
                return badCode();
            }
            users.remove(u.id);
            sessions.values().removeIf(s -> s.userId.equals(u.id));
            return ok(OK, null);
        }), "metroAppUserAction_applyCancelUser");
        server.route(r -> withUser(r, u -> ok(OK, withDefaultChannel(u, r.p("token")))), "metroAppUserAction_queryModelUser");
        server.route(r -> withUser(r, u -> {
            if (r.missing("memo")) {
                return fail("1000", "意见内容为空");
            }
            synchronized (suggestions) {
                suggestions.add(map("user_id", u.id, "memo", r.p("memo"), "time", stamp(server.now())));
            }
            return ok(OK, null);
        }), "metroAppUserAction_uploadSuggestInfo");
        server.route(this::realNameVerify, "metroAppUserAction_realNameVerify");
        server.route(r -> withUser(r, u -> ok(OK, map("user_id", u.id, "name", u.realName, "real_name", u.realName,
                "id_card", masked(u.idCard)))), "metroAppUserAction_queryRealName");
        server.route(r -> {
            User u = users.get(r.p("user_id"));
            if (u == null || u.idCard.length() < 6 || !u.idCard.substring(u.idCard.length() - 6).equalsIgnoreCase(r.p("id_card"))) {
                return fail("1009", "身份证号后六位不正确");
            }
            return ok(OK, map("user_id", u.id));
        }, "metroAppUserAction_verfiyIdCardLastSix");
        server.route(r -> ok(OK, map("sys_time", String.valueOf(server.now()), "time_num", String.valueOf(TIME_TOLERANCE_SECONDS))),
                "metroAppUserAction_gainCurrentTime");

        // Pay-channel signing.
        server.route(r -> withUser(r, u -> ok(OK, channelRows(u))), "metroAppUserAction_querySignChannel");
        server.route(r -> withUser(r, u -> ok(OK, requestAgreement(u, u.channels, channelOf(r, "APMP"), ""))),
                "metroAppUserAction_gainIOSAgreementPageMessage", "metroAppUserAction_gainAPMPAuthCodeMsg");
        server.route(r -> withUser(r, u -> ok(OK, requestAgreement(u, u.channels, channelOf(r, "WX"), ""))),
                "metroAppUserAction_gainWXAgreementPageMessage", "metroAppUserAction_gainWXPaymentMsg");
        server.route(r -> withUser(r, u -> ok(OK, requestAgreement(u, u.channels, channelOf(r, "ICBC"), ""))),
                "metroAppUserAction_gainICBCAgreementPageMessage");
        server.route(r -> withUser(r, u -> activate(u, u.channels, r.p("channel_type"), "")), "metroAppUserAction_gainActivateResult");
        server.route(this::activatedChannel, "metroAppUserAction_gainActivateByAppUser");
        server.route(r -> withUser(r, u -> setDefault(u, u.channels, r.p("channel_type"))), "metroAppUserAction_openAgreementStatus");
        server.route(r -> withUser(r, u -> cancel(u, u.channels, r.p("channel_type"))), "metroAppUserAction_cancelAgreementStatus");
        server.route(r -> byVoucher(r, u -> cancel(u, u.channels, "APMP")), "metroAppUserAction_cancelAPMPAgreementStatus");
        server.route(r -> byVoucher(r, u -> cancel(u, u.channels, "WX")), "metroAppUserAction_cancelWXAgreementStatus");
        server.route(r -> byVoucher(r, u -> cancel(u, u.channels, "ICBC")), "metroAppUserAction_cancelICBCAgreementStatus");
        // Sign-in through the Alipay account: the provider issues the auth codes, and its stand-in issues none.
        server.route(r -> ok(OK, map("requestMessage", "apiname=com.alipay.account.auth&target_id=" + hex(8))),
                "metroAppUserAction_gainAPMPAuthLoginMsg");
        server.route(r -> fail("1008", "授权码无效"), "metroAppUserAction_loginByAPMPAuth");
        server.route(r -> withUser(r, u -> fail("1008", "授权码无效")), "metroAppUserAction_updateUserInfoByAPMPAuthCode");

        // Partner cities.
        server.route(r -> withUser(r, u -> ok(OK, cityRows(u))), "metroPartnerUserAction_gainOpenCityList");
        server.route(this::openCityCard, "metroPartnerUserAction_cityUserOpenCard");
        server.route(r -> withCity(r, (u, city) -> ok(OK, requestAgreement(u, u.cities, r.p("channel_type"), city))),
                "metroPartnerUserAction_gainCitySignParams");
        server.route(r -> withCity(r, (u, city) -> ok(OK, cityChannelRows(u, city))), "metroPartnerUserAction_queryCityUserSign");
        server.route(r -> withCity(r, (u, city) -> activate(u, u.cities, r.p("channel_type"), city)),
                "metroPartnerUserAction_queryCityUserSignResult");
        server.route(r -> withCity(r, (u, city) -> cancel(u, u.cities, city + r.p("channel_type"))), "metroPartnerUserAction_applyUnSign");
        server.route(r -> r.missing("city_no")
                ? withUser(r, u -> setDefault(u, u.channels, r.p("channel_type")))
                : withCity(r, (u, city) -> setDefault(u, u.cities, city + r.p("channel_type"))), "metroPartnerUserAction_setDefaultPay");
        server.route(this::cityQrCode, "metroPartnerUserAction_gainCityUserQrCode");

        // Ride code, card data, push.
        server.route(this::rideCode, "QrCodeSystem");
        server.route(this::cardData, "hceCardAction_downloadCardInfo");
        server.route(r -> withUser(r, u -> {
            u.device = r.p("deviceid");
            return ok(OK, null);
        }), "PushApi2002");
        server.route(r -> withUser(r, u -> {
            List<Map<String, Object>> newest = new ArrayList<>();
            synchronized (u.messages) {
                for (int i = u.messages.size() - 1; i >= 0 && newest.size() < BackendServer.parse(r.p("line"), 100); i--) {
                    newest.add(u.messages.get(i));
                }
            }
            return ok(OK, newest);
        }), "PushApi2004");
    }

    interface UserAction {
        Object apply(User user) throws Exception;
    }

    interface CityAction {
        Object apply(User user, String city) throws Exception;
    }

    // Sessions.

    /** The user of the request's token; null when the token is unknown, expired or names another user. */
    User user(BackendServer.Request r) {
        Session session = sessions.get(r.p("token"));
        if (session == null) {
            return null;
        }
        if (session.expires < server.now()) {
            sessions.remove(r.p("token"));
            return null;
        }
        String named = r.any("user_id", "userid", "userId");
        User user = users.get(session.userId);
        if (user == null || (!named.isEmpty() && !named.equals(user.id))) {
            return null;
        }
        session.expires = server.now() + SESSION_MILLIS;
        return user;
    }

    Object withUser(BackendServer.Request r, UserAction action) throws Exception {
        User user = user(r);
        return user == null ? needLogin() : action.apply(user);
    }

    private Object byVoucher(BackendServer.Request r, UserAction action) throws Exception {
        User user = users.get(r.p("user_id"));
        if (user == null || !user.voucher.equals(r.p("voucher_id"))) {
            return fail("1010", "设备凭证无效");
        }
        return action.apply(user);
    }

    private Object withCity(BackendServer.Request r, CityAction action) throws Exception {
        return withUser(r, u -> {
            String city = r.p("city_no") + r.p("city_sub_no");
            if (!u.cities.containsKey(city)) {
                return fail("6001", "未开通该城市");
            }
            return action.apply(u, city);
        });
    }

    private Map<String, Object> login(User user) {
        String token = hex(16);
        Session session = new Session();
        session.userId = user.id;
        session.expires = server.now() + SESSION_MILLIS;
        sessions.put(token, session);
        return ok(OK, withRideAccount(user, token));
    }

    Map<String, Object> userData(User u, String token) {
        List<Map<String, Object>> unpaid = server.orders.unpaid(u.id);
        double amount = 0;
        for (Map<String, Object> order : unpaid) {
            amount += Double.parseDouble((String) order.get("real_amount"));
        }
        return map("user_id", u.id, "tele_no", u.phone, "token", token == null ? "" : token, "token_type", "1",
                "token_vouch", u.voucher, "voucher_id", u.voucher, "login_flag", "1", "login_type", "1",
                "name", u.realName, "real_name", u.realName, "id_card", masked(u.idCard), "create_time", u.created,
                "certification_status", u.realName.isEmpty() ? "1" : "0", "real_name_flag", u.realName.isEmpty() ? "1" : "0",
                "nopay_num", String.valueOf(unpaid.size()), "nopay_amount", String.format("%.2f", amount));
    }

    /**
     * The user's ride-code account as the app reads it from the user data: activate_type 1 while a pay channel is signed,
     * 2 while a termination is under review, else 0; while not 0, the IMS alias the certificate is asked and found under
     * (cert_name, cert_cn, cert_no; force_download_flag 1 until the IMS stand-in issued it), the id the ride-code system
     * knows the rider by (card_id: the user id, which the ride tab sends in the same request), the card number and the
     * ride-code system's token (qr_code: the session's); contract_flag 1 while a signed deduction contract is in force;
     * renewal_flag 1 while the last gate pass was an entry.
     */
    Map<String, Object> withRideAccount(User u, String token) {
        Map<String, Object> data = userData(u, token);
        String activate = hasSignedChannel(u) ? "1" : underReview(u) ? "2" : "0";
        boolean open = !"0".equals(activate);
        List<Map<String, Object>> trips = server.orders.trips(u.id);
        boolean certified = open && server.ims.certificateOf(u.id) != null;
        data.putAll(map("activate_type", activate, "cert_name", open ? u.id : "", "cert_cn", open ? u.id : "", "cert_no", open ? u.id : "",
                "card_id", open ? u.id : "", "force_download_flag", open && !certified ? "1" : "0",
                "card_no", open ? "3100" + u.id.substring(0, 6) + String.format("%06d", Integer.parseInt(u.id.substring(6), 16)) : "",
                "qr_code", open && token != null ? token : "", "contract_flag", "1".equals(activate) ? "1" : "0",
                "renewal_flag", !trips.isEmpty() && "26".equals(trips.get(trips.size() - 1).get("deal_type")) ? "1" : "0"));
        return data;
    }

    private Map<String, Object> withDefaultChannel(User u, String token) {
        Map<String, Object> data = withRideAccount(u, token);
        String activate = (String) data.get("activate_type");
        for (Object row : channelRows(u)) {
            if ("0".equals(((Map<?, ?>) row).get("default_pay"))) {
                data.putAll((Map<String, Object>) row);
            }
        }
        data.put("activate_type", activate);
        return data;
    }

    // SMS codes, passwords and logins.

    /** The latest code texted to the phone, null if none. */
    String smsCode(String phone) {
        Code code = codes.get(phone);
        return code == null ? null : code.code;
    }

    private static Map<String, Object> badCode() {
        return fail("1005", "验证码错误或已过期");
    }

    private boolean checkCode(String phone, String given, boolean use) {
        Code code = codes.get(phone);
        if (code == null || code.expires < server.now() || !code.code.equals(given)) {
            return false;
        }
        if (use) {
            codes.remove(phone);
        }
        return true;
    }

    User byPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** The request sign the app makes from the phone number (MetroApiImpl.deleteCard, refundOrder, queryUserByToken). */
    private static boolean phoneSigned(BackendServer.Request r) {
        String phone = r.p("tele_no");
        return phone.matches("1\\d{10}")
                && md5("alexchen" + phone.substring(0, 5) + "bensun" + phone.substring(5) + "carolhu").equals(r.p("sign"));
    }

    private Object sendCode(BackendServer.Request r) {
        String phone = r.p("tele_no");
        if (!phone.matches("1\\d{10}")) {
            return fail("1001", "手机号格式不正确");
        }
        if (!phoneSigned(r)) {
            return fail("1002", "签名错误");
        }
        String type = r.action.endsWith("sendInviteCode") ? "01" : r.p("code_type");
        if ("01".equals(type) && byPhone(phone) != null) {
            return fail("1003", "该手机号已注册");
        }
        if ("03".equals(type) && byPhone(phone) == null) {
            return fail("1004", "该手机号未注册");
        }
        Code code = new Code();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.type = type;
        code.expires = server.now() + CODE_MILLIS;
        // No text message goes out, unlike the backend's SMS-code endpoint, which texts the code
        // to the phone; here the code only lands in codes, where checkCode and smsCode find it.
        codes.put(phone, code);
        return ok(OK, null);
    }

    private Object register(BackendServer.Request r) {
        if (r.missing("tele_no", "pass_word", "validateCode")) {
            return fail("1000", "参数不完整");
        }
        if (byPhone(r.p("tele_no")) != null) {
            return fail("1003", "该手机号已注册");
        }
        if (!checkCode(r.p("tele_no"), r.p("validateCode"), true)) {
            return badCode();
        }
        User user = newUser(r.p("tele_no"));
        user.password = r.p("pass_word");
        return ok(OK, userData(user, null));
    }

    private User newUser(String phone) {
        User user = new User();
        user.id = String.valueOf(100000 + users.size() + 1) + hex(2);
        user.phone = phone;
        user.voucher = hex(16);
        user.created = stamp(server.now());
        users.put(user.id, user);
        return user;
    }

    private Object findPassword(BackendServer.Request r) {
        User user = byPhone(r.p("tele_no"));
        if (user == null) {
            return fail("1004", "该手机号未注册");
        }
        if (r.missing("pass_word")) {
            return fail("1000", "新密码为空");
        }
        if (!checkCode(user.phone, r.p("validateCode"), true)) {
            return badCode();
        }
        user.password = r.p("pass_word");
        return ok(OK, map("user_id", user.id, "tele_no", user.phone));
    }

    private Object loginByPassword(BackendServer.Request r) {
        User user = byPhone(r.p("tele_no"));
        if (r.action.endsWith("Random")) {
            String issued = randoms.remove(r.p("tele_no"));
            if (issued == null || !issued.equals(r.p("random"))) {
                return fail("1011", "随机码无效");
            }
        }
        if (user == null || user.password.isEmpty() || !user.password.equals(r.p("pass_word"))) {
            return fail("1006", "手机号或密码错误");
        }
        return login(user);
    }

    /** Logging in with an SMS code opens an account for a new phone number. */
    private Object loginByCode(BackendServer.Request r) {
        if (!checkCode(r.p("tele_no"), r.p("validateCode"), true)) {
            return badCode();
        }
        User user = byPhone(r.p("tele_no"));
        return login(user != null ? user : newUser(r.p("tele_no")));
    }

    private Object random(BackendServer.Request r) throws Exception {
        if (!phoneSigned(r)) {
            return fail("1002", "签名错误");
        }
        String plain = hex(8);
        randoms.put(r.p("tele_no"), plain);
        return ok(OK, map("random", sm4(plain)));
    }

    private Object loginByFinger(BackendServer.Request r) {
        User user = users.get(r.p("user_id"));
        if (user == null || user.finger.isEmpty() || !user.finger.equals(r.p("finger_print")) || !user.phone.equals(r.p("tele_no"))) {
            return fail("1007", "指纹信息不匹配");
        }
        return login(user);
    }

    private Object silentLogin(BackendServer.Request r) {
        User user = users.get(r.p("user_id"));
        if (user == null || !user.voucher.equals(r.p("voucher_id"))) {
            return fail("1010", "设备凭证无效");
        }
        return login(user);
    }

    /**
     * A resident ID card (type "01"): name and number come AES-encrypted with the app's key text, Base64 and
     * URL-encoded (CertificationSubmitListener).
     */
    private Object realNameVerify(BackendServer.Request r) throws Exception {
        return withUser(r, u -> {
            if (!"01".equals(r.p("id_card_type"))) {
                return fail("1013", "请选择身份证");
            }
            String name = realNameText(r.p("real_name"));
            String idCard = realNameText(r.p("id_card"));
            if (name.isEmpty() || idCard.isEmpty()) {
                return fail("1000", "姓名或身份证号为空");
            }
            if (!idCardValid(idCard)) {
                return fail("1012", "身份证号不正确");
            }
            u.realName = name;
            u.idCard = idCard.toUpperCase();
            return ok(OK, userData(u, null));
        });
    }

    /** AES/ECB/PKCS7 with the key text's bytes, as AesUtils encrypts; "" when the text is no such cipher text. */
    private static String realNameText(String sent) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(REAL_NAME_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(URLDecoder.decode(sent, "UTF-8")));
            return new String(plain, StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** An 18-character resident id: a real birth date and its ISO 7064 check character. */
    static boolean idCardValid(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        try {
            LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static String masked(String idCard) {
        return idCard.length() < 8 ? idCard : idCard.substring(0, 4) + "**********" + idCard.substring(idCard.length() - 4);
    }

    // Pay channels: a row per channel; "visible" "0" means signed, "default_pay" "0" the default one.

    private static String channelOf(BackendServer.Request r, String fallback) {
        return r.p("channel_type").isEmpty() ? fallback : r.p("channel_type");
    }

    /** The signing row of a channel; {@code city} is "" for the app's own channels, else the opened city's key. */
    private Map<String, Object> row(User u, Map<String, Map<String, Object>> rows, String key, String channel, String city) {
        Map<String, Object> opened = city.isEmpty() ? map("city_no", "", "city_sub_no", "") : u.cities.get(city);
        return rows.computeIfAbsent(key, k -> map("user_id", u.id, "channel_type", channel, "visible", "1", "default_pay", "1",
                "agreement_no", "", "activate_type", "0", "agreeStatus", "0", "requestMessage", "", "scope", city,
                "city_no", opened.get("city_no"), "city_sub_no", opened.get("city_sub_no")));
    }

    private List<Object> channelRows(User u) {
        List<Object> rows = new ArrayList<>();
        for (String channel : CHANNELS) {
            rows.add(row(u, u.channels, channel, channel, ""));
        }
        return rows;
    }

    private List<Object> cityChannelRows(User u, String city) {
        List<Object> rows = new ArrayList<>();
        for (String channel : CHANNELS) {
            rows.add(row(u, u.cities, city + channel, channel, city));
        }
        return rows;
    }

    /** An Alipay termination is reviewed for three days (SignInformationManagerActivity tells the user so). */
    private boolean underReview(User u) {
        for (Map<String, Object> row : u.channels.values()) {
            if (row.get("review_until") instanceof Long && (Long) row.get("review_until") > server.now()) {
                return true;
            }
        }
        return false;
    }

    boolean hasSignedChannel(User u) {
        for (Map<String, Object> row : u.channels.values()) {
            if ("0".equals(row.get("visible"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The user's deduction agreement by phone (signed with md5 of the phone): the default signed channel with activate_type
     * "1", else activate_type "0" (none in force).
     */
    private Object activatedChannel(BackendServer.Request r) {
        User u = byPhone(r.p("tele_no"));
        if (u == null || !md5(u.phone).equals(r.any("md5", ""))) {
            return fail("1010", "用户不存在");
        }
        Map<String, Object> data = map("user_id", u.id, "tele_no", u.phone, "activate_type", "0", "channel_type", "", "agreement_no", "");
        for (Map<String, Object> row : u.channels.values()) {
            if ("0".equals(row.get("visible")) && (!"1".equals(data.get("activate_type")) || "0".equals(row.get("default_pay")))) {
                data.put("activate_type", "1");
                data.put("channel_type", row.get("channel_type"));
                data.put("agreement_no", row.get("agreement_no"));
            }
        }
        return ok(OK, data);
    }

    /** Starts signing: a pending agreement the user completes in the payment provider's app. */
    private Object requestAgreement(User u, Map<String, Map<String, Object>> rows, String channel, String city) {
        if (!CHANNELS.contains(channel)) {
            return fail("2003", "不支持的支付渠道");
        }
        Map<String, Object> row = row(u, rows, city + channel, channel, city);
        String agreement = "AG" + hex(8);
        row.put("agreement_no", agreement);
        row.put("agreeStatus", pendingStatus(city));
        // Alipay returns from the app's own agreement to the address named here (签约管理), adding is_success.
        row.put("requestMessage", "https://pay.example.invalid/sign?channel=" + channel + "&agreement_no=" + agreement
                + ("APMP".equals(channel) && city.isEmpty() ? "&return_url=pritatia%3A%2F%2Ffinish" : ""));
        return row;
    }

    void confirmAgreement(String userId, String channel) {
        signedByProvider.put(userId + "/" + channel, true);
    }

    /** Whether the provider reported this agreement signed (the parking deduction has no signing row). */
    boolean hasSigned(User u, String channel) {
        return signedByProvider.containsKey(u.id + "/" + channel);
    }

    /**
     * agreeStatus of a pending agreement: "1" for the app's own channels; partner cities read "0" as not opened, "1" as
     * opened and "2" as termination under review (ShanghaiSignManagerActivity.updateButtons).
     */
    private static String pendingStatus(String city) {
        return city.isEmpty() ? "1" : "0";
    }

    private static String signedStatus(String city) {
        return city.isEmpty() ? "2" : "1";
    }

    /** The signing result: signed once the provider reported it, "2001" when no signing was started. */
    private Object activate(User u, Map<String, Map<String, Object>> rows, String channel, String city) {
        Map<String, Object> row = rows.get(city + channel);
        if (row == null || (city.isEmpty() ? "0".equals(row.get("agreeStatus")) : "".equals(row.get("agreement_no")))) {
            return fail("2001", "未发起签约");
        }
        if (pendingStatus(city).equals(row.get("agreeStatus")) && !"0".equals(row.get("visible"))) {
            if (!signedByProvider.containsKey(u.id + "/" + channel)) {
                return fail("2002", "签约结果处理中");
            }
            row.put("agreeStatus", signedStatus(city));
            row.put("visible", "0");
            row.put("activate_type", "1");
            boolean hasDefault = false;
            for (Map<String, Object> other : rows.values()) {
                hasDefault |= "0".equals(other.get("default_pay")) && city.equals(other.get("scope"));
            }
            if (!hasDefault) {
                row.put("default_pay", "0");
            }
            addMessage(u, "签约成功", "您已成功签约" + channel + "免密支付");
        }
        return ok(OK, row);
    }

    private Object setDefault(User u, Map<String, Map<String, Object>> rows, String key) {
        Map<String, Object> row = rows.get(key);
        if (row == null || !"0".equals(row.get("visible"))) {
            return fail("2001", "该渠道未签约");
        }
        for (Map<String, Object> other : rows.values()) {
            if (row.get("scope").equals(other.get("scope"))) {
                other.put("default_pay", "1");
            }
        }
        row.put("default_pay", "0");
        return ok(OK, row);
    }

    /** Ends an agreement: "12" when there is none to end. */
    private Object cancel(User u, Map<String, Map<String, Object>> rows, String key) {
        Map<String, Object> row = rows.get(key);
        if (row == null || !"0".equals(row.get("visible"))) {
            return fail("12", "已解约");
        }
        if (server.orders.unpaid(u.id).size() > 0) {
            return fail("2004", "存在未支付订单，不能解约");
        }
        row.put("visible", "1");
        row.put("activate_type", "0");
        signedByProvider.remove(u.id + "/" + row.get("channel_type"));
        if (!"".equals(row.get("scope"))) {
            // A partner city reviews the termination: the row stays, under review.
            row.put("agreeStatus", "2");
            return ok(OK, row);
        }
        row.put("default_pay", "1");
        row.put("agreeStatus", "0");
        if ("APMP".equals(row.get("channel_type"))) {
            row.put("review_until", server.now() + REVIEW_MILLIS);
        }
        return ok(OK, row);
    }

    // Partner cities.

    private List<Object> cityRows(User u) {
        List<Object> rows = new ArrayList<>();
        for (Object element : server.metro.list("cities")) {
            JsonObject city = ((JsonElement) element).getAsJsonObject();
            String key = city.get("city_no").getAsString() + city.get("city_sub_no").getAsString();
            Map<String, Object> row = map("user_id", u.id, "city_no", city.get("city_no").getAsString(),
                    "city_name", city.get("city_name").getAsString(), "city_sub_no", city.get("city_sub_no").getAsString(),
                    "city_sub_name", city.get("city_sub_name").getAsString(), "open_type", u.cities.containsKey(key) ? "0" : "1",
                    "city_user_id", u.cities.containsKey(key) ? u.cities.get(key).get("city_user_id") : "",
                    "channel_type", "", "agreement_no", "", "agreeStatus", "0", "default_pay", "1", "visible", "1", "requestMessage", "");
            for (Object channel : cityChannelRowsIfOpen(u, key)) {
                Map<?, ?> signed = (Map<?, ?>) channel;
                if ("0".equals(signed.get("default_pay"))) {
                    row.put("channel_type", signed.get("channel_type"));
                    row.put("agreement_no", signed.get("agreement_no"));
                    row.put("agreeStatus", signed.get("agreeStatus"));
                    row.put("default_pay", "0");
                    row.put("visible", "0");
                }
            }
            rows.add(row);
        }
        return rows;
    }

    private List<Object> cityChannelRowsIfOpen(User u, String city) {
        return u.cities.containsKey(city) ? cityChannelRows(u, city) : new ArrayList<>();
    }

    private Object openCityCard(BackendServer.Request r) throws Exception {
        return withUser(r, u -> {
            String key = r.p("city_no") + r.p("city_sub_no");
            if (server.metro.rows("cities", "city_no", r.p("city_no")).isEmpty()) {
                return fail("6002", "暂不支持该城市");
            }
            if (u.realName.isEmpty()) {
                return fail("6003", "请先完成实名认证");
            }
            if (!u.cities.containsKey(key)) {
                u.cities.put(key, map("city_no", r.p("city_no"), "city_sub_no", r.p("city_sub_no"), "city_user_id", "C" + hex(6)));
            }
            return ok(OK, u.cities.get(key));
        });
    }

    private Object cityQrCode(BackendServer.Request r) throws Exception {
        return withCity(r, (u, city) -> {
            Map<String, Object> row = u.cities.get(city + r.p("channel_type"));
            if (row == null || !"0".equals(row.get("visible"))) {
                return fail("5210", "未签约支付渠道");
            }
            // The ride-code engine checks the field lengths (token 10 bytes, codes and MACs 4, key 16, factor 8); the
            // factor carries the issue time in seconds (bytes 0-3) and the validity in minutes (bytes 6-7).
            Map<String, Object> code = map("mobile", u.phone, "accountToken", hex(10), "accountCertCode", hex(4),
                    "channelMac", hex(4), "dataMac", hex(4), "cardType", "01", "processKey", hex(16),
                    "refreshInterval", String.valueOf(CITY_CODE_REFRESH_SECONDS),
                    "factor", String.format("%08x", server.now() / 1000) + hex(2) + String.format("%04x", CITY_CODE_MINUTES));
            Map<String, Object> data = map("metroUid", u.cities.get(city).get("city_user_id"), "remark", "", "desc", "",
                    "city_no", r.p("city_no"), "city_sub_no", r.p("city_sub_no"), "qr_code", server.gson.toJson(code));
            data.putAll(code);
            return ok(OK, data);
        });
    }

    // Ride code. The request is signed as RideFragment and ProcessDataUpdater sign it (the user's id + usertime, the phone's
    // time, in an attached PKCS#7 made with the user's IMS certificate; sign is Base64 of its Base64 text). The code answer
    // is laid out as RideFragment.parseQrCode and MessageBuilder read it: the ride key at hex 240..272, the user's
    // public key (compressed) at 316..382, the end time (hex seconds) at 382..390, the refresh period (hex seconds) at
    // 390..394; 394..450 is the part the phone fills in, and the code is 580 hex characters long.

    /** A code's life: RideFragment.isQrExpired renews 600 s before the end, so 840 s leaves each code 240 s of use. */
    static final int RIDE_CODE_SECONDS = 840;
    static final int RIDE_CODE_REFRESH_SECONDS = 60;

    private Object rideCode(BackendServer.Request r) throws Exception {
        return withUser(r, u -> {
            byte[] signed;
            try {
                signed = server.ims.signedContent(u.id, Base64.getMimeDecoder().decode(decoded(r.p("sign"))));
            } catch (IllegalArgumentException e) {
                signed = null;
            }
            if (signed == null || !new String(signed, StandardCharsets.UTF_8).equals(u.id + r.p("usertime"))) {
                return fail("1002", "签名错误");
            }
            if (!hasSignedChannel(u)) {
                return fail("5210", "未开通乘车码支付渠道");
            }
            long seconds = server.now() / 1000;
            if (Math.abs(phoneMillis(r.p("usertime")) / 1000 - seconds) > TIME_TOLERANCE_SECONDS) {
                return fail("5215", "账户本地时间与服务器时间不一致");
            }
            if (!server.orders.unpaid(u.id).isEmpty()) {
                return fail("5217", "存在未支付订单，请先补缴");
            }
            if ("2102".equals(r.p("moduleCode"))) {
                return ok(OK, map("envelope", processRecord(u), "processx", "16", "state", "0"));
            }
            if (u.rideKey == null) {
                u.rideKey = hex(16);
            }
            byte[] publicKey = ImsCrypto.fromSpki(server.ims.certificateOf(u.id).getSubjectPublicKeyInfo()).getQ().getEncoded(true);
            String envelope = hex(120) + u.rideKey + hex(22) + org.bouncycastle.util.encoders.Hex.toHexString(publicKey)
                    + String.format("%08x%04x", seconds + RIDE_CODE_SECONDS, RIDE_CODE_REFRESH_SECONDS) + hex(28) + hex(65);
            synchronized (issuedCodes) {
                issuedCodes.computeIfAbsent(u.id, k -> new ArrayList<>()).add(envelope);
            }
            return ok(OK, map("envelope", envelope, "authInfo", hex(16), "state", "0", "trade_num", "0", "is_report", "0"));
        });
    }

    /**
     * The user's process record from the trips the backend holds, laid out as RideFragment.saveDominData reads it: state
     * (0f after an entry, 01 otherwise), entry time (hex seconds), station and device, last pass time, station and device
     * (station + 0101), trade number (the count of passes).
     */
    private String processRecord(User u) {
        List<Map<String, Object>> trips = server.orders.trips(u.id);
        String state = "01", entry = "00000000" + "0000", last = "00000000" + "0000";
        for (Map<String, Object> trip : trips) {
            long millis = phoneMillis(((String) trip.get("deal_time")).replaceAll("\\D", ""));
            last = String.format("%08x", millis / 1000) + trip.get("station");
            state = "26".equals(trip.get("deal_type")) ? "0f" : "01";
            entry = "0f".equals(state) ? last : entry;
        }
        return state + entry + "0101" + last + last.substring(8) + "0101" + String.format("%04x", trips.size());
    }

    /** The phone's time as RideFragment (milliseconds) or ProcessDataUpdater (yyyyMMddHHmmss) sends it; 0 if neither. */
    private static long phoneMillis(String time) {
        try {
            return time.length() == 14 ? new SimpleDateFormat("yyyyMMddHHmmss").parse(time).getTime() : Long.parseLong(time);
        } catch (java.text.ParseException | NumberFormatException e) {
            return 0;
        }
    }

    /** The ride codes issued to a user, oldest first. */
    List<String> issuedCodes(String userId) {
        synchronized (issuedCodes) {
            return new ArrayList<>(issuedCodes.getOrDefault(userId, new ArrayList<>()));
        }
    }

    String rideKey(String userId) {
        User user = users.get(userId);
        return user == null ? null : user.rideKey;
    }

    private Object cardData(BackendServer.Request r) {
        User u = users.get(r.p("user_id"));
        String content = r.p("user_id") + r.p("file_type");
        if (!content.equals(decoded(r.p("sign_code"))) || !md5(content).equals(r.p(""))) {
            return fail("1002", "签名错误");
        }
        if (u == null) {
            return fail("1010", "用户不存在");
        }
        if (u.card == null) {
            Map<String, Object> card = map("cardNo", "3100" + u.id.substring(0, 6) + String.format("%06d", random.nextInt(1000000)),
                    "ADF1_0015", hex(30), "ADF1_0016", hex(28), "ADF1_0017_01", hex(24), "MF_0005", hex(16),
                    "dtk", hex(16), "dtk_attribute", "01", "damk_02", hex(16), "damk_02_attribute", "02",
                    "onlineval", "0", "offlineval", "0", "fee_total", "0", "rul", "1", "create_time", stamp(server.now()));
            for (int i = 1; i <= 5; i++) {
                card.put("dlk_0" + i, hex(16));
                card.put("dlk_0" + i + "_attribute", "0" + i);
                card.put("dpk_0" + i, hex(16));
                card.put("dpk_0" + i + "_attribute", "0" + i);
            }
            u.card = card;
        }
        return ok(OK, u.card);
    }

    /** A push message; its text is the JSON {"title", "content"} the message list reads. */
    void addMessage(User u, String title, String content) {
        synchronized (u.messages) {
            u.messages.add(map("message", server.gson.toJson(map("title", title, "content", content)), "time", stamp(server.now())));
        }
    }

    // Helpers.

    String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    /** The text of a Base64 sign (CodecUtils.encode, line breaks allowed); "" when it is no Base64. */
    static String decoded(String sign) {
        try {
            return new String(Base64.getMimeDecoder().decode(sign), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String stamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** SM4/ECB/PKCS7 with the first 16 bytes of the app's key text; the cipher text as upper-case hex. */
    static String sm4(String plain) throws Exception {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
        cipher.init(true, new KeyParameter(Arrays.copyOf(RANDOM_KEY.getBytes(StandardCharsets.UTF_8), 16)));
        byte[] input = plain.getBytes(StandardCharsets.UTF_8);
        byte[] output = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, output, 0);
        length += cipher.doFinal(output, length);
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < length; i++) {
            hex.append(String.format("%02X", output[i]));
        }
        return hex.toString();
    }
}
