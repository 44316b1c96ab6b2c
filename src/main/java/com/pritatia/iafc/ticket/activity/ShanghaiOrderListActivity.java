/*
 * Shows a paged, sectioned list of Shanghai orders with swipe-to-refresh, load-more, a category
 * filter and a floating month/spending bar. initView binds the views and reads the city and
 * channel extras from the launching intent. initData then builds the request, wires the adapter
 * and starts the first refresh. Each page request sends the page number plus a flowId cursor, and
 * the presenter answers through showShanghaiOrderList or showFailMsg. After the first successful
 * list, monthly order forms are fetched once, and scrolling keeps the floating bar in step with
 * the first visible row's month.
 */
package com.pritatia.iafc.ticket.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.ticket.R;
import com.pritatia.iafc.ticket.adapter.ShanghaiOrderListAdapter;
import com.pritatia.iafc.ticket.contract.ShanghaiOrderListContract;
import com.pritatia.iafc.ticket.entity.OrderFormRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderFormResponseEntity;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListRequestEntity;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListResponseEntity;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListResponseSectionEntity;
import com.pritatia.iafc.ticket.presenter.ShanghaiOrderPresenter;
import com.pritatia.iafc.ticket.widget.CategoryPopWindow;
import com.pritatia.iafc.ticket.widget.CategoryPopupWindow;

import app.infosec.util.DateUtil;
import app.infosec.util.PrefsUtil;
import app.infosec.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view and as the callback for both category popups. categorySelect
 * handles one popup and selectCategory the other, and both reset paging before reloading.
 */
public class ShanghaiOrderListActivity extends BaseActivity<ShanghaiOrderListContract.Presenter> implements ShanghaiOrderListContract.View, CategoryPopupWindow.CategorySelectCallback, CategoryPopWindow.CategorySelectCallback {

    public SwipeRefreshLayout refreshLayout;
    public ShanghaiOrderListAdapter adapter;
    public RecyclerView recyclerView;
    public ShanghaiOrderListRequestEntity requestEntity;
    /**
     * 1-based page index. Load-more advances it before the request, and showFailMsg steps it back
     * on a failed later page, so the next load-more asks for the same page again.
     */
    public int page = 1;
    public LinearLayoutManager layoutManager;
    public RelativeLayout popFormLayout;
    public TextView popFormText;
    public TextView popMonthText;
    /**
     * Cursor sent with every page request. requestOrderPage sets it to empty for page 1 and
     * otherwise to the trade number of the last loaded row.
     */
    public String flowId = "";
    public CategoryPopWindow categoryPopWindow;
    /**
     * Makes the order-form request happen once per activity instance, on the first successful list
     * response.
     */
    public boolean formRequested = false;
    /**
     * Stays null until showOrderForms runs, and updatePopTitle does nothing until then.
     */
    public List<OrderFormResponseEntity> orderForms;
    public String cityNo;
    public String citySubNo;
    public String channelType;

    public ShanghaiOrderListActivity() {
        new ArrayList<>();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_shanghai_order_list;
    }

