/*
 * A Handler on the constructing thread's looper that receives server station data as a JSONObject
 * in message.obj. It reads the local copy from stationFilePath and compares integer versions. When
 * the server's version is higher, it rewrites the private file line, which StationDataReader reads
 * back. It then records the check time under getStationDate in PrefsHolder's preferences.
 */
package com.zenvono.library.stations;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenvono.library.log.Logger2;

public final class StationUpdateHandler extends Handler {
    final String stationFilePath;
    final Context context;

    public StationUpdateHandler(String stationFilePath, Context context) {
        this.stationFilePath = stationFilePath;
        this.context = context;
    }


    @Override
    public final void handleMessage(Message message) {
        OutputStream stream;
        // The cast sits outside the try, so a non-JSONObject payload throws ClassCastException out
        // of handleMessage; a null payload just skips all work.
        JSONObject serverData = (JSONObject) message.obj;
        try {
            if (serverData != null) {
                // Versions are integer strings, e.g. server "12" against local "10" triggers the
                // write; a non-numeric value throws NumberFormatException, caught by the generic
                // handler.
                int serverVersion = Integer.parseInt(serverData.getString("version"));
                byte[] localBytes = FileUtil2.readFile(this.stationFilePath);
                // Without a readable local file, nothing is written and no timestamp is saved.
                if (localBytes != null) {
                    String localText = new String(localBytes);
                    JSONObject localData = new JSONObject(localText);
                    int localVersion = Integer.parseInt(localData.getString("version"));
                    Logger2.debug("站点更新 服务端版本:" + serverVersion + " 本地版本：" + localVersion);
                    // Only a strictly higher server version rewrites the file; an equal or lower
                    // version leaves it untouched.
                    if (serverVersion > localVersion) {
                        Logger2.debug("进行站点更新");
                        stream = null;
                        try {
                            // MODE_PRIVATE replaces any existing content of line in the app's
                            // files directory; this target does not depend on stationFilePath.
                            stream = this.context.openFileOutput("line", Context.MODE_PRIVATE);
                            stream.write(serverData.toString().getBytes());
                            stream.flush();
                            Logger2.debug("站点更新成功");
                        } catch (Exception e) {
                            Logger2.error("服务器站点数据写入私有目录失败" + (e.getMessage() == null ? "" : e.getMessage()));
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException e) {
                                    Logger2.error("服务器数据写入私有目录 释放资源失败" + (e.getMessage() == null ? "" : e.getMessage()));
                                }
                            }
                        }
                    }

                    // Recorded after every completed comparison, whether or not the update ran or
                    // the write succeeded, so it marks the last check rather than the last change.
                    long putClose = new Date().getTime();
                    PrefsHolder.init(context);
                    // commit writes synchronously on this thread, and its boolean result is
                    // ignored.
                    PrefsHolder.prefs.edit().putLong("getStationDate", putClose).commit();
                }
            }
        } catch (JSONException e) {
            Logger2.error("联网获取站点信息后的json解析异常:" + e.getMessage());
        } catch (Exception e) {
            Logger2.error("联网获取站点信息后的其他异常:" + e.getMessage());
        }

    }
}
