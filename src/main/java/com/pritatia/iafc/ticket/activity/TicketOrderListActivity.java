/*
 * Shows a paged, sectioned ticket purchase list. initView creates the adapter and its load-more
 * listener. initData needs that adapter, builds the request and handles row clicks. onResume
 * reloads page 1 every time the screen comes back, so it needs requestEntity to exist already. The
 * refresh layout is used only as a loading spinner and is disabled after the first response.
 */
package com.pritatia.iafc.ticket.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.ticket.R;
import com.pritatia.iafc.ticket.adapter.TicketOrderListAdapter;
import com.pritatia.iafc.ticket.contract.TicketOrderListContract;
import com.pritatia.iafc.ticket.entity.TicketOrderListRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketOrderListResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketOrderListSectionResponseEntity;
import com.pritatia.iafc.ticket.presenter.TicketOrderListPresenter;

import app.infosec.util.PrefsUtil;

import java.util.List;

public class TicketOrderListActivity extends BaseActivity<TicketOrderListContract.Presenter> implements TicketOrderListContract.View {


    public SwipeRefreshLayout refreshLayout;
    public TicketOrderListAdapter adapter;
    /**
     * 1-based page index. Load-more increments it before requesting, and showFailMsg steps it back
     * on a failed later page.
     */
    public int page = 1;
    public TicketOrderListRequestEntity requestEntity;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_list;
    }

    @Override
    public void initData() {
        // "30" must match the page-size check in showTicketOrderList.
        requestEntity = new TicketOrderListRequestEntity(PrefsUtil.getTicketUserId(this),
                PrefsUtil.getTeleNo(this), "", "", "12", "1", "30");
        // Shows the spinner without registering a refresh listener, so pulling down triggers no
        // reload.
        initRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows are ignored. A normal row opens the detail screen with its order
                // number under "item_order_num_key".
                TicketOrderListSectionResponseEntity responseEntity = (TicketOrderListSectionResponseEntity) adapter.getData().get(position);
                if (!responseEntity.isHeader) {
                    Intent intent = new Intent(TicketOrderListActivity.this, OrderDetailActivity.class);
                    intent.putExtra("item_order_num_key", ((TicketOrderListResponseEntity) responseEntity.t).getOrder_no());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("购票记录");
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.title_back);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_main);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new TicketOrderListAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Pre-increment, so page 1 becomes 2 before the request is sent.
                requestEntity.setCurrent_page("" + (++page));
                mPresenter.loadTicketOrderList(requestEntity);
            }
        }, recyclerView);
    }

    @Override
    public TicketOrderListContract.Presenter initPresenter() {
        return new TicketOrderListPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including a return from the detail screen, reloads page 1, so the response
        // replaces the list instead of appending to it.
        page = 1;
        requestEntity.setCurrent_page("" + page);
        mPresenter.loadTicketOrderList(requestEntity);
    }

    public final void initRefresh() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void showFailMsg(String msg) {
        super.showFailMsg(msg);
        refreshLayout.setRefreshing(false);
        if (page > 1) {
            page--;
            adapter.loadMoreComplete();
        }
        // Disables the refresh layout after any failure, which turns off the swipe gesture.
        refreshLayout.setEnabled(false);
    }

    @Override
    public void showTicketOrderList(List<TicketOrderListSectionResponseEntity> orders) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
        // A null list ends load-more and leaves the existing rows untouched.
        if (orders == null) {
            adapter.loadMoreEnd(false);
            return;
        }
        if (page == 1) {
            adapter.setNewData(orders);
        } else {
            adapter.addData(orders);
        }
        adapter.notifyDataSetChanged();

        // "30" is the page size sent in initData. For example, 30 rows keep load-more active,
        // while 12 rows end it.
        if (orders.size() < Integer.parseInt("30")) {
            adapter.loadMoreEnd(false);
        } else {
            adapter.loadMoreComplete();
        }
    }
}
