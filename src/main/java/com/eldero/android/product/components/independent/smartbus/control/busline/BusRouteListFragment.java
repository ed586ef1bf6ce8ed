/*
 * Shows transit search results for a start and end word in one of two modes, chosen by the "index"
 * argument: -1 lists whole route plans, and any other value lists the steps of one plan.
 * onActivityCreated reads the arguments, binds the views, builds the handler and adapters, then
 * starts the search. Geocoding and route search both report back through the one Handler. The
 * first geocode result fills the start coordinate, the second fills the end coordinate and
 * triggers the route search, and a route result or a no-data message ends refreshing and either
 * fills the list or hides it. The literal "我的位置" stands for the device position passed in as
 * latitude and longitude, and that side is never geocoded.
 */
package com.eldero.android.product.components.independent.smartbus.control.busline;

import android.annotation.SuppressLint;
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

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.independent.smartbus.control.adapter.TransitRouteAdapter;
import com.eldero.android.product.components.independent.smartbus.control.adapter.TransitStepAdapter;
import com.eldero.android.product.components.independent.smartbus.control.activity.SmartBusMainActivity;
import com.eldero.android.product.components.independent.smartbus.model.service.GeoCodeModel;
import com.eldero.android.product.components.independent.smartbus.model.service.RouteSearchModel;
import com.eldero.android.product.components.independent.smartbus.model.entity.TransitStepItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @ClassName: BusRouteListFragment
 * @Description: 公交线路查询，驾车线路，步行线路列表
 */

@ContentView(R.layout.bus_listview)
public class BusRouteListFragment extends BaseFragment implements View.OnClickListener {

    // 公交线路列表
    @ViewInject(R.id.bus_listview)
    private SingleLayoutListView routeListView;

    // 顶部返回
    @ViewInject(R.id.top_back_rl)
    private RelativeLayout backLayout;

    // 顶部设置
    @ViewInject(R.id.top_setting_btn)
    private ImageView settingsImage;

    // 顶部箭头后退
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView backImage;

    // 顶部title
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;

    // 顶部地图
    @ViewInject(R.id.tv_map)
    private TextView mapText;

    // 页面无数据
    @ViewInject(R.id.ll_nodata)
    private LinearLayout noDataLayout;

    // 头部布局
    @ViewInject(R.id.top_btn_rl)
    private RelativeLayout topLayout;

    //公交换乘列表适配器
    private TransitRouteAdapter routeAdapter;

    //每一步方案，设置适配器
    private TransitStepAdapter stepAdapter;

    /**
     * -1 means list mode; any other value is a one-based position into routeLines, since
     * buildStepItems reads element selectedIndex - 1 (index 1 gives the first plan).
     */
    private int selectedIndex = -1;

    private String city;
    private String startWord;
    private String endWord;
    /**
     * Device position built from the latlnglat and latlnglon arguments; it replaces whichever
     * endpoint is "我的位置".
     */
    private LatLng originLatLng;
    private RouteSearchModel routeModel;
    private LatLng startLatLng, endLatLng;
    private GeoCodeModel geocodeModel;
    /**
     * True while the next geocode result belongs to the start word. startGeocode clears it up
     * front when only one word needs geocoding, so that single result is stored as endLatLng.
     */
    private boolean geocodingStart = true;
    private TransitRouteResult routeResult;
    private Handler handler;
    private String title;
    private int mapType;
    private List<TransitRouteLine> routeLines = new ArrayList<TransitRouteLine>();
    private ArrayList<TransitStepItem> stepItems = new ArrayList<TransitStepItem>();


    /**
     * Order matters: initView uses the title and selectedIndex read from the arguments,
     * initHandler creates geocodeModel, and initAdapter creates the adapters that startSearch and
     * the handler later use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
        initView();
        initHandler();
        initAdapter();
        startSearch();
    }


    private void startSearch() {

        // Shows the refresh indicator while geocoding and route search run; the handler stops it
        // when a result or a no-data message arrives.
        routeListView.pullToRefreshManually();
        startGeocode();
    }

    /**
     * When both words are typed, only the start word is geocoded here. The end word is geocoded
     * from the handler once the start result arrives, so the two requests never overlap. startWord
     * and endWord must be non-null.
     */
    private void startGeocode() {
        if (startWord.equals("我的位置")) {
            geocodeModel.geocode(city, endWord);

            // With only the end word to geocode, marking the start as done makes the handler treat
            // the single result as the end and go straight to route search.
            geocodingStart = false;
        } else if (endWord.equals("我的位置")) {
            // The start word is geocoded here, but its result still lands in endLatLng; the
            // handler then passes it as the origin of the search.
            geocodeModel.geocode(city, startWord);
            geocodingStart = false;
        } else {
            geocodeModel.geocode(city, startWord);
        }
    }