    @Override
    public void initData() {
        // Needs initView to have run first: it assigns recyclerView, refreshLayout, cityNo,
        // citySubNo and channelType. "15" must match the page-size check in showShanghaiOrderList.
        requestEntity = new ShanghaiOrderListRequestEntity(PrefsUtil.getTicketUserId(ShanghaiOrderListActivity.this),
                PrefsUtil.getTeleNumber(this),
                PrefsUtil.getUserId(this),
                PrefsUtil.getToken(this),
                "15","1",
                "8",cityNo,citySubNo, channelType, flowId);
        layoutManager = new LinearLayoutManager(ShanghaiOrderListActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        initScrollListener();
        adapter = new ShanghaiOrderListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows only group the list and are ignored on click. A normal row opens the
                // detail screen with its entity passed as a Parcelable under
                // "item_order_detail_key".
                ShanghaiOrderListResponseSectionEntity responseEntity = (ShanghaiOrderListResponseSectionEntity) adapter.getData().get(position);
                if (!responseEntity.isHeader) {
                    Intent intent = new Intent(getApplicationContext(), ShanghaiOrderDetailActivity.class);
                    intent.putExtra("item_order_detail_key", (Parcelable) responseEntity.t);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page counter moves only when this runnable runs, 200 ms after the adapter
                // asks for more, and the request is sent in the same step.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        requestOrderPage();
                    }
                }, 200);
            }
        }, recyclerView);
        // Posting waits until refreshLayout can show its spinner. onRefresh is called by hand
        // because setRefreshing(true) does not invoke the refresh listener.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }


    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.order_list);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.title_back);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShanghaiOrderListActivity.this.finish();
            }
        });

        new CategoryPopupWindow(getApplicationContext(), this);
        categoryPopWindow = new CategoryPopWindow(ShanghaiOrderListActivity.this, this);


        final TextView rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setTextColor(Color.BLACK);
        // The filter button starts invisible. Its click opens categoryPopWindow anchored below it.
        rightText.setVisibility(View.INVISIBLE);
        rightText.setText("筛选");
        rightText.setCompoundDrawablePadding(10);
        Drawable drawableRight = getResources().getDrawable(R.drawable.icon_arrow_down);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        rightText.setCompoundDrawables(null, null, drawableRight, null);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryPopup(rightText);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_main);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        popFormLayout = (RelativeLayout) findViewById(R.id.rl_pop_form);
        popFormText = (TextView) findViewById(R.id.tv_pop_form);
        popMonthText = (TextView) findViewById(R.id.tv_pop_month);
        initRefresh();

        // These extras are null when the intent lacks them. They are only read into the request
        // when initData runs.
        cityNo = getIntent().getStringExtra("city_no");
        citySubNo = getIntent().getStringExtra("city_sub_no");
        channelType = getIntent().getStringExtra("channel_type");
    }

    @Override
    public ShanghaiOrderListContract.Presenter initPresenter() {
        return new ShanghaiOrderPresenter(this);
    }

    public final void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The floating bar shows only when the adapter allows the form area, the first
                // visible position is at least 1 and the list has rows. For example, scrolled back
                // to position 0 it hides. updatePopTitle runs on every scroll whether or not the
                // bar is shown.
                if (adapter.showFormArea) {
                    if (layoutManager.findFirstVisibleItemPosition() >= 1) {
                        popFormLayout.setVisibility(View.VISIBLE);
                    } else {
                        popFormLayout.setVisibility(View.GONE);
                    }
                    if (adapter.getData().size() == 0) {
                        popFormLayout.setVisibility(View.GONE);
                    }
                } else {
                    popFormLayout.setVisibility(View.GONE);
                }
                updatePopTitle(layoutManager.findFirstVisibleItemPosition());
            }
        });
    }

    @Override
    public void showFailMsg(String msg) {
        refreshLayout.setRefreshing(false);
        ToastUtil.showToast(this, msg);
        // A page-1 failure shows the empty view. A later failure steps the page back, so page 3
        // failing leaves page at 2 and the next load-more asks for page 3 again.
        if (page == 1) {
            adapter.setEmptyView(View.inflate(ShanghaiOrderListActivity.this, R.layout.common_empty_view, null));
        } else {
            page--;
            adapter.loadMoreComplete();
        }
    }

    /**
     * Takes the cursor from the adapter's current last row. If page is above 1 but the list is
     * empty, flowId keeps its previous value.
     */
    public final void requestOrderPage() {
        requestEntity.setCurrent_page("" + page);
        int size = adapter.getData().size();
        if (page == 1) {
            flowId = "";
        } else if (size > 0) {
            flowId = ((ShanghaiOrderListResponseSectionEntity) adapter.getData().get(size - 1)).t.getTrade_no();
        }
        requestEntity.setflowId(flowId);
        mPresenter.loadShanghaiOrderList(getApplicationContext(), requestEntity);
    }

    public final void initRefresh() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * Shared by the swipe gesture (through initRefresh) and the initial post in initData. Setting
     * page to 1 before requestOrderPage is what clears flowId.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mPresenter.refresh();
            page = 1;
            requestOrderPage();
        }
    };

    public final void showCategoryPopup(View view) {
        categoryPopWindow.showPopupWindow(view);
    }

    /**
     * Clears the list with setNewData(null) before requesting, so rows from the old category are
     * not shown while loading. Unlike resetWithCategory, it leaves adapter.showFormArea as it was.
     */
    @Override
    public void categorySelect(String category) {
        popFormLayout.setVisibility(View.GONE);
        mPresenter.refresh();
        refreshLayout.setRefreshing(true);
        requestEntity.setCategory(category);
        page = 1;
        adapter.setNewData(null);
        requestOrderPage();
    }

    @Override
    public void showShanghaiOrderList(List<ShanghaiOrderListResponseSectionEntity> orders) {
        refreshLayout.setRefreshing(false);
        // The flag is set right after the call, so later pages and refreshes do not request the
        // forms again.
        if (!formRequested) {
            mPresenter.loadOrderForm(getApplicationContext(), new OrderFormRequestEntity(PrefsUtil.getUserId(this), PrefsUtil.getToken(this)));
            formRequested = true;
        }
        // Page 1 replaces the adapter data, including after a refresh or category change. Later
        // pages append.
        if (page == 1) {
            adapter.setNewData(orders);
        } else {
            adapter.addData(orders);
            adapter.notifyDataSetChanged();
        }
        // "15" is the page size sent in initData. A full page of 15 keeps load-more active, while
        // 9 rows marks the end of the list.
        if (orders.size() < Integer.parseInt("15")) {
            adapter.loadMoreEnd(false);
        } else {
            adapter.loadMoreComplete();
        }

        if (adapter.getData().size() == 0) {
            adapter.setEmptyView(View.inflate(ShanghaiOrderListActivity.this, R.layout.common_empty_view, null));
        }

    }

    /**
     * Returns early if forms are not loaded, if the position is out of range (such as -1 when
     * nothing is visible) or if the row is a header. The amount starts at "0.00" and is
     * overwritten by every form whose month matches, so the last match wins.
     */
    public final void updatePopTitle(int positon) {
        Log.i("OrderList", "updatePopTitle: " + positon);
        if (orderForms == null) {
            return;
        }
        if (positon < 0 || positon > adapter.getData().size() - 1) {
            return;
        }
        ShanghaiOrderListResponseSectionEntity section = (ShanghaiOrderListResponseSectionEntity) adapter.getData().get(positon);
        if (section.isHeader) {
            return;
        }
        String month = DateUtil.getYearMonth(((ShanghaiOrderListResponseEntity) section.t).getStart_time());
        popFormText.setText(String.format("支出 ￥%s", "0.00"));
        popMonthText.setText(month);
        for (OrderFormResponseEntity orderForm : orderForms) {
            if (month.equals(orderForm.getMonth_())) {
                popFormText.setText(String.format("支出 ￥%s",
                        TextUtils.isEmpty(orderForm.getTrue_amount()) ? "0.00" : orderForm.getTrue_amount()));
            }
        }
    }

    /**
     * Keeps the forms on both the activity and the adapter. It seeds the bar from the row at index
     * 1, and unlike updatePopTitle it does not reset the amount to "0.00" when no month matches.
     */
    @Override
    public void showOrderForms(List<OrderFormResponseEntity> responseEntities) {
        orderForms = responseEntities;
        adapter.monthlyForms = responseEntities;
        if (adapter.getData().size() > 0) {
            //初始化更新popTitle
            String month = DateUtil.getYearMonth(((ShanghaiOrderListResponseSectionEntity) adapter.getData().get(1)).t.getStart_time());
            popMonthText.setText(month);
            for (OrderFormResponseEntity orderForm : orderForms) {
                if (month.equals(orderForm.getMonth_())) {
                    popFormText.setText(String.format("支出 ￥%s",
                            TextUtils.isEmpty(orderForm.getTrue_amount()) ? "0.00" : orderForm.getTrue_amount()));
                }
            }
        }
    }

    /**
     * Maps the codes "6", "7" and "8" to an index and then back. Any other code leaves select at
     * -1 and changes nothing. Code "7" reloads with the form area hidden, while "6" and "8" show
     * it.
     */
    @Override
    public void selectCategory(String category) {
        int select = -1;
        switch (category) {
            case "6":
                select = 1;
                break;
            case "7":
                select = 2;
                break;
            case "8":
                select = 0;
                break;
        }
        switch (select) {
            case 0:
                resetWithCategory("8", true);
                break;
            case 1:
                resetWithCategory("6", true);
                break;
            case 2:
                resetWithCategory("7", false);
                break;
        }
    }

    /**
     * Clears the list, resets to page 1, stores the category and the form-area flag on the request
     * and adapter, then reloads. The floating bar is hidden until the next scroll works out its
     * visibility again.
     */
    public final void resetWithCategory(String category, boolean showOrderForm) {
        popFormLayout.setVisibility(View.GONE);
        mPresenter.refresh();
        refreshLayout.setRefreshing(true);
        requestEntity.setCategory(category);
        page = 1;
        adapter.setNewData(null);
        adapter.showFormArea = showOrderForm;
        requestOrderPage();
    }
}
