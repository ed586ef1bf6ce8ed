/*
 * Shows the routes that pass one station and opens the station's map or street view. The route
 * names come from one of two sources, picked by searchType. With 1 they are parsed at once in
 * initView from the "search" extra; with 0 they wait for the keyword search started in initData
 * and are parsed in handleMessage from the chosen station's address. In both cases that search
 * also supplies stationLatLng, which openStationPage needs before the map or street buttons do
 * anything. Tapping a route opens SmartBusLineActivity with type 4 and the route name as both
 * message and title.
 */
package com.eldero.android.product.components.independent.smartbus.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.eldero.android.R;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.components.independent.smartbus.control.adapter.StationListAdapter;
import com.eldero.android.product.components.independent.smartbus.model.entity.BusSearchItem;
import com.eldero.android.product.components.independent.smartbus.model.service.PoiSearchModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 公交站点页面：途经这个站点的线路，站点的地图和街景。
 * extras：message/title 站名加"公交车站"或"地铁站"；searchType 0 线路取自检索到的站点，
 * 1 线路取自 search（附近站点的地址，即以";"分隔的途经线路）
 */
@ContentView(R.layout.bus_station_activity)
public class SmartBusStationActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.top_back_rl)
    private RelativeLayout backLayout;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView backArrow;
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    @ViewInject(R.id.tv_map)
    private TextView mapText;
    @ViewInject(R.id.tv_street)
    private TextView streetText;
    @ViewInject(R.id.lv_station_lines)
    private ListView lineList;
    @ViewInject(R.id.ll_nodata)
    private LinearLayout noDataLayout;

    private String message;
    private String title;
    private int searchType;
    private String search;
    /** 检索到的站点坐标，地图和街景用 */
    private LatLng stationLatLng;
    /**
     * Backing list of the StationListAdapter; showLines clears and refills this same instance, so
     * the adapter keeps pointing at it.
     */
    private ArrayList<BusSearchItem> lines = new ArrayList<BusSearchItem>();

    @Override
    public void initIntentData() {
        message = getIntent().getStringExtra("message");
        title = getIntent().getStringExtra("title");
        searchType = getIntent().getIntExtra("searchType", 0);
        search = getIntent().getStringExtra("search");
    }

    @Override
    public void initView() {
        backArrow.setVisibility(View.VISIBLE);
        titleText.setText(title);
        backLayout.setOnClickListener(this);
        mapText.setOnClickListener(this);
        streetText.setOnClickListener(this);
        lineList.setAdapter(new StationListAdapter(this, lines));
        lineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SmartBusStationActivity.this, SmartBusLineActivity.class);
                intent.putExtra("message", lines.get(position).getKeyword());
                intent.putExtra("title", lines.get(position).getKeyword());
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        });
        // In mode 1 the routes are known up front, so they appear before the station search
        // replies.
        if (searchType == 1) {
            showLines(search);
        }
    }

    @Override
    public void initData() {
        // 检索站点：取坐标，searchType 0 时也取途经线路
        String city = (String) ((MyApplication) getApplication()).cacheMap.get("city");
        // Only page 0 is searched, with the station title as keyword; the reply comes back on
        // uiHandler to handleMessage.
        new PoiSearchModel(this, uiHandler).searchInCity(0, message, city);
    }

    @Override
    public void handleMessage(Message msg) {
        // Picks the station: the first bus or subway station is kept, and a later one replaces it
        // only if its name plus suffix equals message. For example, message "人民路公交车站" with results
        // [A bus, 人民路 bus] ends on 人民路. Other types are ignored.
        PoiInfo station = null;
        if (msg.what == PoiSearchModel.SEARCH_SUCCESS) {
            for (PoiInfo poi : (List<PoiInfo>) msg.obj) {
                String suffix = poi.type == PoiInfo.POITYPE.BUS_STATION ? "公交车站"
                        : poi.type == PoiInfo.POITYPE.SUBWAY_STATION ? "地铁站" : null;
                if (suffix != null && (station == null || message.equals(poi.name + suffix))) {
                    station = poi;
                }
            }
        }
        // SEARCH_FAILED and SEARCH_RETRY leave station null; only mode 0 switches to the no-data
        // view, because mode 1 already shows its routes.
        if (station != null) {
            stationLatLng = station.location;
            if (searchType == 0) {
                // The station's address is read as route names separated by ';'.
                showLines(station.address);
            }
        } else if (searchType == 0) {
            lineList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds lines from a ';'-separated string and drops empty pieces, so "3路;;12路;" yields two
     * items. A null string leaves the list empty, and the adapter is refreshed either way.
     */
    private void showLines(String lineNames) {
        lines.clear();
        if (lineNames != null) {
            for (String name : lineNames.split(";")) {
                if (name.length() > 0) {
                    BusSearchItem line = new BusSearchItem();
                    line.setKeyword(name);
                    lines.add(line);
                }
            }
        }
        ((StationListAdapter) lineList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_rl:
                finish();
                break;
            case R.id.tv_map:
                openStationPage(2, title + "地图");
                break;
            case R.id.tv_street:
                openStationPage(6, title + "街景");
                break;
        }
    }

    /**
     * 站点的地图（type 2，按标注显示）或街景（type 6）；站点还没检索到时不打开
     */
    private void openStationPage(int type, String pageTitle) {
        if (stationLatLng == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", pageTitle);
        // These go inside the "bundle" extra, which SmartBusMainActivity extends with the city and
        // my location before giving it to the fragment.
        bundle.putInt("maptype", 0);
        bundle.putDouble("latlng1", stationLatLng.latitude);
        bundle.putDouble("latlng2", stationLatLng.longitude);
        Intent intent = new Intent(this, SmartBusMainActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }
}
