/*
 * Declares the server calls as methods that each take an Android Context first and return an
 * ApiResponse typed to the entity that comes back, such as User, Order, CityUser, Card or
 * StationCache. Methods typed ApiResponse<Void> carry no payload object, because a Void value can
 * only be null. Every method declares IOException, which each caller must catch or pass on.
 * ApiProvider.getService returns the implementation, so callers depend only on this interface.
 * Every argument after the Context is a String, including page numbers, amounts and times, so the
 * compiler cannot catch two arguments passed in the wrong order.
 */
package app.api;

import android.content.Context;

import com.pritatia.iafc.greendao.entity.Card;
import com.pritatia.iafc.greendao.entity.CityUser;
import com.pritatia.iafc.greendao.entity.LineAndStation;
import com.pritatia.iafc.greendao.entity.MoblieMode;
import com.pritatia.iafc.greendao.entity.Order;
import com.pritatia.iafc.greendao.entity.QRcode;
import com.pritatia.iafc.greendao.entity.ShanghaiQRcode;
import com.pritatia.iafc.greendao.entity.StationCache;
import com.pritatia.iafc.greendao.entity.Time;
import com.pritatia.iafc.greendao.entity.TransferStation;
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.bean.Report;
import com.pritatia.iafc.http.bean.Version;

import java.io.IOException;

/**
 * 与服务器交互的接口，每个方法返回服务端的响应
 */
public interface ApiService {

    ApiResponse<LineAndStation> gainLineAndStationVersion(Context context) throws IOException;

    /**
     * Unlike gainLineAndStationVersion, which takes only the context, this load needs a token and
     * then an operateTime, both as Strings.
     */
    ApiResponse<LineAndStation> loadLineAndStation(Context context, String token, String operateTime) throws IOException;

    ApiResponse<TransferStation> gainTransferStation(Context context) throws IOException;

    ApiResponse<Order> queryPaymentFailedOrder(Context context) throws IOException;

    ApiResponse<User> gainAPMPAuthCodeMsg(Context context) throws IOException;

    ApiResponse<User> gainWXPaymentMsg(Context context, String userId) throws IOException;

    ApiResponse<User> gainActivateByAppUser(Context context, String teleNo) throws IOException;

    /**
     * Takes only the phone number, while loginByPwdRandom further down takes the full login
     * arguments plus a random; both return a User.
     */
    ApiResponse<User> gainLoginByPwdRandom(Context context, String teleNo) throws IOException;

    ApiResponse<User> verifyIdCardLastSix(Context context, String userId, String idCard) throws IOException;

    /**
     * queryModelUser, querySignChannel and the three agreement-page methods all take userId,
     * systemId, token in this order.
     */
    ApiResponse<User> queryModelUser(Context context, String userId, String systemId, String token) throws IOException;

    ApiResponse<User> gainIOSAgreementPageMessage(Context context, String userId, String systemId, String token) throws IOException;

    /**
     * Takes cityNo, citySubNo, channelType with no userId, the same order as gainCityUserQrCode
     * and applyUnSign, yet returns a User rather than a CityUser.
     */
    ApiResponse<User> setDefaultPay(Context context, String cityNo, String citySubNo, String channelType) throws IOException;

    ApiResponse<User> modifyPassWord(Context context, String userId, String oldPassWord, String newPassWord) throws IOException;

    ApiResponse<User> querySignChannel(Context context, String userId, String systemId, String token) throws IOException;

    /**
     * Logs in with a voucherId and deviceImei instead of a password or SMS code.
     */
    ApiResponse<User> silentLogIn(Context context, String userId, String voucherId, String deviceImei) throws IOException;

    /**
     * Takes a plain channel as its last argument and no token, unlike cancelAgreementStatus, which
     * takes channelType and then token.
     */
    ApiResponse<User> cancelChannelAgreementStatus(Context context, String userId, String systemId, String channel) throws IOException;

