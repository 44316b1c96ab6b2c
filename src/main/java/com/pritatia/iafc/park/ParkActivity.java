/*
 * Drives the parking home screen: signing status, the user's car, a paged list of parking records
 * and an auto-scrolling banner. initData builds a header holding the banner, its dots and the car
 * summary, puts it on top of the record list and calls sendCheckRequest. The presenter answers
 * with showSigned or showNotSigned. Signed users get records and the car list, and showCarList
 * then asks for the latest record. Unsigned users get an Alipay check, a signing token and a
 * dialog. Package-private fields hold the state that the separate listener and task classes read
 * and change.
 */
package com.pritatia.iafc.park;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.commonx.util.DensityUtils;
import com.pritatia.iafc.commonx.util.Md5Util;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.common.utils.AlertDialogBuilder;
import com.pritatia.iafc.park.adapter.ImagePagerAdapter;
import com.pritatia.iafc.park.adapter.RecordAdapter;
import com.pritatia.iafc.park.entity.AlipayTnRequestEntity;
import com.pritatia.iafc.park.entity.AlipayTnResponseEntity;
import com.pritatia.iafc.park.entity.CarListRequestEntity;
import com.pritatia.iafc.park.entity.CarListResponseEntity;
import com.pritatia.iafc.park.entity.CheckRequestEntity;
import com.pritatia.iafc.park.entity.RecordRequestEntity;
import com.pritatia.iafc.park.entity.RecordResponseEntity;

