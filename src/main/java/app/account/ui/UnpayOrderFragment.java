/*
 * Shows a paged list of unpaid orders with pull-to-refresh, backed by a local order table and a
 * network query. `onCreate` prepares the adapter, the HTTP executor and `orderStore`. `initData`
 * then builds the list through `initListView`, which registers this fragment as the
 * `PullRefreshHelper` callback and triggers the first refresh. `onLoadData` starts an
 * `OrderQueryTask` on the executor, and its `onPostExecute` hands the page to
 * `listController.setData` and toggles the header notice. `onSaveData` and `onLoadCache` replace
 * and read the stored orders. Becoming invisible or paused stops the refresh indicator and cancels
 * the running query, and tapping a row opens the order detail screen.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.MyPullToRefreshListView;
import com.pritatia.iafc.greendao.OrderDao;
import com.pritatia.iafc.greendao.entity.Order;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.ticket.activity.OrderDetailActivity;
import com.pritatia.iafc.ticket.entity.OrderListResponseEntity;
import com.pritatia.iafc.ticket.entity.OrderListResponseSectionEntity;

import com.zenvavio.yoda.util.Pager;
import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.adapter.UnpayOrderAdapter;
import com.pritatia.iafc.commonx.base.BaseFragment;
import com.pritatia.iafc.common.core.DatabaseManager;
import app.db.dao.DaoSession;
import app.api.ApiService;
import app.api.HttpApiService;
import app.api.ApiProvider;
import app.pullrefresh.PullRefreshHelper;
import com.pritatia.iafc.common.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class UnpayOrderFragment extends BaseFragment implements PullRefreshHelper.DataCallback<Order>, AdapterView.OnItemClickListener{

    public Context context;
    /**
     * Set on every `onLoadData` and read later in `OrderQueryTask.onPostExecute`, so the header
     * decision uses the page number of the latest request.
     */
    public int currentPage;//当前页数
    public View rootView;
    public MyPullToRefreshListView refreshList;
    public ListView listView;
    public TextView headerText;
    public PullRefreshHelper<Order> listController;
    public UnpayOrderAdapter adapter;
    /**
     * At most one query is kept here; each new load cancels the previous task before replacing it.
     */
    public OrderQueryTask queryTask;
    /**
     * Taken from `HttpApiService` in `onCreate`; queries run on it through `executeOnExecutor`
     * instead of AsyncTask's default executor.
     */
    public ExecutorService executor;

    public Activity activity;

    public DatabaseManager dbManager;
    public DaoSession daoSession;
    public OrderDao orderStore;

    @Override
    public int getLayoutId() {
        return R.layout.unpay_list;
    }

    @Override
    public void initData(View view) {
        if (view == null){
            return;
        }
        this.rootView = view;
        initListView();
        Log.i("devLog", "UNPay initData");
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onVisible() {
        Log.i("devLog", "unPay onVisible mListController="+listController);
        // 下拉刷新式加载
        if (listController != null) {
            listController.refresh();
        }
    }

    @Override
    public void onInvisible() {
        Log.i("devLog", "unPay onInvisible");
        // 停止刷新操作
        if (refreshList != null){
            refreshList.onRefreshComplete();
        }
        // 令列表为空
        if (listController != null){
            listController.setData(null);
        }

        // Cancelling here keeps a query started while visible from being left running after the
        // list has been cleared.
        AsyncTaskUtils.cancel(queryTask);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =getContext();
        activity = getActivity();
        adapter = new UnpayOrderAdapter(getActivity());
        dbManager = DatabaseManager.getInstance();
        daoSession = dbManager.getDaoSession();
        orderStore = daoSession.getOrderDao();

        executor = HttpApiService.executor();
        Log.i("devLog", "UNPay onCreat");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("devLog", "UNPay onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("devLog", "UNPay onPause");
        if (refreshList != null) {
            refreshList.onRefreshComplete();
        }

        AsyncTaskUtils.cancel(queryTask);

    }

    @Override
    public void onLoadData(Pager pager) {
        Log.i("devLog", "upay onLoadData,pager.pageSize="+pager.pageSize+",pager.pageNumber="+pager.pageNumber);
        // 设置 pager.pageNumber 为current number，保存在 currentPage 中
        currentPage = pager.pageNumber;
        try {
            // Cancelling first means only the most recently requested page can reach `setData`.
            AsyncTaskUtils.cancel(queryTask);
            queryTask = new OrderQueryTask(context);
            queryTask.executeOnExecutor(executor,pager.pageSize+"",pager.pageNumber+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveData(List<Order> data) {
        if (data != null && orderStore != null) {
            // 先清空旧数据，再批量写入新数据
            orderStore.deleteAll();
            orderStore.insertInTx(data);
        }
        finishRefreshDelayed();

    }

    @Override
    public List<Order> onLoadCache(Pager pager) {
        Log.i("devLog", "onLoadCache");
        // 调有关数据库函数 ,得到 List<Order> 格式的数据
        new Order();
        List<Order> list2 = new ArrayList<Order>();
        if (orderStore != null) {
            list2 = orderStore.loadAll();
        }
        return list2;
    }

    /**
     * A non-static inner class, so it reads the fragment's `currentPage`, `headerText` and
     * `listController` when the result arrives.
     */
    public class OrderQueryTask extends AsyncTask<String, Integer, ApiResponse<Order>> {
        public Context context;
        public ApiService service;
        public OrderQueryTask(Context context){
            this.context = context;
            service = ApiProvider.getService(context);
        }
        @Override
        public ApiResponse<Order> doInBackground(String... params) {
            ApiResponse<Order> response = null;
            try {
                response = service.queryMetroOrderList(context,params[0],params[1],"5");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
        @Override
        public void onPostExecute(ApiResponse<Order> orderApiResponse) {
            super.onPostExecute(orderApiResponse);
            ApiResponse<Order> response = orderApiResponse;
            if (response == null) {
                return;
            }
            boolean success = ApiRequest.handleResponse(context, response,false);
            if (success) {
                List<Order>  content = response.getList();
                // The header shows when the page has rows or from page 2 on. For example, an empty
                // page 1 hides it, while an empty page 2 keeps it visible.
                if ((content != null && content.size() >0) || currentPage >= 2){
                    // 最后有温馨提示
                    headerText.setVisibility(View.VISIBLE);
                }else {
                    headerText.setVisibility(View.GONE);
                }
                // The content is passed even when null; what the helper does with null is up to
                // `PullRefreshHelper`.
                listController.setData(content);
            } else {
                // On failure the list is left as it was and only the server message is shown.
                Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This needs rootView from initData and the adapter from onCreate. The list view is looked up
     * in rootView, the view that BaseFragment hands to initData. The refresh() at the end starts the first load.
     */
    public final void initListView(){

        if (rootView == null) {
            return;
        }
        refreshList = (MyPullToRefreshListView) rootView.findViewById(R.id.listView1);
        // The pull-to-refresh view is disabled here; loading is driven by the `refresh()` calls
        // instead.
        refreshList.setEnabled(false);
        listView = refreshList.getRefreshableView();
        listView.setAdapter(adapter);

        // The header is inflated without a parent and added as a list header. List positions
        // therefore include it, which is why `onItemClick` reads items through
        // `parent.getAdapter()`.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_unpay_order, null);
        headerText = (TextView) view.findViewById(R.id.header_text);
        headerText.setText(Html.fromHtml(AppHelper.getPendingDeductionNoticeHtml()));
        // Kept hidden until a query result decides otherwise in `onPostExecute`.
        headerText.setVisibility(View.GONE);
        listView.addHeaderView(view);

        listController = new PullRefreshHelper<>((Activity) context,refreshList,adapter);
        listController.setCallback(this);
        listView.setOnItemClickListener(this);
        listController.refresh();
    }

    /**
     * 下拉刷新完成回调函数
     */
    public final void finishRefreshDelayed() {
        // The indicator is dismissed 500 ms after the save, not immediately.
        refreshList.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView wraps its adapter when a header is added, and the header row returns a null
        // item, so taps on the header are skipped by the null check.
        Order order = (Order) parent.getAdapter().getItem(position);
        if (order != null){
            // 跳转到订单明细页
            openOrderDetail(order);
        }
    }

    /**
     * Copies each listed `Order` field into a new `OrderListResponseEntity` one by one; a field
     * with no setter call here does not reach the detail screen.
     */
    public final void openOrderDetail(Order order){


        OrderListResponseEntity orderListResponseEntity = new OrderListResponseEntity();
        orderListResponseEntity.setAmount(order.getAmount());
        orderListResponseEntity.setCn_endname(order.getCn_endname());
        orderListResponseEntity.setCn_startname(order.getCn_startname());
        orderListResponseEntity.setCreatetime(order.getCreatetime());
        orderListResponseEntity.setOrder_channel(order.getOrder_channel());
        orderListResponseEntity.setOrder_no(order.getOrder_no());
        orderListResponseEntity.setDiscount_amount(order.getDiscount_amount());
        orderListResponseEntity.setDelay_flag(order.getDelay_flag());
        orderListResponseEntity.setEnd_station(order.getEnd_station());
        orderListResponseEntity.setEnd_time(order.getEnd_time());
        orderListResponseEntity.setGw_trans_time(order.getGw_trans_time());
        orderListResponseEntity.setLast_pay_result(order.getLast_pay_result());
        orderListResponseEntity.setPay_channel(order.getPay_channel());
        orderListResponseEntity.setReal_amount(order.getReal_amount());
        orderListResponseEntity.setResp_result(order.getResp_result());
        orderListResponseEntity.setStart_station(order.getStart_station());
        orderListResponseEntity.setStart_time(order.getStart_time());
        orderListResponseEntity.setUpdatetime(order.getUpdatetime());
        orderListResponseEntity.setTick_code(order.getTick_code());
        orderListResponseEntity.setTick_price(order.getTick_price());
        orderListResponseEntity.setStatus(order.getStatus());
        orderListResponseEntity.setTick_real(order.getTick_real());
        orderListResponseEntity.setTick_total(order.getTick_total());
        orderListResponseEntity.setSupplement_flag(order.getSupplement_flag());

        OrderListResponseSectionEntity orderListResponseSectionEntity = new OrderListResponseSectionEntity(orderListResponseEntity);

        /*Pass the order entity of OrderListResponseSectionEntity to the target Activity*/
        Intent intent1 = new Intent(context, OrderDetailActivity.class);
        // The receiving activity must read the extra under this same key and as a Parcelable.
        intent1.putExtra("item_order_detail_key", (Parcelable) orderListResponseSectionEntity.t);
        startActivity(intent1);
    }


}
