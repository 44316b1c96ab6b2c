/*
 * Lists orders whose payment failed and lets the user pay one again through Alipay, then polls the
 * server until the payment is confirmed or abandoned. A PullRefreshHelper drives the list through
 * the DataCallback methods: OrderLoadTask fetches page 1 from the server, and the orders are
 * cached in the local order table. Tapping a row opens a pay-channel dialog, and choosing Alipay
 * runs OrderFetchTask, which re-requests payment and hands the returned order to startAlipay. Once
 * the Alipay launch reports success or failure, PayQueryTask and the handler's message 1 repeat
 * the result query every 3 seconds, sharing currentOrder, paying and retryCount. Pausing or hiding
 * the page cancels every task and any pending retry.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.MyPullToRefreshListView;
import com.pritatia.iafc.greendao.OrderDao;
import com.pritatia.iafc.greendao.entity.Order;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;

import com.pritatia.iafc.adapter.UnpayOrderAdapter;
import app.api.ApiProvider;
import app.api.ApiService;
import app.api.HttpApiService;
import com.pritatia.iafc.commonx.base.BaseFragment;
import com.pritatia.iafc.common.core.DatabaseManager;
import app.db.dao.DaoSession;
import com.pritatia.iafc.commonx.util.LogUtil;
import com.pritatia.iafc.common.utils.PayWayDialog;
import app.pullrefresh.PullRefreshHelper;
import app.ticket.pay.PayCallback;
import app.ticket.pay.PayLauncher;
import app.ticket.pay.strategy.AlipayStrategy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvavio.yoda.util.Pager;
import com.zenvavio.yoda.util.AsyncTaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Acts as its own list data callback and row click listener; initListView registers it for both.
 */
