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
import com.pritatia.iafc.commonx.mvp.BaseContract;
import com.pritatia.iafc.commonx.util.Md5Util;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.park.adapter.CarAdapter;
import com.pritatia.iafc.park.contract.CarContract;
import com.pritatia.iafc.park.entity.BindRequestEntity;
import com.pritatia.iafc.park.entity.CarListRequestEntity;
import com.pritatia.iafc.park.entity.CarListResponseEntity;
import com.pritatia.iafc.park.keyboard.KeyboardHelper;
import com.pritatia.iafc.park.signing.SigningPresenter;

import java.util.List;

/**
 * 描述: 添加车辆界面
 */
public class AddCarActivity extends BaseActivity implements CarContract.CarPresenter {

    EditText carNumberEdit;
    private RecyclerView mRecyclerView;
    private KeyboardView keyboardView;
    private RadioGroup colorGroup;
    KeyboardHelper keyboardHelper;

    CarAdapter carAdapter;
    private BindRequestEntity bindRequest;

    @Override
    protected BaseContract.AddCarPresenter initPresenter() {
        return new SigningPresenter(this);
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

        keyboardHelper = new KeyboardHelper(this, carNumberEdit, keyboardView);
        carNumberEdit.setOnTouchListener(new AddCarTouchListener(this));
        bindRequest = new BindRequestEntity();
        bindRequest.setUserId(PrefsUtil.getDefaultUserId(this));
        findViewById(R.id.tv_add_car).setOnClickListener(new AddCarSubmitListener(this));
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        carAdapter = new CarAdapter();
        mRecyclerView.setAdapter(carAdapter);
        CarListRequestEntity listRequestEntity = new CarListRequestEntity(PrefsUtil.getDefaultUserId(this));
        ((CarContract.CarView) mPresenter).requestCarList();

        carAdapter.setOnItemChildClickListener(new CarUnbindListener(this));
    }

    @Override
    public final void loadCars() {
        CarListRequestEntity listRequestEntity = new CarListRequestEntity(PrefsUtil.getDefaultUserId(this));
        ((CarContract.CarView) mPresenter).requestCarList();
    }

    @Override
    public final void showCars(List<CarListResponseEntity> dataList) {
        carAdapter.setNewData(dataList);
        carAdapter.notifyDataSetChanged();
    }

    @Override
    public final void showError(String errorText) {
        bindRequest.setCarNumber(errorText);
        RadioButton view = (RadioButton) findViewById(colorGroup.getCheckedRadioButtonId());
        bindRequest.setCarColor(view.getText().toString());
        bindRequest.setUserSign(Md5Util.md5WithParkPrefix(bindRequest.getUserId() + bindRequest.getCarNumber()));
        ((CarContract.CarView) mPresenter).submitBind();
    }

    @Override
    public final void bindCar() {
        Toast.makeText(getApplicationContext(), "请输入合法的车牌", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void unbindCar() {
        CarListRequestEntity listRequestEntity = new CarListRequestEntity(PrefsUtil.getDefaultUserId(this));
        ((CarContract.CarView) mPresenter).requestCarList();
    }
}
