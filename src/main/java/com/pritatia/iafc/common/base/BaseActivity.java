/*
 * Base activity for the app's screens. onCreate sets up the window, installs the subclass layout
 * (a View or a layout resource id), binds views with ButterKnife, registers the activity with
 * ActivityManagerUtil, then calls initView and initTopBar in that order. Subclasses add work
 * through the hooks: onResumeExtra runs after onResume, and onDestroyExtra after the teardown in
 * onDestroy. A loading dialog is dismissed on pause.
 */
package com.pritatia.iafc.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.zenvavio.yoda.util.DialogUtil;
import com.pritatia.iafc.common.utils.ActivityManagerUtil;
import com.pritatia.iafc.commonx.util.WindowHelper;
import com.pritatia.iafc.ui.activity.HomePageActivity;
import com.pritatia.iafc.ui.view.LoadingDialog;
import com.pritatia.iafc.ui.view.MyTopBar;

public abstract class BaseActivity extends Activity {
    /**
     * 加载对话框变量
     */
    protected Dialog loadingDialog;
    protected MyTopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system is recreating this activity; the task is cleared and
        // restarted at HomePageActivity, while the rest of onCreate still runs for this instance.
        if (savedInstanceState != null) {
            Intent intent = new Intent(this, HomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//清除该Task的所有Activity,重启实例
            startActivity(intent);
        }
        WindowHelper.setup(this);

        Object content = provideContentView();
        if (content instanceof View) {
            setContentView((View) content);
        } else {
            // Anything that is not a View is cast to Integer as a layout id; another type throws
            // ClassCastException, and null throws NullPointerException on unboxing.
            setContentView((Integer) content);
        }
        // Binding has to follow setContentView so the views exist, and come before initView so the
        // bound fields are set.
        ButterKnife.bind(this);
        // 将当前Activity 添加到堆栈中
        ActivityManagerUtil.addActivity(this);
        /* 初始化页面*/
        initView();
        initTopBar();
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeExtra();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps a loading dialog from staying up after the screen leaves the foreground; skipped
        // once the activity is finishing.
        stopLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (topBar != null) {
            topBar = null;
        }
        ActivityManagerUtil.removeActivity(this);

        onDestroyExtra();
    }

    /**
     * 保存实例
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 恢复实例
     * {@link this#onSaveInstanceState(Bundle)}
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 提供子类布局资源ID或者布局View
     *
     * @return R.layout ID 或View
     * 例如： return R.layout.activity_test or
     * return View view = LayoutInflater.from(this).inflate(R.layout.activity_test, null);
     */
    protected abstract Object provideContentView();

    /**
     * 初始化页面
     */
    protected void initView() {
    }

    /**
     * 初始化顶部栏
     */
    protected void initTopBar() {
        //设置竖直放方式
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Every screen is forced to portrait here, so an override of initTopBar that does not
            // call super drops this.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //是否使用顶部栏
        if (!getTitleText().equals("")) {
            // A top bar is made only for non-empty title text; getTitleText must not return null,
            // or equals throws.
            topBar = new MyTopBar(this);
            topBar.setTitleText(getTitleText());
        }
    }

    /**
     * 获取标题
     * 默认为空
     */
    public String getTitleText() {
        return "";
    }

    /**
     * 在onResume()方法运行完后运行此方法
     */
    protected void onResumeExtra() {
    }

    /**
     * 在onDestroy()方法运行完后运行此方法
     */
    public void onDestroyExtra() {
    }

    /**
     * 开始对话框
     */
    public final void startLoading() {
        // No dialog is shown once the activity is finishing.
        if (!isFinishing()) {
            loadingDialog = LoadingDialog.show(BaseActivity.this);
        }
    }

    /**
     * 关闭对话框
     */
    public final void stopLoading() {
        if (!isFinishing()) {
            DialogUtil.dismissSafely(loadingDialog);
        }
    }
}
