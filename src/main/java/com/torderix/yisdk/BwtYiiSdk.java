/*
 * Facade the host app calls to set up the SDK and open its pages. The app initializes it,
 * registers the open-service and auth callbacks, and sets addresses and WeChat data. It then opens
 * the QR-code or pre-auth page in BwtYXHybirdActivity, with all page state passed as URL query
 * parameters. computeStatus turns SDK state into the status code the page receives, and city lists
 * come back asynchronously through PreValidator and the CityList handlers. Most settings are
 * stored in shared singletons and static fields (SdkFacade, YiSdkManager, H5Config,
 * Constants.Values), not in this object.
 */
package com.torderix.yisdk;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torderix.sdk.core.SdkCallbackHolder;
import com.torderix.sdk.core.SdkFacade;
import com.torderix.sdk.core.SdkSession;
import com.torderix.auth.session.AuthSdk;
import com.torderix.sdk.core.common.StringUtils;
import com.torderix.sdk.core.common.UserRegistry;
import com.torderix.storage.BwtDataHelper;
import com.torderix.storage.ErrorCode;
import com.torderix.common.util.LogUtils;
import com.torderix.sdk.core.util.SdkUtils;
import com.torderix.common.util.ValueChecks;
import com.torderix.yisdk.config.Constants;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;
import com.torderix.yisdk.pay.CallbackHolder;
import com.torderix.yisdk.pay.PayCallback;
import com.torderix.yisdk.trip.validate.PreValidator;
import com.torderix.yisdk.trip.validate.ValidateErrorListener;
import com.torderix.yisdk.trip.validate.ValidateResponseListener;
import com.torderix.yisdk.webview.BwtQrCodeWebviewActivity;
import com.torderix.yisdk.yientity.YXOnGetCityCallBack;
import com.torderix.yisdk.yisdkinterface.OnAppDredgeCallBack;
import com.torderix.yisdk.yisdkinterface.OnYXAppAuthCallBack;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

/**
 * 出行云SDK
 */
public class BwtYiiSdk {
    private static BwtYiiSdk instance;

