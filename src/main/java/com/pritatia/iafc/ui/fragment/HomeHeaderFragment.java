/*
 * Builds the home header screen: an auto-scrolling banner pager, a bottom news image, a marquee
 * message line with an unread mark, and buttons that open other screens or web pages. onCreate
 * registers with EventBus and requests a session, and onViewCreated binds the views and listeners
 * before calling refreshData. refreshData loads data once per view, and only while the fragment is
 * visible: it shows cached banner and bottom news JSON first, then fetches fresh copies. The
 * helper observers, callbacks and listeners in this package write into the package-private fields
 * here and call showBanners, showBottomNews or refreshMessage. The banner loop runs on mHandler
 * until onDestroy clears running and unregisters from EventBus.
 */
package com.pritatia.iafc.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.infosec.util.DateUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pritatia.iafc.R;
import com.pritatia.iafc.commonx.ApiUrls;
import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.commonx.base.BaseFragment;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.FileCache;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.mpaasapi.MacAddressUtil;
import com.pritatia.iafc.mpaasapi.event.InformationEvent;
import com.pritatia.iafc.mpaasapi.event.MessageReadEvent;
import com.pritatia.iafc.mpaasapi.event.NewMessageEvent;
import com.pritatia.iafc.ticket.api.TicketApi;
import com.pritatia.iafc.ticket.api.TicketServices;
import com.pritatia.iafc.ticket.entity.HomeBannerResponseEntity;
import com.pritatia.iafc.ticket.entity.HomeNewsResponseEntity;
import com.pritatia.iafc.ticket.entity.InformationResponseEntity;
import com.pritatia.iafc.ticket.entity.PushMessageRequestEntity;
import com.pritatia.iafc.ticket.entity.SessionRequestEntity;
import com.pritatia.iafc.ticket.model.PushMessageLoader;
import com.pritatia.iafc.ticket.model.PushMessageObserver;
import com.pritatia.iafc.ticket.model.TicketConstants;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Pager Fragment 首页标签
 */
public class HomeHeaderFragment extends BaseFragment {
    @Override
    protected final BaseContract.BasePresenter initPresenter() {
        // There is no presenter; the fragment starts its own requests through the observer
        // classes.
        return null;
    }

    /**
     * 站点设施
     */
    static final String stationFacilityUrl = ApiUrls.BASE_URL + "/facility/station-facility-main.html";
    /**
     * 乘车指南
     */
    static final String rideGuideUrl = ApiUrls.BASE_URL + "/gide/ride-gide.html";
    /**
     * Page opened by TimeTableClickListener.
     */
    static final String timetableUrl = ApiUrls.BASE_URL + "/timetable/select-station.html";
    /**
     * 用卡秘笈
     */
    static final String useGuideUrl = ApiUrls.BASE_URL + "/usehelp/guide.html";

    /**
     * 用卡秘笈
     */
    private static final String useHelpListUrl = ApiUrls.BASE_URL + "/usehelp/list.html";

