/*
 * Shows the user's car payment history in a pull-to-refresh list, fetched from the server in pages
 * of ten rows. loadData fetches the first page on a plain thread and sends handler code 0 to
 * reveal the list. Pulling down rebuilds the list from offset 0, and pulling up appends the next
 * page, using the current row count as the offset. Each path goes through loadPage, which appends
 * parsed, numbered rows to dataList, and the adapter is then given dataList again.
 */
package com.pritatia.iafc.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritatia.iafc.R;

import app.module.core.adapter.CarPayAdapter;
import app.log.HttpHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车辆缴费历史
 */

public class CarListHistoryActivity extends Activity {

    public PullToRefreshListView listView;
    public LinearLayout backButton;
    /**
     * Sent as the limit of each request. Since loadPage counts rows rather than pages, the offset
     * for the next page is simply dataList.size().
     */
    public int pageSize = 10;
    public CarPayAdapter carPayAdapter;
    public List<Map<String, Object>> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_list_history);

        listView = (PullToRefreshListView) findViewById(R.id.carpay_listview);
        backButton = (LinearLayout) findViewById(R.id.top_left_btn);

        // 初始化listview
        listView.setVisibility(View.GONE);
        // The adapter starts with the empty dataList, and the list stays hidden until the first
        // load sends code 0.
        this.carPayAdapter = new CarPayAdapter(getApplicationContext(), dataList);
        listView.setAdapter(this.carPayAdapter);

        // BOTH turns on pull-down refresh at the top and pull-up loading at the bottom; the labels
        // for each end are set just below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("向下拖动完成刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新数据...");// 刷新时
        startLabels.setReleaseLabel("松开完成刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("向上拽动完成刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载新数据...");// 刷新时
        endLabels.setReleaseLabel("松开完成刷新...");// 上拉达到一定距离时，显示的提示


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    public Boolean doInBackground(Void... params) {
                        // A new list is built instead of clearing the old one, so the adapter
                        // keeps showing the old rows until onPostExecute hands it the new list.
                        // With an empty list, numbering restarts at 1. A failed load keeps the old rows.
                        List<Map<String, Object>> shown = dataList;
                        dataList = new ArrayList<>();
                        if (!loadPage(0)) {
                            dataList = shown;
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void onPostExecute(Boolean loaded) {
                        super.onPostExecute(loaded);
                        if (!loaded) {
                            Toast.makeText(CarListHistoryActivity.this, "查询失败,请稍后再试!", Toast.LENGTH_SHORT).show();
                        }
                        // Runs on the main thread, so handing dataList to the adapter here is
                        // where the new or restored list becomes visible.
                        carPayAdapter.setData(dataList);
                        carPayAdapter.notifyDataSetInvalidated();
                        listView.onRefreshComplete();
                    }
                }.execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    public Void doInBackground(Void... params) {
                        // Pages by offset: with 10 rows shown this requests start 10 and limit 10,
                        // and the new rows are numbered 11 to 20. A failed load adds nothing and
                        // shows no message.
                        loadPage(dataList.size());
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        carPayAdapter.setData(dataList);
                        carPayAdapter.notifyDataSetInvalidated();
                        listView.onRefreshComplete();
                    }
                }.execute();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            // loadData only starts a thread, so errors from the request itself are caught inside
            // loadPage, not here.
            loadData();

        }catch (Exception e){

        }
    }

    /**
     * 实现类 Handler的创建需要复写handleMessage()方法
     */
    public Handler handler = new Handler(){
        /**
         * 接收到信息后执行的操作
         */
        @Override
        public void handleMessage(Message msg) {
            String[] backMsg = (String[]) msg.obj;


            switch (msg.what){
                // loadData sends code 0 after the first page attempt whether it succeeded or not,
                // so the list is revealed even when it is empty.
                case 0:
                    listView.setVisibility(View.VISIBLE);
                    //加载数据
                    carPayAdapter.setData(dataList);
                    carPayAdapter.notifyDataSetInvalidated();
                    break;

                case 3:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 加载数据
     */
    public void  loadData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result of loadPage is ignored here, and code 0 is sent either way.
                loadPage(0);

                Message msg= Message.obtain();
                msg.what=0;

                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Appends one page to dataList; the reply body is a top-level JSON array. An empty reply adds
     * nothing. An exception stops parsing, but rows already added stay. Returns false when the
     * request or its parsing fails.
     */
    public boolean loadPage(int start) {

        try {
            JSONObject bodyData = new JSONObject();
            bodyData.put("userId", DeviceUtils.getUserId(this));
            // start and limit go out as strings, for example "0" and "10" for the first page.
            bodyData.put("start",""+start);
            bodyData.put("limit",""+this.pageSize);

            String urlPath = HttpHelper.webBaseUrl+ "/getCarPayByUserId";
            String backResult = HttpHelper.postJson(urlPath,bodyData.toString());
            if(!backResult.isEmpty()){
                JSONArray jnResult = new JSONArray(backResult);

                // Numbering continues from the rows already held: with 10 rows present, the first
                // new row gets "11".
                int iSequence = this.dataList.size()+1;

                for(int k =0;k<jnResult.length();k++){
                    JSONObject jnTemp = jnResult.getJSONObject(k);
                    Map<String,Object> m = new HashMap<>();
                    m.put("num",""+(iSequence+k));
                    // Missing fields become empty strings, so every row carries the same six keys.
                    m.put("platenumber",jnTemp.has("platenumber")?jnTemp.getString("platenumber"):"");
                    m.put("entertime",jnTemp.has("entertime")?jnTemp.getString("entertime"):"");

                    m.put("exittime",jnTemp.has("exittime")?jnTemp.getString("exittime"):"");

                    m.put("trademount",jnTemp.has("trademount")?jnTemp.getString("trademount"):"");

                    m.put("remark",jnTemp.has("remark")?jnTemp.getString("remark"):"");


                    this.dataList.add(m);
                }



            }

            Log.e("MAIN-GetCarList",backResult);
            // An empty reply also counts as failure, so a pull-down refresh then restores the old
            // rows and shows the failure toast.
            return !backResult.isEmpty();
        }catch (Exception e){

            Log.e("MAIN-GetCarList","errror");
            return false;
        }
    }
}
