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

    /**
     * Every call may throw IOException, so callers handle transport failures apart from whatever
     * the returned ApiResponse reports. Context is always the first argument.
     */
    ApiResponse<Version> fetchVersion0_1(Context context) throws IOException;

    ApiResponse<User> fetchUser0_1(Context context) throws IOException;

    ApiResponse<User> fetchUser0_2(Context context) throws IOException;

    ApiResponse<User> fetchUser1_1(Context context, String keyCode) throws IOException;

    ApiResponse<User> fetchUser1_2(Context context, String keyCode) throws IOException;

    ApiResponse<User> fetchUser1_3(Context context, String qrInformation) throws IOException;

    ApiResponse<User> fetchUser1_4(Context context, String qrInformation) throws IOException;

    /**
     * lineAndStationTimeSign comes before privateKey; both are Strings, so swapped arguments still
     * compile.
     */
    ApiResponse<LineAndStation> fetchLineAndStation2_1(Context context, String lineAndStationTimeSign, String privateKey) throws IOException;

    ApiResponse<LineAndStation> fetchLineAndStation0_1(Context context) throws IOException;

    /**
     * The submit methods return ApiResponse<Void>, so no body is parsed. Each submit2_x takes the
     * same params and verify pair, so a call sent to the wrong variant still compiles.
     */
    ApiResponse<Void> submit2_1(Context context, String params, String verify) throws IOException;

    ApiResponse<Void> submit2_2(Context context, String params, String verify) throws IOException;

    ApiResponse<Void> submit2_3(Context context, String params, String verify) throws IOException;

    ApiResponse<Void> submit2_4(Context context, String params, String verify) throws IOException;

    ApiResponse<Void> submit2_5(Context context, String params, String verify) throws IOException;

    ApiResponse<Void> submit2_6(Context context, String params, String verify) throws IOException;

    /**
     * Same params and verify pair as the submit methods, but here the response is parsed as User.
     */
    ApiResponse<User> fetchUser2_1(Context context, String params, String verify) throws IOException;

    ApiResponse<CityUser> fetchCityUser0_1(Context context) throws IOException;

    /**
     * fetchCityUser2_1 and 2_2 both take a city id first; the second argument is named differently
     * in each.
     */
    ApiResponse<CityUser> fetchCityUser2_1(Context context, String cityId, String businessId) throws IOException;

    ApiResponse<CityUser> fetchCityUser2_2(Context context, String cityid, String customerid) throws IOException;

    ApiResponse<TransferStation> fetchTransferStation0_1(Context context) throws IOException;

    /**
     * inNumbers and outNumbers follow params and verify; all four are Strings, so the compiler
     * cannot catch a wrong order.
     */
    ApiResponse<QRcode> fetchQRcode4_1(Context context, String params, String verify, String inNumbers, String outNumbers) throws IOException;

    ApiResponse<Time> fetchTime0_1(Context context) throws IOException;

    /**
     * The names first, second and third say nothing of content; only the implementation fixes what
     * each position holds. The same applies to every signature using such names.
     */
    ApiResponse<User> fetchUser3_1(Context context, String first, String second, String third) throws IOException;

    /**
     * fetchUser3_2 to 3_4 share the order orderNumber, curtime, sessionKey, while 3_5 puts userId
     * second.
     */
    ApiResponse<User> fetchUser3_2(Context context, String orderNumber, String curtime, String sessionKey) throws IOException;

    ApiResponse<User> fetchUser3_3(Context context, String orderNumber, String curtime, String sessionKey) throws IOException;

    ApiResponse<User> fetchUser3_4(Context context, String orderNumber, String curtime, String sessionKey) throws IOException;

    ApiResponse<User> fetchUser3_5(Context context, String orderNumber, String userId, String sessionKey) throws IOException;

    ApiResponse<User> fetchUser3_6(Context context, String cardNumber, String keyNumber, String sessionKey) throws IOException;

    ApiResponse<User> fetchUser3_7(Context context, String address, String userId, String sessionKey) throws IOException;

    ApiResponse<User> fetchUser3_8(Context context, String userId, String errorRTC, String sessionKey) throws IOException;

    ApiResponse<User> fetchUser3_9(Context context, String userId, String deviceTag, String sessionKey) throws IOException;

    ApiResponse<User> fetchUser3_10(Context context, String first, String second, String third) throws IOException;

    ApiResponse<User> fetchUser3_11(Context context, String first, String second, String third) throws IOException;

    ApiResponse<User> fetchUser4_1(Context context, String idNumber, String cardNumber, String phone, String sessionKey) throws IOException;

    ApiResponse<User> fetchUser4_2(Context context, String first, String second, String third, String fourth) throws IOException;

    ApiResponse<User> fetchUser4_3(Context context, String first, String second, String third, String fourth) throws IOException;

    ApiResponse<User> fetchUser4_4(Context context, String first, String second, String third, String fourth) throws IOException;

    ApiResponse<User> fetchUser4_5(Context context, String first, String second, String third, String fourth) throws IOException;

    ApiResponse<User> fetchUser4_6(Context context, String first, String second, String third, String fourth) throws IOException;

    ApiResponse<User> fetchUser4_7(Context context, String first, String second, String third, String fourth) throws IOException;

    ApiResponse<User> fetchUser4_8(Context context, String first, String second, String third, String fourth) throws IOException;

    ApiResponse<User> fetchUser5_1(Context context, String first, String second, String third, String fourth, String fifth) throws IOException;

    ApiResponse<User> fetchUser5_2(Context context, String first, String second, String third, String fourth, String fifth) throws IOException;

    ApiResponse<Card> fetchCard4_1(Context context, String cardCode, String cardType) throws IOException;

    ApiResponse<ShanghaiQRcode> fetchShanghaiQRcode3_1(Context context, String first, String second, String third) throws IOException;

    ApiResponse<Void> submit6_1(Context context, String params, String verify, String sale, String map, String encryption, String sdoCode) throws IOException;

    /**
     * fetchUser6_1 and 6_2 have identical signatures, so a call routed to the wrong one still
     * compiles.
     */
    ApiResponse<User> fetchUser6_1(Context context, String params, String cardType, String deviceId, String checkId, String info, String sessionKey) throws IOException;

    ApiResponse<User> fetchUser6_2(Context context, String params, String cardType, String deviceId, String checkId, String info, String sessionKey) throws IOException;

    /**
     * Seven positional Strings, with sign and verify passed as separate arguments.
     */
    ApiResponse<StationCache> fetchStationCache7_1(Context context, String params, String sign, String cacheTime, String stationid, String rate, String cmd, String verify) throws IOException;

    /**
     * submit10_1 and submit11_1 both take tableIndex; in submit11_1 it is the last of eleven
     * Strings.
     */
    ApiResponse<Void> submit10_1(Context context, String tableIndex) throws IOException;

    ApiResponse<Void> submit11_1(Context context, String cardId, String timeStamp, String inStation, String outStation, String myCardId,
                                 String cardFactoryId, String cardType, String cardGroup,
                                 String outTime, String outStatus, String tableIndex) throws IOException;

    /**
     * Thirty-seven positional String arguments with no grouping type. Callers must pass them in
     * exactly this order, and the compiler catches neither a swap nor a shift by one. The response
     * is parsed as Report.
     */
    ApiResponse<Report> fetchReport37_1(Context context,
                                        String blocked,
                                        String calling,
                                        String called,
                                        String ifFollow,
                                        String ifSignUp,
                                        String deviceType,
                                        String eventType,
                                        String eventDateTime,
                                        String eventManner,
                                        String eventExplain,
                                        String outNumber,
                                        String outWithdraw,
                                        String outSale,
                                        String outTake,
                                        String inNumber,
                                        String inUse,
                                        String waitTicket,
                                        String inStartBlocked,
                                        String inRecover,
                                        String threePlus,
                                        String checkNumber,
                                        String checkStartNoClass,
                                        String waitCheck,
                                        String checkTicket,
                                        String recheckTicket,
                                        String checkTicketStart,
                                        String atvmNo,
                                        String atvmEventType,
                                        String atvmInsufficientPaper,
                                        String atvmPaperJams,
                                        String atvmPaperLock,
                                        String atvmToken,
                                        String silver,
                                        String silverNo,
                                        String silverRecord,
                                        String silverUp,
                                        String areReported) throws IOException;

    ApiResponse<MoblieMode> fetchMoblieMode0_1(Context context) throws IOException;

    ApiResponse<Order> fetchOrder0_1(Context context) throws IOException;
    ApiResponse<Order> fetchOrder0_2(Context context) throws IOException;
    /**
     * fetchOrder2_1 and 3_1 both end with sign; 3_1 adds equipmentId between the order number and
     * sign.
     */
    ApiResponse<Order> fetchOrder2_1(Context context, String orderNumber, String sign) throws IOException;
    ApiResponse<Order> fetchOrder3_1(Context context, String orderNumber, String equipmentId, String sign) throws IOException;
    /**
     * fetchCityUser3_1 to 3_3 share one signature; only the method chosen tells them apart.
     */
    ApiResponse<CityUser> fetchCityUser3_1(Context context, String cityid, String cityUser, String customerid) throws IOException;
    ApiResponse<CityUser> fetchCityUser3_2(Context context, String cityid, String cityUser, String customerid) throws IOException;
    ApiResponse<CityUser> fetchCityUser3_3(Context context, String cityid, String cityUser, String customerid) throws IOException;
}