    private ImageView bottomImage;
    /**
     * Banner spinner; it is shown in onViewCreated and hidden by BannerImageLoadListener once a
     * banner image is ready.
     */
    LinearLayout progressLayout;
    /**
     * Bottom spinner; it is shown in onViewCreated and hidden by BottomImageLoadListener once the
     * bottom image is ready.
     */
    LinearLayout progressLayoutBottom;
    /**
     * Set by refreshData so that the loads run at most once per created view; cleared in
     * onDestroyView.
     */
    private boolean dataLoaded;
    /**
     * True from onViewCreated until onDestroyView. refreshData checks it because
     * setUserVisibleHint can arrive before the views exist.
     */
    private boolean viewCreated;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus 注册
        EventBus.getDefault().register(this);
        //获取session会话
        TicketApi api = TicketServices.getTicketApi();
        // The session request carries the stored phone number, and SessionObserver saves the
        // returned user id.
        SessionRequestEntity sessionRequestEntity = new SessionRequestEntity(PrefsUtil.getDefaultTeleNo(mContext));
        api.getSessionId(sessionRequestEntity).compose(new RxComposeTransformer()).subscribe(new SessionObserver(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_header, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //时刻表
        view.findViewById(R.id.time_table).setOnClickListener(new TimeTableClickListener(this));
        // 智能停车
        view.findViewById(R.id.intelligent_park).setOnClickListener(new ParkClickListener(this));
        // 车站信息
        view.findViewById(R.id.station_info).setOnClickListener(new WebLinkClickListener(this));
        // 消息公告
        View messageView = view.findViewById(R.id.rl_message);
        // 公告跑马灯消息
        View topMessageView = view.findViewById(R.id.rl_top_msg);
        messageView.setOnClickListener(new MessageClickListener(this));
        topMessageView.setOnClickListener(new MessageBannerClickListener(this));
        // 乘车指南
        view.findViewById(R.id.tv_ride_guide).setOnClickListener(new SecondWebLinkClickListener(this));
        // 用卡秘笈
        view.findViewById(R.id.tv_use_guide).setOnClickListener(new ThirdWebLinkClickListener(this));
        //校验码
        view.findViewById(R.id.tv_verification).setOnClickListener(new SecurityClickListener(this));
        // 购票
        view.findViewById(R.id.ticket).setOnClickListener(new TicketClickListener(this));
        // 申请发票
        view.findViewById(R.id.tv_my_invoice).setOnClickListener(new InvoiceClickListener(this));
        msgText = (TextView) view.findViewById(R.id.tv_msg);
        // A TextView marquee scrolls only while the view is selected, so this keeps the message
        // line moving without focus.
        msgText.setSelected(true);
        unreadIcon = (ImageView) view.findViewById(R.id.iv_unread);
        progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
        progressLayoutBottom = (LinearLayout) view.findViewById(R.id.progress_layout_bottom);
        // Both spinners start visible, and the Glide listeners hide them when the images arrive.
        progressLayout.setVisibility(View.VISIBLE);
        progressLayoutBottom.setVisibility(View.VISIBLE);
        pointContainer = (LinearLayout) view.findViewById(R.id.point_container);
        bannerPager = (ViewPager) view.findViewById(R.id.viewpager_banner);
        bottomImage = (ImageView) view.findViewById(R.id.iv_bottom);
        // A stored "1" is written by onEventNewMessage, so the unread mark reappears after the
        // view is recreated.
        if ("1".equals(PrefsUtil.getTicketSetting(mContext, "message_read_key", "0"))) {
            unreadIcon.setVisibility(View.VISIBLE);
        }
        // Must be set before refreshData, which refuses to load until this flag is true.
        viewCreated = true;
        refreshData();
        MacAddressUtil.getInstance();
        Log.i("homemac", "onViewCreated: " + MacAddressUtil.getDeviceMac(mContext));
    }

    /**
     * Runs all home requests at most once per view, and only when the fragment is visible and its
     * views exist. It is called from onViewCreated and from setUserVisibleHint(true), and
     * whichever call meets all three conditions first does the loading.
     */
    private void refreshData() {
        if (getUserVisibleHint() && !dataLoaded && viewCreated) {
            // Set before any request starts, so a later visibility change cannot start duplicate
            // loads.
            dataLoaded = true;
            String userId = PrefsUtil.getDefaultUserId(mContext);
            String token = PrefsUtil.getDefaultToken(mContext);
            // Push messages need a login token; without one, only the information, banner and
            // bottom news requests run.
            if (!TextUtils.isEmpty(token)) {
                TicketConstants ticketConst = new TicketConstants();
                PushMessageRequestEntity request = new PushMessageRequestEntity(userId, token, "1");
                final PushMessageCallback callback = new PushMessageCallback(this);
                // The same callback goes to both the loader and its observer. Its onSuccess
                // updates the marquee, and its onFailure may post a FinishEvent.
                io.reactivex.Observable.create(new PushMessageLoader(ticketConst, mContext, request, callback)).compose(new RxComposeTransformer()).subscribe(new PushMessageObserver(ticketConst, callback));
            }
            // InformationObserver fills infoTime, infoContent and mMessages for refreshMessage.
            TicketServices.getHomeApi().getInformation().compose(new RxComposeTransformer()).subscribe(new InformationObserver(this));
            String bannerCacheString = FileCache.getInstance(mContext).getAsString("CACHEBANNERKEY");
            Log.i("bannerLog", "!TextUtils.isEmpty(bannerCacheString)=" + !TextUtils.isEmpty(bannerCacheString));
            // Cached JSON from an earlier BannerObserver reply is shown at once, before the
            // network request returns.
            if (!TextUtils.isEmpty(bannerCacheString)) {
                BaseResponseList<HomeBannerResponseEntity> temp = (BaseResponseList<HomeBannerResponseEntity>) GsonUtil.fromJsonResponseList(bannerCacheString, HomeBannerResponseEntity.class);
                // Only a cached reply with code "0" is shown; otherwise the pager keeps its
                // earlier state until the fresh reply.
                if (temp != null && temp.getRtCode().equals("0")) {
                    banners = temp.getRtListData();
                    showBanners();
                }
                Log.i("home", "getDataFromServer: " + FileCache.getInstance(mContext).contains("CACHEBANNERKEY"));
                if (FileCache.getInstance(mContext).contains("CACHEBANNERKEY")) {
                    // The fresh request follows the cached display, and BannerObserver then
                    // overwrites the cache and rebuilds the pager.
                    this.loadBanners();
                }
            } else {
                // With no cached copy, the pager stays without banners until BannerObserver's
                // reply arrives.
                this.loadBanners();
            }
            // The bottom news follows the same show-cache-then-refresh order, using CACHEBOTTOMKEY
            // and BottomNewsObserver.
            String bottomCacheString = FileCache.getInstance(mContext).getAsString("CACHEBOTTOMKEY");

            if (!TextUtils.isEmpty(bottomCacheString)) {
                BaseResponseList<HomeNewsResponseEntity> temp = (BaseResponseList<HomeNewsResponseEntity>) GsonUtil.fromJsonResponseList(bottomCacheString, HomeNewsResponseEntity.class);
                if (temp != null && temp.getRtCode().equals("0")) {
                    showBottomNews(temp);
                }
                Log.i("home", "getDataFromServer: " + FileCache.getInstance(mContext).contains("CACHEBOTTOMKEY"));
                if (FileCache.getInstance(mContext).contains("CACHEBOTTOMKEY")) {
                    this.loadBottomNews();
                }
            } else {
                this.loadBottomNews();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible retries the load, but refreshData still waits for the view and loads
        // only once per view.
        if (isVisibleToUser) {
            refreshData();
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, and
     * autoScrollTask is posted on it.
     */
    Handler mHandler = new Handler();

    private void loadBottomNews() {
        TicketServices.getHomeApi().getBottomNews().compose(new RxComposeTransformer()).subscribe(new BottomNewsObserver(this));
    }

    /**
     * Shows only the first news item: Glide loads its image into bottomImage with all disk
     * caching, and a tap opens its web URL. It is called with cached data from refreshData and
     * with fresh data from BottomNewsObserver. A null or empty list leaves the image and its
     * earlier click listener unchanged.
     */
    final void showBottomNews(final BaseResponseList<HomeNewsResponseEntity> baseResponseList) {
        if (baseResponseList.getRtListData() != null && baseResponseList.getRtListData().size() > 0) {
            Glide.with(mContext).load(baseResponseList.getRtListData().get(0).getNginx_imgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new
                    BottomImageLoadListener(this)).into(bottomImage);
            bottomImage.setOnClickListener(new BottomNewsClickListener(this, baseResponseList));
        }
    }

    /**
     * 是否自动滚动
     */
    boolean autoScrollEnabled = true;
    /**
     * A single shared instance, so that removeCallbacks in showBanners can cancel the pending post
     * before a new one is scheduled.
     */
    final Runnable autoScrollTask = new BannerAutoScrollTask(this);
    ViewPager bannerPager;
    LinearLayout pointContainer;
    /**
     * ImageViews built by showBanners, one per banner and in the same order. The adapter, the page
     * listener and the auto-scroll task all rely on its size.
     */
    List<ImageView> bannerViews;
    /**
     * BannerClickListener2 indexes into this list at tap time, so it has to stay aligned with
     * bannerViews.
     */
    List<HomeBannerResponseEntity> banners;
    private TextView msgText;
    private ImageView unreadIcon;
    /**
     * 页面是否在运行
     */
    boolean running = true;
    /**
     * 滚动间隔毫秒
     */
    int scrollDelay = 10 * 1000;

    /**
     * BannerObserver caches the reply and rebuilds the pager when the code is "0".
     */
    private void loadBanners() {
        TicketServices.getHomeApi().getBanners().compose(new RxComposeTransformer()).subscribe(new BannerObserver(this));
    }

    /**
     * Message texts collected from the information reply, information events and push messages;
     * refreshMessage shows entry 0 first.
     */
    List<String> mMessages = new ArrayList<>();
    /**
     * Creation time in milliseconds of the latest information item, compared with pushTime in
     * refreshMessage.
     */
    long infoTime;
    InformationResponseEntity infoEntity;
    /**
     * Time in milliseconds of the first push message; it stays 0 until PushMessageCallback sets
     * it.
     */
    long pushTime;
    String infoContent;
    String pushContent;

    /**
     * Picks the marquee text. Entry 0 of mMessages is shown first, then the newer of the
     * information and push items overrides it, and "暂无新消息！" is shown if that newer item has empty
     * content. For example, infoTime 2000 and pushTime 1000 shows infoContent. When both times are
     * equal, including both 0 before any reply, entry 0 stays.
     */
    final void refreshMessage() {
        if (mMessages.size() > 0) {
            msgText.setText(mMessages.get(0));
        }
        if (this.infoTime > this.pushTime) {
            if (TextUtils.isEmpty(infoContent)) {
                msgText.setText("暂无新消息！");
            } else {
                msgText.setText(infoContent);
            }
        } else if (infoTime < pushTime) {
            if (TextUtils.isEmpty(pushContent)) {
                msgText.setText("暂无新消息！");
            } else {
                msgText.setText(pushContent);
            }

        }
    }

    /**
     * Rebuilds the pager from banners: one ImageView and one indicator dot per entry, dot 0
     * enabled, a new adapter, page 0 selected, and the auto-scroll restarted. It runs with cached
     * data and again with fresh data, so earlier views and dots are replaced.
     */
    final void showBanners() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are in pixels and space the dots apart.
        params.leftMargin = 15;
        params.topMargin = 2;
        // 页面容器
        bannerViews = new ArrayList<>();
        // 面板容器
        pointContainer.removeAllViews();

        for (int i = 0; i < banners.size(); i++) {
            // 添加界面
            ImageView bannerImage = new ImageView(mContext);
            bannerImage.setLayoutParams(new ViewPager.LayoutParams());
            bannerViews.add(bannerImage);
            Glide.with(mContext).load(banners.get(i).getNginx_imgUrl()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).listener(new
                    BannerImageLoadListener(this)).into(bannerImage);
            // The listener keeps the index, not the entity, and reads banners only when tapped.
            bannerImage.setOnClickListener(new BannerClickListener2(this, i));

            // 添加面板点
            ImageView point = new ImageView(mContext);
            point.setBackgroundResource(R.drawable.selector_pointer_bg);
            point.setLayoutParams(params);
            //默认选中第一页
            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
            pointContainer.addView(point);
        }

        // 设置Adapter
        this.bannerPager.setAdapter(new BannerPagerAdapter());
        // Page 0 matches the dot that was enabled by default.
        bannerPager.setCurrentItem(0);
        // 设置滑动监听
        this.bannerPager.addOnPageChangeListener(new BannerPageChangeListener(this));

        // 重置自动滚动
        mHandler.removeCallbacks(autoScrollTask);
        // Removing the pending post first keeps a single auto-scroll loop when showBanners runs
        // more than once. The first page change comes one scrollDelay, 10 000 ms, later.
        mHandler.postDelayed(autoScrollTask, scrollDelay);
    }

    // EventBus获取短信信息实现实时更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetInformationMsg(InformationEvent event) {
        // Events without content are ignored.
        if (event.getContent() != null) {
            InformationResponseEntity mData = GsonUtil.fromJson(event.getContent(), InformationResponseEntity.class);
            if (mMessages.size() > 0) {
                // The list is replaced so that this event's content becomes entry 0.
                mMessages.clear();
            }
            mMessages.add(mData.getContent());
            // The pushed content becomes the latest information (timed now when it carries no time),
            // so refreshMessage shows it unless the stored push message is newer.
            infoTime = mData.getCreateTime() == null ? System.currentTimeMillis()
                    : DateUtil.parseMillis(mData.getCreateTime());
            infoContent = mData.getContent();
            this.refreshMessage();
        }
    }

    // EventBus消息设置已读
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessageRead(MessageReadEvent event) {
        // unreadIcon is null until onViewCreated, so earlier events skip the icon.
        if (unreadIcon != null) {
            unreadIcon.setVisibility(View.INVISIBLE);
        }
    }

    // EventBus新消息提示未读
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNewMessage(NewMessageEvent event) {
        if (unreadIcon != null) {
            unreadIcon.setVisibility(View.VISIBLE);
        }
        // The "1" is stored even when no view exists, so that onViewCreated shows the mark later.
        PrefsUtil.saveTicketSetting(mContext, "message_read_key", "1");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes the next onViewCreated load the data again.
        dataLoaded = false;
        viewCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops BannerAutoScrollTask from reposting itself; a post that is already pending runs
        // once and returns.
        running = false;
        // EventBus 反注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * Serves the prepared bannerViews as pages. Each page object is the ImageView itself, which
     * isViewFromObject relies on.
     */
    final class BannerPagerAdapter extends PagerAdapter {

        @Override
        public final int getCount() {
            return bannerViews.size();
        }

        @Override
        @NonNull
        public final Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Since getCount equals the list size, the modulo leaves positions 0 to size-1
            // unchanged.
            position %= bannerViews.size();
            ImageView bannerImage = bannerViews.get(position);
            container.addView(bannerImage);
            return bannerImage;
        }

        @Override
        public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the view; the ImageView stays in bannerViews and is added again when
            // the page is instantiated again.
            container.removeView((View) object);
        }

        @Override
        public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
