/*
 * Lists the stations and the service hours of one line found by name, and starts a station screen
 * for a tapped station. Arguments give the city, the line name and a line index taken from the
 * "position2" key. These go, with a Handler, to BusLineSearchModel, whose messages drive the UI:
 * the line type is stored, a result fills the time text and list, and no data shows a placeholder.
 * A station tap uses both the stored type and the stored result to build the next screen's search
 * text.
 */
package com.eldero.android.product.components.independent.smartbus.control.busline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.core.PoiInfo;
import com.eldero.android.R;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.independent.smartbus.control.adapter.StationAdapter;
import com.eldero.android.product.components.independent.smartbus.control.activity.SmartBusStationActivity;
import com.eldero.android.product.components.independent.smartbus.model.service.BusLineSearchModel;

import java.text.SimpleDateFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 公交路线Fragment
 */
@ContentView(R.layout.bus_line_fragment)
public class BusLineSecondFragment extends BaseFragment {
    /** 路线所有的站点 */
    @ViewInject(R.id.lv_lineAllstation)
    private ListView stationList;
    /** 路线的运营时间 */
    @ViewInject(R.id.start_end_time)
    private TextView timeText;
    /** 搜索的城市 */
    private String cityName;
    /** 搜索的关键字：公交路线名称 */
    private String messageText;
    /**
     * Built in initData; results are delivered to handler as messages rather than returned.
     */
    private BusLineSearchModel lineModel;
    private Handler handler;
    /**
     * Null until MSG_LINE_RESULT arrives; showLine, getTimeRange and the click handler all read it
     * without a check.
     */
    private BusLineResult lineResult = null;
    private StationAdapter stationAdapter;
    /** 搜索到的是公交线路或地铁线路 */
    private String lineType;
    /** 公交路线的索引 */
    private int position = 0;
    /** 没有搜索到数据时显示的提示信息*/
    @ViewInject(R.id.ll_nodata1)
    private LinearLayout noDataLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData needs cityName, messageText and position set by readArguments.
        readArguments();
        initData();
    }

    /**
     * Fills the time label, then binds the stations so that row positions line up with indexes in
     * lineResult.getStations().
     */
    private void showLine() {
        String time;
        time = getTimeRange();
        timeText.setText(time);
        stationAdapter = new StationAdapter(getActivity(), lineResult.getStations());
        stationList.setAdapter(stationAdapter);
    }

    @SuppressLint("SimpleDateFormat")
    private String getTimeRange() {
        long start = lineResult.getStartTime().getTime();
        long end = lineResult.getEndTime().getTime();
        // Formats only hours and minutes in the default time zone, e.g. 06:00 and 22:30 become
        // "06:00-22:30".
        SimpleDateFormat formater = new SimpleDateFormat("HH:mm");
        String st = formater.format(start);
        String et = formater.format(end);
        return st + "-" + et;
    }

    //读取传值
    private void readArguments() {
        Bundle bundle = getArguments();
        cityName = bundle.getString("city");
        messageText = bundle.getString("message");
        // Reads this fragment's line index from "position2", falling back to -1 when the key is
        // missing.
        position = bundle.getInt("position2", -1);
    }

    @SuppressLint("HandlerLeak")
    private void initData() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only the three model codes are handled; obj is cast to BusLineResult or String
                // depending on the code.
                if (msg.what == BusLineSearchModel.MSG_LINE_RESULT) {
                    lineResult = (BusLineResult)msg.obj;
                    showLine();
                } else if (msg.what == BusLineSearchModel.MSG_NO_DATA) {
                    showNoData();
                } else if (msg.what == BusLineSearchModel.MSG_LINE_TYPE) {
                    lineType = (String)msg.obj;
                }
            }   
        };
        // The handler is created just above because the model needs it to post results back.
        lineModel = new BusLineSearchModel(cityName, handler, getActivity(), position);
        lineModel.searchLine(messageText);
    }

    /**
     * No data: the placeholder is shown and the list is set to GONE.
     */
    private void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        stationList.setVisibility(View.GONE);
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.lv_lineAllstation)
    private void lv_lineAllstationItemClick(AdapterView<?> parent, View view, int position, long id){
        //若是搜索到地铁，则跳到地铁站点界面，否则跳到公交站点界面
        Intent intent = new Intent(getActivity(), SmartBusStationActivity.class);
        // Matches lineType against the BUS_LINE enum name; every other type is treated as a subway
        // station.
        if (lineType.equals(PoiInfo.POITYPE.BUS_LINE.name())) {
            // The row index selects the station, and its title with the suffix goes out both as
            // the search message and as the title.
            intent.putExtra("message", lineResult.getStations().get(position).getTitle() + "公交车站");
            intent.putExtra("title", lineResult.getStations().get(position).getTitle() + "公交车站");
        } else {
            intent.putExtra("message", lineResult.getStations().get(position).getTitle() + "地铁站");
            intent.putExtra("title", lineResult.getStations().get(position).getTitle() + "地铁站");
        }
        //公交站点：展示搜索到的站点 0， 不展示搜索到的站点 1
        intent.putExtra("searchType", 0);
        //公交路线选择传值3
        intent.putExtra("type", 3);
        // Besides the station text, the intent carries searchType 0 and type 3 as described in the
        // comments above.
        startActivity(intent);
    }
}
