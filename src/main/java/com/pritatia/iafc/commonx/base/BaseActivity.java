/*
 * Provides a base screen that builds its layout, presenter and loading popup in a fixed order and
 * tears them down on destroy. onCreate calls getLayoutResId, initPresenter, initView and then
 * initData, so subclasses can rely on the content view and presenter existing when their init
 * hooks run. The loading popup goes through LoadingWindowController: a background thread waits
 * until the decor view is attached to a window, then posts the show to the main thread, and
 * hideLoading and onDestroy cancel that wait and dismiss the popup. On each resume, after 100 ms,
 * it checks a named push service and reinitialises push if the service is not running.
 */
package com.pritatia.iafc.commonx.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.trello.rxlifecycle2.LifecycleTransformer;
import pub.devrel.easypermissions.EasyPermissions;
import org.greenrobot.eventbus.EventBus;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.pritatia.iafc.commonx.R;
import com.pritatia.iafc.commonx.event.FinishEvent;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import com.pritatia.iafc.commonx.base.BaseContract.BaseView;
import app.infosec.util.LogUtil;
import app.infosec.util.ServiceUtil;
import app.infosec.util.StatusBarUtils;
import app.infosec.util.ToastUtil;
import app.mpaas.core.MPaaSInitializer;

public abstract class BaseActivity<P extends BasePresenter> extends RxAppCompatActivity implements BaseView {
    public PopupWindow mPopupWindow;

    public BaseActivity<P>.LoadingWindowController mShowWindowThread = new LoadingWindowController();

    /**
     * Creates a popup that fills the window, takes focus and receives touches while shown, with
     * the inflated loading layout as its content.
     */
    public static PopupWindow initLoadingWindows(Context pContext) {
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        ImageView loadingImage = new ImageView(pContext);
        loadingImage.setScaleType(ImageView.ScaleType.CENTER);

        View loadingView = View.inflate(pContext, R.layout.recycle_loading_view, null);
        popupWindow.setContentView(loadingView);
        return popupWindow;
    }

    protected abstract int getLayoutResId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract P initPresenter();

    /**
     * Passes RxLifecycle's bindToLifecycle through the view contract, so a stream completes on the
     * lifecycle event that pairs with the one it was subscribed in (subscribed in onResume, it
     * ends at onPause).
     */
    @Override
    public <T> LifecycleTransformer<T> bindToLife() {
        return bindToLifecycle();
    }

    /**
     * Null when initPresenter returns null, as SearchActivity and WebViewActivity do, which is why
     * onDestroy checks it.
     */
    public P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 从保存状态恢复时直接关闭
        if (savedInstanceState != null) {
            // finish() only schedules the close; the rest of onCreate still runs, so the layout,
            // presenter and init hooks are still set up.
            finish();
        }
        StatusBarUtils.setColor(this, Color.WHITE);
        LogUtil.log("#xdq", "onCreate: " + this);

        setContentView(getLayoutResId());
        mPresenter = initPresenter();
        // Built from the application context, so the popup holds no reference to this activity.
        mPopupWindow = initLoadingWindows(getApplicationContext());

        // initView runs first because subclasses' initData uses what it sets, such as
        // SearchActivity's type and WebViewActivity's title views.
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.log("#xdq", "onDestroy: " + this);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // Stops any worker still waiting to show the popup and dismisses a visible one, so the
        // popup does not outlive the screen.
        mShowWindowThread.hide();

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
        final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the receiver, so EasyPermissions can deliver the grant or denial
        // to it.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The Handler is created on the main thread during onResume, so the service check runs
        // there 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ServiceUtil.isServiceRunning(getApplicationContext(),
                    "com.alipay.pushsdk.push.NotificationService")) {
                    LogUtil.log("xdqpushmpaaspushinit", "mpaas推送服务挂了，重启服务");
                    MPaaSInitializer.reinitPush(getApplication());
                }
            }
        }, 100);

    }

    @Override
    public void showFailMsg(String message) {
        ToastUtil.showToast(getApplicationContext(), message);
    }

    @Override
    public void goToLoginActivity() {
        // Every FinishEvent subscriber gets the event first, then this screen closes itself.
        EventBus.getDefault().post(new FinishEvent());
        finish();
    }

    public void closeInput() {
        InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        if (im != null && this.getCurrentFocus() != null) {
            im.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void toggleInput() {
        InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null && this.getCurrentFocus() != null) {
            // Hides the keyboard if it is showing and shows it otherwise; it does nothing when no
            // view has focus.
            im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showLoading() {
        // The decor view is the anchor; the popup cannot show until that view has a window token.
        mShowWindowThread.show(getWindow().getDecorView());
    }

    public void hideLoading() {
        mShowWindowThread.hide();
    }

    /**
     * These three hooks are empty by default; subclasses override the ones they need.
     */
    public void onRetry() {

    }

    public void showNoNet() {

    }

    public void showSuccessMsg(String message) {

    }

    /**
     * Coordinates one background worker with the main thread. The fields are volatile because both
     * threads read and write them; thread holds the current worker, and shown stays true from the
     * moment a show is posted until hide() resets it.
     */
    public class LoadingWindowController {
        /**
         * Bound to the looper of the thread that builds the activity, which is the main thread, so
         * showRunnable runs there.
         */
        public Handler handler = new Handler();
        public volatile View anchorView;
        public volatile Thread thread;
        public volatile boolean cancelled;
        public volatile boolean shown;
        public Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                // Checking isShowing keeps a repeated post from showing the popup a second time.
                if (!mPopupWindow.isShowing()) {
                    mPopupWindow.showAtLocation(anchorView, Gravity.CENTER, 0 / 2, 0 / 2);
                }
            }
        };

        public void show(View view) {
            anchorView = view;
            // cancelled is cleared for the new worker. An older worker stops once thread no longer
            // refers to it.
            cancelled = false;
            // The worker loops until shown is set, cancelled is set, or a newer worker replaces
            // it. Example: showLoading called from onCreate finds the decor view with no window
            // token yet, so the loop repeats until the window is attached, then sets shown and
            // posts showRunnable. If shown is already true, a new worker exits at once without
            // posting.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Thread self = Thread.currentThread();
                    while (!shown && thread == self) {
                        if (!cancelled) {
                            if (anchorView != null && anchorView.getWindowToken() != null) {
                                shown = true;
                                handler.post(showRunnable);
                            }
                        } else {
                            break;
                        }
                    }
                    // Only the current worker clears the shared state, so an older worker
                    // finishing late cannot erase a newer worker's reference.
                    if (thread == self) {
                        cancelled = false;
                        thread = null;
                    }
                }
            });
            thread.start();
        }

        public void hide() {
            // cancelled makes a waiting worker break out, and resetting shown lets the next show()
            // post again.
            cancelled = true;
            shown = false;
            // Drops a show that was posted but has not yet run, so the popup cannot appear after
            // hide().
            handler.removeCallbacks(showRunnable);
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }
}
