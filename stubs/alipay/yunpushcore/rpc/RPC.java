// Stand-in for the push SDK's RPC helper (not served): the RpcFactory to the mPaaS gateway and the manifest's
// app id (meta-data appkey) and other keys.
package alipay.yunpushcore.rpc;

import android.content.Context;

import com.alipay.mobile.common.logging.util.MpaasPropertiesUtil;
import com.alipay.mobile.common.rpc.RpcFactory;
import com.alipay.mobile.framework.service.common.impl.MpaasRpcServiceImpl;

public class RPC {
    private static RpcFactory sFactory;

    public static synchronized RpcFactory getDefaultRpcFactory(Context context) {
        if (sFactory == null) {
            sFactory = new MpaasRpcServiceImpl(context.getApplicationContext()).getRpcFactory();
        }
        return sFactory;
    }

    public static String appId(Context context) {
        return MpaasPropertiesUtil.getAppID(context);
    }

    public static String getKeyFromManifest(Context context, String key) {
        return MpaasPropertiesUtil.getKeyFromManifest(context, key);
    }
}
