package com.pritatia.iafc.http;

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
import com.pritatia.iafc.http.bean.Report;
import com.pritatia.iafc.http.bean.Version;

import java.io.IOException;

/**
 * Every call declares IOException, so callers must handle network failure themselves, and each
 * result comes wrapped in an ApiResponse typed by the entity it yields. Calls with nothing to
 * return use ApiResponse<Void>. Almost every parameter is a String, so the compiler cannot catch
 * arguments passed in the wrong order. uploadStationState takes about forty such positional Strings, and
 * every caller and implementation must keep them in exactly the declared order. queryLineStation
 * is the only call that takes no Context.
 */
public interface TransitApi {
    /**
     * 查询用户（渠道）
     */
    ApiResponse<User> queryUser(Context context, String user_id, String channel_id) throws IOException;
    ApiResponse<Card> queryCard(Context context, String cardNo, String phone) throws IOException;
    /**
     * Unlike fetchQrCode, this returns ShanghaiQRcode and takes no phone number. The order is
     * cardNo, txCode, authCode.
     */
    ApiResponse<ShanghaiQRcode> fetchShanghaiQrCode(Context context, String cardNo, String txCode, String authCode) throws IOException;

    /**
     * Has the same parameter list as cancelPayment (orderNo, then txCode), so only the method name
     * tells a refund from a cancellation. Calling the wrong one still compiles.
     */
    ApiResponse<Void> refundOrder(Context context, String orderNo, String txCode) throws IOException;

    /**
     * Has the same shape as refundOrder; orderNo comes first and txCode second.
     */
    ApiResponse<Void> cancelPayment(Context context, String orderNo, String txCode) throws IOException;

    /**
     * 解绑卡
     *
     * @param cardNo 卡号
     * @param date   版本号(日期)
     */
    ApiResponse<Void> deleteCard(Context context, String cardNo, String date)throws IOException;

    /**
     * 设置登录密码
     *
     * @param cardNo  卡号
     * @param userPwd 登录密码
     */
    ApiResponse<Void> resetPassword(Context context, String cardNo, String userPwd) throws IOException;

    /**
     * 设置默认支付渠道（按城市）
     */
    ApiResponse<User> queryUserByCardNo(Context context, String user_id, String system, String phone) throws IOException;
    /**
     * 用支付宝授权码更新用户信息
     */
    ApiResponse<User> queryUserByOpenId(Context context, String loginNo, String password, String userId) throws IOException;

    /**
     * 查询每卡交易记录
     * @param cardNo 卡号
     * @param phone 手机号
     */
    ApiResponse<CityUser> queryCityUserByIdCard(Context context, String cardNo, String phone, String authCode) throws IOException;
    /**
     * Takes the same four arguments in the same order as queryCityUserByIdCard and
     * queryCityUserByCard (cardNo, phone, authCode). Only the method name differs, so callers pass
     * the full set whichever lookup they pick.
     */
    ApiResponse<CityUser> queryCityUserByPhone(Context context, String cardNo, String phone, String authCode) throws IOException;
    /**
     * Has the same parameter list as the two lookups above; only the method name sets it apart.
     */
    ApiResponse<CityUser> queryCityUserByCard(Context context, String cardNo, String phone, String authCode) throws IOException;
    /**
     * 分页查询乘车订单
     */
    ApiResponse<Order> queryOrderDetail(Context context, String page_size, String current_page, String category) throws IOException;

    /**
     * 查询用户地铁设备信息
     * @param cardNo 卡号
     * @param phone 手机号
     * @param authCode 授权码
     */
    ApiResponse<User> queryUserDevice(Context context, String cardNo, String phone, String authCode) throws  IOException;

    /**
     * 查询地铁用户积分
     * @param cardNo 卡号
     * @param phone 手机号
     */
    ApiResponse<User> queryUserPoint(Context context, String cardNo, String phone, String authCode) throws  IOException;

    /**
     * 查询用户优惠券
     * @param cardNo 卡号
     * @param phone 手机号
     * @param authCode 授权码
     */
    ApiResponse<User> queryUserTicket(Context context, String cardNo, String phone, String authCode) throws  IOException;

    /**
     * 查询地铁用户卡片
     * @param cardNo 卡号
     * @param status 状态码
     * @param userType 登录 Apl 类型
     * @param phone 手机号
     */
    ApiResponse<User> queryUserCardList(Context context, String cardNo, String status, String userType,
                                        String phone)throws IOException;

