package com.pritatia.iafc.commonx.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatia.iafc.commonx.event.FinishEvent;
import com.pritatia.iafc.commonx.util.ToastUtil;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 页面碎片基类。
 * 创建时取 presenter（initPresenter / createPresenter）；有布局（getLayoutId）时加载为 rootView，
 * 依次调用 initView / initViews 与 initData；页面对用户可见、不可见时调用 onVisible / onInvisible。
 */
public abstract class BaseFragment<P> extends RxFragment implements BaseContract.BaseView {

    public Context context;
    public Context mContext;
    public Activity mActivity;
    public View rootView;
    public BaseContract.BasePresenter mPresenter;
    public P presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.mContext = context;
        this.mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
        presenter = createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        initViews(rootView);
        initData(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists there is nothing to show or hide; onViewCreated reports it.
        if (getView() == null) {
            return;
        }
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /** 布局，0 表示子类自己创建视图 */
    protected int getLayoutId() {
        return 0;
    }

    protected void initView(View rootView) {
    }

    protected void initViews(View rootView) {
    }

    protected void initData(View rootView) {
    }

    protected void initData() {
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    protected BaseContract.BasePresenter initPresenter() {
        return null;
    }

    public P createPresenter() {
        return null;
    }

    protected String getFragmentTag() {
        return getClass().getSimpleName();
    }

    protected String getTitle() {
        return "";
    }

    protected String getPageName() {
        return getFragmentTag();
    }

    protected String getPageTitle() {
        return getTitle();
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLife() {
        return bindToLifecycle();
    }

    @Override
    public void showFailMsg(String message) {
        ToastUtil.showToast(mContext, message);
    }

    @Override
    public void goToLoginActivity() {
        EventBus.getDefault().post(new FinishEvent());
    }

    /** 加载提示由宿主页面显示；宿主没有加载提示时不显示 */
    public void showLoading() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showLoading();
        } else if (mActivity instanceof com.pritatia.iafc.common.base.BaseActivity) {
            ((com.pritatia.iafc.common.base.BaseActivity) mActivity).startLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).hideLoading();
        } else if (mActivity instanceof com.pritatia.iafc.common.base.BaseActivity) {
            ((com.pritatia.iafc.common.base.BaseActivity) mActivity).stopLoading();
        }
    }
}
