/*
 * Builds the home screen: a banner carousel, a scrolling message line with an unread marker,
 * service shortcuts and a bottom news image. Data loads lazily: loadDataIfVisible runs loadData
 * once per view, and only after onViewCreated has run and the page is visible to the user;
 * onDestroyView clears both flags so a new view loads again. loadData fetches the newest push
 * message and the newest published information, and both feed refreshMessageText. Banner and
 * bottom-news responses are read from FileCache first and requested again through requestBanners
 * or requestNews when absent or expired. EventBus events registered in onCreate update the unread
 * icon and the message line, and a Handler-posted task advances the banners.
 */
package app.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pritatia.iafc.R;
import com.pritatia.iafc.commonx.base.WebViewActivity;
import com.pritatia.iafc.commonx.event.FinishEvent;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.invoice.InvoiceActivity;
import com.pritatia.iafc.mpaasapi.event.InformationEvent;
import com.pritatia.iafc.mpaasapi.event.MessageReadEvent;
import com.pritatia.iafc.mpaasapi.event.NewMessageEvent;
import com.pritatia.iafc.park.ParkActivity;
import com.pritatia.iafc.ticket.TicketActivity;
import com.pritatia.iafc.ticket.activity.MessageActivity;
import com.pritatia.iafc.ticket.entity.HomeBannerResponseEntity;
import com.pritatia.iafc.ticket.entity.HomeNewsResponseEntity;
import com.pritatia.iafc.ticket.entity.InformationResponseEntity;
import com.pritatia.iafc.ticket.entity.PushMessageRequestEntity;
import com.pritatia.iafc.ticket.entity.PushMessageResponseEntity;
import com.pritatia.iafc.ticket.entity.SessionRequestEntity;
import com.pritatia.iafc.ticket.entity.SessionResponseEntity;
import com.pritatia.iafc.ui.activity.CustomerOrderWebActivity;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;
import com.pritatia.iafc.ui.activity.LostFoundWebActivity;

