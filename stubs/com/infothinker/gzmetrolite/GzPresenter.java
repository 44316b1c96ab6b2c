// Stand-in for the Guangzhou Metro lite SDK's request entry (vendor SDK not in this app).
package com.infothinker.gzmetrolite;

import android.content.Context;

import com.infothinker.gzmetrolite.http.GzCallBack;

import java.util.Map;

public final class GzPresenter {

    private GzPresenter() {
    }

    public static GzPresenter with(Context context) {
        return new GzPresenter();
    }

    public void call(String api, Map<String, String> request, GzCallBack callBack) {
    }
}
