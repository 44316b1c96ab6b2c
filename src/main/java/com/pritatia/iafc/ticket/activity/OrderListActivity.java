/*
 * Shows the user's order records as a paged, pull-to-refresh list, with a bar above it that gives
 * the month and spending of the visible record. initData builds one request entity and posts the
 * first refresh. loadOrders stamps currentPage into that entity and asks the presenter, which
 * answers through showOrderList or showFailMsg. After the first successful page, showOrderList
 * also asks once for monthly totals, which come back in showOrderForms and feed both the adapter
 * and the bar. A category change from either pop window resets currentPage to 1, clears the
 * adapter and reloads, so currentPage and requestEntity are the state every load depends on.
 */
package com.pritatia.iafc.ticket.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.commonx.base.BaseContract;
import app.infosec.util.DateUtil;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.commonx.util.ToastUtil;
import com.pritatia.iafc.ticket.R;
import com.pritatia.iafc.ticket.adapter.OrderListAdapter;
import com.pritatia.iafc.ticket.contract.OrderListContract;
import com.pritatia.iafc.ticket.entity.OrderFormRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderFormResponseEntity;
import com.pritatia.iafc.ticket.entity.OrderListRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderListResponseSectionEntity;
import com.pritatia.iafc.ticket.presenter.OrderListPresenter;
import com.pritatia.iafc.ticket.widget.CategoryPopWindow;
import com.pritatia.iafc.ticket.widget.CategoryPopupWindow;

import java.util.List;

/**
 * Implements both pop-window callbacks: categorySelect passes the category straight through, while
 * selectCategory maps it through filterByCategory, which also sets the adapter's formEnabled flag.
 */
