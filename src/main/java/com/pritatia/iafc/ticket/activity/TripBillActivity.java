/*
 * Shows a paged list of trip records. initView binds the RecyclerView and the back button.
 * initData installs the adapter with a loading placeholder, builds the request for page 1 with 15
 * rows per page, fetches the first page and registers load-more. The presenter answers through
 * showTripBills or showFailMsg, which either fill the list or roll back the page.
 */
package com.pritatia.iafc.ticket.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.ticket.R;
import com.pritatia.iafc.ticket.adapter.TripBillAdapter;
import com.pritatia.iafc.ticket.contract.TripBillContract;
import com.pritatia.iafc.ticket.entity.TripBillRequestEntity;
import com.pritatia.iafc.ticket.entity.TripBillResponseEntity;
import com.pritatia.iafc.ticket.presenter.TripBillPresenter;

import app.infosec.util.PrefsUtil;

import java.util.List;

public class TripBillActivity extends BaseActivity<TripBillContract.Presenter> implements TripBillContract.View {
    public TripBillRequestEntity requestEntity;
    public RecyclerView recyclerView;
    public TripBillAdapter adapter;
    /**
     * 1-based page index. Load-more advances it before requesting, and showFailMsg steps it back
     * when a later page fails.
     */
    public int page = 1;

    @Override
    public void showTripBills(List<TripBillResponseEntity> tripBills) {
        if (page == 1) {
            adapter.setNewData(tripBills);
        } else {
            adapter.addData(tripBills);
        }
        // "15" matches the page size in initData. 15 rows keep load-more active, while 7 rows mark
        // the last page.
        if (tripBills.size() < Integer.parseInt("15")) {
            adapter.loadMoreEnd(false);
        } else {
            adapter.loadMoreComplete();
        }
        // Replaces the loading placeholder set in initData when the list ends up empty.
        if (adapter.getData().size() == 0) {
            adapter.setEmptyView(View.inflate(TripBillActivity.this, R.layout.common_empty_view, null));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_trip_bill;
    }

    @Override
    public void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TripBillAdapter();
        // The loading layout is installed as the empty view, so it shows until the first response
        // or failure swaps in common_empty_view.
        adapter.setEmptyView(View.inflate(TripBillActivity.this, R.layout.recycle_loading_view, null));
        recyclerView.setAdapter(adapter);
        requestEntity = new TripBillRequestEntity(PrefsUtil.getUserId(this),
                PrefsUtil.getToken(this),
                "15",
                "1");

        // The first page is requested before the load-more listener is registered.
        mPresenter.loadTripBill(getApplicationContext(), requestEntity);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestEntity.setCurrent_page("" + (++page));
                mPresenter.loadTripBill(getApplicationContext(), requestEntity);
            }
        }, recyclerView);

    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_main);
        ((TextView) findViewById(R.id.tv_title)).setText("行程记录");
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.title_back);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TripBillActivity.this.finish();
            }
        });
    }

    @Override
    public void showFailMsg(String msg) {
        super.showFailMsg(msg);
        // A page-1 failure swaps the loading view for the empty view. A later failure steps page
        // back so the retry asks for the same page.
        if (page == 1) {
            adapter.setEmptyView(View.inflate(TripBillActivity.this, R.layout.common_empty_view, null));
        } else {
            page--;
            adapter.loadMoreComplete();
        }
    }

    @Override
    public TripBillContract.Presenter initPresenter() {
        return new TripBillPresenter(this);
    }
}
