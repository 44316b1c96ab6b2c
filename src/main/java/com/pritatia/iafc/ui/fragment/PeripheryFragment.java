/*
 * Screen with a back-enabled title bar reading "周边", a banner header and a single-column list.
 * onViewCreated builds the RecyclerView, gives the adapter a header view holding bannerImage, and
 * sets an item-click listener. It then subscribes to two merged streams: banner data and list
 * data, each drawn from both the info API and the home API. The banner subscriber and the list
 * subscriber are each constructed with this fragment, which exposes bannerImage and nearAdapter as
 * package-private fields.
 */
package com.pritatia.iafc.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.iafc.R;
import com.pritatia.iafc.commonx.base.BaseFragment;
import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.ticket.adapter.NearAdapter;
import com.pritatia.iafc.ticket.api.TicketServices;

public class PeripheryFragment extends BaseFragment {
    ImageView bannerImage;
    NearAdapter nearAdapter;

    public PeripheryFragment() {
        super();
    }

    @Override
    protected final BaseContract.BasePresenter initPresenter() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With attachToRoot false, the fragment manager adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_periphery, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 标题栏
        LinearLayout titleLayout = view.findViewById(R.id.title_back);
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setOnClickListener(new FinishOnClickListener(this));
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("周边");

        //列表
        View headView = View.inflate(getContext(), R.layout.item_near_head, null);
        bannerImage = headView.findViewById(R.id.iv_banner);
        RecyclerView lvRecycler = view.findViewById(R.id.rv_main);
        nearAdapter = new NearAdapter();
        // A staggered grid with one span lays the items out as a plain vertical list.
        lvRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        lvRecycler.setAdapter(nearAdapter);
        nearAdapter.setOnItemClickListener(new NearItemClickListener(this));
        nearAdapter.addHeaderView(headView);

        // Observable.merge subscribes to both sources at once and forwards their items in arrival
        // order. The subscriber can receive two emissions in either order, and an error from
        // either source ends the merged stream.
        io.reactivex.Observable.merge(TicketServices.getInfoApi()
                                          .getNearBannerList(), TicketServices.getHomeApi()
                                                              .getNearBannerList())
                .compose(new RxComposeTransformer())
                .subscribe(new PeripheryBannerSubscriber(this));

        // The list stream follows the same merge pattern, using getNearList from both APIs.
        io.reactivex.Observable.merge(TicketServices.getInfoApi()
                                          .getNearList(), TicketServices.getHomeApi()
                                                              .getNearList())
                .compose(new RxComposeTransformer())
                .subscribe(new PeripheryListSubscriber(this));
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