import park.contract.ParkPresenter;
import park.contract.ParkView;
import park.presenter.ParkPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class ParkActivity extends BaseActivity implements ParkView {

    private TextView carNumView;
    private TextView parkNameView;
    private TextView enterNameView;
    private LinearLayout emptyTitleLayout;
    private LinearLayout contentTitleLayout;
    private RecyclerView mRecyclerView;
    /**
     * Package-private so ParkLoadMoreListener can use its item count as the start of the next
     * page.
     */
    RecordAdapter recordAdapter;
    private LinearLayout recordEmptyLayout;
    /**
     * Null until showSigned builds it; ParkLoadMoreListener reuses it and overwrites only its
     * start.
     */
    RecordRequestEntity recordRequest;
    ViewPager mViewPager;
    LinearLayout pointContainer;
    Handler mHandler;
    /**
     * Index of the enabled dot; starts at 0 to match the first dot enabled in initData.
     */
    int currentPage;
    /**
     * Set once showSigned runs. It gates opening the add-car screen and the car reload in
     * onResume.
     */
    boolean signed = false;

    /**
     * ParkPageChangeListener clears this while the user drags the banner. While it is false,
     * ParkAutoScrollTask keeps rescheduling but does not turn the page.
     */
    boolean autoScrollEnabled = true;
    /**
     * Cleared in onDestroy; ParkAutoScrollTask stops rescheduling itself once this is false, which
     * ends the banner loop.
     */
    boolean active = true;
    /**
     * Milliseconds between banner advances, so 10000 means a page turn every 10 seconds.
     */
    int autoScrollDelay = 10000;

    /**
     * Array order is page order, and the length sets both the page count and the wrap in
     * ParkAutoScrollTask.
     */
    int[] bannerResIds = new int[]{
            R.drawable.park_home_banner_second,
            R.drawable.park_home_banner
    };

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        return new ParkPresenterImpl(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_wit_park;
    }

    @Override
    protected void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText("智慧停车");
        // The back area starts hidden in the layout and is shown here; ParkBackListener finishes
        // the activity.
        LinearLayout backView = (LinearLayout) findViewById(R.id.title_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ParkBackListener(this));
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_main);
        recordEmptyLayout = (LinearLayout) findViewById(R.id.ll_record_empty);

    }

    @Override
    protected void initData() {
        // Uses mRecyclerView from initView, so initView must already have run.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        recordAdapter = new RecordAdapter();
        mRecyclerView.setAdapter(recordAdapter);
        // Inflated without a parent, so its children are found through header rather than the
        // activity.
        View header = View.inflate(this, R.layout.layout_head, null);

        carNumView = header.findViewById(R.id.tv_car_num);
        parkNameView = header.findViewById(R.id.tv_park_name);
        enterNameView = header.findViewById(R.id.tv_enter_name);
        emptyTitleLayout = header.findViewById(R.id.ll_empty_title);
        contentTitleLayout = header.findViewById(R.id.ll_content_title);
        mViewPager = (ViewPager)header.findViewById(R.id.view_pager);
        pointContainer = (LinearLayout)header.findViewById(R.id.point_container);

        // One params object is shared by every dot: a fixed 15 px left margin and a 10 dp bottom
        // margin converted to pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = 15;
        params.bottomMargin = DensityUtils.dp2px(10.0F);

        List<ImageView> mImageViewList = new ArrayList<>();
        // Each banner id yields one page and one dot, with only dot 0 enabled, so dot i always
        // stands for page i; two ids give two pages and two dots.
        for (int i = 0; i < bannerResIds.length; i++) {
            ImageView imageView = new ImageView(this);
            mImageViewList.add(imageView);
            imageView.setImageResource(bannerResIds[i]);
            ImageView point = new ImageView(this);
            point.setBackgroundResource(R.drawable.selector_pointer_bg);
            point.setLayoutParams(params);
            if(i==0){
                point.setEnabled(true);
            }else{
                point.setEnabled(false);
            }
            pointContainer.addView(point);
        }

        ImagePagerAdapter adapter = new ImagePagerAdapter(mImageViewList);
        mViewPager.setAdapter(adapter);
        // Page 0 matches currentPage 0 and the dot enabled above.
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ParkPageChangeListener(this, mImageViewList));

        // The first advance runs after autoScrollDelay; ParkAutoScrollTask reposts itself from
        // then on.
        mHandler = new Handler();
        mHandler.postDelayed(autoScrollTask, autoScrollDelay);

        View addCarView = header.findViewById(R.id.iv_add_car);
        addCarView.setOnClickListener(new ParkAddCarListener(this));

        // As an adapter header, the banner and car summary scroll with the records.
        recordAdapter.addHeaderView(header);
        recordAdapter.setOnLoadMoreListener(new ParkLoadMoreListener(this), mRecyclerView);
        // Starts the signing check whose answer picks the rest of the screen's flow.
        sendCheckRequest();
    }

    /**
     * Set by onNewIntent so that one later showNotSigned call skips rebuilding the adapter.
     */
    private boolean skipNextRefresh = false;

    /**
     * Sets the skip flag and then rechecks signing after one second. If that check still reports
     * not signed, showNotSigned consumes the flag instead of starting the Alipay flow again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        skipNextRefresh = true;
        (new Handler()).postDelayed(new ParkRefreshTask(this), 1000);
    }


    /**
     * Reloads the car list on every return once signed, so the header reflects changes made in
     * AddCarActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (signed){
            ((ParkPresenter) mPresenter).queryCarList(new CarListRequestEntity(PrefsUtil.getDefaultUserId(this)));
        }
    }

    /**
     * Setting signed lets ParkAddCarListener open the add-car screen and lets onResume reload
     * cars. This loads the first record batch and the car list.
     */
    @Override
    public void showSigned() {
        signed = true;
        recordRequest = new RecordRequestEntity(PrefsUtil.getDefaultUserId(this), "1", "" + 10, "");
        ((ParkPresenter) mPresenter).queryRecords(recordRequest);
        ((ParkPresenter) mPresenter).queryCarList(new CarListRequestEntity(PrefsUtil.getDefaultUserId(this)));
    }

    @Override
    public void showNotSigned() {
        // The flag is reset after one skip, so only the first not-signed answer after onNewIntent
        // is ignored. Otherwise the presenter checks for Alipay and answers with
        // showAlipayInstalled or showAlipayNotInstalled.
        if (skipNextRefresh) {
            // 跳过刷新
            skipNextRefresh = false;
        } else {
            ((ParkPresenter) mPresenter).checkAlipayInstalled(this);
        }
    }

    /**
     * Cancel does nothing, while Sign opens Alipay with this response's signing message.
     */
    @Override
    public void showAlipayTn(final AlipayTnResponseEntity signResponse) {
        (new AlertDialogBuilder(this).builder()
                .setTitle("温馨提示")
                .setMessage("本服务由示例运营方提供,需开通免密代扣功能,是否继续?")
                .setNegativeButton("取消", new EmptyClickListener(this))
                .setPositiveButton("签约", new AlipaySignListener(this, signResponse))
        ).show();
    }

    /**
     * New batches are appended. For example, batches of 10 then 3 leave 13 items and mark the end,
     * because fewer than 10 means no more pages. A null result ends loading without adding
     * anything. The empty view is hidden once any item exists, and nothing here shows it again.
     */
    @Override
    public void showRecords(List<RecordResponseEntity> responseEntities) {
        if (responseEntities == null) {
            recordAdapter.loadMoreEnd(false);
        } else {
            recordAdapter.addData(responseEntities);
            recordAdapter.notifyDataSetChanged();
            if (responseEntities.size() < 10) {
                recordAdapter.loadMoreEnd(false);
            } else {
                recordAdapter.loadMoreComplete();
            }
            if (recordAdapter.getData().size()>0) {
                recordEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null or empty list shows the empty title. Otherwise only the first car's number is shown,
     * and the park and entry lines stay hidden until showLatestRecord fills them. Records are
     * queried in both cases.
     */
    @Override
    public void showCarList(List<CarListResponseEntity> responseEntities) {
        if (responseEntities == null || responseEntities.size() == 0) {
            emptyTitleLayout.setVisibility(View.VISIBLE);
            contentTitleLayout.setVisibility(View.INVISIBLE);
        } else {
            emptyTitleLayout.setVisibility(View.INVISIBLE);
            contentTitleLayout.setVisibility(View.VISIBLE);
            carNumView.setText(responseEntities.get(0).getCarNumber());
            parkNameView.setVisibility(View.GONE);
            enterNameView.setVisibility(View.GONE);
        }
        ((ParkPresenter) mPresenter).queryLatestRecord(new RecordRequestEntity(PrefsUtil.getDefaultUserId(this)));
    }

    /**
     * The signature is the prefixed MD5 of the user id. The token comes back through showAlipayTn.
     */
    @Override
    public void showAlipayInstalled() {
        ((ParkPresenter) mPresenter).requestAlipayTn(new AlipayTnRequestEntity(
                PrefsUtil.getDefaultUserId(this),
                Md5Util.md5WithParkPrefix(PrefsUtil.getDefaultUserId(this))
        ));
    }

    @Override
    public void showAlipayNotInstalled() {
        Toast.makeText(this, "请先安装支付宝客户端", Toast.LENGTH_SHORT).show();
    }

    /**
     * A null or empty result leaves the header as showCarList set it. Otherwise the record's car
     * number replaces the first car's number, and the park and entry lines are filled and shown as
     * "<time> 入场".
     */
    @Override
    public void showLatestRecord(List<RecordResponseEntity> responseEntities) {
        if (responseEntities != null && responseEntities.size() > 0) {
            emptyTitleLayout.setVisibility(View.GONE);
            contentTitleLayout.setVisibility(View.VISIBLE);
            carNumView.setText(responseEntities.get(0).getCarNumber());
            parkNameView.setText(responseEntities.get(0).getParkName());
            enterNameView.setText(String.format("%s 入场", responseEntities.get(0).getEnterTime()));
            parkNameView.setVisibility(View.VISIBLE);
            enterNameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发送检查请求
     */
    final void sendCheckRequest() {
        ((ParkPresenter) mPresenter).checkSigning(new CheckRequestEntity(
                PrefsUtil.getDefaultUserId(this),
                PrefsUtil.getTeleNo(this),
                PrefsUtil.getTeleNo(this),
                PrefsUtil.getTeleNo(this),
                Md5Util.md5WithParkPrefix(PrefsUtil.getDefaultUserId(this) + PrefsUtil.getTeleNo(this))
        ));
    }

    /**
     * Created during construction, before initData posts it; this single instance is the one
     * ParkAutoScrollTask reposts.
     */
    final Runnable autoScrollTask = new ParkAutoScrollTask(this);

    /**
     * Pending posts are not removed here, so one more tick may still run; it sees active false and
     * does not repost.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }
}
