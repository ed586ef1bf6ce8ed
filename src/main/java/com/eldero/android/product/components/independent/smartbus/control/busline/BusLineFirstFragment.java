/*
 * Shows one searched bus or subway line as its operating hours and a station list, and opens a
 * station screen when a station is tapped. On activity creation it reads the city, line name and
 * line index from its arguments. It then gives them, with a Handler, to BusLineSearchModel, which
 * answers through messages. A line-type message sets lineType, a result message stores lineResult
 * and fills the views, and a no-data message swaps the list for a placeholder. The click handler
 * reads both lineType and lineResult, so it relies on both messages having arrived before a row is
 * tapped.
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
public class BusLineFirstFragment extends BaseFragment {
    /** 路线所有的站点 */
    @ViewInject(R.id.lv_lineAllstation)
    private ListView stationList;
    /** 路线的运营时间 */
    @ViewInject(R.id.start_end_time)
    private TextView timeText;
    //搜索的城市
    private String cityName;
    //搜索的关键字：公交路线名称
    private String messageText;
    /**
     * Created once in initData; its answers come back through handler, not as return values.
     */
    private BusLineSearchModel lineModel;
    private Handler handler;
    /**
     * Stays null until a MSG_LINE_RESULT message arrives; showLine, getTimeRange and the item
     * click all dereference it.
     */
    private BusLineResult lineResult = null;
    private StationAdapter stationAdapter;
    /** 搜索到的是公交线路或地铁线路 */
    private String lineType;
    /** 公交路线的索引 */
    private int position = 0;
    /** 没有搜索到数据时显示的提示信息 */
    @ViewInject(R.id.ll_nodata1)
    private LinearLayout noDataLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read first because initData passes cityName, position and messageText
        // straight to the search model.
        readArguments();
        initData();
    }

    //填充公交路线
    private void showLine() {
        String time;
        time = getTimeRange();
        timeText.setText(time);
        // The adapter wraps the result's station list, so a list row position is also an index
        // into lineResult.getStations(), which the click handler relies on.
        stationAdapter = new StationAdapter(getActivity(), lineResult.getStations());
        stationList.setAdapter(stationAdapter);
    }

    //转换时间为字符串
    @SuppressLint("SimpleDateFormat")
    private String getTimeRange() {
        long start = lineResult.getStartTime().getTime();
        long end = lineResult.getEndTime().getTime();
        // Keeps only hour and minute in the default time zone, e.g. a start at 05:30 and an end at
        // 23:00 give "05:30-23:00".
        SimpleDateFormat formater = new SimpleDateFormat("HH:mm");
        String st = formater.format(start);
        String et = formater.format(end);
        return st + "-" + et;
    }

    //读取初始传值
    private void readArguments() {
        Bundle bundle = getArguments();
        cityName = bundle.getString("city");
        messageText = bundle.getString("message");
        // The "position1" key picks which of the matching lines this fragment shows; when the key
        // is absent, -1 is passed on to the model.
        position = bundle.getInt("position1", -1);
    }

    @SuppressLint("HandlerLeak")
    private void initData() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dispatches on msg.what and ignores other codes; obj is cast to BusLineResult for
                // a result and to String for a line type.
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
        // The Handler has to exist before the model is built, because the model is given it to
        // post its results on.
        lineModel = new BusLineSearchModel(cityName, handler, getActivity(), position);
        lineModel.searchLine(messageText);
    }

    //没有搜索到数据
    private void showNoData() {
        // Shows the no-data placeholder and removes the station list from the layout.
        noDataLayout.setVisibility(View.VISIBLE);
        stationList.setVisibility(View.GONE);
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.lv_lineAllstation)
    private void lv_lineAllstationItemClick(AdapterView<?> parent, View view, int position, long id){
        //若是搜索到地铁，则跳到地铁站点界面，否则跳到公交站点界面
        Intent intent = new Intent(getActivity(), SmartBusStationActivity.class);
        // lineType is compared with the BUS_LINE enum name; any other value, including a subway
        // type, takes the subway-station branch.
        if (lineType.equals(PoiInfo.POITYPE.BUS_LINE.name())) {
            // The tapped row index reads the station title, and the same suffixed text is sent as
            // both the search message and the screen title.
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
        // Along with the station text, searchType 0 and type 3 are sent, per the codes noted
        // above.
        startActivity(intent);
    }
}