    /**
     * 查询用户的卡信息
     * @param cardNo 卡号
     * @param userType 登录 Apl 类型
     * @param UserCode 用户编号
     */
    ApiResponse<User> queryUserCard(Context context, String cardNo, String userType,
                                        String UserCode)throws IOException;

    /**
     * 查询用户行程
     * @param cardNo 卡号
     */
    ApiResponse<User> loadUserRecords(Context context, String cardNo, String phone,
                                      String authCode, String idCard) throws IOException;

    /**
     * 查询地铁用户设置信息
     * @param cardNo 卡号
     * @param userType 登录 Apl 类型
     * @param phone 手机号
     */
    ApiResponse<User> loadUserSettings(Context context, String cardNo, String userType,
                    String phone)throws IOException;

    /**
     * 查询用户历史账单
     * @param cardNo 卡号
     * @param userType 登录 Apl 类型
     * @param DataBegin 开始时间
     */
    ApiResponse<User> getUserHistory(Context context, String cardNo, String userType,
                                     String DataBegin, String transName)throws IOException;
    /**
     * 查询地铁用户明细
     * @param cardNo 卡号
     * @param userType 登录 Apl 类型
     * @param phone 手机号
     */
    ApiResponse<User> getUserDetail(Context context, String cardNo, String userType, String phone)
                    throws IOException;

    /**
     * 查询地铁用户信息
     * @param cardNo 卡号
     * @param Name 名字
     * @param IDCard 身份证号
     */
    ApiResponse<User> findUser(Context context, String cardNo, String Name, String IDCard, String IDType) throws IOException;

    /**
     * 查询鉴别用户是否绑定
     * @param cardNo 卡号
     * @param ImageSrc 图片路径
     * @param IDCard 身份证号
     */
    ApiResponse<User> checkUserState(Context context, String cardNo, String ImageSrc, String IDCard)
    throws IOException;


    /**
     * 查询地铁用户基本信息
     * @param cardNo 卡号
     * @param userType 登录 Apl 类型
     * @param UserCode 用户编号
     */
    ApiResponse<User> queryUserAccount(Context context, String cardNo, String userType,
                                    String UserCode, String PhoneNo)throws IOException;

    /**
     * 查询用户余额
     * @param cardNo 卡号
     * @param authCode 授权码
     * @param phone 手机号
     */
    ApiResponse<User> queryUserBalance(Context context, String cardNo, String authCode,
                            String phone)throws IOException;

    /**
     * 查询用户二维码
     * @param cardNo 卡号
     * @param authCode 授权码
     * @param phone 手机号
     */
    ApiResponse<QRcode> fetchQrCode(Context context, String cardNo, String txCode, String authCode,
                                    String phone)throws IOException;

    /**
     * 查询用户状态
     * @param cardNo 用户卡号
     * @param token token码
     * @param phone 手机号
     * @param userType 用户类型
     */
    ApiResponse<User> queryUserStatus(Context context, String cardNo, String token, String phone,
                                      String userType)throws IOException;

    /**
     * 查询当前订单
     */
    ApiResponse<Order> queryCurrentOrder(Context context) throws IOException;

    /**
     * 查询最近订单
     */
    ApiResponse<Order> queryLatestOrder(Context context) throws IOException;

    /**
     * 注册
     */
    ApiResponse<User> registerUser(Context context, String userId, String pass_word, String device_imei, String device_type, String email,
                                   String validateCode) throws IOException;

    /**
     * 查询全部城市用户信息
     */
    ApiResponse<CityUser> queryCityUserList(Context context) throws IOException;

    /**
     * 获取支付宝授权信息
     */
    ApiResponse<User> getDefaultUser(Context context) throws IOException;


    /**
     * 用户解绑（联系客服人员）
     *
     * @param cardNo   卡号
     * @param password 密码
     */
    ApiResponse<Void> unbindDevice(Context context, String cardNo, String password)throws IOException;

    /**
     * 查询城市用户信息
     */
    ApiResponse<CityUser> queryCityUser(Context context, String commKey, String ticket)throws IOException;

    /**
     * Takes the same commKey and ticket pair as queryCityUser and also returns a CityUser.
     */
    ApiResponse<CityUser> updateCityUser(Context context, String commKey, String ticket)throws IOException;

    /**
     * 发起补缴支付
     */
    ApiResponse<Order> queryOrder(Context context, String trade_no, String pay_channel) throws IOException;