    private void initAdapter() {

        // In list mode, tapping a row opens the plan details screen; the row position is sent as
        // "index" together with the same start and end words.
        if (selectedIndex == -1) {
            routeAdapter = new TransitRouteAdapter(getActivity(), routeLines);
            routeListView.setAdapter(routeAdapter);
            routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent i = new Intent(getActivity(), SmartBusMainActivity.class);
                    i.putExtra("type", 5);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "方案详情");
                    bundle.putInt("maptype", 3);
                    bundle.putString("startword", startWord);
                    bundle.putString("endword", endWord);
                    bundle.putInt("index", position);
                    i.putExtra("bundle", bundle);
                    getActivity().startActivity(i);
                }
            });
        } else {
            stepAdapter = new TransitStepAdapter(stepItems, getActivity());
            routeListView.setAdapter(stepAdapter);
        }
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {

        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == RouteSearchModel.MSG_TRANSIT_RESULT) {
                    // A route result is final, so pull-to-refresh is disabled and the indicator is
                    // stopped before the list is filled.
                    routeListView.setCanRefresh(false);
                    routeListView.onRefreshComplete();
                    routeResult = (TransitRouteResult) msg.obj;
                    // The field now points at the result's list, not the list the adapters were
                    // built with, so refreshList hands the new list to the adapter explicitly.
                    routeLines = routeResult.getRouteLines();
                    refreshList();

                } else if (msg.what == GeoCodeModel.MSG_GEOCODE_RESULT) {
                    GeoCodeResult geoResult = (GeoCodeResult) msg.obj;

                    // Geocode results come back one at a time in request order: the start first,
                    // then the end.
                    if (geocodingStart) {
                        startLatLng = geoResult.getLocation();
                        // 开始终点的地址解析
                        geocodeModel.geocode(city, endWord);
                        geocodingStart = false;
                    } else {
                        endLatLng = geoResult.getLocation();
                        //当起点与终点的地址解析都有结果之后，就可以进入路线搜索了
                        routeModel = new RouteSearchModel(handler, getActivity(), city);
                        if (startWord.equals("我的位置")) {
                            routeModel.searchRoute(originLatLng, endLatLng, mapType);
                        } else if (endWord.equals("我的位置")) {
                            // When the end is "我的位置", endLatLng holds the geocoded start word, so
                            // it goes first and the device position becomes the destination.
                            routeModel.searchRoute(endLatLng, originLatLng, mapType);
                        } else
                            routeModel.searchRoute(startLatLng, endLatLng, mapType);
                    }
                } else if (msg.what == RouteSearchModel.MSG_NO_DATA) {
                    // A no-data message also ends refreshing, and the empty-state layout replaces
                    // the list.
                    routeListView.setCanRefresh(false);
                    routeListView.onRefreshComplete();

                    showNoData();
                }
            }
        };
        geocodeModel = new GeoCodeModel(getActivity(), handler);
    }


    private void refreshList() {

        // List mode passes the new plans to the adapter directly; step mode first expands the
        // selected plan into step items.
        if (selectedIndex == -1) {
            routeAdapter.updateData(routeLines);
        } else {
            buildStepItems();
            stepAdapter.updateData(stepItems);
        }
    }

    private void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        routeListView.setVisibility(View.GONE);
    }

    private void initView() {

        // Loading more is switched off and refresh is started only from code; the handler disables
        // refresh after the first result.
        routeListView.setCanLoadMore(false);
        routeListView.setAutoLoadMore(false);
        routeListView.setCanRefresh(true);
        routeListView.setMoveToFirstItemAfterRefresh(false);
        routeListView.setDoRefreshOnUIChanged(false);
        routeListView.pullToRefreshManually();
        topLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);
        settingsImage.setVisibility(View.GONE);
        // The map shortcut appears only in step mode, where a single plan is chosen.
        if (selectedIndex != -1) {
            mapText.setVisibility(View.VISIBLE);
        }
        titleText.setText(title);
        backLayout.setOnClickListener(this);
        mapText.setOnClickListener(this);
    }


    private void initArguments() {

        Bundle bundle = getArguments();
        // With no arguments, every field keeps its default value, including a selectedIndex of -1.
        if (bundle != null) {
            mapType = bundle.getInt("maptype");
            selectedIndex = bundle.getInt("index");
            city = bundle.getString("city");
            startWord = bundle.getString("startword");
            endWord = bundle.getString("endword");
            // Missing latlnglat or latlnglon keys read as 0.0.
            originLatLng = new LatLng(bundle.getDouble("latlnglat"), bundle.getDouble("latlnglon"));
            title = bundle.getString("title");

        }
    }

    private void buildStepItems() {

        // One-based: index 1 selects routeLines.get(0).
        TransitRouteLine routeLine = routeLines.get(selectedIndex - 1);
        List<TransitRouteLine.TransitStep> stepList = routeLine.getAllStep();
        String vehicleName = "";
        int walkMeter = 0;
        for (int i = 0; i < stepList.size(); i++) {
            TransitStepItem stepItem = new TransitStepItem();
            // Every item repeats the duration and distance of the whole plan. Integer division
            // gives whole minutes (1530 s gives 25分钟), and distance is shown in kilometres (2350 m
            // gives 2.35公里).
            stepItem.setDuration(routeLine.getDuration() / 60 + "分钟");
            stepItem.setDistance((routeLine.getDistance()) / 1000.0 + "公里");
            stepItem.setStartWord(startWord);
            stepItem.setEndWord(endWord);
            // The enum name is stored as text and compared below against BUSLINE and SUBWAY.
            stepItem.setStepType(stepList.get(i).getStepType().name());


            if (!stepItem.getStepType().equals("BUSLINE") && !stepItem.getStepType().equals("SUBWAY")) {
                // 步行线路
                if (stepList.get(i).getInstructions().indexOf("步") == 0) {

                    String temp = stepList.get(i).getInstructions();
                    // Takes the text between the first 行 and the first 米: for "步行120米..." that is
                    // "120", which is added to walkMeter.
                    temp = temp.substring(temp.indexOf("行") + 1, temp.indexOf("米"));
                    walkMeter += Integer.parseInt(temp, 10);
                }

                stepItem.setInstructions(stepList.get(i).getInstructions());


            } else {
                // 公交或者地铁
                VehicleInfo vehicleInfo = stepList.get(i).getVehicleInfo();
                String temp = stepList.get(i).getInstructions();
                // Takes the line name between the first 坐 and the character before 经过, then
                // appends a separator: "乘坐A路,经过3站,到达B站" gives "A路-".
                temp = temp.substring(temp.indexOf("坐") + 1, temp.indexOf("经过") - 1) + "-";
                vehicleName += temp;
                //经过站点
                stepItem.setPassStationNum(vehicleInfo.getPassStationNum() + "站");
                //公交车名
                stepItem.setVehicleTitle(vehicleInfo.getTitle());
                //到达站点
                temp = stepList.get(i).getInstructions();
                // Offset 3 skips the comma and 到达, so the same instruction yields "B站".
                temp = temp.substring(temp.lastIndexOf(",到达") + 3);
                stepItem.setArrivalStop(temp);
            }
            stepItems.add(stepItem);
        }
        // The trailing "-" is removed only when a bus or subway step added one. The first step
        // also throws when the list is empty.
        if (vehicleName.lastIndexOf("-") >= 0) {
            vehicleName = vehicleName.substring(0, vehicleName.lastIndexOf("-"));
        }
        // The joined vehicle names and the total walk distance are kept only on the first item,
        // for example "A路-C路" and "120米".
        stepItems.get(0).setVehicleNames(vehicleName);
        stepItems.get(0).setWalkDistance(walkMeter + "米");

    }

    /**
     * Back finishes the host activity. The map text reopens the same start, end and selected index
     * as screen type 2 with map type 3.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 返回
            case R.id.top_back_rl:
                getActivity().finish();
                break;

            // 进入地图模式启动
            case R.id.tv_map:
                Intent i = new Intent(getActivity(), SmartBusMainActivity.class);
                i.putExtra("type", 2);
                Bundle bundle = new Bundle();
                bundle.putString("title", "换乘线路");
                bundle.putInt("maptype", 3);
                bundle.putString("startword", startWord);
                bundle.putString("endword", endWord);
                bundle.putInt("index", selectedIndex);
                i.putExtra("bundle", bundle);
                getActivity().startActivity(i);
                break;

            default:
                break;
        }
    }

}
