/*
 * Keeps the long-connection server choice in PushPreferences under three keys: the current server,
 * its failure count stored as a decimal string, and a comma-separated server list. getServerInfo
 * picks the current server. When none is stored it starts from the first list entry, and after
 * three counted failures it moves to the next entry. Past the end of the list, or when the current
 * server is not in the list, it falls back to the host:port from manifest metadata.
 * incrementFailedCount only counts against the stored server, while resetFailedCount zeroes the
 * count and adopts its argument as the stored server.
 */
package com.alipay.pushsdk.push;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.pushsdk.util.PushUtil;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * 长链接服务器管理模块
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class ConnectServerManager {
    private static final String TAG = LogUtil.makeLogTag(ConnectServerManager.class);
    /**
     * 分隔符
     */
    private static String SEPARATOR = ",";

    /**
     * Used only to reach PushPreferences and manifest metadata; all state lives in preferences, so
     * separate instances see the same server and count.
     */
    private Context context;

    public ConnectServerManager(Context context) {
        this.context = context;
    }

    /**
     * 设置服务器当前使用次数
     *
     * @param usedServer 服务器IP地址
     */
    final public void incrementFailedCount(String usedServer) {
        PushPreferences pushStore = PushPreferences.getInstance(context);
        String curServer = pushStore.getString("CONNECT_SERVER_INFO");
        String serverCnt = pushStore.getString("CONNECT_SERVER_CNT");

        LogUtil.d(TAG, "incFailedCnt usedServer=" + usedServer + ", curServer=" + curServer + ", serverCnt=" + serverCnt);

        //不一致就重新计算，比如切换了服务器
        if (curServer != null && !curServer.equalsIgnoreCase(usedServer)) {
            LogUtil.d(TAG, "incFailedCnt diff server!");
            return;
        }

        int count = 1;
        // A missing or empty count starts at 1, and a stored "2" becomes 3, which getServerInfo
        // treats as the switch threshold; a non-numeric stored value makes Integer.valueOf throw
        // NumberFormatException.
        if (serverCnt != null && serverCnt.length() > 0) {
            count = Integer.valueOf(serverCnt) + 1;
        }

        LogUtil.d(TAG, "incFailedCnt count=" + count);

        pushStore.putString("CONNECT_SERVER_CNT", String.valueOf(count));
    }

    /**
     * 重置服务器当前使用次数
     *
     * @param usedServer 服务器IP地址
     */
    final public void resetFailedCount(String usedServer) {
        PushPreferences pushStore = PushPreferences.getInstance(context);
        String curServer = pushStore.getString("CONNECT_SERVER_INFO");
        //服务器有切换
        if (curServer != null && !curServer.equalsIgnoreCase(usedServer)) {
            LogUtil.d(TAG, "resetFailedCnt curServer=" + curServer + ", server=" + usedServer);
            pushStore.putString("CONNECT_SERVER_INFO", usedServer);
        }
        LogUtil.d(TAG, "resetFailedCnt count will be reset");
        pushStore.putString("CONNECT_SERVER_CNT", "0");
    }

    /**
     * 设置服务器列表,保存到SharePreferences
     *
     * @param usedServer 服务器列表，逗号分隔
     */
    final public void setServerList(String usedServer) {
        // A null or empty list is ignored and the previous list is kept; a new list clears the
        // current server, so the next getServerInfo starts again from entry 0.
        if (usedServer != null && usedServer.length() > 0) {
            PushPreferences.getInstance(context).putString("CONNECT_SERVER_LIST", usedServer);
            clearServerInfo();
        }
    }

    /**
     * 清除长连接服务器信息
     */
    private void clearServerInfo() {
        PushPreferences pushStore = PushPreferences.getInstance(context);
        pushStore.putString("CONNECT_SERVER_INFO", "");
        pushStore.putString("CONNECT_SERVER_CNT", "0");
    }

    /**
     * 获取服务器当前使用次数
     *
     * @param usedServer 服务器IP和地址
     * @return 当前使用次数
     */
    final public int getFailedCount(String usedServer) {
        int count = 0;
        PushPreferences pushStore = PushPreferences.getInstance(context);
        String curServer = pushStore.getString("CONNECT_SERVER_INFO");

        LogUtil.d(TAG, "getFailedCnt curServer=" + curServer + ", server=" + usedServer);

        //一致时才取累计次数，否则为0
        if (curServer != null && curServer.equalsIgnoreCase(usedServer)) {
            //取累计次数
            String failedCnt = pushStore.getString("CONNECT_SERVER_CNT");
            // An empty stored count is repaired to "0" through resetFailedCount, and 0 is
            // returned.
            if (failedCnt != null && failedCnt.length() > 0) {
                count = Integer.valueOf(failedCnt);
            } else {
                // reset count & current server ip
                resetFailedCount(usedServer);
            }
        }

        LogUtil.d(TAG, "getFailedCnt count=" + count);

        return count;
    }

    /**
     * 是否是默认服务器
     *
     * @param serverInfo 服务器IP和地址
     * @return true:默认; false:非默认
     */
    final public boolean isDefaultServer(String serverInfo) {
        boolean isDefault = false;
        // Compared case-insensitively with the manifest host:port; a null argument yields false.
        if (getDefaultServer().equalsIgnoreCase(serverInfo)) {
            isDefault = true;
        }
        return isDefault;
    }

    /**
     * 获取默认服务器，来自AndroidManifest.xml配置
     *
     * @return host:port
     */
    private String getDefaultServer() {
        String host = PushUtil.getMetaData(context, "rome.push.gw");
        String port = PushUtil.getMetaData(context, "rome.push.port");
        // Built from the rome.push.gw and rome.push.port metadata entries.
        String result = host + ":" + port;
        LogUtil.d("getDefaultServer is:" + result);
        return result;
    }

    /**
     * 获取服务器，来自CONNECT_SERVER_LIST配置
     *
     * @param index 服务器索引
     * @return host:port
     */
    private String getServerByIndex(int index) {
        String server = "";
        String serverList = PushPreferences.getInstance(context).getString("CONNECT_SERVER_LIST");
        if (serverList == null) {
            LogUtil.d(TAG, "getServerByIndex serverList is null.");
        } else {
            int serverLen = serverList.length();
            LogUtil.d(TAG, "getServerByIndex serverLen=" + serverLen + ", serverList=" + serverList);
            if (serverList != null && serverLen > 0) {
                // String.split drops trailing empty entries, so "a:1,b:2," holds two servers; an
                // index at or past the end maps to the default, e.g. index 2 of that list, while a
                // missing or empty stored list returns "".
                String[] arr = serverList.split(SEPARATOR);
                if (index < arr.length) {
                    server = arr[index];
                } else {
                    server = getDefaultServer();
                }
            }
        }
        LogUtil.d(TAG, "getServerByIndex index=" + index + ", server=" + server);
        return server;
    }

    /**
     * 根据服务器地址，获取服务器索引
     *
     * @param serverInfo 服务器IP+端口
     * @return 服务器索引
     */
    private int getIndexByServer(String serverInfo) {
        int index = -1;
        if (serverInfo == null || serverInfo.length() == 0) {
            return index;
        }

        String serverList = PushPreferences.getInstance(context).getString("CONNECT_SERVER_LIST");
        LogUtil.d(TAG, "getIndexByServer serverList=" + serverList);
        if (serverList != null && serverList.length() > 0) {
            String[] arr = serverList.split(SEPARATOR);
            LogUtil.d(TAG, "getIndexByServer serverList.len=" + arr.length);
            // The first match wins, so a duplicated entry resolves to its first position; -1 means
            // empty input, no list, or no match.
            for (int i = 0; i < arr.length; i++) {
                if (serverInfo.equalsIgnoreCase(arr[i])) {
                    index = i;
                    break;
                }
            }
        }
        LogUtil.d(TAG, "getIndexByServer server=" + serverInfo + ", index=" + index);
        return index;
    }

    /**
     * 获取下一个服务器
     */
    public final void toNextServer() {
        // getServerInfo may itself seed or rotate the current server before the check below.
        String curServer = getServerInfo();
        //默认链接
        if (curServer.length() == 0 || isDefaultServer(curServer)) {
            LogUtil.d(TAG, "toNextServer return directly.");
            return;//不需要处理
        }
        // With list "a:1,b:2" and current "b:2", index 1 leads to index 2 and so to the default; a
        // current server absent from the list gives -1 and thus entry 0. resetFailedCount then
        // stores the choice with a zero count.
        int curIndex = getIndexByServer(curServer);
        String nextServer = getServerByIndex(curIndex + 1);
        LogUtil.d(TAG, "toNextServer nextServer=" + nextServer);
        resetFailedCount(nextServer);//需要清零
    }

    /**
     * 获取可用服务器信息
     * 逻辑：
     * (1)若没有CurrentServer，则取CurrentServer = serverList里面的第一个；重置次数为0；
     * (2)若累积次数达到MAX_SERVER_TRY_CONN次，则取CurrentServer = 列表中的下一个；若无，则使用默认；
     * 切换时，重置次数为0；
     *
     * @return 服务器信息
     */
    final public String getServerInfo() {
        String target = "";
        PushPreferences pushPref = PushPreferences.getInstance(context);
        String curServer = pushPref.getString("CONNECT_SERVER_INFO");

        LogUtil.d(TAG, "getServerInfo curServer=" + curServer);

        //无当前服务器
        if (curServer == null || curServer.length() == 0) {
            LogUtil.d(TAG, "getServerInfo index=0");
            curServer = getServerByIndex(0); //设置为0
            LogUtil.d(TAG, "getServerInfo by index target=" + curServer);

            if (TextUtils.isEmpty(curServer)) {
                return "";
            }

            pushPref.putString("CONNECT_SERVER_INFO", curServer);
            resetFailedCount(curServer);//需要清零
        }

        // 目前的服务器连接失败次数
        int failedCnt = getFailedCount(curServer);
        //超过，重置下次尝试
        if (failedCnt >= 3) {
            //重置为下一个
            LogUtil.d(TAG, "getServerInfo count(" + failedCnt + ") beyond MAX_SERVER_TRY_CONN!");

            // Reached after three failures: with list "a:1,b:2" and current "a:1", index 0 makes
            // "b:2" current; from "b:2" the default is chosen; a server not in the list, such as
            // the default itself, falls back to the default again.
            int curIndex = getIndexByServer(curServer);
            if (curIndex == -1) {
                LogUtil.d("getServerInfo curIndex = -1 use default");
                curServer = getDefaultServer();
            } else {

                String serverList = pushPref.getString("CONNECT_SERVER_LIST");
                if (serverList == null || !(serverList.length() > 0)) {
                    curServer = getDefaultServer();
                } else {
                    target = getServerByIndex(curIndex + 1);
                    curServer = target;
                }
            }
            // The chosen server is stored with a zero count, so failures are counted afresh for
            // it.
            pushPref.putString("CONNECT_SERVER_INFO", curServer);
            resetFailedCount(curServer);//需要清零
        }
        target = curServer;
        LogUtil.d(TAG, "getServerInfo target=" + target);

        return target;
    }
}
