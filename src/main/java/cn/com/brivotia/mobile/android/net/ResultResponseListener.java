/*
 * Converts the JSON body of a completed response into a Result and hands it to the stored
 * listener, using the caller's parser only when the server's resultcode is 000000. onResponse
 * receives Volley's untyped response and casts it to JSONObject before handleResponse does the
 * work.
 */
package cn.com.brivotia.mobile.android.net;

import cn.com.brivotia.mobile.android.result.Result;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 将响应JSON转换为Result并交给ResultListener.
 */
class ResultResponseListener implements Response.Listener {

    final Result.ResultParser parser;
    final Result.ResultListener listener;

    ResultResponseListener(VolleyRequestManager requestManager, Result.ResultParser parser, Result.ResultListener listener) {
        this.parser = parser;
        this.listener = listener;
    }

    public void handleResponse(JSONObject response) {
        Result result = null;
        try {
            String resultcode = response.getString("resultcode");
            // The resultcode decides the path: 000000 is success, and every other code becomes a
            // bare Result carrying just that code, with the rest of the body ignored.
            switch (resultcode) {
                case "000000":
                    // With no parser, success yields only the code, as new Result("000000").
                    if (parser == null) {
                        result = new Result(resultcode);
                    } else {
                        result = parser.parseResult(response);
                    }
                    break;

                default:
                    result = new Result(resultcode);
            }
        } catch (Exception e) {

            // A missing resultcode or an exception thrown by the parser lands here and becomes
            // IE1008, so the listener still gets one result.
            e.printStackTrace();
            new StringBuilder("onResponse: ").append(response.toString());
            result = new Result("IE1008", "解析响应JSON数据失败");
        }
        listener.handleResult(result);
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }
}
