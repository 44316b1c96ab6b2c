/*
 * Returns the ApiService that HttpApiService.getInstance yields for the given context.
 */
package app.api;

import android.content.Context;

/**
 * 提供与服务器访问的服务
 */
public class ApiProvider {
    public static ApiService getService(Context context) {
        return HttpApiService.getInstance(context);
    }
}
