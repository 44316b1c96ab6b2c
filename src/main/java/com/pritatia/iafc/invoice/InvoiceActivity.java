/*
 * Screen where the user picks orders of one month and requests an invoice for them. initView wires
 * the title bar, month picker, search bar and invoice button to small listener classes; initData
 * fills the three-month picker, builds the query request for the current month and starts
 * loadOrders. The presenter answers through showInvoiceOrders or showFailMsg, and every change to
 * the checked rows ends in updateTotals, which recomputes mCount and totalAmount and enables
 * invoiceButton only when at least one row is checked. ApplyInvoiceListener reads those totals,
 * and the reply to an invoice request arrives in onApplyInvoiceSuccess or onApplyInvoiceResponse.
 */
package com.pritatia.iafc.invoice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.commonx.network.BaseResponse;
import app.infosec.util.DateUtil;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.commonx.util.ToastUtil;
import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.invoice.contract.InvoiceContract;
import com.pritatia.iafc.invoice.adapter.InvoiceAdapter;
import com.pritatia.iafc.invoice.datepicker.DatePickerPopup;
import com.pritatia.iafc.invoice.entity.ApplyInvoiceResponseEntity;
import com.pritatia.iafc.invoice.entity.InvoiceOrderRequestEntity;
import com.pritatia.iafc.invoice.entity.InvoiceOrderResponseEntity;
import com.pritatia.iafc.invoice.presenter.InvoicePresenterImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InvoiceActivity extends BaseActivity implements InvoiceContract.InvoiceView, DatePickerPopup.OnDateSelectListener {
    TextView searchView;
    /**
     * Created in initView and filled from monthList in initData; DatePopupListener shows it and
     * onDateSelected receives the month chosen in it.
     */
    DatePickerPopup datePopup;
    /**
     * Both select-all checkboxes; onDateSelected unchecks both before reloading so no stale
     * selection carries over to the new month.
     */
    CheckBox mAll, cbAllUnclude;
    /**
     * Enabled only when updateTotals counts at least one checked row, and disabled while the
     * confirm dialog is pending.
     */
    Button invoiceButton;
    private RecyclerView mRecyclerView;
    InvoiceAdapter invoiceAdapter;
    /**
     * Built once in initData for the current month; onDateSelected changes only its query_time, so
     * user id and token stay as read at creation.
     */
    private InvoiceOrderRequestEntity invoiceOrderRequest;
    private Button tvmInvoiceButton;
    /**
     * Holds three months, newest first; indexes 0, 1 and 2 feed the popup's current, last and
     * last-last labels in that order.
     */
    private List<String> monthList = new ArrayList<>();
    private TextView totalAmountView, totalCountView, currentMonthView;
    private boolean autoSelect = true;

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        return new InvoicePresenterImpl(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("账单开票");
        LinearLayout backView = findViewById(R.id.title_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new InvoiceFinishListener(this));

        TextView rightView = findViewById(R.id.tv_right);
        rightView.setText("历史发票");
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(new OpenListInvoiceListener(this));

        ImageView rightImage = findViewById(R.id.iv_right);
        rightImage.setImageResource(R.drawable.icon_date);
        rightImage.setVisibility(View.VISIBLE);
        // initData dereferences datePopup and the views found in this method, so it relies on
        // initView having run first.
        datePopup = new DatePickerPopup(this, this);
        rightImage.setOnClickListener(new DatePopupListener(this, rightImage));

        invoiceButton = findViewById(R.id.bt_invoice);
        invoiceButton.setOnClickListener(new InvoiceClickListener(this));
        // Starts disabled because no rows are loaded or checked yet.
        invoiceButton.setEnabled(false);

        searchView = findViewById(R.id.tv_search);
        findViewById(R.id.delete).setOnClickListener(new ClearSearchListener(this));
        findViewById(R.id.search_view).setOnClickListener(new SearchClickListener(this));

        mRecyclerView = findViewById(R.id.rv_invoice);
        mAll = findViewById(R.id.cb_all);

        cbAllUnclude = findViewById(R.id.cb_all_unclude);
        totalAmountView = findViewById(R.id.total_amount);
        totalCountView = findViewById(R.id.total_count);
        currentMonthView = findViewById(R.id.tv_current_month);

        tvmInvoiceButton = findViewById(R.id.tvm_invoice);
        tvmInvoiceButton.setOnClickListener(new EmptyClickListener(this));
        // The QR order view is the visible one at start; ClearSearchListener restores this same
        // state.
        findViewById(R.id.qr_order_view).setVisibility(View.VISIBLE);
        findViewById(R.id.tvm_order_view).setVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // now is used three times: as the visible month label, as monthList entry 0, and as the
        // first query_time of the request.
        String now = DateUtil.getYearMonth(DateUtil.currentTimestamp());
        currentMonthView.setText(now);
        monthList.add(now);
        monthList.add(DateUtil.getYearMonth(DateUtil.getMonthBefore(1)));
        monthList.add(DateUtil.getYearMonth(DateUtil.getMonthBefore(2)));
        Log.i("dev", "initData: "+DateUtil.getYearMonth(DateUtil.getMonthBefore(1)));
        Log.i("dev", "initData: "+DateUtil.getYearMonth(DateUtil.getMonthBefore(2)));
        DatePickerPopup datePopup = this.datePopup;
        datePopup.mData = monthList;
        datePopup.tvCurrent.setText(datePopup.mData.get(0));
        datePopup.tvLast.setText(datePopup.mData.get(1));
        datePopup.tvLastLast.setText(datePopup.mData.get(2));
        invoiceOrderRequest = new InvoiceOrderRequestEntity(PrefsUtil.getDefaultUserId(this), now, "01", PrefsUtil.getDefaultToken(this));

        invoiceAdapter = new InvoiceAdapter();
        mRecyclerView.setAdapter(invoiceAdapter);
        // The loading layout stays until showInvoiceOrders or showFailMsg swaps in the empty
        // layout.
        invoiceAdapter.setEmptyView(View.inflate(this, R.layout.recycle_loading_view, null));
        invoiceAdapter.setOnItemChildClickListener(new ItemCheckClickListener(this));
        mAll.setOnCheckedChangeListener(new SelectAllListener(this));
        cbAllUnclude.setOnCheckedChangeListener(new AllCheckChangeListener(this));
        loadOrders();
    }

    final void loadOrders() {
        ((InvoiceContract.InvoicePresenter) mPresenter).queryInvoiceOrders(this, invoiceOrderRequest);
    }

    /**
     * Null until updateTotals first runs; InvoiceClickListener and ApplyInvoiceListener do nothing
     * while it is null.
     */
    BigDecimal totalAmount;
    int mCount = 0;

    /**
     * Recounts from scratch over every row, e.g. two checked rows with real_amount "3.50" and null
     * give mCount 2 and totalAmount 0.00 + 3.50 + 0.00 = 3.50, kept at two decimals by the "0.00"
     * start value.
     */
    final void updateTotals() {
        mCount = 0;
        totalAmount = new BigDecimal("0.00");
        for (int i = 0; i < invoiceAdapter.getData().size(); i++) {
            if (invoiceAdapter.getData().get(i).isChecked()) {
                mCount++;
                String amount;
                // A null real_amount counts as 0.00; a non-numeric string makes new BigDecimal
                // throw NumberFormatException.
                amount = invoiceAdapter.getData().get(i).getReal_amount() == null ? "0.00" : invoiceAdapter.getData().get(i).getReal_amount();
                totalAmount = totalAmount.add(new BigDecimal(amount));
            }
        }
        totalAmountView.setText(String.format("总金额:￥%s元", totalAmount));
        totalCountView.setText(String.format("共  计:%d笔", mCount));

        if (mCount > 0) invoiceButton.setEnabled(true);
        else invoiceButton.setEnabled(false);
    }

    @Override
    public void showFailMsg(String msg) {
        super.showFailMsg(msg);
        // Data is cleared so a failed query leaves no previous rows checked or counted;
        // updateTotals then shows 0.00 and 0 and disables invoiceButton.
        invoiceAdapter.setNewData(null);
        invoiceAdapter.setEmptyView(View.inflate(this, R.layout.common_empty_view, null));
        updateTotals();
    }

    @Override
    public final void showInvoiceOrders(List<InvoiceOrderResponseEntity> responseEntities) {
        // The empty layout is set before setNewData so a null or empty result shows it instead of
        // the loading view.
        if (responseEntities == null || responseEntities.size() == 0)
            invoiceAdapter.setEmptyView(View.inflate(this, R.layout.common_empty_view, null));

        invoiceAdapter.setNewData(responseEntities);
        invoiceAdapter.notifyDataSetChanged();
        // Totals are recomputed from whatever checked flags the new rows carry.
        updateTotals();
    }

    @Override
    public final void onApplyInvoiceSuccess(ApplyInvoiceResponseEntity invoiceResponse) {
        // The request message is parsed as a URI after every occurrence of "alipays" is replaced
        // with "alipaylite", while the installation check below still uses the alipays startApp
        // URI.
        String message = invoiceResponse.getRequest_message().replace("alipays", "alipaylite");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intentAlipays = new Intent(Intent.ACTION_VIEW, uri);
        // A null resolveActivity means no installed app handles that URI, so a toast is shown
        // instead of starting the intent.
        boolean isInstalled = intentAlipays.resolveActivity(getPackageManager()) != null;
        if (isInstalled) startActivity(intent);
        else ToastUtil.showToast(this, "请先安装支付宝客户端，再进行开票操作！");
    }

    @Override
    public final void onApplyInvoiceResponse(BaseResponse<ApplyInvoiceResponseEntity> baseResponse) {
        ToastUtil.showToast(this, baseResponse.getRtMessage());
        // Re-enables the button that InvoiceClickListener disabled, so the user can retry after
        // reading the server message.
        invoiceButton.setEnabled(true);

    }

    @Override
    public final void onDateSelected(String date) {
        // Unchecking cbAllUnclude fires AllCheckChangeListener with false, which clears every row
        // and calls updateTotals; a CompoundButton only notifies when its state actually changes.
        mAll.setChecked(false);
        cbAllUnclude.setChecked(false);

        currentMonthView.setText(date);
        // Only query_time changes; loadOrders reuses the same request object.
        invoiceOrderRequest.setQuery_time(date);
        loadOrders();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code SearchClickListener uses when opening SearchActivity; its
        // "result" extra becomes the search text.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String order = data.getStringExtra("result");
            searchView.setText(order);
        }
    }
}
