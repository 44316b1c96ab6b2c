/*
 * Loads cached station data from the private file named line in the app's files directory. It
 * returns the raw text only when that text parses as JSON with a version string and a non-empty
 * stationList array. In every other case, including a null context, it returns null.
 */
package com.zenvono.library.stations;

import android.content.Context;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zenvono.library.log.Logger2;

public final class StationDataReader {
	public static String readStationData(Context act) {
		if (act != null) {
			String lineFilePath = act.getFilesDir().getPath() + File.separator + "line";
			File shanghaiLine = new File(lineFilePath);
			if (shanghaiLine.exists()) {
				try {
					byte[] b = FileUtil2.readFile(lineFilePath);
					if (b != null) {
						String lineData = new String(b);
						JSONObject localObj = new JSONObject(lineData);
						// A missing version or stationList throws JSONException, which is caught
						// below, logged, and ends in null.
						String version = localObj.getString("version");
						if (version != null) {
							JSONArray stationList = localObj.getJSONArray("stationList");
							if (stationList.length() > 0) {
								return lineData;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger2.error("读取私有目录文件数据失败或文件格式不对" + e.getMessage());
				}
			}
		}
		return null;
	}
}