public class FailedPayListFragment extends BaseFragment implements
        PullRefreshHelper.DataCallback<Order>,
        AdapterView.OnItemClickListener {

    /**
     * Captured once in onCreate; initListView casts this context to Activity for
     * PullRefreshHelper, so it must come from an attached Activity.
     */
    private Context context;
    private Activity activity;

    /**
     * The order DAO obtained through this manager's session holds the cached copy of the last
     * loaded list.
     */
    private DatabaseManager dbManager;
    private DaoSession payManager;
    private OrderDao orderDao;

    private boolean paying = false;/*是否正等待支付宝支付结果*/
    private int retryCount = 0;/*查询支付宝结果的尝试次数*/
    /**
     * Created in onCreate before any view exists, so that initListView can attach it and the
     * handler can redraw it.
     */
    private UnpayOrderAdapter orderAdapter;

    private MyPullToRefreshListView pullListView;
    private ListView listView;
    /**
     * No-argument Handler, bound to the looper of the thread that constructs the fragment; -1 and
     * 0 end a payment wait, and 1 runs the next result query.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both -1 and 0 clear paying and retryCount and redraw the rows; only -1 also shows
            // the Alipay failure toast.
            switch (msg.what) {
                case -1:
                    /* 支付宝支付失败*/
                    paying = false;
                    retryCount = 0;
                    Toast.makeText(context, "支付宝支付失败", Toast.LENGTH_SHORT).show();
                    if (orderAdapter != null) {
                        orderAdapter.notifyDataSetChanged();
                    }
                    break;
                case 0:
                    paying = false;
                    retryCount = 0;
                    if (orderAdapter != null) {
                        orderAdapter.notifyDataSetChanged();
                    }
                    break;
                // Delayed retry posted by PayQueryTask.onPostExecute; the count rises before the
                // query runs, so the third delayed retry queries with retryCount 3.
                case 1:
                    retryCount++;
                    if (currentOrder == null) {
                        return;
                    }
                    LogUtil.debug("Log", "##countAlipy =" + retryCount + ",isAlipyRunning = " + paying +
                                       ",mAlipyOrder.getTrade_no()=" + currentOrder.getTrade_no() +
                                       ", mAlipyOrder.getReal_amount()=" + currentOrder.getReal_amount());
                    // The query continues only while paying is true, so a message that arrives
                    // after polling has stopped does nothing.
                    if (paying) {
                        if (currentOrder == null) {
                            return;
                        }
                        // A new task is built each time because an AsyncTask instance can execute
                        // only once; it sends the trade number and amount stored on currentOrder.
                        payQueryTask = new PayQueryTask(context);
                        payQueryTask.executeOnExecutor(executor, currentOrder.getTrade_no(), currentOrder.getReal_amount());
                    }
                    break;
            }
        }
    };
    /**
     * Shared executor from HttpApiService on which all three task types run.
     */
    private ExecutorService executor;
    private OrderFetchTask orderFetchTask;
    private PayQueryTask payQueryTask;
    /**
     * Set true when a result query starts and false when polling ends with success or gives up.
     */
    private boolean waitingRetry;
    /**
     * Order being paid, taken from the tapped row; startAlipay and startPayQuery write the decoded
     * tn and the extracted trade number into it, and every retry reads from it.
     */
    private Order currentOrder;
    private OrderLoadTask orderLoadTask;

    /**
     * Created in initListView; calls back into onLoadCache, onLoadData and onSaveData, and is null
     * until then.
     */
    private PullRefreshHelper<Order> listController;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        activity = getActivity();
        orderAdapter = new UnpayOrderAdapter(getActivity());
        dbManager = DatabaseManager.getInstance();
        payManager = dbManager.getDaoSession();
        orderDao = payManager.getOrderDao();
        executor = HttpApiService.executor();

        Log.i("wjfLog", "FailPay onCreat");

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //支付宝或微信支付
        showPayChannelDialog(parent, position);
    }

    /**
     * Only the "alipay" choice starts the payment flow; the "wx_pay" branch and any other channel
     * do nothing here.
     */
    private void showPayChannelDialog(final AdapterView<?> adapterView, final int position) {
        final PayWayDialog payChannelDialog = new PayWayDialog(getActivity());
        payChannelDialog.buildDialog();
        payChannelDialog.callback = new PayWayDialog.PayWaySelectListener() {
            @Override
            public void click(String channel) {
                if (channel.equals("alipay")) {

                    fetchOrder(adapterView, position);
                } else if (channel.equals("wx_pay")) {
                    //微信支付
                }
            }
        };
        payChannelDialog.show();
    }

    @Override
    public List<Order> onLoadCache(Pager pager) {
        Log.i("wjfLog", "onLoadCache");
        List<Order> orders = new ArrayList<>();
        if (orderDao != null) {
            orders = orderDao.loadAll();
        }
        return orders;
    }

    @Override
    public void onLoadData(Pager pager) {
        Log.i("wjfLog", "fail onLoadData,pager.pageSize=" + pager.pageSize + ",pager.pageNumber=" + pager.pageNumber);
        // Only the first page is requested. For pager.pageNumber of 2 or more nothing is loaded and the
        // refresh indicator is just closed.
        if (pager.pageNumber >= 2) {
            finishRefreshDelayed();
        } else {
            try {
                // Any earlier load is cancelled first, so only the newest response reaches
                // setData.
                AsyncTaskUtils.cancel(orderLoadTask);
                orderLoadTask = new OrderLoadTask(context);
                orderLoadTask.executeOnExecutor(executor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onSaveData(List<Order> orders) {
        LogUtil.info("wjfLog", "onSave data=" +orders.size());
        if (orders != null && orderDao != null) {
            orderDao.deleteAll();
            orderDao.insertInTx(orders);
        }
        finishRefreshDelayed();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("wjfLog", "FailPay onPause");
        pullListView.onRefreshComplete();
        AsyncTaskUtils.cancel(orderLoadTask);
        AsyncTaskUtils.cancel(orderFetchTask);
        AsyncTaskUtils.cancel(payQueryTask);
        handler.removeMessages(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("wjfLog", "FailPay onResume");
    }

    @Override
    public String getFragmentTag() {
        return null;
    }

    @Override
    public void onInvisible() {
        Log.i("wjfLog", "FailPay onInvisible");
        if (pullListView != null) {
            pullListView.onRefreshComplete();
        }
        if (listController != null) {
            listController.setData(null);
        }
        AsyncTaskUtils.cancel(orderLoadTask);
        AsyncTaskUtils.cancel(orderFetchTask);
        AsyncTaskUtils.cancel(payQueryTask);
        handler.removeMessages(1);
    }

    @Override
    public void onVisible() {
        Log.i("wjfLog", "FailPay onVisible mListController=" + listController);
        if (listController != null) {
            listController.refresh();
        }
    }

    /**
     * Needs the root view stored by initData; binds the adapter and the controller to the pull
     * list, then starts the first load.
     */
    private void initListView() {
        if (rootView == null) {
            return;
        }

        pullListView = (MyPullToRefreshListView) rootView.findViewById(R.id.listView);
        pullListView.setEnabled(false);
        listView = pullListView.getRefreshableView();
        listView.setAdapter(orderAdapter);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        inflater.inflate(R.layout.header_failpay_order, null);

        listController = new PullRefreshHelper<>((Activity) context,  pullListView, orderAdapter);
        listController.setCallback(this);

        listView.setOnItemClickListener(this);

        listController.refresh();
    }

    /**
     * Closes the pull-to-refresh indicator 500 ms later rather than at once, posted on the list
     * view so it runs on that view's thread.
     */
    private void finishRefreshDelayed() {
        pullListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_fail_list;
    }

    @Override
    public void initData(View rootView) {
        if (rootView == null) {
            return;
        }
        this.rootView = rootView;
        initListView();
        Log.i("wjfLog", "FailPay initData");

    }

    /**
     * The row is read through the clicked AdapterView's own adapter, so the position matches what
     * was tapped. currentOrder is set even when the row is null, and any earlier fetch is
     * cancelled before the new one starts.
     */
    private void fetchOrder(AdapterView<?> adapterView, int position) {
        Order order = (Order) adapterView.getAdapter().getItem(position);
        currentOrder = order;
        if (order != null) {
            AsyncTaskUtils.cancel(orderFetchTask);
            orderFetchTask = new OrderFetchTask(context);
            String tradeNo = order.getTrade_no();
            String orderChannel = order.getOrder_channel();
            orderFetchTask.executeOnExecutor(executor, tradeNo, orderChannel);
        }

    }

    /**
     * Re-requests payment for one order; a thrown exception gives a null result, and onPostExecute
     * then shows nothing.
     */
    private class OrderFetchTask extends AsyncTask<String, Integer, ApiResponse<Order>> {

        private ApiService payService;
        private ApiResponse<Order> response;

        Context context;

        public OrderFetchTask(Context context) {
            this.context = context;
            payService = ApiProvider.getService(context);
        }

        @Override
        protected ApiResponse<Order> doInBackground(String... params) {


            try {
                // Only params[0], the trade number, is sent; the order channel passed as the
                // second parameter is not read.
                response = payService.sendPayment(context, params[0], "APMP");
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse<Order> result) {
            super.onPostExecute(result);
            if (result != null) {
                // On success, the server's order carries the tn that startAlipay decodes. On
                // failure, the code picks the toast: 4006 says the original order is already paid,
                // 4004 says it does not exist, and any other code shows the server message.
                if (ApiRequest.handleResponse(context, result, false)) {
                    Order order = result.getObject();
                    if (order != null) {
                        startAlipay(order);
                    }
                } else {
                    if (result.getCode() == 4006) {
                        Toast.makeText(context, "原始订单已支付成功!", Toast.LENGTH_SHORT).show();
                    } else if (result.getCode() == 4004) {
                        Toast.makeText(context, "原始订单不存在!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * The order's tn is Base64 text without line wraps, decoded as UTF-8 into the Alipay order
     * string. The decoded string is stored on currentOrder, not on the server order passed in, and
     * any decoding or launch exception is only printed.
     */
    private void startAlipay(final Order order) {
        try {
            byte[] b = Base64.decode(order.getTn(), Base64.NO_WRAP);
            final String tn = new String(b, "UTF-8");

            currentOrder.setTn(tn);

            new PayLauncher(new AlipayStrategy(getActivity(), tn, new PayCallback() {
                // Success and failure both go on to the server query, so the server's answer
                // decides the outcome.
                @Override
                public void onSuccess() {
                    startPayQuery(currentOrder, tn);

                }

                @Override
                public void onFail(String msg) {
                    startPayQuery(currentOrder, tn);
                }
            })).launch();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The trade number is written onto currentOrder even when extraction gives null. Only a
     * non-null number starts polling, after cancelling any running query and pending retry and
     * resetting the count to 0, so the loading view shows again.
     */
    private void startPayQuery(Order order, String tn) {
        String tradeNo = extractTradeNo(tn);
        currentOrder.setTrade_no(tradeNo);
        if (tradeNo != null) {
            AsyncTaskUtils.cancel(payQueryTask);
            handler.removeMessages(1);
            retryCount = 0;
            payQueryTask = new PayQueryTask(context);
            payQueryTask.executeOnExecutor(executor, tradeNo, currentOrder.getReal_amount());
        }
    }

    /**
     * Takes the second "&" segment of the order string and parses as JSON the text after its first
     * "=", up to any next "=", then reads out_trade_no. For a=1&b={"out_trade_no":"T1"} the
     * segment is b={"out_trade_no":"T1"} and the result is T1. A missing key gives null, and a
     * too-short string or bad JSON is caught and also gives null.
     */
    private String extractTradeNo(String tn) {
        try {
            String tnBase64Decode = tn;
            String str = tnBase64Decode.split("&")[1];
            String trade_no = null;
            JSONObject params = JSON.parseObject(str.split("=")[1]);
            if (params.containsKey("out_trade_no")) {
                trade_no = params.getString("out_trade_no");
                Log.i("wjfLog", "getTnTradeNo trade_no=" + trade_no + ",tnBase64Decode=" + tnBase64Decode);
            }
            return trade_no;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One server query for the payment result; onPostExecute decides whether to stop or to
     * schedule another try through the handler.
     */
    private class PayQueryTask extends AsyncTask<String, Integer, ApiResponse<Void>> {

        private ApiService payService;
        private ApiResponse<Void> response;

        Context context;

        public PayQueryTask(Context context) {
            this.context = context;
            payService = ApiProvider.getService(context);
        }

        @Override
        protected ApiResponse<Void> doInBackground(String... params) {

            try {
                response = payService.queryPaymentResult(context, params[0], params[1]);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            waitingRetry = true;
            if (retryCount == 0) {
                showLoading();
            }
        }

        @Override
        protected void onPostExecute(ApiResponse<Void> result) {
            super.onPostExecute(result);
            if (result == null) {
                // startPayQuery runs query 1 at count 0, and each failure posts message 1 after 3
                // s, which raises the count. Queries 2 to 11 therefore run at counts 1 to 10, and
                // the 11th failure, about 30 s in, ends here.
                if (retryCount >= 10) {
                    /* 重试10次无果，没有结果*/
                    hideLoading();
                    retryCount = 0;
                    waitingRetry = false;
                    Toast.makeText(FailedPayListFragment.this.context, "支付失败!", Toast.LENGTH_SHORT).show();
                    LogUtil.debug("wjfLog", "支付失败");
                    AsyncTaskUtils.cancel(orderFetchTask);
                    AsyncTaskUtils.cancel(payQueryTask);
                    if (listController != null) {
                        listController.refresh();
                    }

                } else {
                    /* 没有获得服务端结果，则继续查询*/
                    paying = true;
                    // paying is set first because the handler runs the next query only while it is
                    // true.
                    handler.sendEmptyMessageDelayed(1, 3 * 1000);
                }
                return;
            }

            LogUtil.debug("wjfLog","result = " + result);

            if (result == null) {
                hideLoading();
                retryCount = 0;
                waitingRetry = false;
                return;
            }

            // A handled response whose raw body is "success" ends polling and reloads the list;
            // any other body, or an unhandled response, follows the same retry-or-give-up rule as
            // a null result.
            if (ApiRequest.handleResponse(context, result, false)) {
                hideLoading();
                String payResult = result.getRaw();

                if ("success".equals(payResult)) {
                    waitingRetry = false;
                    Toast.makeText(FailedPayListFragment.this.context, "支付成功!", Toast.LENGTH_SHORT).show();
                    LogUtil.debug("wjfLog", "支付成功");
                    paying = false;
                    retryCount = 0;

                    if (listController != null) {
                        listController.refresh();
                    }
                } else {
                    if (retryCount < 10) {
                        paying = true;
                        handler.sendEmptyMessageDelayed(1, 3 * 1000);
                    } else {
                        hideLoading();
                        retryCount = 0;
                        waitingRetry = false;
                        Toast.makeText(FailedPayListFragment.this.context, "支付失败!", Toast.LENGTH_SHORT).show();
                        LogUtil.debug("wjfLog", "支付失败");
                        AsyncTaskUtils.cancel(orderFetchTask);
                        AsyncTaskUtils.cancel(payQueryTask);
                        if (listController != null) {
                            listController.refresh();
                        }
                    }

                }
            } else {
                if (retryCount < 10) {
                    paying = true;
                    handler.sendEmptyMessageDelayed(1, 3 * 1000);
                } else {
                    hideLoading();
                    retryCount = 0;
                    waitingRetry = false;
                    Toast.makeText(FailedPayListFragment.this.context, "支付失败!", Toast.LENGTH_SHORT).show();
                    LogUtil.debug("wjfLog", "支付失败");
                    AsyncTaskUtils.cancel(orderFetchTask);
                    AsyncTaskUtils.cancel(payQueryTask);
                    if (listController != null) {
                        listController.refresh();
                    }
                }
            }
        }
    }

    /**
     * Loads the failed-payment orders for the first page; a null result from an exception is
     * dropped without a message.
     */
    private class OrderLoadTask extends AsyncTask<String, Integer, ApiResponse<Order>> {

        private ApiService payService;
        Context context;

        public OrderLoadTask(Context context) {
            this.context = context;
            payService = ApiProvider.getService(context);
        }

        @Override
        protected ApiResponse<Order> doInBackground(String... params) {

            try {
                return payService.queryPaymentFailedOrder(context);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse<Order> result) {
            super.onPostExecute(result);
            if(result == null){
                return;
            }
            if (ApiRequest.handleResponse(context, result, false)) {
                // Hands the returned list to the controller created in initListView.
                listController.setData(result.getList());
            } else {
                Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
