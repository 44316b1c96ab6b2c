/*
 * Drives a paged pull-to-refresh list with a local cache, which is on by default. initData
 * schedules the refreshing indicator, loads cached rows in the background, shows them, then
 * triggers a network load. A pull-down resets the pager and a pull-up calls setPage(-1) on it
 * before the DataSource is asked to load. The DataSource returns each page through onRefreshUI,
 * which updates the adapter, shows the empty view and turns off pull-up on an empty network page,
 * and saves network results to the cache in the background.
 */
package com.pritatia.iafc.paging;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenvavio.yoda.adapter.BaseListAdapter;
import com.zenvavio.yoda.util.Pager;
import com.pritatia.iafc.R;

import java.util.Collections;
import java.util.List;

/** 拉取刷新的控制类 */
public final class PullRefreshHelper<T> implements PullToRefreshBase.OnRefreshListener2 {

    public View mEmptyView;
    /**
     * Shared paging state: reset on pull-down and set with setPage(-1) on pull-up, while its
     * pageNumber and append fields steer onRefreshUI.
     */
    protected Pager mPager = new Pager(24);
    protected final Activity mActivity;
    protected final PullToRefreshBase<?> refreshView;
    protected final BaseListAdapter<T> mAdapter;
    /**
     * Mode captured at construction; setPullMode(true) restores it after an empty page has turned
     * off pull-up.
     */
    protected PullToRefreshBase.Mode pullMode;
    /** 是否使用缓存，默认都使用是 */
    private boolean mUseCache = true;
    protected DataSource<T> dataSource;
    protected LoadCacheTask loadCacheTask;
    protected SaveCacheTask saveCacheTask;

    public PullRefreshHelper(Activity activity, PullToRefreshBase<?> pullToRefreshBase, BaseListAdapter<T> adapter) {
        // All three arguments are required, and the checks run before any field is assigned.
        if (activity == null) {
            throw new IllegalArgumentException("arg[0] activity cann't be null");
        } else if (pullToRefreshBase == null) {
            throw new IllegalArgumentException("arg[1] pullToRefreshBase cann't be null");
        } else if (adapter == null) {
            throw new IllegalArgumentException("arg[2] adapter cann't be null");
        }
        mActivity = activity;
        mAdapter = adapter;
        refreshView = pullToRefreshBase;
        // Registers this helper, so pull gestures call onPullDownToRefresh and onPullUpToRefresh.
        refreshView.setOnRefreshListener(this);
        pullMode = refreshView.getMode();
        // The empty view is built here but attached to the list only when a first network page
        // comes back empty.
        TextView emptyText = new TextView(mActivity);
        emptyText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setPadding(0, 20, 0, 0);
        emptyText.setBackgroundResource(R.drawable.common_empty_view);
        mEmptyView = emptyText;
    }

    /** 自动开始执行拉动刷新的操作 */
    public final void initData() {
        final PullToRefreshBase<?> pullDownView = refreshView;
        // After 300 ms RefreshStarter puts the view into its refreshing state; the cache or
        // network load below starts right away and does not wait for it.
        pullDownView.postDelayed(new RefreshStarter(this), 300);
        if (mUseCache) {
            mPager.reset();
            loadCacheTask = new LoadCacheTask();
            loadCacheTask.execute();
        } else {
            onPullDownToRefresh(null);
        }
    }

    final class LoadCacheTask extends AsyncTask<Void, Void, List<T>> {
        @Override
        protected final List<T> doInBackground(Void... params) {
            return onLoadCache();
        }

        @Override
        protected final void onPostExecute(List<T> datas) {
            onRefreshUI(datas, false);  //设置缓存数据，并非直接从网络拿到数据
            // The network request is issued only after the cached rows are on screen.
            onPullDownToRefresh(null);
        }
    }

    public final List<T> onLoadCache() {
        // Without a DataSource there is no cache; onRefreshUI treats the null result as an empty
        // list.
        return dataSource != null ? dataSource.loadCachedData() : null;
    }

    public final void onRefreshUI(List<T> datas) {
        onRefreshUI(datas, true);
    }

    /** 回调方法（成功获得数据后被调用，显示数据） */
    public final void onRefreshUI(List<T> datas, boolean isFromNetwork) {

        /*------（若数据为空）将adapter设置为空数组---------*/
        if (datas == null || datas.size() == 0) {
            // Only empty network pages change UI state, and an empty cache just clears the
            // adapter. For example, an empty page 3 on pull-up turns off pull-up without an empty
            // view, while an empty page 1 also shows the empty view.
            if (isFromNetwork) {
                if (mPager.pageNumber == 1) {
                    showEmptyView(true);
                }
                setPullMode(false);
            }
            datas = Collections.emptyList();
        }
        // mPager.append decides whether these rows replace the list or are added to it.
        mAdapter.updateData(datas, mPager.append);
        /* 更新缓存 */
        if (mUseCache && isFromNetwork && (!datas.isEmpty() || mPager.pageNumber == 1)) {
            // Network results are saved unless they are an empty page beyond the first, so an
            // empty first page is still written to the cache.
            saveCacheTask = new SaveCacheTask();
            saveCacheTask.execute(datas);
        }
    }

    private void setPullMode(boolean enable) {
        if (enable) {
            if (refreshView.getMode() != pullMode) {
                refreshView.setMode(pullMode);
            }
        } else {
            /* 没有数据时去掉上拉操作，只保留下拉刷新 */
            if (pullMode == PullToRefreshBase.Mode.BOTH || pullMode == PullToRefreshBase.Mode.PULL_FROM_END) {
                refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    private void showEmptyView(boolean show) {
        if (mEmptyView != null) {
            if (show) {
                View view = refreshView.getRefreshableView();
                // Only an AdapterView host gets the empty view; other refreshable views ignore it.
                if (view != null && view instanceof AdapterView<?>) {
                    ((AdapterView<?>) view).setEmptyView(mEmptyView);
                }
            } else {
                // Hiding only sets GONE; the view stays registered as the AdapterView's empty
                // view.
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    private void onLoadData() {
        // Each load first restores the original pull mode and hides the empty view, undoing what
        // an earlier empty page set, and then asks the DataSource for data.
        setPullMode(true);
        showEmptyView(false);
        if (dataSource != null) {
            dataSource.onLoadData(mPager);
        }
    }

    public final void onSaveCache(List<T> datas) {
        if (dataSource != null) {
            dataSource.onSaveData(datas);
        }
    }

    public final void setDataSource(DataSource<T> dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        mPager.reset();
        onLoadData();
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // The DataSource reads its page from this same Pager, so it must be updated before
        // onLoadData.
        mPager.setPage(-1);
        onLoadData();
    }

    final class SaveCacheTask extends AsyncTask<List<T>, Void, Void> {
        @Override
        protected final Void doInBackground(List<T>... values) {
            // The array holds the single list passed by onRefreshUI, and onSaveCache runs here on
            // the background thread.
            if (values != null && values.length > 0) {
                onSaveCache(values[0]);
            }
            return null;
        }
    }

    /** 定义数据源接口 */
    public interface DataSource<T> {
        /** 读取本地缓存数据 */
        List<T> loadCachedData();

        /**
         * Called off the main thread with the network list just shown, which may be empty for a
         * first page.
         */
        void onSaveData(List<T> data);

        /** 数据来源 */
        void onLoadData(Pager pager);
    }
}
