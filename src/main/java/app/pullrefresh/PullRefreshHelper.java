/*
 * Links a pull-to-refresh list and its adapter to a paged data source with an optional cache,
 * driven through a DataCallback. Pulls from the widget arrive in the two listener methods and go
 * through reload, which restores the pull mode, hides the empty view and asks onLoadData for the
 * page in paging. Fetched rows come in through setData, are put into the adapter and may be saved
 * via onSaveData. refresh goes through loadData, which, when the cache is on, shows cached rows
 * from onLoadCache before starting a pull-down fetch. The cache is read and written on AsyncTask
 * background threads. An empty fetch stops pull-up, and on the first page it also shows the empty
 * view.
 */
package app.pullrefresh;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.pritatia.iafc.R;

import com.zenvavio.yoda.adapter.BaseListAdapter;
import com.zenvavio.yoda.util.Pager;

import java.util.Collections;
import java.util.List;

/**
 * 下拉刷新帮助类
 */
public class PullRefreshHelper<T> implements PullToRefreshBase.OnRefreshListener2 {

    public final Activity activity;
    public final BaseListAdapter<T> adapter;
    public final PullToRefreshBase<?> pullToRefresh;

    public Mode mode;
    public View emptyView;
    /**
     * This one paging state is shared by both pull directions, the cache calls and onLoadData; its
     * append flag decides whether the adapter appends or replaces rows.
     */
    public Pager paging = new Pager(24);
    
    /**
     * When true, loadData shows cached rows before fetching and fetched data may be saved; when
     * false, loadData goes straight to a pull-down fetch.
     */
    public boolean useCache = true;
    public DataCallback<T> callback;

    public CacheLoadTask cacheLoadTask;
    public CacheSaveTask cacheSaveTask;

    public PullRefreshHelper(Activity activity, PullToRefreshBase<?> pullToRefresh, BaseListAdapter<T> adapter) {
        if (activity == null)
            throw new IllegalArgumentException("arg[0] activity cann't be null");
        if (pullToRefresh == null)
            throw new IllegalArgumentException("arg[1] pullToRefreshBase cann't be null");
        if (adapter == null)
            throw new IllegalArgumentException("arg[2] adapter cann't be null");

        this.activity = activity;
        this.adapter = adapter;
        this.pullToRefresh = pullToRefresh;
        // Registering the helper routes the widget's pulls to onPullUpToRefresh and
        // onPullDownToRefresh.
        this.pullToRefresh.setOnRefreshListener(this);
        // The starting mode is kept so that updateRefreshMode(true) can restore it after an empty
        // result has narrowed it.
        this.mode = this.pullToRefresh.getMode();
        initEmptyView();
    }

    public final void initEmptyView() {
        TextView emptyView = new TextView(activity);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(0, 20, 0, 0);
        emptyView.setBackgroundResource(R.drawable.common_empty_view);
        setEmptyView(emptyView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        paging.setPage(-1);
        reload();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        paging.reset();
        reload();
    }

    public void refresh() {
        refresh(true);
    }

    public void refresh(boolean showRefreshHeader) {
        loadData(showRefreshHeader);
    }

    public void setData(List<T> list) {
        updateData(list, true);
    }

    /**
     * With mode BOTH, an empty result sets PULL_FROM_START so pull-up is disabled, and the next
     * reload restores BOTH. A starting mode of PULL_FROM_START is never changed.
     */
    public final void updateRefreshMode(boolean pullDown) {
        if (pullDown) {
            if (pullToRefresh.getMode() != mode) {
                pullToRefresh.setMode(mode);
            }
        } else {
            if (mode == Mode.BOTH || mode == Mode.PULL_FROM_END) {
                pullToRefresh.setMode(Mode.PULL_FROM_START);
            }
        }
    }

    public void updateData(List<T> list, boolean pullDown) {
        // Null and empty lists are treated alike. The adapter still receives an empty list, so
        // with append off the old rows are cleared.
        if (list == null || list.size() == 0) {
            // setData passes true and the cache load passes false, so cached rows never show the
            // empty view or change the pull mode.
            if (pullDown) {
                // Only an empty first page shows the empty view; an empty later page just stops
                // pull-up.
                if (paging.pageNumber == 1) {
                    setEmptyViewVisible(true);
                }
                updateRefreshMode(false);
            }
            list = Collections.emptyList();
        }

        adapter.updateData(list, paging.append);

        if (useCache && pullDown) {
            // An empty first page is still saved, replacing the cache with an empty list; an empty
            // later page leaves the cache as it was.
            if (!list.isEmpty() || isFirstPage()) {
                cacheSaveTask = new CacheSaveTask();
                cacheSaveTask.execute(list);
            }
        }
    }

    public void reload() {
        updateRefreshMode(true);
        // The empty view is hidden before each fetch, so an earlier empty state does not linger
        // while new data loads.
        setEmptyViewVisible(false);
        if (callback != null) {
            // With no callback set, a reload only resets the pull mode and the empty view.
            callback.onLoadData(paging);
        }
    }

    public final boolean isFirstPage() {
        return paging.pageNumber == 1;
    }

    public void loadData(final boolean showRefreshHeader) {
        // 先提交刷新
        if (showRefreshHeader) {
            // The refresh header is shown 300 ms later through the widget's message queue, while
            // the load below starts at once.
            pullToRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefresh.setRefreshing();
                }
            }, 300L);
        }
        if (useCache) {
            // 加载缓存
            paging.reset();
            cacheLoadTask = new CacheLoadTask();
            cacheLoadTask.execute();
        } else {
            // 直接刷新
            onPullDownToRefresh(null);
        }
    }

    public List<T> loadCache() {
        if (callback != null) {
            // Returning null here is treated by updateData as an empty list.
            return callback.onLoadCache(paging);
        }
        return null;
    }

    public void saveCache(List<T> list) {
        if (callback != null) {
            callback.onSaveData(list);
        }
    }

    public class CacheSaveTask extends AsyncTask<List<T>, Integer, Void> {

        @Override
        public Void doInBackground(List<T>... lists) {
            if (lists != null && lists.length > 0) {
                // This runs on a background thread, so onSaveData must not touch views; only the
                // first list passed in is saved.
                saveCache(lists[0]);
            }
            return null;
        }
    }

    public class CacheLoadTask extends AsyncTask<Void, Integer, List<T>> {

        @Override
        public List<T> doInBackground(Void... params) {
            return loadCache();
        }

        @Override
        public void onPostExecute(List<T> list) {
            // Cached rows are shown first, without empty-view or pull-mode effects, and the fresh
            // fetch then resets paging and runs onLoadData.
            updateData(list, false);
            onPullDownToRefresh(null);
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setEmptyViewVisible(boolean visible) {
        if (emptyView != null) {
            if (visible) {
                View refreshableView = pullToRefresh.getRefreshableView();
                // After setEmptyView, the AdapterView itself shows the empty view while its
                // adapter is empty; hiding instead sets GONE directly.
                if (refreshableView != null && refreshableView instanceof AdapterView<?>) {
                    ((AdapterView<?>) refreshableView).setEmptyView(emptyView);
                }
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public void setCallback(DataCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * onLoadData is called from reload on the thread of the pull or of onPostExecute, while
     * onLoadCache and onSaveData run in AsyncTask background threads.
     */
    public interface DataCallback<T> {

        void onLoadData(Pager paging);

        List<T> onLoadCache(Pager paging);

        void onSaveData(List<T> list);
    }
}