    /**
     * 第三方登录
     */
    ApiResponse<User> login(Context context, String cardNo, String orderNo, String txCode, String unionId, String nickName)throws IOException;

    /**
     * 查询地铁用户绑定信息
     *
     * @param cardNo 卡号
     */
    ApiResponse<User> verifyUser(Context context, String cardNo, String phone, String authCode, String pgCode)throws IOException;

    /**
     * 地铁用户交易信息上传
     *
     * @param cardNo 卡号
     * @param offLine 离线码
     * @param phone 电话号码
     * @param authCode 授权码
     * @param  txCode 交易密钥
     */
    ApiResponse<Void> uploadTripRecord(Context context, String cardNo, String immCash, String imCustAcNo, String offcardNo, String offLine, String phone, String authCode, String realCardNo, String stationNo, String txCode)throws IOException;

    /**
     * 根据Token查询用户
     */
    ApiResponse<User> queryUserByToken(Context context, String ticket)throws IOException;

    /**
     * 退出登录
     */
    ApiResponse<Void> logout(Context context, String phone) throws IOException;

    /**
     * 查询支付结果
     */
    ApiResponse<Void> unbindCard(Context context, String user_id, String token) throws IOException;

    /**
     * 查询用户激活信息
     */
    ApiResponse<User> loadUserProfile(Context context, String phone) throws IOException;
    //保存设置
    ApiResponse<User> updateUserInfo(Context context, String cardNo, String userName, String userTel, String headSrc, String userSex, String userId)throws IOException;


    /**
     * 查询用户行程记录
     *
     * @param cardNo 卡号
     * @param dataBgn 开始时间
     * @param dataEnd 结束时间
     * @param stationCode 站点编号
     * @param pageNo 页面编号
     * @param pageSize 页面尺寸
     */
    ApiResponse<StationCache> queryStationCache(Context context, String cardNo, String dataBgn, String dataEnd, String stationCode, String pageNo, String pageSize, String token)throws IOException;


    /**
     * 获取微信支付信息
     */
    ApiResponse<User> queryUserInfo(Context context, String user_id) throws IOException;


    /**
     * 获取车站线路信息
     * 
     */
    ApiResponse<LineAndStation> queryLineStation(String version, String lineId)throws IOException;

    /**
     * 根据手机号查询用户
     *
     */
    ApiResponse<User> queryUserByPhone(Context context, String cardNo, String phone, String orderStr, String oriGStr)throws IOException;


   /**
    * 获取改签换乘站点
    *
    */
    ApiResponse<TransferStation> queryTransferStations(Context context)throws IOException;

    /**
     * 获取全部线路信息
     * @return LineAndStation
     */
    ApiResponse<LineAndStation> queryAllLinesStations(Context context) throws IOException;

    /**
     * Returns the http bean Version rather than a greendao entity, and needs no arguments beyond
     * the Context.
     */
    ApiResponse<Version> checkAppVersion(Context context) throws IOException;

    /**
     * 查询服务端时间
     * @param context 上下文
     * */
    ApiResponse<Time> getServerTime(Context context) throws IOException;

    /**
     * 保存用户设置
     */

    ApiResponse<Void> saveSettings(Context context, String cardNo, String phone,
                                   String authCode, String allowedBalance, String allowedPoint, String allowedTicket) throws  IOException;

    /**
     * 获取当前用户
     */

    ApiResponse<User> getCurrentUser(Context context) throws IOException;

    /**
     * 获取移动模式
     */

    ApiResponse<MoblieMode> queryMobileMode(Context context) throws IOException;

    /**
     * 上报站务状态
     */
    ApiResponse<Report> uploadStationState(Context context, String cpu_id, String info_type, String device_code, String deal_device,
            String device_id, String deal_station, String deal_type, String main_type, String sub_type, String value1,
            String value2, String logicNumber, String readCount, String amount1, String amount2, String time1,
            String deviceNumber, String amount3, String time2, String lastDealTime, String value3, String value4,
            String station1, String userId, String time3, String tradeType, String tradeNumber, String station2,
            String describe, String total, String cardSafe1, String cardSafe2, String value5, String validTime1,
            String validTime2, String value6, String value7) throws IOException;

    /**
     * Five positional Strings in the order cardNo, password, userType, productId, bindVersion. A
     * password given in the userType slot would still compile.
     */
    ApiResponse<User> bindUser(Context context, String cardNo, String password, String userType, String productId, String bindVersion) throws IOException;
}