    ApiResponse<User> updateUserInfoByAPMPAuthCode(Context context, String userId, String authCode, String authUserId) throws IOException;

    ApiResponse<User> findPassWord(Context context, String teleNo, String validateCode, String passWord) throws IOException;

    ApiResponse<User> gainICBCAgreementPageMessage(Context context, String userId, String systemId, String token) throws IOException;

    ApiResponse<User> gainWXAgreementPageMessage(Context context, String userId, String systemId, String token) throws IOException;

    /**
     * realAmount is passed as a String, so any amount formatting happens before the call.
     */
    ApiResponse<Void> queryPaymentResult(Context context, String tradeNo, String realAmount) throws IOException;

    ApiResponse<Void> sendRandomCode(Context context, String teleNo, String codeType) throws IOException;

    ApiResponse<Void> sendInviteCode(Context context, String teleNo, String deviceImei) throws IOException;

    ApiResponse<Void> uploadSuggestInfo(Context context, String userId, String memo) throws IOException;

    /**
     * Checks a code without logging in; loginByVliCode and findPassWord take the same validateCode
     * together with other fields.
     */
    ApiResponse<Void> verifySMSCode(Context context, String teleNo, String validateCode) throws IOException;

    ApiResponse<Void> applyCancelUser(Context context, String userId, String validateCode) throws IOException;

    ApiResponse<User> queryRealName(Context context, String userId) throws IOException;

    ApiResponse<Void> logout(Context context, String userId) throws IOException;

    /**
     * gainActivateResult, queryActivateResult and checkActivateResult put token before
     * channelType, while openAgreementStatus and cancelAgreementStatus put channelType before
     * token.
     */
    ApiResponse<User> gainActivateResult(Context context, String userId, String systemId, String token, String channelType) throws IOException;

    ApiResponse<User> realNameVerify(Context context, String userId, String idCard, String realName, String idCardType) throws IOException;

    /**
     * Here channelType comes before token, the reverse of the three activate-result methods, so
     * the two groups cannot share an argument list.
     */
    ApiResponse<User> openAgreementStatus(Context context, String userId, String systemId, String channelType, String token) throws IOException;

    ApiResponse<User> cancelAgreementStatus(Context context, String userId, String systemId, String channelType, String token) throws IOException;

    ApiResponse<User> queryActivateResult(Context context, String userId, String systemId, String token, String channelType) throws IOException;

    ApiResponse<User> loginByAPMPAuth(Context context, String authCode, String authUserId, String deviceImei, String deviceDetail) throws IOException;

    ApiResponse<User> checkActivateResult(Context context, String userId, String systemId, String token, String channelType) throws IOException;

    /**
     * Same argument list and order as realNameVerify: userId, idCard, realName, idCardType.
     */
    ApiResponse<User> realNameVerifyWithPhone(Context context, String userId, String idCard, String realName, String idCardType) throws IOException;

    /**
     * loginByVliCode, loginByPwd and loginByPwdRandom end with the same deviceImei, appSysTime,
     * deviceDetail sequence after their credentials.
     */
    ApiResponse<User> loginByVliCode(Context context, String teleNo, String validateCode, String deviceImei, String appSysTime, String deviceDetail) throws IOException;

    ApiResponse<User> loginByPwd(Context context, String teleNo, String passWord, String deviceImei, String appSysTime, String deviceDetail) throws IOException;

    /**
     * Seven Strings in a fixed order, with passWord second and validateCode last.
     */
    ApiResponse<User> register(Context context, String teleNo, String passWord, String deviceImei, String deviceType, String email, String validateCode) throws IOException;

    ApiResponse<QRcode> gainQrCode(Context context, String userId, String userTime, String moduleCode, String signData) throws IOException;

    /**
     * Returns a ShanghaiQRcode rather than the QRcode that gainQrCode returns.
     */
    ApiResponse<ShanghaiQRcode> gainCityUserQrCode(Context context, String cityNo, String citySubNo, String channelType) throws IOException;

