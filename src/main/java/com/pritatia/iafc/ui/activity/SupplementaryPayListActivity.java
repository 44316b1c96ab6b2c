/*
 * Two-tab screen in which radio buttons in tabGroup drive a CustomViewPager that holds two
 * fragments: one for failed deductions and one for deductions still pending. Each tab's id equals
 * its page index, so a checked-change passes the id straight to setCurrentItem. initView sets up
 * the listener, builds the tabs and then the pages, and finally checks tab 0.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.CustomViewPager;
import com.pritatia.iafc.ui.view.MyTopBar;

import app.account.ui.FailedPayListFragment;
import app.account.ui.UnpayOrderFragment;
import com.pritatia.iafc.adapter.FragmentListPagerAdapter;
import com.pritatia.iafc.commonx.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SupplementaryPayListActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    public MyTopBar topBar;
    public RadioGroup tabGroup = null;
    public CustomViewPager viewPager;
    public FragmentListPagerAdapter pagerAdapter = null;
    public List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unpaylist1);
        topBar=new MyTopBar(this);
        topBar.setTitleText("补缴");
        initView();
    }

    /**
     * The listener is set before tabGroup.check(0), so that first check reaches setCurrentItem.
     * The adapter is also in place by then, so page 0 exists.
     */
    public final void initView() {
        tabGroup = (RadioGroup) findViewById(R.id.rgChannel);
        viewPager = (CustomViewPager) findViewById(R.id.vpNewsList);

        HorizontalScrollView hv = (HorizontalScrollView) findViewById(R.id.hvChannel);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.i("qrsLog","checkedId="+checkedId);
                // Works only because initTabs gives each button its loop index as its id. So id 0
                // selects page 0 and id 1 selects page 1.
                viewPager.setCurrentItem(checkedId);
            }

        });
        viewPager.setOnPageChangeListener(this);

        initTabs();

        initPages();

        tabGroup.check(0);
    }

    public final void initTabs() {
        for (int i = 0; i < 2; i++) {

            RadioButton rb;
            rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.tab_rb, null);

            // This id doubles as the page number, so tab order has to match the fragment order in
            // initPages.
            rb.setId(i);
            if (i == 0) {
                rb.setText("扣费失败");
            } else {
                rb.setText("待扣费");
            }
            rb.setGravity(Gravity.CENTER);
            // A color resource used as the button drawable replaces the radio circle, leaving only
            // the centered text.
            rb.setButtonDrawable(R.color.white);
            // Each tab gets half the screen width so the two fill one row. For example, a
            // 1080-pixel-wide screen gives 540 pixels per tab.
            int width = getResources().getDisplayMetrics().widthPixels / 2;

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

            tabGroup.addView(rb, params);

        }
    }

    public final void initPages() {
        // Index 0 is FailedPayListFragment and index 1 is UnpayOrderFragment. This matches the tab
        // labels for failed and pending deductions.
        for (int i = 0; i < 2; i++) {
            BaseFragment fragment;
            if (i == 0) {
                fragment = new FailedPayListFragment();
            } else {
                fragment = new UnpayOrderFragment();
            }
            fragments.add(fragment);
        }

        pagerAdapter = new FragmentListPagerAdapter(super.getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * This does nothing, so swiping the pager does not change which tab is checked. The two can
     * show different positions after a swipe.
     */
    @Override
    public void onPageSelected(int arg0) {

    }
}