public class OrderListActivity extends BaseActivity
        implements OrderListContract.View, CategoryPopWindow.CategorySelectCallback,
        CategoryPopupWindow.CategorySelectCallback {

    private RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    TextView popFormText;
    TextView popMonthText;
    RelativeLayout popFormLayout;

    LinearLayoutManager layoutManager;

    OrderListAdapter adapter;

    private CategoryPopupWindow popupWindow;
    CategoryPopWindow popWindow;

    private OrderListRequestEntity requestEntity;
    List<OrderFormResponseEntity> formList;
    /**
     * Counts from 1. While it is 1 a response replaces the list; any higher value appends the
     * response to the list.
     */
    int currentPage = 1;
    /**
     * Once set it stays true for the life of the activity, so monthly totals are fetched at most
     * once, even after a category change.
     */
    private boolean formRequested = false;

    SwipeRefreshLayout.OnRefreshListener refreshListener = new OrderListRefreshListener(this);

    static void showPopWindow(OrderListActivity activity, View view) {
        activity.popWindow.showPopupWindow(view);
    }

    /**
     * Puts paging back to the first page and returns the new value, which is always 1.
     */
    static int resetPage(OrderListActivity activity) {
        activity.currentPage = 1;
        return 1;
    }

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        return new OrderListPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initView() {
        TextView tvTitle = this.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.order_list);

        LinearLayout ivBack = this.findViewById(R.id.title_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new OrderListBackClickListener(this));
        popupWindow = new CategoryPopupWindow(this.getApplicationContext(), this);

        // popWindow is the window that showPopWindow displays.
        popWindow = new CategoryPopWindow(this, this);

        TextView tvRight = (TextView) this.findViewById(R.id.tv_right);
        tvRight.setTextColor(Color.BLACK);
        // The filter label is created invisible.
        tvRight.setVisibility(View.INVISIBLE);
        tvRight.setText("筛选");
        tvRight.setCompoundDrawablePadding(10);
        Drawable leftArrow = this.getResources().getDrawable(R.drawable.icon_arrow_down);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the arrow is sized
        // to its minimum width and height first.
        leftArrow.setBounds(0, 0, leftArrow.getMinimumWidth(), leftArrow.getMinimumHeight());
        tvRight.setCompoundDrawables(null, null, leftArrow, null);
        tvRight.setOnClickListener(new OrderListTextClickListener(this, tvRight));

        this.recyclerView = this.findViewById(R.id.rv_main);
        this.refreshLayout = this.findViewById(R.id.refresh);
        this.popFormLayout = this.findViewById(R.id.rl_pop_form);
        this.popFormText = this.findViewById(R.id.tv_pop_form);
        this.popMonthText = this.findViewById(R.id.tv_pop_month);

        this.refreshLayout.setColorSchemeColors(this.getResources().getColor(R.color.colorPrimary));

        this.refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    protected void initData() {
        // User identity comes from preferences. The "15" argument is the same number that
        // showOrderList compares a response's size against to decide whether another page may
        // exist.
        requestEntity = new OrderListRequestEntity(
                PrefsUtil.getUserId(this),
                PrefsUtil.getTeleNo(this),
                PrefsUtil.getDefaultUserId(this),
                PrefsUtil.getDefaultToken(this),
                "15", "1", "8");

        this.layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addOnScrollListener(new OrderListScrollListener(this));

        this.adapter = new OrderListAdapter();
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(new OrderListItemClickListener(this));
        this.adapter.setOnLoadMoreListener(new OrderListLoadMoreListener(this), this.recyclerView);

        // The first load is posted to refreshLayout's queue, so it runs on the UI thread after
        // initData has returned.
        this.refreshLayout.post(new OrderListRefreshRunnable(this));
    }

    @Override
    public void showFailMsg(String msg) {
        this.refreshLayout.setRefreshing(false);
        ToastUtil.showToast(this, msg);
        // If the first page fails, the empty view is shown. If a later page fails, currentPage
        // steps back one so it again names the last page loaded, and the load-more spinner is
        // ended.
        if (this.currentPage==1)
            this.adapter.setEmptyView(View.inflate(this, R.layout.common_empty_view, null));
        else {
            this.currentPage--;
            this.adapter.loadMoreComplete();
        }
    }

    final void loadOrders() {
        // The page travels as a string; for example, page 3 becomes "3".
        this.requestEntity.setCurrent_page("" + this.currentPage);
        ((OrderListContract.Presenter) this.mPresenter).loadOrderList(this.getApplicationContext(), this.requestEntity);
    }

    @Override
    public final void showOrderList(List<OrderListResponseSectionEntity> sectionEntities) {
        // The sections list is never checked for null, so the presenter must deliver a list,
        // possibly an empty one.
        this.refreshLayout.setRefreshing(false);
        // The monthly totals are requested once, after the first page arrives
        if (!formRequested) {
            ((OrderListContract.Presenter) this.mPresenter).loadOrderForm(
                    this.getApplicationContext(),
                    new OrderFormRequestEntity(
                            PrefsUtil.getDefaultUserId(this),
                            PrefsUtil.getDefaultToken(this)
                    ));
            formRequested = true;
        }

        if (this.currentPage==1) {
            this.adapter.setNewData(sectionEntities);
        } else {
            this.adapter.addData(sectionEntities);
            this.adapter.notifyDataSetChanged();
        }
        // A short response ends paging. With 15 sections, load-more stays open; with 9,
        // loadMoreEnd(false) stops further requests. The count includes header sections as well as
        // records.
        if (sectionEntities.size() < Integer.parseInt("15")) {
            this.adapter.loadMoreEnd(false);
        } else {
            this.adapter.loadMoreComplete();
        }

        // Checks the adapter's whole data, not just this response, so the empty view appears only
        // when nothing is loaded at all.
        if (this.adapter.getData().size()==0) {
            this.adapter.setEmptyView(View.inflate(this, R.layout.common_empty_view, null));
        }
    }

    @Override
    public final void showOrderForms(List<OrderFormResponseEntity> responseEntities) {
        // formList is kept for updatePopTitle, which does nothing until this has run.
        this.formList = responseEntities;
        OrderListAdapter adapter = this.adapter;
        adapter.monthForms = responseEntities;
        adapter.notifyDataSetChanged();
        // The bar takes its month from the record at index 1 of the adapter data. The spending
        // text changes only when a form's month equals that month; if none match, it keeps its
        // earlier text.
        if (this.adapter.getData().size() > 0) {
            String monthTime = DateUtil.getYearMonth(
                    ((OrderListResponseSectionEntity) this.adapter.getData().get(1)).t.getStart_time());
            this.popMonthText.setText(monthTime);
            for (OrderFormResponseEntity entity: this.formList) {
                if (monthTime.equals(entity.getMonth_())) {
                    this.popFormText.setText(String.format("支出 ￥%s",
                            (TextUtils.isEmpty(entity.getTrue_amount())) ? "0.00" : entity.getTrue_amount()));
                }
            }
        }
    }

    @Override
    public void categorySelect(String category) {
        // Hides the bar, resets the presenter, shows the spinner, swaps the category and clears
        // the list before loading page 1. Unlike filterByCategory, it leaves formEnabled as it
        // was.
        this.popFormLayout.setVisibility(View.GONE);
        ((OrderListContract.Presenter) this.mPresenter).refresh();
        this.refreshLayout.setRefreshing(true);
        this.requestEntity.setCategory(category);
        this.currentPage = 1;
        this.adapter.setNewData(null);
        this.loadOrders();
    }

    @Override
    public void selectCategory(String category) {
        // Only "8", "6" and "7" are handled, and any other value is ignored. "7" loads with the
        // form turned off; the other two load with it on.
        switch (category) {
            case "8":
                this.filterByCategory("8", true);
                break;
            case "6":
                this.filterByCategory("6", true);
                break;
            case "7":
                this.filterByCategory("7", false);
                break;
        }
    }

    private void filterByCategory(String category, boolean isShowForm) {
        this.popFormLayout.setVisibility(View.GONE);
        ((OrderListContract.Presenter) this.mPresenter).refresh();
        this.refreshLayout.setRefreshing(true);
        this.requestEntity.setCategory(category);
        this.currentPage = 1;
        this.adapter.setNewData(null);
        // formEnabled is set before loadOrders, so it is already in place when the new rows
        // arrive.
        this.adapter.formEnabled = isShowForm;
        this.loadOrders();
    }

    // Shows the month and the spending of the item at the given position in the pop bar
    static void updatePopTitle(OrderListActivity activity, int position) {
        Log.i("OrderListActivity", "updatePopTitle: " + position);
        // The position must fall within 0 to size-1, and formList must already be loaded; header
        // rows are skipped.
        if (activity.formList != null && position >= 0 && position <= activity.adapter.getData().size() - 1) {
            OrderListResponseSectionEntity entity =
                    (OrderListResponseSectionEntity) activity.adapter.getData().get(position);
            if (!entity.isHeader) {
                String monthTime = DateUtil.getYearMonth(entity.t.getStart_time());
                // The amount resets to 0.00 before the search, so a month with no matching form
                // shows zero rather than the previous month's spending. If several forms match,
                // the last one wins.
                activity.popFormText.setText(String.format("支出 ￥%s", "0.00"));
                activity.popMonthText.setText(monthTime);
                for (OrderFormResponseEntity form : activity.formList) {
                    if (monthTime.equals(form.getMonth_())) {
                        activity.popFormText.setText(String.format("支出 ￥%s",
                                (TextUtils.isEmpty(form.getTrue_amount())) ? "0.00" : form.getTrue_amount()));
                    }
                }
            }
        }
    }
}