    ApiResponse<Time> gainCurrentTime(Context context) throws IOException;

    ApiResponse<User> gainAPMPAuthLoginMsg(Context context) throws IOException;

    ApiResponse<Order> gainBomUpdatePrice(Context context) throws IOException;

    /**
     * pageSize and currentPage are Strings, so callers convert page numbers themselves, for
     * example "20" and "1".
     */
    ApiResponse<Order> queryMetroOrderList(Context context, String pageSize, String currentPage, String category) throws IOException;

    ApiResponse<Order> sendPayment(Context context, String tradeNo, String payChannel) throws IOException;

    ApiResponse<Card> downloadCardInfo(Context context, String userId, String fileType) throws IOException;

    /**
     * Sends userId, cardNo, mScsd, feeTotal, offline_val and online_val, in that order, and gets
     * back no payload.
     */
    ApiResponse<Void> uploadCardInfo(Context context, String userId, String cardNo, String mScsd, String feeTotal, String offline_val, String online_val) throws IOException;

    ApiResponse<User> loginByPwdRandom(Context context, String teleNo, String passWord, String deviceImei, String appSysTime , String deviceDetail, String random) throws IOException;

    ApiResponse<MoblieMode> gainMobileModelList(Context context) throws IOException;

    ApiResponse<Version> gainMetroAppVersion(Context context) throws IOException;

    /**
     * Eleven String arguments follow the context, from userId to readCount; the response has no
     * payload.
     */
    ApiResponse<Void> upQRCodeStationTrade(Context context, String userId, String infoType, String dealStation, String tradeFlag, String dealDeviceCode, String dealAmount, String dealTime, String extra, String processData, String dealCause, String readCount) throws IOException;

    /**
     * Thirty-seven String arguments follow the context, from userId through infoId, and all must
     * be passed in this exact order; unlike upQRCodeStationTrade, this call returns a Report.
     */
    ApiResponse<Report> upStationState(Context context, String userId, String infoType, String dealDeviceCode, String dealSeqGroupNo, String dealSeqNo, String dealStation, String dealType, String mainType, String subType, String areaCode, String samCode, String logicalCode, String readCount, String dealAmount, String balance, String dealTime, String lastDealDevCode, String lastDealSqNo, String lastDealAmount, String lastDealTime, String tac, String degradeMode, String inGateStation, String inGateDev, String inGateTime, String payType, String payCardNo, String destinationStation, String dealCause, String dealTotalAmount, String deposit, String dealFee, String expiryDate, String lastExpiryDate, String operId, String workSqNo, String infoId) throws IOException;

    /**
     * page and rows select one page of results, both passed as Strings.
     */
    ApiResponse<StationCache> queryStationStateByPage(Context context, String userId, String dealType, String infoType, String startTime, String endTime, String page, String rows) throws IOException;

    ApiResponse<CityUser> applyUnSign(Context context, String cityNo, String citySubNo, String channelType) throws IOException;

    /**
     * Puts channelType first, unlike applyUnSign above, which puts it last, so reusing an argument
     * list across these calls mixes them up.
     */
    ApiResponse<CityUser> queryCityUserSignResult(Context context, String channelType, String cityNo, String citySubNo) throws IOException;

    /**
     * Same order as queryCityUserSignResult: channelType, then cityNo, then citySubNo.
     */
    ApiResponse<CityUser> gainCitySignParams(Context context, String channelType, String cityNo, String citySubNo) throws IOException;

    ApiResponse<CityUser> gainOpenCityList(Context context) throws IOException;

    /**
     * Takes only the city pair; queryCityUserSign and cityUserOpenCard need no channelType.
     */
    ApiResponse<CityUser> queryCityUserSign(Context context, String cityNo, String citySubNo) throws IOException;

    ApiResponse<CityUser> cityUserOpenCard(Context context, String cityNo, String citySubNo) throws IOException;
}
