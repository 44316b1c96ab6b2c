/*
 * Screen listing the user's past invoices. initView sets the title and back button; initData
 * attaches a ListInvoiceAdapter with a loading placeholder, asks the presenter for invoices over a
 * three-month span using the stored user id and token, and sends row taps to
 * InvoiceItemClickListener. The presenter answers through showInvoices on success or showFailMsg
 * on failure, and both replace the loading placeholder with the empty layout.
 */
package com.pritatia.iafc.invoice;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.commonx.base.BaseActivity;
import app.infosec.util.DateUtil;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.invoice.contract.ListInvoiceContract;
import com.pritatia.iafc.invoice.adapter.ListInvoiceAdapter;
import com.pritatia.iafc.invoice.entity.InvoiceRequestEntity;
import com.pritatia.iafc.invoice.entity.InvoiceResponseEntity;
import com.pritatia.iafc.invoice.presenter.ListInvoicePresenterImpl;

import java.util.List;

public class ListInvoiceActivity extends BaseActivity implements ListInvoiceContract.ListInvoiceView {

    private RecyclerView mRecyclerView;
    ListInvoiceAdapter listAdapter;

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        return new ListInvoicePresenterImpl(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("历史发票");
        LinearLayout backView = findViewById(R.id.title_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new BackClickListener(this));

        // initData dereferences mRecyclerView, so it relies on initView having run first.
        mRecyclerView = findViewById(R.id.rv_invoice);

    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        listAdapter = new ListInvoiceAdapter();
        mRecyclerView.setAdapter(listAdapter);
        // The loading placeholder shows until showInvoices or showFailMsg replaces it. The query
        // covers the same three months that InvoiceActivity offers: two months ago to this month.
        listAdapter.setEmptyView(View.inflate(this, R.layout.recycle_loading_view, null));
        ((ListInvoiceContract.ListInvoicePresenter) mPresenter).queryInvoices(this, new InvoiceRequestEntity(PrefsUtil.getDefaultUserId(this), DateUtil.getMonthBefore(2), DateUtil.getYearMonth(DateUtil.currentTimestamp()), PrefsUtil.getDefaultToken(this)));
        listAdapter.setOnItemClickListener(new InvoiceItemClickListener(this));


    }

    @Override
    public final void showInvoices(List<InvoiceResponseEntity> responseEntities) {
        // The empty layout is set before setNewData so a null or empty list shows it rather than
        // the loading view.
        if (responseEntities == null || responseEntities.size() == 0)
            listAdapter.setEmptyView(View.inflate(this, R.layout.common_empty_view, null));
        listAdapter.setNewData(responseEntities);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Only the placeholder is replaced; rows already in listAdapter are kept, unlike
     * InvoiceActivity.showFailMsg, which clears its data.
     */
    @Override
    public void showFailMsg(String msg) {
        super.showFailMsg(msg);
        listAdapter.setEmptyView(View.inflate(this, R.layout.common_empty_view, null));
    }

}