    /**
     * 获取SDK实例
     */
    public static BwtYiiSdk getInstance() {
        if (instance == null) {
            instance = new BwtYiiSdk();
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param appId     应用ID
     * @param appSecret 应用密钥
     * @param partnerId 商户号
     * @return true初始化成功
     */
    public boolean initRideSdk(Context context, String appId, String appSecret, String partnerId) {

        // Once AuthSdk reports that it is initialized, this returns true without checking
        // permission again. Otherwise the result is whatever SdkFacade.checkPermission returns for
        // the given credentials.
        if (AuthSdk.isInitialized()) {
            return AuthSdk.isInitialized();
        }
        return SdkFacade.getInstance().checkPermission(context, appId, appSecret, partnerId);
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        SdkFacade.getInstance().clearCache();
    }

    /**
     * 是否debug模式
     *
     * @param isDebug true 测试环境，false正式环境
     */
    public void setDebug(boolean isDebug) {
        SdkFacade.getInstance().setDebugEnabled(isDebug);
    }

    /**
     * 开通服务回调
     *
     * @param callBack OnAppDredgeCallBack
     */
    public void registerYXOnAppDredgeCallBack(@NonNull OnAppDredgeCallBack callBack) {
        YiSdkManager manager = YiSdkManager.SingletonHolder.instance;
        // A null callback throws here despite the annotation. Once stored, its presence is what
        // lets computeStatus get past status 3.
        if (callBack == null) {
            throw new IllegalArgumentException("OnAppDredgeCallBack is null...");
        }
        manager.dredgeCallBack = callBack;
    }

    /**
     * 授权回调
     *
     * @param callBack OnYXAppAuthCallBack
     */
    public void registerYXOnAppAuthCallBack(@NonNull OnYXAppAuthCallBack callBack) {
        // Wrapped in AuthCallbackWrapper so that SdkFacade can call the app back through its own
        // AuthRequest interface.
        SdkFacade.getInstance().setCallback(new AuthCallbackWrapper(this, callBack));
    }

    /**
     * 设置服务器ip
     *
     * @param ip , url
     */
    public final void setIPAddress(String ip) {
        // serverUrl gets the address as returned by SdkUtils.appendSlash. The travel path built
        // with SdkUtils.joinPath goes only to SdkFacade.logMessage.
        String serverUrl = SdkUtils.appendSlash(ip);
        H5Config.H5ConfigHolder.getInstance().serverUrl = serverUrl;
        String requestUrl = SdkUtils.joinPath(ip, "travel");
        SdkFacade.getInstance().logMessage(requestUrl);
    }

    /**
     * 设置微信相关信息
     *
     * @param appId     ,小程序appId
     * @param ghId      ,小程序原始id
     * @param isRelease ，当前环境，是否是发布环境，否则是测试环境
     */
    public void setWeChatInfo(String appId, String ghId, int isRelease) {
        // The values go to shared static fields: appId to appKey, ghId to appSecret and isRelease
        // to version.
        Constants.Values.appKey = appId;
        Constants.Values.appSecret = ghId;
        Constants.Values.version = isRelease;
    }

    /**
     * 设置页面自定义
     *
     * @param url ,页面地址url
     */
    public final void setWebViewLoadUrl(String url) {
        H5Config.H5ConfigHolder.getInstance().localIndexUrl = url;
    }

    /**
     * 获取城市列表
     *
     * @param token   令牌
     * @param simId   号码
     * @param request 回调
     */
    public void getCityList(String token, String simId, @NonNull YXOnGetCityCallBack request) {
        // A null callback returns silently, since there is nowhere to report the error.
        if (request == null) {
            return;
        }
        // Both token and simId must be non-blank. Otherwise PARAMETER_ERROR is reported at once
        // and no request is made.
        if (ValueChecks.allNotBlank(token, simId)) {
            PreValidator.preValidate(token, simId, new CityListResponseHandler(this, request));
        } else {
            request.onFail(ErrorCode.PARAMETER_ERROR.code, ErrorCode.PARAMETER_ERROR.message);
        }
    }

    /**
     * 不用令牌获取城市列表
     *
     * @param request 回调
     */
    public void getCityList(@NonNull YXOnGetCityCallBack request) {
        if (request == null) {
            return;
        }
        // Without a token, pre-validation is sent with a null token and null number. Both the
        // success and error listeners report to the same CityListDefaultHandler.
        CityListDefaultHandler callback = new CityListDefaultHandler(this, request);
        ValidateResponseListener responseHandler = new ValidateResponseListener(callback);
        ValidateErrorListener errorHandler = new ValidateErrorListener(callback);
        PreValidator.sendPreValidate(null, null, responseHandler, errorHandler);
    }

    /**
     * 加载二维码页
     *
     * @param context  上下文
     * @param memberId 会员号
     * @param phone    手机号
     */
    public String loadQRCodePage(Context context, String memberId, String phone) {
        String code;
        if (context == null) {
            LogUtils.debug("-->参数错误：Context为空");
            // Failures are reported through the returned code, not through exceptions.
            return ErrorCode.PARAMETER_ERROR.code;
        }
        // Whatever the status, the page is still opened; the status is only passed to it.
        int status = computeStatus(memberId, phone);
        // This overload sends the city and card fields as empty strings.
        openQrCodePage(context, status, memberId, phone, "", "", "", "");
        code = ErrorCode.SUCCESS.code;
        return code;
    }

    /**
     * 加载二维码页
     *
     * @param context  上下文
     * @param memberId 会员号
     * @param phone    手机号
     * @param cityId   城市ID 校园行必传
     * @param cityName 城市名称 校园行
     * @param cardId   行程码ID 校园行必传
     * @param cardName 行程码名称 校园行
     */
    public String loadQRCodePage(Context context, String memberId, String phone, String cityId, String cityName, String cardId, String cardName) {
        String code;
        if (context == null) {
            LogUtils.debug("-->参数错误：Context为空");
            return ErrorCode.PARAMETER_ERROR.code;
        }
        int status = computeStatus(memberId, phone);
        // Only a ready state (0) is downgraded. A missing cityId, cityName or cardId sets 6, while
        // cardName may be empty. Example: status 0 with cardId "" gives 6, and status 4 stays 4.
        if (status == 0) {
            if (TextUtils.isEmpty(cityId)) {
                status = 6;
            } else if (TextUtils.isEmpty(cityName)) {
                status = 6;
            } else if (TextUtils.isEmpty(cardId)) {
                status = 6;
            }
        }
        openQrCodePage(context, status, memberId, phone, cityId, cityName, cardId, cardName);
        code = ErrorCode.SUCCESS.code;
        return code;
    }

    /**
     * 第三方商户跳转进入二维码或者预授权界面
     *
     * @param context 上下文
     * @param memberI 用户在商户的唯一id
     * @param phone   手机号
     * @return SUCCESS成功，PARAMETER_ERROR 参数错误
     */
    public String startQrCodePre(Context context, String memberI, String phone) {
        String message;
        boolean isSuccess = false;
        if (context == null) {
            LogUtils.debug("-->参数错误：Context为空");
            return ErrorCode.PARAMETER_ERROR.code;
        }
        // Unlike loadQRCodePage, an empty memberId fails here before any status is computed.
        if (TextUtils.isEmpty(memberI)) {
            LogUtils.debug("-->参数错误：memberId为空");
            return ErrorCode.PARAMETER_ERROR.code;
        }
        int status = computeStatus(memberI, phone);
        //根据参数转化为内部使用的用户id
        String bwtUserId = UserRegistry.SingletonHolder.getInstance().getUserId(memberI);
        // The page opens only when memberI maps to a non-empty internal user id. Otherwise nothing
        // is launched and PARAMETER_ERROR is returned.
        if (!StringUtils.isEmpty(bwtUserId)) {
            String preAuthUrl = H5Config.H5ConfigHolder.getInstance().preAuthUrl;
            // Query values are appended without URL encoding.
            String queryParam = "?status=" + status + "&userId=" + bwtUserId;
            Intent intent = new Intent(context, BwtYXHybirdActivity.class);
            intent.putExtra("url", preAuthUrl + queryParam);
            intent.putExtra("title", "");
            context.startActivity(intent);
            isSuccess = true;
        }
        if (isSuccess) {
            message = ErrorCode.SUCCESS.code;
        } else {
            message = ErrorCode.PARAMETER_ERROR.code;
        }
        return message;
    }

    /**
     * 根据条件计算当前状态：
     * 状态，1为初始化失败，2为取消授权，3为应用未开通，4为memberId为空，5为phone为空
     *
     * @param memberId 会员号
     * @param phone    手机号
     * @return int
     */
    private static int computeStatus(String memberId, String phone) {
        // Starts at 1 (not initialized); each later check runs only when the one before it passed.
        int status = 1;
        if (AuthSdk.isInitialized()) {
            if (SdkCallbackHolder.Instance.getInstance().isCallbackMissing()) {
                status = 2;
            } else {
                // Trace: initialized, auth callback present, dredge callback registered, memberId
                // m1 and phone "" give 0 here, then 5 below. With no dredge callback the result is
                // 3, whatever the ids are.
                if (YiSdkManager.SingletonHolder.instance.dredgeCallBack != null) {
                    status = 0;
                }
                if (status != 0) {
                    status = 3;
                } else if (TextUtils.isEmpty(memberId)) {
                    status = 4;
                } else if (TextUtils.isEmpty(phone)) {
                    status = 5;
                } else {
                    status = 0;
                }
            }
        }
        return status;
    }

    /**
     * 统一到调用入口
     *
     * @param context  context
     * @param status   状态：1为初始化失败，2为取消授权，3为应用未开通，4为memberId为空，5为phone为空，6为参数缺失
     * @param memberId memberId
     * @param phone    phone
     * @param cityId   城市ID 校园行必传
     * @param cityName 城市名称 校园行
     * @param cardId   行程码ID 校园行必传
     * @param cardName 行程码名称 校园行
     */
    private static void openQrCodePage(Context context, int status, String memberId, String phone, String cityId, String cityName, String cardId, String cardName) {
        //用户id先用会员号代替
        BwtDataHelper.setUserId(memberId);
        //根据参数转化为内部使用的用户id
        String bwtUserId = UserRegistry.SingletonHolder.getInstance().getUserId(memberId);
        // A non-blank mapped id replaces the member number stored just before, so BwtDataHelper
        // ends up with the internal id when one exists.
        if (ValueChecks.isNotBlank(bwtUserId)) {
            BwtDataHelper.setUserId(bwtUserId);
        }
        SdkSession.refresh();
        String localIndexUrl = H5Config.H5ConfigHolder.getInstance().localIndexUrl;
        // Values are joined without URL encoding, and a null becomes the text null. debug is 1 or
        // 0, taken from SdkFacade. Example: status 5, memberId m1 and no mapped id give
        // ?status=5&memberId=m1&userId=null&phone=...
        String param = "?status=" + status + "&memberId=" + memberId + "&userId=" + bwtUserId + "&phone=" + phone +
                "&cityId=" + cityId + "&cityName=" + cityName + "&cardId=" + cardId + "&cardName=" + cardName + "&debug=" + (SdkFacade.getInstance().isDebugEnabled() ? 1 : 0);
        // The phone is also kept in a static field of BwtQrCodeWebviewActivity.
        BwtQrCodeWebviewActivity.phone = phone;
        Intent intent = new Intent(context, BwtYXHybirdActivity.class);
        intent.putExtra("url", localIndexUrl + param);
        intent.putExtra("title", "");
        context.startActivity(intent);
    }

    /**
     * 添加userAgent，所有H5页面请求的userAgent后面都会加上这个
     *
     * @param userAgent , userAgent
     */
    public void addUserAgent(String userAgent) {
        // The suffix is stored in YiSdkManager's shared userAgentSuffixes, not on this object.
        YiSdkManager.SingletonHolder.instance.userAgentSuffixes.add(userAgent);
    }

    public void onWechatResponse(BaseResp resp) {
        if (!ValueChecks.isNotNull(resp)) {
            return;
        }
        // Only a response whose type is 19 is handled. It is then cast to WXLaunchMiniProgram.Resp
        // and its extMsg is passed on.
        if (resp.getType() == 19) {
            if (!ValueChecks.allNotNull(resp, CallbackHolder.callback)) {
                return;
            }
            PayCallback callback = CallbackHolder.callback;
            // The pending PayCallback is cleared before it is called, so one stored callback runs
            // at most once.
            CallbackHolder.callback = null;
            callback.onSuccess(((WXLaunchMiniProgram.Resp) resp).extMsg);
        }
    }
}
