/*
 * Car list and binding screen backed by CarPresenterImpl. initView wires the title, the plate
 * keyboard, the touch handler and the submit button. initData sets up the list and requests the
 * user's cars, and the presenter answers through the CarView methods. A valid plate leads to a
 * bind request, and both a completed bind and an unbind re-query the list, so the adapter shows
 * server data rather than local edits.
 */
package com.pritatia.iafc.park;

import android.annotation.SuppressLint;
import android.inputmethodservice.KeyboardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.commonx.util.Md5Util;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.park.adapter.CarAdapter;
import com.pritatia.iafc.park.entity.BindRequestEntity;
import com.pritatia.iafc.park.entity.BindResponseEntity;
import com.pritatia.iafc.park.entity.CarListRequestEntity;
import com.pritatia.iafc.park.entity.CarListResponseEntity;

import app.keyboard.PlateKeyboardHelper;
import park.contract.CarPresenter;
import park.contract.CarView;
import park.presenter.CarPresenterImpl;

import java.util.List;

/**
 * 描述: 添加车辆界面
 */
public class AddCarActivity extends BaseActivity implements CarView {

    EditText carNumberEdit;
    private RecyclerView mRecyclerView;
    private KeyboardView keyboardView;
    private RadioGroup colorGroup;
    PlateKeyboardHelper keyboardHelper;

    CarAdapter carAdapter;
    /**
     * One request object is reused for every bind. The user id is set once in initView, and the
     * plate, color and sign are overwritten on each valid plate.
     */
    private BindRequestEntity bindRequest;

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        return new CarPresenterImpl(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_car;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        //*********************设置标题**************************//
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我的车辆");
        LinearLayout titleBack = (LinearLayout) findViewById(R.id.title_back);
        titleBack.setVisibility(View.VISIBLE);
        titleBack.setOnClickListener(new AddCarCloseListener(this));

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_main);
        carNumberEdit = (EditText) findViewById(R.id.et_car_num);
        colorGroup = (RadioGroup) findViewById(R.id.rg_main);
        keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);

        keyboardHelper = new PlateKeyboardHelper(this, carNumberEdit, keyboardView);
        carNumberEdit.setOnTouchListener(new AddCarTouchListener(this));
        bindRequest = new BindRequestEntity();
        bindRequest.setUserId(PrefsUtil.getDefaultUserId(this));
        findViewById(R.id.tv_add_car).setOnClickListener(new AddCarSubmitListener(this));
    }

    /**
     * Uses mRecyclerView from initView, so initView must have run first. The list stays empty
     * until showCarList delivers the query result.
     */
    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        carAdapter = new CarAdapter();
        mRecyclerView.setAdapter(carAdapter);
        ((CarPresenter) mPresenter).queryCarList(new CarListRequestEntity(PrefsUtil.getDefaultUserId(this)));

        // Unbinding starts from item child views; the resulting onUnbindSuccess callback reloads
        // the list.
        carAdapter.setOnItemChildClickListener(new CarUnbindListener(this));
    }

    /**
     * The response body is ignored; the whole list is reloaded so the new car appears.
     */
    @Override
    public final void showBindResult(BindResponseEntity bindResponse) {
        ((CarPresenter) mPresenter).queryCarList(new CarListRequestEntity(PrefsUtil.getDefaultUserId(this)));
    }

    @Override
    public final void showCarList(List<CarListResponseEntity> dataList) {
        // setNewData replaces the rows, and the notify call then redraws all of them.
        carAdapter.setNewData(dataList);
        carAdapter.notifyDataSetChanged();
    }

    /**
     * Fills in and sends the bind: the plate, the text of the checked color button, and userSign =
     * md5WithParkPrefix(userId + carNumber). For example, user 42 with plate A12345 signs the
     * string 42A12345. A checked color button is a precondition, because getCheckedRadioButtonId
     * returns -1 when none is checked.
     */
    @Override
    public final void showValidPlate(String carNumber) {
        bindRequest.setCarNumber(carNumber);
        RadioButton view = (RadioButton) findViewById(colorGroup.getCheckedRadioButtonId());
        bindRequest.setCarColor(view.getText().toString());
        bindRequest.setUserSign(Md5Util.md5WithParkPrefix(bindRequest.getUserId() + bindRequest.getCarNumber()));
        ((CarPresenter) mPresenter).bindCar(bindRequest);
    }

    /**
     * An invalid plate only shows a toast; bindRequest is left untouched.
     */
    @Override
    public final void showInvalidPlate(String carNumber) {
        Toast.makeText(getApplicationContext(), "请输入合法的车牌", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reloads the list from the server so the removed car disappears.
     */
    @Override
    public final void onUnbindSuccess() {
        ((CarPresenter) mPresenter).queryCarList(new CarListRequestEntity(PrefsUtil.getDefaultUserId(this)));
    }
}
