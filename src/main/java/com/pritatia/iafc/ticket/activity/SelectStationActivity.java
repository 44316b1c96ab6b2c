/*
 * Lets the user pick a station from a list grouped under letter headers, narrowed by line category
 * or by a search keyword, and returns the pick to the caller. initView reads start_type into
 * mType. initData then builds the category list for that type, passes it to the presenter's result
 * callback, and queries stations for category "00". The presenter answers through
 * showStationSections and showStationCategories. sections keeps the full list so that
 * filterStations can narrow it and later restore it. categoryChecked holds the checked state for
 * each category code and is handed both to the category adapter and to CategoryUpdater.
 */
package com.pritatia.iafc.ticket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.commonx.util.FileHelper;
import com.pritatia.iafc.ticket.R;
import com.pritatia.iafc.ticket.adapter.CategoryAdapter;
import com.pritatia.iafc.ticket.adapter.StationAdapter;
import com.pritatia.iafc.ticket.contract.StationContract;
import com.pritatia.iafc.ticket.entity.StationCategoryEntity;
import com.pritatia.iafc.ticket.entity.StationSectionEntity;
import com.pritatia.iafc.ticket.model.CategoryUpdater;
import com.pritatia.iafc.ticket.model.NoOpConsumer;
import com.pritatia.iafc.ticket.model.StationCategoryLoader;
import com.pritatia.iafc.ticket.model.StationLookup;
import com.pritatia.iafc.ticket.presenter.QueryResultCallback;
import com.pritatia.iafc.ticket.presenter.TicketQueryPresenter;
import com.pritatia.iafc.ticket.widget.IndexBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class SelectStationActivity extends BaseActivity
        implements StationContract.View {

    RecyclerView stationRecyclerView;
    private RecyclerView categoryRecyclerView;

    CategoryAdapter categoryAdapter;
    StationAdapter stationAdapter;

    IndexBar indexBar;
    TextView searchText;

    private List<StationSectionEntity> sections;
    int mType = 0;

    /**
     * Keys are category codes matching those in the category list; only "00" starts checked.
     */
    Map<String, Boolean> categoryChecked = new HashMap<>();

    // Returns the chosen station to the caller
    static void returnStation(SelectStationActivity activity, StationSectionEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("result", entity.t);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        return new TicketQueryPresenter(this, this.getApplicationContext());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_station;
    }

    @Override
    protected void initView() {
        TextView tvTitle = this.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.select_station);

        LinearLayout ivBack = this.findViewById(R.id.title_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new SelectStationCloseListener(this));

        this.categoryRecyclerView = this.findViewById(R.id.rv_category);

        this.stationRecyclerView = (RecyclerView) this.findViewById(R.id.rv_stations);
        TextView tvShow = (TextView) this.findViewById(R.id.tv_show_index);
        this.indexBar = this.findViewById(R.id.indexBar);
        this.indexBar.setTextView(tvShow);
        this.indexBar.setOnLetterTouchListener(new StationIndexTouchListener(this));
        // With no "start_type" extra, mType is 0, which gives the shortest category list in
        // initData.
        this.mType = this.getIntent().getIntExtra("start_type", 0);
    }

    @Override
    protected void initData() {
        this.categoryChecked.put("00", true);
        this.categoryChecked.put("01", false);
        this.categoryChecked.put("02", false);
        this.categoryChecked.put("03", false);
        this.categoryChecked.put("04", false);
        this.categoryChecked.put("06", false);
        this.categoryChecked.put("08", false);
        this.categoryChecked.put("21", false);
        this.categoryChecked.put("07", false);
        this.categoryChecked.put("11", false);

        LinearLayoutManager categoryManager = new LinearLayoutManager(this);
        categoryManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.categoryRecyclerView.setLayoutManager(categoryManager);
        this.categoryAdapter = new CategoryAdapter(this.categoryChecked);
        this.categoryRecyclerView.setAdapter(this.categoryAdapter);
        this.categoryAdapter.setOnItemClickListener(new StationCategoryClickListener(this));

        LinearLayoutManager stationManager = new LinearLayoutManager(this);
        stationManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.stationRecyclerView.setLayoutManager(stationManager);
        this.stationAdapter = new StationAdapter();
        this.stationRecyclerView.setAdapter(this.stationAdapter);
        this.stationAdapter.openLoadAnimation(546);
        View header = View.inflate(this, R.layout.header_search, null);
        this.searchText = header.findViewById(R.id.tv_search);
        LinearLayout deleteLayout = header.findViewById(R.id.delete);
        deleteLayout.setOnClickListener(new StationClearClickListener(this));
        header.setOnClickListener(new StationSearchClickListener(this));
        // The search header is added as an adapter header view, so it scrolls above the station
        // rows and is not part of the adapter data.
        this.stationAdapter.addHeaderView(header);
        this.stationAdapter.setOnItemClickListener(new StationItemClickListener(this));

        // Line categories offered for the current start type
        TicketQueryPresenter presenter = (TicketQueryPresenter) this.mPresenter;
        int type = this.mType;
        Map<String, Boolean> checked = this.categoryChecked;
        StationLookup stationLookup = presenter.model;
        Context context = presenter.mContext;
        ResultCallback<List<StationCategoryEntity>> callback = new QueryResultCallback(presenter);
        List<StationCategoryEntity> categories = new ArrayList<>();
        categories.add(new StationCategoryEntity("00", "全部", "#ffffff"));
        categories.add(new StationCategoryEntity("01", "1号线", "#005886"));
        categories.add(new StationCategoryEntity("02", "2号线", "#E186B1"));
        categories.add(new StationCategoryEntity("03", "3号线", "#BF9F62"));
        categories.add(new StationCategoryEntity("04", "4号线", "#90C81F"));
        categories.add(new StationCategoryEntity("06", "6号线", "#006730"));
        switch (type) {
            case 1:
                categories.add(new StationCategoryEntity("07", "7号线", "#D77733"));
                categories.add(new StationCategoryEntity("08", "8号线", "#7E979B"));
                categories.add(new StationCategoryEntity("21", "阳逻线(21号线)", "#A11C79"));
                break;
            case 2:
                categories.add(new StationCategoryEntity("07", "7号线", "#D77733"));
                categories.add(new StationCategoryEntity("08", "8号线", "#7E979B"));
                categories.add(new StationCategoryEntity("11", "11号线", "#EAC321"));
                categories.add(new StationCategoryEntity("21", "阳逻线(21号线)", "#A11C79"));
                // Only when line.txt exists, an observable is subscribed with the same categories
                // list and checked map. callback.onSuccess below does not wait for it.
                if (FileHelper.checkFile("line.txt")) {
                    Observable.create(new StationCategoryLoader(stationLookup, context))
                            .doOnNext(new NoOpConsumer(stationLookup))
                            .compose(new RxComposeTransformer())
                            .subscribe(new CategoryUpdater(stationLookup, categories, checked));
                }
                break;
            default:
                break;
        }
        // The list is delivered through QueryResultCallback built on the presenter. Stations are
        // then queried for "00", the one category checked at start.
        callback.onSuccess(categories);
        ((TicketQueryPresenter) this.mPresenter).queryTickets("00", this.mType);
    }

    @Override
    public final void showStationSections(List<StationSectionEntity> entities) {
        this.sections = entities;
        this.stationAdapter.setNewData(entities);
        // The index letters are rebuilt from the adapter whenever a full list arrives;
        // filterStations does not rebuild them.
        this.indexBar.setTable(this.stationAdapter.getFirstLetters());
    }

    @Override
    public final void showStationCategories(List<StationCategoryEntity> entities) {
        this.categoryAdapter.setNewData(entities);
    }

    final void filterStations(String keyword) {
        // Before the first sections arrive, sections is null and any filter request is ignored.
        if (this.sections!=null) {
            List<StationSectionEntity> filter = new ArrayList<>();
            if (TextUtils.isEmpty(keyword)) {
                // An empty or null keyword restores the full list, reusing the same list object.
                filter = this.sections;
            } else {
                for (StationSectionEntity section : this.sections) {
                    // Only non-header rows whose name contains the keyword are kept, matched as a
                    // case-sensitive substring. Headers are dropped, so a keyword that matches two
                    // stations under different letters yields just those two rows.
                    if (!section.isHeader && section.t.getName().contains(keyword)) {
                        filter.add(section);
                    }
                }
            }
            this.stationAdapter.setNewData(filter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled: the returned text is shown in the search
        // header and used as the filter keyword.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");
                    this.searchText.setText(result);
                    this.filterStations(result);
                }
                break;
        }
    }
}
