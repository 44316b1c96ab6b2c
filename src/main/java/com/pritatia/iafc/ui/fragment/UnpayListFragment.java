/*
 * Shows the user's unpaid orders in a pull-to-refresh list driven by PullRefreshHelper, with this
 * fragment as its data source. loadCachedData reads orders from the local OrderDao, and onLoadData
 * starts an OrderLoadTask on the shared API thread pool for one page. That task's onPostExecute
 * toggles the header notice and hands the page to the helper. onSaveData replaces the cached table
 * and ends the refresh animation. The adapter, DAO and executor come from onCreate, so onCreate
 * must run before initView and any load.
 */
package com.pritatia.iafc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.zenvavio.yoda.util.Pager;
import com.pritatia.iafc.R;
import com.pritatia.iafc.adapter.UnpayOrderAdapter;
import com.pritatia.iafc.commonx.base.BaseFragment;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.MyPullToRefreshListView;
import app.db.dao.DaoSession;
import com.pritatia.iafc.greendao.OrderDao;
import com.pritatia.iafc.greendao.entity.Order;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;
import com.pritatia.iafc.paging.PullRefreshHelper;
import com.pritatia.iafc.ticket.activity.OrderDetailActivity;
import com.pritatia.iafc.ticket.entity.OrderListResponseEntity;
import com.pritatia.iafc.ticket.entity.OrderListResponseSectionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

// Referenced classes of package com.pritatia.iafc.ui.fragment:
//            RefreshCompleteRunnable

