package com.pritatia.iafc.commonx.base;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * MVP 基础契约
 */
public interface BaseContract {

    interface BasePresenter<V> {
        /** 页面销毁时调用，需要释放资源的 presenter 重写 */
        default void onDestroy() {
        }
    }

    interface BaseView {
        /** 绑定页面生命周期，页面销毁时结束订阅 */
        <T> LifecycleTransformer<T> bindToLife();

        void showFailMsg(String message);

        /** 登录失效：通知回到登录页 */
        void goToLoginActivity();

        /** 关闭加载提示，没有加载提示的页面不用实现 */
        default void hideLoading() {
        }
    }
}
