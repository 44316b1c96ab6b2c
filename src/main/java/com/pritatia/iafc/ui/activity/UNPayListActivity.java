/*
 * Shows the orders whose payment failed and lets the user pay one again, then polls the server
 * until it confirms the result. Tapping a row opens PayWayDialog. The chosen way passes a
 * 20-second resubmit guard kept in a static map, then OrderQueryTask asks the server for a new
 * payment on that order. The returned Base64 tn is either launched through PayLauncher with
 * AlipayStrategy or turned into a PayReq sent through IWXAPI. PayPollTask then queries the result,
 * and pollHandler retries every 3 seconds up to a fixed count. mAlipyOrder is the shared selected
 * order that every step reads and updates; the list itself comes from OrderTask through
 * PullRefreshHelper and is saved into OrderDao.
 */
package com.pritatia.iafc.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.utils.MyPullToRefreshListView;
import com.pritatia.iafc.greendao.OrderDao;
import com.pritatia.iafc.greendao.entity.Order;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;

import com.zenvavio.yoda.util.Pager;
import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.adapter.UnpayOrderAdapter;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.commonx.util.LogUtil;
import com.pritatia.iafc.common.utils.PayWayDialog;
import com.pritatia.iafc.config.AppConfig;
import app.db.dao.DaoSession;
import app.api.ApiProvider;
import app.api.ApiService;
import app.api.HttpApiService;
import app.pullrefresh.PullRefreshHelper;
import app.ticket.pay.PayCallback;
import app.ticket.pay.PayLauncher;
import app.ticket.pay.strategy.AlipayStrategy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class UNPayListActivity extends BaseActivity implements PullRefreshHelper.DataCallback<Order>,
                AdapterView.OnItemClickListener {

    /**
     * Local order table, which onSaveData replaces wholesale with each list the server returns.
     */
    OrderDao mOrderDao;
    Context mContext;
    /**
     * Executor from HttpApiService that runs OrderTask, OrderQueryTask and PayPollTask.
     */
    ExecutorService mExecutor;
    /**
     * One dialog reused for every tap; onItemClick checks its mDialog to avoid opening a second
     * one.
     */
    PayWayDialog mSelectPayWayDialog;
    /**
     * Drives list loading; it calls back into onLoadCache, onLoadData and onSaveData below.
     */
    PullRefreshHelper<Order> mPager;
    DatabaseManager mDaoManager;
    DaoSession mDaoSession;
    ListView mListView;
    MyPullToRefreshListView mPullListView;
    UnpayOrderAdapter mOrderAdapter;
    /**
     * Created with AppConfig.WX_APP_ID in initView and used only by sendWxPayRequest.
     */
    IWXAPI msgApi;
    /**
     * Raw dialog choice ("alipay" or "wx_pay"). It is kept unmapped because selectPay converts
     * only its local copy to "APMP"/"WX", and OrderQueryTask.onPostExecute branches on this raw
     * value.
     */
    private String mPayWay;

    //支付宝支付成功后需要的值
    private Order mAlipyOrder;
    /**
     * A retry tick (message 1) starts a new poll only while this is true; it is set whenever a
     * retry is scheduled and cleared on success or on messages 0 and -1.
     */
    private boolean isAlipyRunning = false;// 支付宝是否在处理
    /**
     * Incremented by each message-1 tick and reset to 0 when polling ends in success or final
     * failure.
     */
    private int countAlipyWX = 0;//支付宝定时器执行的次数,10次后不执行

    /**
     * Set true when a PayPollTask starts and false when polling ends.
     */
    private boolean mIsQueryRunning = false;// 查询是否正在执行

    //微信支付调用参数
    private SharedPreferences mySPrefs;
    /**
     * Used only to clear the "WXQuery" flag in queryPendingWxPay.
     */
    private SharedPreferences.Editor editor;

    /**
     * Static, so entries outlive this activity instance within the process. It maps a trade number
     * to its last submit time in milliseconds, stored as a decimal string.
     */
    private static Map<String, String> payTimeCache = new HashMap<>();

    @Override
    public Object provideContentView() {
        return R.layout.unpaylist;
    }

    /**
     * Order matters: the adapter must exist before the ListView and PullRefreshHelper take it, and
     * the DAO is reached through DatabaseManager, then DaoSession, then OrderDao.
     */
    @Override
    public void initView() {
        super.initView();

        mContext = this;
        mOrderAdapter = new UnpayOrderAdapter(this);
        mDaoManager = DatabaseManager.getInstance();
        mDaoSession = mDaoManager.getDaoSession();
        mOrderDao = mDaoSession.getOrderDao();
        mExecutor = HttpApiService.executor();

        msgApi = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, true);

        mPullListView = (MyPullToRefreshListView) findViewById(R.id.listView);
        mPullListView.setEnabled(false);//屏蔽列表下拉的动作
        mListView = mPullListView.getRefreshableView();
        mListView.setAdapter(mOrderAdapter);
        @SuppressLint("InflateParams")
        View headView = LayoutInflater.from(this).inflate(R.layout.header_unpay_order, null);
        // setCallback(this) routes the helper's cache, load and save requests to the DataCallback
        // methods of this activity.
        mPager = new PullRefreshHelper<Order>((Activity) mContext, mPullListView, mOrderAdapter);
        mPager.setCallback(this);

        mListView.setOnItemClickListener(this);

        // Private "WXPay" preferences hold the "WXQuery" flag that onResume reads.
        mySPrefs = getSharedPreferences("WXPay", Context.MODE_PRIVATE);
        editor = mySPrefs.edit();

        mSelectPayWayDialog = new PayWayDialog(this);
    }

    //点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Order order = ((Order) parent.getAdapter().getItem(position));
        order.getStatus();
        // mDialog is null before the first buildDialog, so the first tap always opens it; later
        // taps are ignored while it is showing.
        if (mSelectPayWayDialog.mDialog == null || !mSelectPayWayDialog.mDialog.isShowing()) {
            this.showPayWayDialog(parent, position);
        }
    }

    //显示选择支付方式对话框
    private void showPayWayDialog(final AdapterView<?> parent, final int position) {
        PayWayDialog dialog = mSelectPayWayDialog;
        // The dialog is rebuilt and its callback replaced on every open, so the position captured
        // is always that of the current tap.
        dialog.buildDialog();
        dialog.callback = new PayWayDialog.PayWaySelectListener() {
            @Override
            public void click(String payway) {
                if (payway == null) {//取消选择支付方式
                    // Only redraws the rows; no request is made and mPayWay keeps its earlier
                    // value.
                    mOrderAdapter.notifyDataSetChanged();
                } else {
                    mPayWay = payway;
                    selectPay(parent, position, payway);
                }
            }
        };
        dialog.show();
    }
    /**
     * Starts a repayment for the tapped row: it records the selected order, maps the pay way to a
     * server code, applies the 20-second guard, then sends trade number and code to
     * OrderQueryTask.
     */
    private void selectPay(AdapterView<?> parent, int position, String payway) {
        Order order = ((Order) parent.getAdapter().getItem(position));
        // Set first, because OrderQueryTask's result, the poll and the retry handler all read this
        // shared order.
        mAlipyOrder = order;
        if (order != null) {
            // Cancels any earlier query so only the newest selection acts on its result.
            AsyncTaskUtils.cancel(mOrderQueryTask);
            mOrderQueryTask = new OrderQueryTask(this);
            // For example "wx_pay" becomes "WX" and "alipay" becomes "APMP"; any other value is
            // sent unchanged.
            if (payway.equals("alipay")) {//支付宝
                payway = "APMP";
            } else if (payway.equals("wx_pay")) {//微信
                payway = "WX";
            }
            String orderNo = order.getTrade_no();
            Log.i("xyzLog", "selectPay orderNo=" + orderNo);

            // A second tap on the same order within 20 seconds is refused here. The guard itself
            // shows the toast, closes the dialog and reloads the list.
            if (!validateSubmitIntervalWithFeedback(orderNo)) {
                Log.i("xyzLog", "mSelectPayWayDialog dismiss");
                return;
            }
            String getCode = order.getTrade_no();

            // Argument order (trade number, pay code) matches arg0[0] and arg0[1] in
            // doInBackground.
            mOrderQueryTask.executeOnExecutor(mExecutor, getCode, payway);
        }
    }

    /**
     * Scratch value that both guards overwrite with the last parsed cache time.
     */
    private long lastSubmitTime = 0;
    /**
     * Always passes when orderNo is the selected order's trade number. Otherwise it applies the
     * same 20-second window as the feedback version, but only shows a toast. Example: cached 1000,
     * now 15000, difference 14000 < 20000, so it returns false. On a pass it records the current
     * time.
     */
    private boolean validateSubmitInterval(String orderNo) {
        if (orderNo.equals(mAlipyOrder.getTrade_no())) {
            return true;
        } else {
            long cetenr = Calendar.getInstance().getTimeInMillis();
            try {
                String timeText = payTimeCache.get(orderNo);
                LogUtil.debug("xyzLog", "lastTime=" + timeText);
                if (timeText != null && !"".equals(timeText)) {
                    lastSubmitTime = Long.parseLong(timeText);
                    // Math.abs also treats a clock moved backwards by under 20 seconds as inside
                    // the window.
                    if (Math.abs(cetenr - lastSubmitTime) < (20 * 1000)) {

                        Toast.makeText(mContext, "勿对同一笔订单重复提交，请间隔20秒补缴！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            } catch (Exception e) {
                // A cached value that fails to parse is ignored, and the current time is then
                // recorded over it.
                e.printStackTrace();
            }
            payTimeCache.put(orderNo, "" + cetenr);

            return true;
        }
    }
    /**
     * Checks and records the submit time for orderNo. When blocked it also dismisses the dialog
     * and reloads the list so the user sees current state.
     */
    private boolean validateSubmitIntervalWithFeedback(String orderNo) {
        long cetenr = Calendar.getInstance().getTimeInMillis();
        try {
            String timeText = payTimeCache.get(orderNo);
            LogUtil.debug("xyzLog", "0lastTime=" + timeText);
            if (timeText != null && !"".equals(timeText)) {
                lastSubmitTime = Long.parseLong(timeText);
                if (Math.abs(cetenr - lastSubmitTime) < (20 * 1000)) {

                    Toast.makeText(mContext, "勿对同一笔订单重复提交，请间隔20秒补缴！", Toast.LENGTH_SHORT).show();
                    if (mSelectPayWayDialog.mDialog != null) {
                        mSelectPayWayDialog.mDialog.dismiss();
                    }
                    mPager.refresh();
                    return false;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Only passing attempts are recorded, so a blocked tap does not extend the window. Taps at
        // 0 s, 15 s and 25 s give: recorded, blocked (15000 < 20000), allowed (25000 ≥ 20000).
        payTimeCache.put(orderNo, "" + cetenr);
        return true;
    }

    /**
     * Replaced on each selection; onPause and the final-failure path cancel it.
     */
    OrderQueryTask mOrderQueryTask;

    /**
     * Asks the server through sendPayment to create a payment for a trade number and pay code. The
     * returned order carries the tn payload and a trade_no that may differ from the one sent.
     */
    public class OrderQueryTask extends AsyncTask<String, Integer, ApiResponse<Order>> {

        Context mContext;
        ApiService mPayService;
        ApiResponse<Order> mResponse;

        public OrderQueryTask(Context context) {
            mContext = context;
            mPayService = ApiProvider.getService(mContext);
        }

        @Override
        public ApiResponse<Order> doInBackground(String... arg0) {
            try {
                // Any exception becomes a null result, which onPostExecute treats as nothing to
                // act on apart from stopping the loading view.
                mResponse = mPayService.sendPayment(mContext, arg0[0], arg0[1]);
                return mResponse;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Paired with stopLoading at the start of onPostExecute, which runs for every result,
            // null included.
            UNPayListActivity.this.startLoading();
        }

        @Override
        public void onPostExecute(ApiResponse<Order> response) {
            super.onPostExecute(response);

            UNPayListActivity.this.stopLoading();
            // On a null response the dialog stays open and the list is not reloaded.
            if (response != null) {
                if (ApiRequest.handleResponse(mContext, response, false)) {
                    Order order = response.getObject();
                    String org_trade_no = order.getOrg_trade_no();//原始订单号
                    String trade_no = order.getTrade_no();
                    // Copies the submit time cached under the selected order's number onto the new
                    // trade_no, so the new number inherits the same 20-second window.
                    String lastTime = getPayTimeCache().get(mAlipyOrder.getTrade_no());
                    Log.i("xyzLog", "(mAlipyWXOrder.getTrade_no()="+mAlipyOrder.getTrade_no()+",trade_no="+trade_no);
                    getPayTimeCache().put(trade_no, lastTime);
                    // When org_trade_no equals the selected order's trade number, this check
                    // passes at once; otherwise org_trade_no's own cached time is tested.
                    if (UNPayListActivity.this.validateSubmitInterval(org_trade_no)) {

                        if (order != null) {
                            // Branches on the raw dialog value kept in mPayWay, not on the mapped
                            // code sent to the server.
                            if ("alipay".equals(mPayWay)) {//支付宝
                                UNPayListActivity.this.payByAlipay(order);
                            } else if ("wx_pay".equals(mPayWay)) {//微信

                                UNPayListActivity.this.sendWxPayRequest(order);
                            }
                        }
                    }
                } else {
                    // Codes 4006 and 4004 get fixed messages; any other failure shows the server's
                    // msg.
                    if (response.getCode() != null && response.getCode().intValue() == 4006) {//原始订单已支付成功
                        Toast.makeText(mContext, "原始订单已支付成功!", Toast.LENGTH_SHORT).show();
                    }else if (response.getCode() != null && response.getCode().intValue() == 4004) {//原始订单不存在
                        Toast.makeText(mContext, "原始订单不存在!", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_LONG).show();
                    }

                }

                // After any non-null response the dialog closes and the list reloads, whichever
                // branch ran above.
                if (mSelectPayWayDialog.mDialog != null) {
                    mSelectPayWayDialog.mDialog.dismiss();
                }


                mPager.refresh();
            }
        }
    }

    //微信支付
    public void sendWxPayRequest(Order order) {
        try {
            //tn 返回的参数
            String tn = order.getTn();
            byte[] rest = Base64.decode(tn, Base64.NO_WRAP);
            tn = new String(rest, "UTF-8");//解码后的数据

            // The decoded tn and the server's trade number are written onto the selected order, so
            // the later poll queries the new number.
            mAlipyOrder.setTn(tn);
            mAlipyOrder.setTrade_no(order.getTrade_no());

            LogUtil.debug("xyzLog", "tn=" + tn);
            JSONObject json = new JSONObject();
            String[] paramArrray = tn.split("&");

            for (int i = 0; i < paramArrray.length; i++) {
                String[] params = paramArrray[i].split("=");
                json.put(params[0], params[1]);
                LogUtil.debug("xyzLog", "paramArrray[0]=" + params[0] + ",paramArrray[1]=" + params[1]);
            }
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            // This value is a fixed constant, not one read from tn.
            req.packageValue = "Sign=WXPay";
            req.sign = json.getString("sign");
            req.extData = "app data"; // optional
            LogUtil.debug("xyzLog", "微信正常调起支付");
            // No result comes back here. Polling after the user returns starts from
            // queryPendingWxPay when "WXQuery" is "1".
            msgApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    PayPollTask mPayPollTask;

    //开始轮询查询支付结果
    private void startPayStatusPoll(Order order , String tn, String payWay) {
        String orderNo = null;
        if ("APMP".equals(payWay)) {
            orderNo = getTnTradeNo(tn);
        }else if (order != null) {
            orderNo = order.getTrade_no();
        }
        LogUtil.debug("xyzLog", "tradeNo=" + orderNo);
        if (mAlipyOrder != null) {
            mAlipyOrder.setTrade_no(orderNo);
        }
        if(orderNo != null && mAlipyOrder != null) {
            // Cancels any running poll so only one query is in flight.
            AsyncTaskUtils.cancel(mPayPollTask);
            mPayPollTask = new PayPollTask(mContext);
            // Arguments are trade number then real amount, matching arg0[0] and arg0[1] of
            // queryPaymentResult.
            mPayPollTask.executeOnExecutor(mExecutor, orderNo, mAlipyOrder.getReal_amount());
        }
    }

    /**
     * Runs one payment-result query per execution; further attempts come from pollHandler message
     * 1.
     */
    public class PayPollTask extends AsyncTask<String, Integer, ApiResponse<Void>> {

        Context mContext;
        ApiService mPayService;
        ApiResponse<Void> mResponse;

        public PayPollTask(Context context) {
            mContext = context;
            mPayService = ApiProvider.getService(context);
        }

        @Override
        public ApiResponse<Void> doInBackground(String... arg0) {
            try {
                mResponse = mPayService.queryPaymentResult(mContext, arg0[0], arg0[1]);
                return mResponse;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mIsQueryRunning = true;
        }

        @Override
        public void onPostExecute(ApiResponse<Void> result) {
            super.onPostExecute(result);
            // A null result (the query threw) counts as a failed attempt, just like an
            // unsuccessful answer.
            if (result == null) {
                if (countAlipyWX < 10) {
                    isAlipyRunning = true;
                    // After 3000 ms, message 1 increments countAlipyWX and starts a fresh
                    // PayPollTask. Starting from 0, this allows ten retries (eleven queries, about
                    // 30 s) before the else branch reports failure.
                    getPollHandler().sendEmptyMessageDelayed(1, 3000);
                }else {
                    stopLoading();
                    countAlipyWX = 0;
                    mIsQueryRunning = false;
                    Toast.makeText(getContext(), "支付失败!", Toast.LENGTH_SHORT).show();
                    LogUtil.info("xyzLog", "支付失败");
                    //停止轮询查询交易
                    AsyncTaskUtils.cancel(getOrderQueryTask());
                    AsyncTaskUtils.cancel(getPayPollTask());
                    if (getOrderAdapter() != null) {
                        getOrderAdapter().notifyDataSetChanged();
                        getPageLoader().refresh();
                    }
                }
                return;
            }

            LogUtil.info("xyzLog", "result = "+result);
            if (result == null) {
                stopLoading();
                countAlipyWX = 0;
                mIsQueryRunning = false;
                return;
            }
            // An error response from handleResponse goes to the retry branch at the bottom, not to
            // an immediate failure.
            if (ApiRequest.handleResponse(mContext, result, false)) {
                stopLoading();
                // Payment counts as done only when the raw body is exactly "success"; any other
                // body retries.
                String unionPayResult = result.getRaw();
                if (("success").equals(unionPayResult)) {
                    mIsQueryRunning = false;
                    Toast.makeText(getContext(), "支付成功!", Toast.LENGTH_SHORT).show();
                    LogUtil.info("xyzLog", "支付成功");
                    isAlipyRunning = false;
                    countAlipyWX = 0;
                    // On success the rows are only redrawn; the list is not reloaded here.
                    if (getOrderAdapter() != null) {
                        getOrderAdapter().notifyDataSetChanged();
                    }
                } else {
                    if (countAlipyWX < 10) {
                        isAlipyRunning = true;
                        getPollHandler().sendEmptyMessageDelayed(1, 3000);
                    }else {
                        stopLoading();
                        countAlipyWX = 0;
                        mIsQueryRunning = false;
                        Toast.makeText(getContext(), "支付失败!", Toast.LENGTH_SHORT).show();
                        LogUtil.info("xyzLog", "支付失败");
                        AsyncTaskUtils.cancel(getOrderQueryTask());
                        AsyncTaskUtils.cancel(getPayPollTask());
                        if (getOrderAdapter() != null) {
                            getOrderAdapter().notifyDataSetChanged();
                            getPageLoader().refresh();
                        }
                    }
                }

            } else {
                if (countAlipyWX < 10) {
                    isAlipyRunning = true;
                    getPollHandler().sendEmptyMessageDelayed(1, 3000);
                }else {
                    stopLoading();    //取消loading
                    countAlipyWX = 0;
                    mIsQueryRunning = false;
                    Toast.makeText(getContext(), "支付失败!", Toast.LENGTH_SHORT).show();
                    LogUtil.info("xyzLog", "支付失败");
                    AsyncTaskUtils.cancel(getOrderQueryTask());
                    AsyncTaskUtils.cancel(getPayPollTask());
                    if (getOrderAdapter() != null) {
                        getOrderAdapter().notifyDataSetChanged();
                        getPageLoader().refresh();
                    }
                }
            }
        }
    }

    //调用支付宝
    private void payByAlipay(Order order) {
        try {
            //tn 返回的参数
            byte[] rest = Base64.decode(order.getTn(), Base64.NO_WRAP);
            final String tn = new String(rest, "UTF-8");//解码后的数据
            mAlipyOrder.setTn(tn);
            PayLauncher launcher = new PayLauncher(new AlipayStrategy(this, tn, new PayCallback() {
                @Override
                public void onSuccess() {
                    startPayStatusPoll(getSelectedOrder(), tn, "APMP");
                }
                @Override
                public void onFail(String errorMsg) {
                    startPayStatusPoll(getSelectedOrder(), tn, "APMP");
                }
            }));
            launcher.launch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the decoded tn's second '&'-separated piece to be key=JSON. For example
     * "k=x&p={\"out_trade_no\":\"123\"}" yields "123". It returns null when the key is absent or
     * parsing fails.
     */
    private String getTnTradeNo(String data){

        try {
            // split("=")[1] keeps only the text up to the next '=', so the JSON part must contain
            // no '='.
            String tn = data.split("&")[1].split("=")[1];
            com.alibaba.fastjson.JSONObject parser = com.alibaba.fastjson.JSON.parseObject(tn);
            if(parser.containsKey("out_trade_no")){
                String tradeNo = parser.getString("out_trade_no");
                Log.i("xyzLog", "getTnTradeNo trade_no=" + tradeNo+",tnBase64Decode="+data);
                return tradeNo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTitleText() {
        return "补缴";
    }

    /**
     * Reloads the list every time the screen returns, then checks for a payment left pending by
     * the "wx_pay" path.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPager.refresh();

        queryPendingWxPay();
    }

    /**
     * 查询是否有未完成的微信支付
     */
    private void queryPendingWxPay() {
        // Defaults to "0" when the key has never been written.
        String isWXQuery = mySPrefs.getString("WXQuery", "0");

        if("1".equals(isWXQuery)) {
            // commit writes the flag synchronously before polling starts, so a quick second resume
            // does not start another poll.
            editor.putString("WXQuery", "0");
            editor.commit();
            // With "WX" the empty tn is ignored, and the trade number comes from the selected
            // order set by sendWxPayRequest. If no order is selected, no poll starts.
            startPayStatusPoll(getSelectedOrder(), "", "WX");
        }
    }

    /**
     * Cancels all three tasks and drops pending retry ticks so nothing runs while the screen is
     * hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        mPullListView.onRefreshComplete();

        AsyncTaskUtils.cancel(mOrderTask);
        AsyncTaskUtils.cancel(mOrderQueryTask);
        AsyncTaskUtils.cancel(mPayPollTask);
        // Message 1 is the only one scheduled with a delay in this code.
        getPollHandler().removeMessages(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Always returns an empty list, so nothing saved in OrderDao is shown before the server
     * answers.
     */
    @Override
    public List<Order> onLoadCache(Pager pager) {
        Log.i("xyzLog", "onLoadCache");
        Order selector = new Order();

        List<Order> list = new ArrayList<Order>();
        return list;
    }

    /**
     * Only page 1 is fetched. For page 2 and beyond it just closes the indicator, so the list is a
     * single page.
     */
    @Override
    public void onLoadData(Pager pager) {
        Log.i("xyzLog", "onLoadData,pager.pageSize=" + pager.pageSize + ",pager.pageNumber=" + pager.pageNumber);
        if (pager.pageNumber >= 2) {
            hideRefreshDelayed();
            return;
        }
        try {
            AsyncTaskUtils.cancel(mOrderTask);
            mOrderTask = new OrderTask(this);

            mOrderTask.executeOnExecutor(mExecutor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The 500 ms delay lets the indicator finish before it is closed.
     */
    private void hideRefreshDelayed() {
        mPullListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullListView.onRefreshComplete();//关闭指示器
            }
        }, 500);
    }

    /**
     * Replaces the whole local table with the latest list; a null list leaves the table as it was.
     */
    @Override
    public void onSaveData(List<Order> t) {
        if (t != null && mOrderDao != null) {
            mOrderDao.deleteAll();
            mOrderDao.insertInTx(t);
        }
        hideRefreshDelayed();
    }

    //补缴列表查询
    private OrderTask mOrderTask;

    /**
     * Loads the failed-payment order list from queryPaymentFailedOrder and hands it to the pager.
     */
    public class OrderTask extends AsyncTask<String, Integer, ApiResponse<Order>> {

        Context mContext;

        ApiService mOrderService;

        public OrderTask(Context context) {
            mContext = context;
            mOrderService = ApiProvider.getService(context);
        }

        @Override
        public ApiResponse<Order> doInBackground(String... arg0) {
            try {
                return mOrderService.queryPaymentFailedOrder(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(ApiResponse<Order> result) {
            super.onPostExecute(result);

            UNPayListActivity.this.hideRefreshDelayed();
            // A null result leaves the list unchanged after hiding the indicator.
            if (result == null) {
                return;
            }

            if (ApiRequest.handleResponse(mContext, result, false)) {
                mPager.setData(result.getList());
            } else {
                // Code 9000 installs the empty-list view; other failures toast the server message.
                // Both then clear the data.
                if (result.getCode() != null && 9000 == result.getCode()) {//未登陆
                    showEmptyView(mContext);

                } else {
                    Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                }

                mPager.setData(null);
            }
        }
    }

    /**
     * Builds a centred TextView with top padding and installs it as the pager's empty view.
     */
    private void showEmptyView(Context context) {

        TextView tv = new TextView(context);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 20, 0, 0);
        tv.setText(R.string.deal_unplay_empty_data);
        tv.setTextColor(context.getResources().getColor(R.color.text_lite));
        mPager.setEmptyView(tv);
    }

    /**
     * These accessors let the inner tasks and pollHandler reach the activity's fields.
     */
    private PullRefreshHelper<Order> getPageLoader() {
        return mPager;
    }

    Context getContext() {
        return mContext;
    }

    Handler getPollHandler() {
        return pollHandler;
    }

    OrderQueryTask getOrderQueryTask() {
        return mOrderQueryTask;
    }

    PayPollTask getPayPollTask() {
        return mPayPollTask;
    }

    UnpayOrderAdapter getOrderAdapter() {
        return mOrderAdapter;
    }

    Order getSelectedOrder() {
        return mAlipyOrder;
    }

    private static Map<String, String> getPayTimeCache(){
        return payTimeCache;
    }

    private ExecutorService getTaskExecutor() {
        return mExecutor;
    }

    /**
     * 消息队列
     */
    Handler pollHandler = new Handler() {
        // Built during field initialisation, so it runs on the thread that creates the activity.
        // Messages 0 and -1 end a polling run and reset its state; -1 also toasts a failure.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isAlipyRunning = false;
                    countAlipyWX = 0;
                    if (getOrderAdapter() != null) {
                        getOrderAdapter().notifyDataSetChanged();
                    }
                    break;
                case -1:
                    isAlipyRunning = false;
                    countAlipyWX = 0;
                    Toast.makeText(getContext(), "支付宝支付失败", Toast.LENGTH_SHORT).show();
                    if (getOrderAdapter() != null) {
                        getOrderAdapter().notifyDataSetChanged();
                    }
                    break;
                case 1:
                    // The count rises before the check, so every tick counts even when no poll
                    // starts.
                    countAlipyWX++;
                    LogUtil.info("Log", "##countAlipyWX ="+countAlipyWX+",isAlipyRunning = "
                        +isAlipyRunning+",mAlipyOrder.getTrade_no()="+(getSelectedOrder() == null ? null : getSelectedOrder().getTrade_no())
                        +", mAlipyOrder.getReal_amount()="+ (getSelectedOrder() == null ? null : getSelectedOrder().getReal_amount()));
                    // If polling was stopped or no order is selected, the tick does nothing and
                    // the chain ends.
                    if(isAlipyRunning && getSelectedOrder() != null) {//查询
                        mPayPollTask = new PayPollTask(getContext());
                        // Uses the selected order's trade number, which startPayStatusPoll may
                        // have replaced with the one parsed from tn.
                        getPayPollTask().executeOnExecutor(getTaskExecutor(), getSelectedOrder().getTrade_no(), getSelectedOrder().getReal_amount());

                    }
                default:
                    break;
            }
        }

    };
}