public final class UnpayListFragment extends BaseFragment
        implements android.widget.AdapterView.OnItemClickListener, PullRefreshHelper.DataSource<Order> {
    /**
     * Fetches one page of orders off the main thread. Its params are page size then page number as
     * strings. A null response, produced when the request throws, is ignored in onPostExecute.
     */
    private final class OrderLoadTask extends AsyncTask<String, Object, ApiResponse<Order>> {

        protected final ApiResponse<Order> doInBackground(String... as) {
            return requestOrders(as);
        }

        protected final void onPostExecute(ApiResponse<Order> apiresponse) {
            super.onPostExecute(apiresponse);
            if(apiresponse != null) {
                // When handleResponse reports failure, the response's message is toasted and the
                // list is left unchanged.
                if(ApiRequest.handleResponse(context, apiresponse, false)) {
                    List<Order> list = apiresponse.getList();
                    // The header notice shows whenever the page has orders. With a null or empty
                    // page it stays visible only from page 2 on: an empty page with currentPage 1
                    // hides it, and with currentPage 3 it shows it.
                    if(list == null || list.size() <= 0)
                        if(currentPage >= 2) { //现在显示
                            headerText.setVisibility(View.VISIBLE);
                        } else {//现在隐藏
                          headerText.setVisibility(View.GONE);
                        }
                    else
                        headerText.setVisibility(View.VISIBLE);//现在显示
                    listController.onRefreshUI(list);
                } else {
                    Toast.makeText(context, apiresponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        private Context context;
        private TransitApi apiService;

        public OrderLoadTask(Context context1) {
            super();
            context = context1;
            apiService = MetroApiImpl.getInstance(context1);
        }

        /**
         * Catches every exception and returns null instead, which onPostExecute skips. It reads
         * params[0] and params[1], so both must be present, as onLoadData guarantees.
         */
        private ApiResponse<Order> requestOrders(String params[]) {
            ApiResponse<Order> response = null;
            try {
                response = apiService.queryOrderDetail(
                        context, params[0], params[1], "5");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * Shared pool from MetroApiImpl on which order loads run, instead of AsyncTask's default
     * executor.
     */
    private ExecutorService executor;

    public UnpayListFragment() {
    }

    protected final int getLayoutId() {
        return R.layout.unpay_list;
    }

    protected final String getTitle() {
        return null;
    }

    protected final void initView(View rootView) {
        if(rootView != null) {
            mView=rootView;
            if(mView != null) {
                // Looked up through the host activity rather than rootView, so the layout must
                // already be in the activity's view hierarchy when this runs.
                listView = (MyPullToRefreshListView) mActivity.findViewById(R.id.listView1);
                listView.setEnabled(false);
                mListView = listView.getRefreshableView();
                mListView.setAdapter(adapter);
                View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_unpay_order, null);
                headerText = (TextView) header.findViewById(R.id.header_text);
                headerText.setText(Html.fromHtml(AppHelper.getUnpayNoticeHtml()));
                // Hidden until the first successful response decides whether the notice applies.
                headerText.setVisibility(View.GONE);
                // The header occupies list position 0, which is why onItemClick reads items from
                // the AdapterView's own adapter rather than from adapter.
                mListView.addHeaderView(header);
                listController = new PullRefreshHelper<>((Activity) mContext, listView, adapter);
                listController.setDataSource(this);
                mListView.setOnItemClickListener(this);
                listController.initData();
            }
            Log.i("wjfLog","UNPay initData");
        }
    }

    /**
     * Stops any refresh animation, passes null to the helper's refresh, and cancels the pending
     * load task.
     */
    protected final void onInvisible() {
        Log.i("wjfLog","unPay onInvisible");
        if(listView != null)
            listView.onRefreshComplete();
        if(listController != null)
            listController.onRefreshUI(null);
        AsyncTaskUtils.cancel(loadTask);
    }

    /**
     * Reloads on every show. listController stays null until initView has run, so an earlier
     * visibility change does nothing.
     */
    protected final void onVisible() {
        Log.i("wjfLog","unPay onVisible mListController="+listController);
        if(listController != null) {
            listController.initData();
        }
    }

    /**
     * Sets up everything initView and the loaders read: context, activity, adapter, the order DAO
     * from the shared database session, and the executor.
     */
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mContext = getContext();
        mActivity = getActivity();
        adapter = new UnpayOrderAdapter(getActivity());
        appCore = DatabaseManager.getInstance();
        daoSession = appCore.getDaoSession();
        orderDao = daoSession.orderDao;
        executor = MetroApiImpl.getThreadPool();
        Log.i("wjfLog","UNPay onCreat");
    }

    public final void onResume() {
        super.onResume();
        Log.i("wjfLog","UNPay onResume");
    }

    public final void onPause() {
        super.onPause();
        Log.i("wjfLog","UNPay onPause");
        if(listView != null)
            listView.onRefreshComplete();
        AsyncTaskUtils.cancel(loadTask);
    }

    /**
     * Returns the DAO's vv() result, or an empty list when orderDao is not set.
     */
    public final List<Order> loadCachedData() {
        Log.i("wjfLog","onLoadCache");
        Order order = new Order();
        List<Order> list = new ArrayList<>();
        if(orderDao != null)
            list = orderDao.vv();
        return list;
    }

    /**
     * Keeps a single load in flight by cancelling the previous task before starting a new one.
     * currentPage is recorded for the header decision. For example, pageSize 10 and pageNumber 2
     * become params {"10", "2"}.
     */
    public final void onLoadData(Pager pager) {
        Log.i("wjfLog","upay onLoadData,pager.pageSize="+pager.pageSize+",pager.pageNumber="+pager.pageNumber);

        currentPage = pager.pageNumber;
        try {
            AsyncTaskUtils.cancel(loadTask);
            loadTask = new OrderLoadTask(mContext);
            // A new task is built for each load because an AsyncTask instance can execute only
            // once.
            loadTask.executeOnExecutor(executor, new String[]{
                    pager.pageSize + "", pager.pageNumber + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes all cached orders, then inserts the given ones, so the cache holds only the latest
     * list. A null list leaves the cache untouched. The refresh indicator is cleared 500 ms later
     * either way.
     */
    public final void onSaveData(List<Order> orders) {
        if(orders != null && orderDao != null) {
            orderDao.deleteAll();
            orderDao.insertInTx(orders);
        }
        listView.postDelayed(new RefreshCompleteRunnable(this), 500L);
    }

    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        Object obj = adapterview.getAdapter().getItem(i);
        // A tap on the header row yields null, because the header was added without data, so
        // tapping the notice opens nothing.
        if(obj != null) {
            Order order1 = (Order)obj;
            OrderListResponseEntity order = new OrderListResponseEntity();
            order.setAmount(order1.getAmount());
            order.setCn_endname(order1.getCn_endname());
            order.setCn_startname(order1.getCn_startname());
            order.setCreatetime(order1.getCreatetime());
            order.setOrder_channel(order1.getOrder_channel());
            order.setOrder_no(order1.getOrder_no());
            order.setDiscount_amount(order1.getDiscount_amount());
            order.setDelay_flag(order1.getDelay_flag());
            order.setEnd_station(order1.getEnd_station());
            order.setEnd_time(order1.getEnd_time());
            order.setGw_trans_time(order1.getGw_trans_time());
            order.setLast_pay_result(order1.getLast_pay_result());
            order.setPay_channel(order1.getPay_channel());
            order.setReal_amount(order1.getReal_amount());
            order.setResp_result(order1.getResp_result());
            order.setStart_station(order1.getStart_station());
            order.setStart_time(order1.getStart_time());
            order.setUpdatetime(order1.getUpdatetime());
            order.setTick_code(order1.getTick_code());
            order.setTick_price(order1.getTick_price());
            order.setStatus(order1.getStatus());
            order.setTick_real(order1.getTick_real());
            order.setTick_total(order1.getTick_total());
            order.setSupplement_flag(order1.getSupplement_flag());
            OrderListResponseSectionEntity orderlistresponsesectionentity = new OrderListResponseSectionEntity(order);
            Intent intent = new Intent(mContext, OrderDetailActivity.class);
            intent.putExtra("item_order_detail_key", orderlistresponsesectionentity.t);
            startActivity(intent);
        }
    }

    /**
     * Package-private so RefreshCompleteRunnable can end the refresh on it.
     */
    MyPullToRefreshListView listView;
    private ListView mListView;
    private UnpayOrderAdapter adapter;
    private TextView headerText;
    /**
     * Page number of the latest requested load, read by onPostExecute to decide header visibility
     * on empty pages.
     */
    private int currentPage;
    private PullRefreshHelper<Order> listController;
    private View mView;
    /**
     * The single load allowed in flight. onLoadData cancels and replaces it, and onPause and
     * onInvisible cancel it.
     */
    private OrderLoadTask loadTask;
    private DatabaseManager appCore;
    private DaoSession daoSession;
    private OrderDao orderDao;
    private Activity mActivity;
    private Context mContext;
}
