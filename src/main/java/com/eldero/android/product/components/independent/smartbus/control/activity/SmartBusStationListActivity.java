/*
 * Shows the bus and subway stations whose names match a title from the launching intent, searched
 * within the city cached by the home screen. onCreate reads the title and city, sets up the list
 * and header, and then starts a city POI search. The result comes back through a Handler on the
 * main thread. A successful result is reduced to unique station keywords and bound to the list,
 * while an empty or failed result shows the no-data layout. Tapping a station records it in
 * station history and opens SmartBusStationActivity for it.
 */
package com.eldero.android.product.components.independent.smartbus.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.platform.util.TimeUtils;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.components.independent.smartbus.control.adapter.StationListAdapter;
import com.eldero.android.product.components.independent.smartbus.model.service.PoiSearchModel;
import com.eldero.android.product.components.independent.smartbus.model.entity.BusSearchItem;
import com.eldero.android.product.components.independent.smartbus.dao.BusHistoryDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * initViews uses the injected views without null checks, so they must be bound by the time the
 * super call in onCreate returns.
 */
@ContentView(R.layout.bus_listview)
public class SmartBusStationListActivity extends BaseActivity implements View.OnClickListener {

    private MyApplication app;
    /**
     * Used both as the header text and as the POI search keyword.
     */
    private String stationTitle;
    private Intent intent;
    private BusHistoryDao historyDao;
    private TimeUtils timeUtils;
    private StationListAdapter stationAdapter;
    /**
     * The adapter is built on this same list, and item clicks index into it, so both always see
     * the same entries.
     */
    private ArrayList<BusSearchItem> stations = new ArrayList<BusSearchItem>();
    private List<PoiInfo> poiList = new ArrayList<PoiInfo>();
    private PoiSearchModel stationSearchTask;
    /**
     * Holds the "city" value cached by SmartBusHomeFragment, which drops everything from the first
     * "市" onward, e.g. "上海市" becomes "上海".
     */
    private String city;
    private Handler handler;

    @ViewInject(R.id.bus_listview)
    private SingleLayoutListView stationListView;

    @ViewInject(R.id.top_back_rl)
    private RelativeLayout topBackLayout;
    @ViewInject(R.id.top_setting_btn)
    private ImageView settingButton;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView backArrow;
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    @ViewInject(R.id.ll_nodata)
    private LinearLayout noDataLayout;
    @ViewInject(R.id.top_btn_rl)
    private RelativeLayout topBtnLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because initViews reads stationTitle and initSearch reads both
        // stationTitle and city.
        initData();

        initViews();
        initSearch();
    }


    @Override
    public void initData() {
        app = (MyApplication) getApplication();
        city = (String) app.cacheMap.get("city");
        intent = getIntent();
        stationTitle = intent.getStringExtra("title");
    }

    private void initViews() {

        historyDao = new BusHistoryDao(this);

        stationListView.setCanLoadMore(false);
        stationListView.setAutoLoadMore(false);
        stationListView.setCanRefresh(true);
        stationListView.setMoveToFirstItemAfterRefresh(false);
        stationListView.setDoRefreshOnUIChanged(false);

        backArrow.setVisibility(View.VISIBLE);
        topBackLayout.setOnClickListener(this);
        topBtnLayout.setVisibility(View.VISIBLE);
        settingButton.setVisibility(View.GONE);
        titleText.setText(stationTitle);
    }

    private void initSearch() {
        // 搜索站点
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any message other than SEARCH_SUCCESS, including an empty or failed search, is
                // shown as the no-data view.
                if (msg.what == PoiSearchModel.SEARCH_SUCCESS) {
                    // On success msg.obj is expected to be a List<PoiInfo>; the cast is unchecked.
                    poiList = (List<PoiInfo>) msg.obj;
                    showStations();

                } else {
                    stationListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        stationSearchTask = new PoiSearchModel(this, handler);
        // The search is asynchronous, and its outcome arrives only through handler.
        stationSearchTask.searchInCity(0, stationTitle, city);

    }

    private void showStations() {

        // 用HashSet去重
        Set<String> set = new HashSet<String>();

        // Only bus-station and subway-station POIs are kept. Each gets a type suffix, so two bus
        // POIs named "X" collapse into one "X公交车站", while a subway POI "X" stays a separate
        // "X地铁站".
        for (PoiInfo poi : poiList) {
            if (poi.type.equals(PoiInfo.POITYPE.BUS_STATION)) {
                set.add(poi.name + "公交车站");
            } else if (poi.type.equals(PoiInfo.POITYPE.SUBWAY_STATION)) {
                set.add(poi.name + "地铁站");
            }
        }

        // HashSet iteration order is unspecified, so the list order need not follow the search
        // result order.
        for (String string : set) {
            BusSearchItem station = new BusSearchItem();
            station.setKeyword(string);
            stations.add(station);
        }

        // If every POI was of another type, stations stays empty and the no-data layout is shown
        // instead of an empty list.
        if (stations.size() == 0) {
            stationListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            setupAdapter();
        }
    }

    private void setupAdapter() {
        stationAdapter = new StationListAdapter(this, stations);
        stationListView.setAdapter(stationAdapter);

        stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 更新搜索历史
                BusSearchItem history = new BusSearchItem();
                // Click positions are treated as one past the index in stations, so position - 1
                // selects the tapped keyword.
                history.setKeyword(stations.get(position - 1).getKeyword());
                Date now = new Date();
                history.setTime(TimeUtils.formatTime(now.getTime()));

                boolean canInsert = true;
                // If any history row returned by queryHistory(2) has the same keyword, that entry
                // is updated with the new time; otherwise one new row is inserted. This keeps one
                // entry per keyword.
                for (BusSearchItem item : historyDao.queryHistory(2)) {
                    if (item.getKeyword().equals(stations.get(position - 1).getKeyword())) {
                        historyDao.updateStationHistory(history);
                        canInsert = false;
                        break;
                    }
                }
                if (canInsert) {
                    historyDao.insertStationHistory(history);
                }
                Intent bundleIntent = new Intent(SmartBusStationListActivity.this, SmartBusStationActivity.class);
                // The keyword is sent both as the search message and as the next screen's title.
                bundleIntent.putExtra("message", stations.get(position - 1).getKeyword());
                bundleIntent.putExtra("title", stations.get(position - 1).getKeyword());
                bundleIntent.putExtra("searchType", 0);
                bundleIntent.putExtra("type", 3);
                startActivity(bundleIntent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_rl:
                SmartBusStationListActivity.this.finish();
                break;
        }
    }

}