import com.pritatia.iafc.common.utils.SharedPrefUtils;
import com.pritatia.iafc.common.utils.DeviceUtils;
import app.executor.SchedulerTransformers;
import com.pritatia.iafc.commonx.util.FileCache;
import app.infosec.util.DateUtil;
import com.pritatia.iafc.commonx.util.GsonUtil;
import app.infosec.util.LogUtil;
import app.infosec.util.PrefsUtil;
import app.mpaas.core.MacAddressProvider;
import app.message.api.ApiManager;
import app.station.model.PushMessageRepository;
import com.pritatia.iafc.config.AppConfig;
import com.pritatia.iafc.commonx.base.BaseFragment;
import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import com.pritatia.iafc.commonx.callback.ResultCallback;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    /**
     * Built by setupBanners from banners, one ImageView per entry; null until the first
     * setupBanners call, which is also where autoScrollTask is first posted, so the task does not
     * run before the list exists.
     */
    private List<ImageView> bannerViews;
    private List<HomeBannerResponseEntity> banners;
    private Handler handler = new Handler();//控制广告条自动展播的Handler
    private boolean autoScroll = true;//是否自动滚动
    /**
     * Cleared in onDestroy; autoScrollTask checks it on each run and stops reposting itself once
     * it is false.
     */
    private boolean alive = true;//Fragment是否存活
    private int bannerIntervalMs = 10000;//广告条的展播间隔时间
    private static final String stationFacilityUrl = AppConfig.baseUrl + "/facility/station-facility-main.html";//车站设施手机页面
    private static final String rideGuideUrl = AppConfig.baseUrl + "/gide/ride-gide.html";//乘骑指南手机页面
    private static final String timeTableUrl = AppConfig.baseUrl + "/timetable/select-station.html";//时刻表手机页面
    private static final String useGuideUrl = AppConfig.baseUrl + "/usehelp/guide.html";
    private static final String listUrl = AppConfig.baseUrl + "/usehelp/list.html";
    private View emptyView;
    private ViewPager bannerPager;
    private LinearLayout pointContainer;//展板动态小点容器
    private View customerOrderView;
    private View lostFoundView;
    /**
     * Candidate texts for the message line; refreshMessageText shows index 0 first. loadData
     * appends to it and only onEventGetInformationMsg clears it, so entries from an earlier view
     * stay at the front after the view is recreated.
     */
    private List<String> messages = new ArrayList<>();
    private LinearLayout progressLayout;
    private LinearLayout progressLayoutBottom;
    private ImageView bottomImage;
    /**
     * 定时将展板切换到下一项
     */
    final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (alive) {
                if (autoScroll) {
                    // With an empty banner list the modulo would divide by zero, so the page moves
                    // only when at least one view exists.
                    if (bannerViews.size() > 0) {
                        bannerPager.setCurrentItem((bannerPager.getCurrentItem() + 1) % bannerViews.size());
                    }
                    handler.postDelayed(autoScrollTask, bannerIntervalMs);
                } else {
                    handler.postDelayed(autoScrollTask,bannerIntervalMs);
                }
            }
        }
    };
    private TextView messageText;
    private ImageView unreadIcon;
    /**
     * viewCreated and dataLoaded gate loadDataIfVisible; both are reset in onDestroyView so each
     * new view loads once.
     */
    private boolean viewCreated;
    private boolean dataLoaded;
    private InformationResponseEntity information;//存储最新发布信息返回信息
    /**
     * Time in milliseconds of the newest push message read by loadData, compared with
     * latestMessageTime in refreshMessageText; both start at 0.
     */
    private long readTime;
    private long latestMessageTime;
    /**
     * Text paired with readTime, just as latestMessageText is paired with latestMessageTime;
     * refreshMessageText shows the text whose time is newer.
     */
    private String readMessageText;
    private String latestMessageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_header, container, false);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive across view recreation;
        // the unread handlers check for a null icon because the icon exists only after
        // onViewCreated.
        EventBus.getDefault().register(this);
        // Requests a temporary session keyed by the stored phone number; a response code of
        // "00001" stores the returned user id, which loadData later sends with the push message
        // request. Errors are only logged.
        ApiManager.getTicketApi().getTempVoucher(new SessionRequestEntity(PrefsUtil.getTeleNo(context)))
                .compose(SchedulerTransformers.<BaseResponse<SessionResponseEntity>>subscribeOnPoolTransformer())
                .subscribe(new DisposableObserver<BaseResponse<SessionResponseEntity>>() {
                    @Override
                    public void onNext(BaseResponse<SessionResponseEntity> response) {
                        if (response.getRtCode().equals("00001")) {
                            PrefsUtil.putUserId(context, response.getRtData().getUser_id());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("getSessionId", "获取会话失败--->", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Makes autoScrollTask stop at its next run; a callback already posted still fires once.
        alive = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes the next onViewCreated run loadData again for the fresh views.
        dataLoaded = false;
        viewCreated = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs first so updateServiceEntries finds its views; the two progress layouts
        // stay shown until Glide reports a banner or the bottom image ready.
        initViews(view);
        messageText = view.findViewById(R.id.tv_msg);
        messageText.setSelected(true);
        unreadIcon = (ImageView) view.findViewById(R.id.iv_unread);
        progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
        progressLayoutBottom = (LinearLayout) view.findViewById(R.id.progress_layout_bottom);
        progressLayout.setVisibility(View.VISIBLE);
        progressLayoutBottom.setVisibility(View.VISIBLE);
        pointContainer = view.findViewById(R.id.point_container);
        bannerPager = view.findViewById(R.id.viewpager_banner);
        bottomImage = view.findViewById(R.id.iv_bottom);
        // The stored flag, written as "1" by onEventNewMessage, restores the unread marker when
        // the view is rebuilt; the default "0" leaves the icon as laid out.
        if ("1".equals(PrefsUtil.getTicketSetting(context, "message_read_key", "0"))) {
            unreadIcon.setVisibility(View.VISIBLE);
        }
        // Set before loadDataIfVisible so a page that is already visible loads now; otherwise
        // setUserVisibleHint triggers the load later.
        viewCreated = true;
        loadDataIfVisible();
        Log.i("devmac", "onViewCreated: "+ MacAddressProvider.getInstance().getMacAddress(context));
    }

    /**
     * Shows the two optional service entries from stored boolean settings. Outcomes: both on gives
     * both visible and the spacer gone; both off gives both invisible and the spacer gone;
     * customer order only gives lost-and-found invisible and the spacer gone; lost-and-found only
     * gives customer order gone and the spacer invisible. Does nothing until initViews has looked
     * up the views.
     */
    public void updateServiceEntries() {
        if (customerOrderView != null) {
            Boolean findBack=SharedPrefUtils.getBoolean("lost_found", false,context);
            Boolean personCustomer=SharedPrefUtils.getBoolean("customer_order", false, context);
            if(personCustomer){
                customerOrderView.setVisibility(View.VISIBLE);
            }else {
                customerOrderView.setVisibility(View.INVISIBLE);
            }
            if(findBack){
                lostFoundView.setVisibility(View.VISIBLE);
            }else {
                lostFoundView.setVisibility(View.INVISIBLE);
            }
            if(personCustomer&&findBack||(!personCustomer&&!findBack)){
                emptyView.setVisibility(View.GONE);
            }
            if(personCustomer&&!findBack){
                emptyView.setVisibility(View.GONE);
            }
            if(!personCustomer&&findBack){
                customerOrderView.setVisibility(View.GONE);
                emptyView.setVisibility(View.INVISIBLE);
            }
            // Listeners are set whatever the visibility; an invisible or gone view receives no
            // taps.
            customerOrderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomerOrderWebActivity.start(context);
                }
            });
            lostFoundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LostFoundWebActivity.start(context);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessageRead(MessageReadEvent event) {
        if (unreadIcon != null) {
            unreadIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNewMessage(NewMessageEvent event) {
        if (unreadIcon != null) {
            unreadIcon.setVisibility(View.VISIBLE);
        }
        PrefsUtil.putTicketSetting(context, "message_read_key", "1");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadDataIfVisible();
        }
    }

    private void loadDataIfVisible() {
        // All three must hold: visible to the user, not yet loaded for this view, and view
        // created. dataLoaded is set before loadData so a repeated visibility hint during the load
        // does not request twice.
        if (getUserVisibleHint() && !dataLoaded && viewCreated) {
            dataLoaded = true;
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetInformationMsg(InformationEvent event) {
        if (event.getContent() != null) {
            // Parses the pushed JSON content into the same entity type that the published
            // information request returns.
            InformationResponseEntity responseEntity = GsonUtil.fromJson(event.getContent(), InformationResponseEntity.class);
            // Pushed content replaces the list and becomes the latest published information (timed
            // now when it carries no time), so refreshMessageText shows it unless the stored push
            // message is newer.
            messages.clear();
            messages.add(responseEntity.getContent());
            latestMessageTime= responseEntity.getCreateTime()==null ? System.currentTimeMillis()
                    : DateUtil.parseMillis(responseEntity.getCreateTime());
            latestMessageText=responseEntity.getContent();
            refreshMessageText();
        }
    }

    /**
     * Starts four independent loads whose results arrive asynchronously: push messages (only with
     * a stored token), published information, banners and bottom news. The first two both end by
     * calling refreshMessageText, so the message line may change twice, in whichever order the
     * replies come.
     */
    private void loadData() {
        String userId= PrefsUtil.getUserId(context);
        String token = PrefsUtil.getToken(context);
        if(!TextUtils.isEmpty(token)){
            PushMessageRepository pushMessageRepository =new PushMessageRepository();
            pushMessageRepository.getPushMessages(context, new PushMessageRequestEntity(userId, token, "1"), new ResultCallback<List<PushMessageResponseEntity>>() {
                @Override
                public void onFailure(String message) {
                    // A "needLogin" failure posts FinishEvent for other subscribers; any other
                    // failure leaves the message line unchanged.
                    if (message.equals("needLogin")) {
                        EventBus.getDefault().post(new FinishEvent());
                    }
                }

                @Override
                public void onSuccess(List<PushMessageResponseEntity> data) {
                    // Only the first entry is used. Its message field is JSON whose "content"
                    // becomes the read text, and its time becomes readTime. If parsing throws,
                    // fields set before the failure stay; a missing "content" key fails before
                    // readTime is set.
                    if(data.size()>0){
                        try {
                            JSONObject jsonObject = new JSONObject(data.get(0).getMessage());
                            messages.add(jsonObject.getString("content"));
                            readTime= DateUtil.parseMillis(data.get(0).getTime());
                            readMessageText=jsonObject.getString("content");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Refreshes even for an empty list, so the line reflects any information
                    // already received.
                    refreshMessageText();
                }
            });
        }
        //请求发布信息
        ApiManager.getHomeApi().getHomePageMessage().compose(SchedulerTransformers.<BaseResponse<InformationResponseEntity>>subscribeOnPoolTransformer())
                .subscribe(new DisposableObserver<BaseResponse<InformationResponseEntity>>() {
                    @Override
                    public void onNext(BaseResponse<InformationResponseEntity> resp) {
                        // Accepted only with code "00000" and a non-null title. A null content
                        // returns before refreshing and leaves the line as it was; other codes
                        // still reach refreshMessageText with the fields unchanged.
                        if(resp.getRtCode().equals("00000")&&resp.getRtData().getTitle()!=null) {
                            InformationResponseEntity responseEntity =resp.getRtData();
                            information=responseEntity;
                            if(information.getContent()==null){
                                return;
                            }
                            messages.add(information.getContent());
                            // parseMillis turns the creation-time string into milliseconds so it
                            // can be compared with readTime.
                            latestMessageTime= DateUtil.parseMillis(information.getCreateTime());
                            latestMessageText=information.getContent();
                        }
                        refreshMessageText();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("dev-info", "信息发布平台数据异常--->", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Cached banner JSON is shown immediately when it parses with code "0", and is fetched
        // again only once the cache entry has expired; with no cache entry the request is the only
        // source.
        String bannerResult = FileCache.getInstance(context).getAsString("CACHEBANNERKEY");
        if (!TextUtils.isEmpty(bannerResult)) {
            BaseResponseList<HomeBannerResponseEntity> bannerResponseEntityBaseResponseList = GsonUtil.parseBaseResponseList(bannerResult, HomeBannerResponseEntity.class);
            if (bannerResponseEntityBaseResponseList != null && bannerResponseEntityBaseResponseList.getRtCode().equals("0")) {
                banners = bannerResponseEntityBaseResponseList.getRtListData();
                setupBanners();
            }
            Log.i("dev", "getDataFromServer: " + FileCache.getInstance(context).isExpired("CACHEBANNERKEY"));
            // An expired entry is still displayed above, then replaced by setupBanners when the
            // request returns.
            if (FileCache.getInstance(context).isExpired("CACHEBANNERKEY")) {
                requestBanners();
            }
        } else {
            requestBanners();
        }

        //获取缓存数据底栏
        String eventResult = FileCache.getInstance(context).getAsString("CACHEBOTTOMKEY");
        // Same cache-then-refresh pattern as the banners, under the bottom-news key.
        if (!TextUtils.isEmpty(eventResult)) {
            BaseResponseList<HomeNewsResponseEntity> bannerResponseEntityBaseResponseList = GsonUtil.parseBaseResponseList(eventResult, HomeNewsResponseEntity.class);
            if (bannerResponseEntityBaseResponseList != null && bannerResponseEntityBaseResponseList.getRtCode().equals("0")) {
                showBottomNews(bannerResponseEntityBaseResponseList);

            }
            Log.i("dev", "getDataFromServer: " + FileCache.getInstance(context).isExpired("CACHEBOTTOMKEY"));
            if (FileCache.getInstance(context).isExpired("CACHEBOTTOMKEY")) {
                requestNews();
            }
        } else {
            requestNews();
        }
    }

    /**
     * 处理头部展板
     */
    private void setupBanners() {
        //如同border
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                .LayoutParams.WRAP_CONTENT);
        // Margins are in pixels and space the indicator dots apart.
        layoutParams.leftMargin = 15;
        layoutParams.topMargin = 2;
        //初始化展板图片
        bannerViews = new ArrayList<>();//展板图片数组
        pointContainer.removeAllViews();//移除原来的所有子对象
        // One image and one dot are created per banner, so the dot count matches
        // bannerViews.size(), which onPageSelected relies on when indexing the dots.
        for (int i = 0; i < banners.size(); i++) {
            // Copied to a final local so the click listener opens the entry at this index when
            // tapped.
            final int position = i;
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewPager.LayoutParams());
            bannerViews.add(imageView);
            // Glide loads and caches each image. The first image that becomes ready hides the top
            // progress layout, and returning false lets Glide still place the image into the view.
            Glide.with(context).load(banners.get(i).getNginx_imgUrl()).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model,
                                 Target<GlideDrawable> target, boolean isFirstResource) {

                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                 boolean isFromMemoryCache, boolean isFirstResource) {
                    // 图片加载成功的回调，可以在这里将进度条隐藏
                    progressLayout.setVisibility(View.INVISIBLE);
                    return false;
                }
            }).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(banners.get(position).getWebUrl())) {
                        WebViewActivity.start(context, banners.get(position).getWebUrl());
                    }
                }
            });
            //动态生成小点图片，设置对应的资源选择器
            ImageView pointerView = new ImageView(context);
            pointerView.setBackgroundResource(R.drawable.selector_pointer_bg);
            pointerView.setLayoutParams(layoutParams);
            //首个小点为选中状态
            if (i == 0) {
                pointerView.setEnabled(true);
            } else {
                pointerView.setEnabled(false);
            }
            pointContainer.addView(pointerView);
        }


        //设置展板轮播控件
        bannerPager.setAdapter(new BannerAdapter());
        bannerPager.setCurrentItem(0);
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            //控制滚动条小点图片切换
            @Override
            public void onPageSelected(int position) {
                // position is an adapter index below the list size, so the modulo leaves it
                // unchanged. For example, page 2 of 3 disables all dots, then enables dot 2.
                int newPosition = position % bannerViews.size();
                for (int i = 0; i < pointContainer.getChildCount(); i++) {
                    pointContainer.getChildAt(i).setEnabled(false);
                }
                pointContainer.getChildAt(newPosition).setEnabled(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging pauses advancing, and idle or settling resumes it. autoScrollTask keeps
                // running either way and checks the flag on each run.
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING://拖拽滚动中，禁止自动展播
                        autoScroll = false;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE://滚动结束，继续自动展播计数
                        autoScroll = true;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        autoScroll = true;
                        break;
                    default:
                        break;
                }
            }
        });
        // Removing first keeps a single pending task even when setupBanners runs again; the first
        // automatic advance comes one full interval after the banners appear.
        handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, bannerIntervalMs);
    }

    //显示时间较新的一条消息
    private void refreshMessageText() {
        if(messages.size()>0){
            messageText.setText(messages.get(0));
        }

        if (latestMessageTime > readTime) {
            if (TextUtils.isEmpty(latestMessageText)) {
                messageText.setText("暂无新消息！");
            } else {
                messageText.setText(latestMessageText);
            }
        } else if (latestMessageTime < readTime) {
            if (TextUtils.isEmpty(readMessageText)) {
                messageText.setText("暂无新消息！");
            } else {
                messageText.setText(readMessageText);
            }
        }

    }

    /**
     * Looks up the service entries, applies their visibility, and wires the shortcuts to web pages
     * under AppConfig.baseUrl or to activities.
     */
    protected void initViews(View view) {
        customerOrderView = view.findViewById(R.id.personCustomer);
        lostFoundView = view.findViewById(R.id.lostFound);
        emptyView = view.findViewById(R.id.empty_view);
        updateServiceEntries();
        view.findViewById(R.id.time_table).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(context, timeTableUrl);
            }
        });
        view.findViewById(R.id.intelligent_park).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ParkActivity.class));
            }
        });
        view.findViewById(R.id.station_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(context, stationFacilityUrl);
            }
        });
        view.findViewById(R.id.rl_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, MessageActivity.class));
            }
        });
        view.findViewById(R.id.rl_top_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, MessageActivity.class));
            }
        });
        view.findViewById(R.id.tv_ride_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(context, rideGuideUrl);
            }
        });
        view.findViewById(R.id.tv_use_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(context, useGuideUrl);
            }
        });
        view.findViewById(R.id.ticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, TicketActivity.class));
            }
        });

        view.findViewById(R.id.tv_my_invoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The invoice page needs a logged-in user, detected by a stored phone number.
                // Without one, a toast shows and the login screen opens for a result through the
                // hosting activity.
                String userPhone = DeviceUtils.getUserPhone(context);
                if (!TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(context, InvoiceActivity.class));
                } else {
                    Toast.makeText(context, R.string.unlogin, Toast.LENGTH_SHORT).show();
                    LoginPwdActivity.startLoginForResult(getActivity(), false, true);
                }
            }
        });

    }

    /**
     * Fetches banners and caches the whole serialized response under the banner key with a
     * lifetime of 86400 before checking the code, so a reply with another code is cached too.
     * loadData does not display that cached reply, and does not fetch again until the entry
     * expires. A code of "0" replaces banners and rebuilds the carousel.
     */
    private void requestBanners() {
        ApiManager.getHomeApi().getHomeBanners().compose(SchedulerTransformers.<BaseResponseList<HomeBannerResponseEntity>>subscribeOnPoolTransformer())
                .subscribe(new DisposableObserver<BaseResponseList<HomeBannerResponseEntity>>() {

                    @Override
                    public void onNext(BaseResponseList<HomeBannerResponseEntity> homeBannerBaseResponseList) {
                        FileCache.getInstance(context).put("CACHEBANNERKEY", GsonUtil.toJson(homeBannerBaseResponseList), 86400);
                        if (homeBannerBaseResponseList.getRtCode().equals("0")) {
                            banners = homeBannerBaseResponseList.getRtListData();
                            setupBanners();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; without cached images the top progress layout
                        // stays shown.
                        LogUtil.log("dev-info", "信息发布平台数据异常--->", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same flow as requestBanners, for the bottom news list; the "0".equals form also accepts a
     * reply whose code is null.
     */
    private void requestNews() {
        ApiManager.getHomeApi().getHomeNews().compose(SchedulerTransformers.<BaseResponseList<HomeNewsResponseEntity>>subscribeOnPoolTransformer())
                .subscribe(new DisposableObserver<BaseResponseList<HomeNewsResponseEntity>>() {

                    @Override
                    public void onNext(BaseResponseList<HomeNewsResponseEntity> baseResponseList) {
                        FileCache.getInstance(context).put("CACHEBOTTOMKEY", GsonUtil.toJson(baseResponseList), 86400);
                        if ("0".equals(baseResponseList.getRtCode())) {
                            showBottomNews(baseResponseList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("dev-info", "信息发布平台数据异常--->", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only the first news entry is shown; a null or empty list leaves the bottom image and its
     * progress layout unchanged. The click listener reads the URL from this same response when
     * tapped and opens it only when it is non-empty.
     */
    private void showBottomNews(final BaseResponseList<HomeNewsResponseEntity> baseResponseList) {
        if (baseResponseList.getRtListData() != null && baseResponseList.getRtListData().size() > 0) {
            Glide.with(context).load(baseResponseList.getRtListData().get(0).getNginx_imgUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model,
                                         Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                         boolean isFromMemoryCache, boolean isFirstResource) {
                            // 图片加载成功的回调，可以在这里将进度条隐藏
                            progressLayoutBottom.setVisibility(View.INVISIBLE);
                            return false;
                        }
                    }).into(bottomImage);
            bottomImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(baseResponseList.getRtListData().get(0).getWebUrl())) {
                        WebViewActivity.start(context, baseResponseList.getRtListData().get(0).getWebUrl());
                    }
                }
            });
        }
    }

    /**
     * Serves the prebuilt bannerViews instead of inflating pages. Each page object is the
     * ImageView itself, which is why isViewFromObject compares identity.
     */
    class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return bannerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getCount equals the list size, so positions stay in range and the modulo returns the
            // position unchanged.
            int newPosition = position % bannerViews.size();//模除运算获取对应的展板位置
            ImageView imageView = bannerViews.get(newPosition);
            container.addView(imageView);
            return imageView;//作为对象完成绑定
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in bannerViews and is added back when the pager
            // needs that page again.
            container.removeView((View) object);
        }
    }
}
