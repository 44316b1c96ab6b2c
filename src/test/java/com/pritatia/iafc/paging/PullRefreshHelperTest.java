/*
 * Exercises PullRefreshHelper over a real MyPullToRefreshListView and UnpayOrderAdapter inside a
 * bare Robolectric activity. The DataSource installed by open() records each requested page number
 * and answers synchronously with whatever nextAnswer holds, calling back into helper.onRefreshUI.
 * Each pull therefore completes before the next assertion runs. Tests set nextAnswer before
 * triggering a load, then read the adapter count, the list's mode and the sequence of requested
 * pages.
 */
package com.pritatia.iafc.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pritatia.iafc.adapter.UnpayOrderAdapter;
import com.pritatia.iafc.common.utils.MyPullToRefreshListView;
import com.pritatia.iafc.greendao.entity.Order;
import com.zenvavio.yoda.util.Pager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Paging of the unpaid-order list: pull down reloads page 1, pull up appends the next page. */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshHelperTest {

    final List<Integer> requestedPages = new ArrayList<>();
    /**
     * Starts empty, so a load triggered before a test sets it returns an empty page.
     */
    List<Order> nextAnswer = Collections.emptyList();
    PullRefreshHelper<Order> helper;

    /**
     * Only trade_no is set, distinct per index ("T0", "T1", ...); every other field keeps its
     * default.
     */
    static List<Order> orders(int count) {
        List<Order> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Order order = new Order();
            order.setTrade_no("T" + i);
            list.add(order);
        }
        return list;
    }

    UnpayOrderAdapter open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyPullToRefreshListView list = new MyPullToRefreshListView(activity);
        // BOTH enables pulling from either end, so the second test can observe the helper
        // narrowing the mode after an empty page.
        list.setMode(PullToRefreshBase.Mode.BOTH);
        UnpayOrderAdapter adapter = new UnpayOrderAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        helper = new PullRefreshHelper<>(activity, list, adapter);
        // loadCachedData returns null and onSaveData does nothing, so onLoadData is the only
        // source of rows.
        helper.setDataSource(new PullRefreshHelper.DataSource<Order>() {
            @Override
            public List<Order> loadCachedData() {
                return null;
            }

            @Override
            public void onSaveData(List<Order> data) {
            }

            @Override
            public void onLoadData(Pager pager) {
                requestedPages.add(pager.pageNumber);
                // Answers inside the load call, so the helper has the result before the pull
                // method returns.
                helper.onRefreshUI(nextAnswer);
            }
        });
        return adapter;
    }

    @Test
    public void pullingUpAppendsTheNextPageAndPullingDownStartsOver() {
        UnpayOrderAdapter adapter = open();
        nextAnswer = orders(24);
        helper.initData();
        // Idling the main looper lets any work initData posts run before the count is read; the
        // pull calls below need no idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(24, adapter.getCount());

        nextAnswer = orders(5);
        helper.onPullUpToRefresh(null);
        // 24 + 5 = 29: pulling up requested page 2 and appended it.
        assertEquals(29, adapter.getCount());

        nextAnswer = orders(3);
        helper.onPullDownToRefresh(null);
        // 3 rather than 27 shows pulling down replaced the rows; the pages requested were 1, then
        // 2, then 1 again.
        assertEquals(3, adapter.getCount());
        assertEquals("[1, 2, 1]", requestedPages.toString());
    }

    @Test
    public void anEmptyPageEndsPullingUpAndAnEmptyFirstPageShowsTheEmptyView() {
        UnpayOrderAdapter adapter = open();
        nextAnswer = orders(24);
        helper.onPullDownToRefresh(null);
        nextAnswer = Collections.emptyList();
        // An empty page 2 leaves the 24 rows untouched.
        helper.onPullUpToRefresh(null);
        assertEquals(24, adapter.getCount());
        // The mode drops to PULL_FROM_START, so further pulling up is disabled.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, helper.refreshView.getMode());

        // nextAnswer is still empty, so page 1 comes back empty: the adapter is cleared and the
        // ListView gets an empty view.
        helper.onPullDownToRefresh(null);
        assertEquals(0, adapter.getCount());
        assertNotNull(((android.widget.ListView) helper.refreshView.getRefreshableView()).getEmptyView());
    }
}
