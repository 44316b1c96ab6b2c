/*
 * Shows the signed-in user's ride history as a pull-to-refresh list that is filled from the server
 * in pages. onCreate builds the list hidden and binds an adapter to dataList. It sets up pulls
 * from both ends and starts a background thread running LoadHistoryRunnable. loadHistory posts
 * userId, start and limit as JSON, parses the reply as an array and appends one map per record to
 * dataList. dataList is both the list handed to the adapter and the list loadHistory appends to.
 */
package com.pritatia.iafc.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritatia.iafc.R;
import com.pritatia.iafc.adapter.PersonHistoryAdapter;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonPickHistroyActivity extends Activity {

    PullToRefreshListView listView;
    private LinearLayout backButton;
    PersonHistoryAdapter adapter;
    /**
     * Page size sent as "limit" on every request, so each call asks for at most 10 records.
     */
    private int limit = 10;
    List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    /**
     * Created with this activity, so it can reach the activity's fields.
     */
    Handler handler = new HistoryHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_person_pick_histroy);

        listView = (PullToRefreshListView) findViewById(R.id.carpay_listview);
        backButton = (LinearLayout) findViewById(R.id.top_left_btn);

        listView.setVisibility(View.GONE);
        adapter = new PersonHistoryAdapter(getApplicationContext(), dataList);
        listView.setAdapter(adapter);
        // BOTH allows pulling from the top and from the bottom, which is why both the header and
        // the footer labels are set below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // The flags (true, false) select only the start (header) loading layout; the later (false,
        // true) call selects only the end (footer) layout.
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("向下拖动完成刷新...");
        startLabels.setRefreshingLabel("正在刷新数据...");
        startLabels.setReleaseLabel("松开完成刷新...");

        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("向上拽动完成刷新...");
        endLabels.setRefreshingLabel("正在加载新数据...");
        endLabels.setReleaseLabel("松开完成刷新...");

        listView.setOnRefreshListener(new PullRefreshListener(this));

        backButton.setOnClickListener(new FinishClickListener(this));

        // Loading runs on a new thread because loadHistory blocks until the HTTP post returns; an
        // exception thrown while starting the thread is swallowed.
        try {
            (new Thread(new LoadHistoryRunnable(this))).start();
        } catch (Exception ex) {
            //no code
        }
    }

    /**
     * 加载乘车记录
     *
     * @param start 加载的起始数字
     */
    public final boolean loadHistory(int start) {
        // Runs on the calling thread, waits for the post's reply, and appends to dataList without
        // notifying the adapter. Returns false when the request or its parsing fails.
        try {
            JSONObject rootData = new JSONObject();
            rootData.put("userId", DeviceUtils.getUserId(this));
            rootData.put("start", String.valueOf(start));
            rootData.put("limit", limit + "");

            String data = HttpUtils.postJson(HttpUtils.subwayBaseUrl + "/getSubwayListByUserId", rootData.toString());
            // An empty reply skips parsing, adds no rows and makes the method return false.
            if (!data.isEmpty()) {
                JSONArray responseData = new JSONArray(data);
                // Numbering continues from what is already loaded: with 10 entries in dataList,
                // startNum is 11, so the third record of the new page gets "num" = "13".
                int startNum = dataList.size() + 1;
                for (int i = 0; i < responseData.length(); i++) {
                    JSONObject object = responseData.getJSONObject(i);

                    Map<String, Object> map = new HashMap<>();
                    map.put("num", (startNum + i) + "");
                    // A record without a "time" key is still added, with an empty string as its
                    // time.
                    map.put("time", object.has("time") ? object.getString("time") : "");
                    dataList.add(map);
                }
            }
            Log.e("MAIN-GetCarList", data);
            return !data.isEmpty();
        } catch (Exception ex) {
            Log.e("MAIN-GetCarList", "errror");
            return false;
        }
    }
}
