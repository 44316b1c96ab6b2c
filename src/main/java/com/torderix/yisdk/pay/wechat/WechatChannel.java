/*
 * Opens a WeChat mini program through the WeChat OpenSDK. It registers the app key on an IWXAPI,
 * builds a WXLaunchMiniProgram request whose path is the params string, and sends it. The channel
 * counts as available when the OpenSDK class IWXAPIEventHandler can be loaded. parseParams copies
 * two WeChat fields from a JSON object into a map.
 */
package com.torderix.yisdk.pay.wechat;

import android.content.Context;

import com.torderix.yisdk.config.Constants;
import com.torderix.yisdk.pay.PayCallback;
import com.torderix.yisdk.pay.PayChannel;
import com.torderix.yisdk.pay.PayUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class WechatChannel implements PayChannel {

    @Override
    public final boolean isAvailable() {
        String className = "com.tencent.mm.opensdk.openapi.IWXAPIEventHandler";
        return PayUtils.isClassAvailable(className);
    }

    @Override
    public final void launch(final Context context, final String params, final PayCallback callback) {
        // No app id is given here; the registerApp call that follows supplies it before the
        // request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        //将该app注册到微信
        api.registerApp(Constants.Values.appKey);

        WXLaunchMiniProgram.Req request = new WXLaunchMiniProgram.Req();
        request.userName = Constants.Values.appSecret; // 填小程序原始id
        request.miniprogramType = Constants.Values.version;// 可选打开 开发版，体验版和正式版
        request.path = params;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // The callback is not used, so this method reports neither success nor failure.
        api.sendReq(request);
    }

    @Override
    public final Map<String, String> parseParams(JSONObject data) {
        Map<String, String> params = new HashMap<>();
        // The keys are read in order. If wechatAppId is missing, neither entry is stored. If only
        // wechatUniversalLink is missing, the map holds just wechatAppId. Errors are printed and
        // not thrown, so the caller may get an empty map.
        try {
            params.put("wechatAppId",
                    data.getString("wechatAppId"));
            params.put("wechatUniversalLink",
                    data.getString("wechatUniversalLink"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
