/*
 * Turns a Volley network failure into a Result with code IE1009 and a message chosen by the
 * failure's type, then passes it to the stored listener; VolleyRequestManager.request pairs it
 * with ResultResponseListener so one caller listener receives both outcomes.
 */
package cn.com.brivotia.mobile.android.net;

import cn.com.brivotia.mobile.android.result.Result;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 将网络错误转换为错误描述并交给ResultListener.
 */
class ResultErrorListener implements Response.ErrorListener {

    final Result.ResultListener listener;

    ResultErrorListener(VolleyRequestManager requestManager, Result.ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        new StringBuilder("onErrorResponse: ").append(error.toString());
        // Any VolleyError subclass other than the four checked below leaves desc null, so its
        // Result still carries IE1009 but no message.
        String desc = null;
        if (error instanceof ParseError) {
            desc = "解析响应数据失败";
        } else if (error instanceof AuthFailureError) {
            desc = "请求认证失败";
        } else if (error instanceof ServerError) {
            desc = "服务器返回错误的响应";
        } else if (error instanceof TimeoutError) {
            desc = "请求超时";
        }
        // Every failure ends in this single call, whatever its type.
        listener.handleResult(new Result("IE1009", desc));
    }
}
