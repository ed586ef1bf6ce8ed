/*
 * Shows a map whose mode comes from the "maptype" argument. Mode 0 places one marker, mode 1 looks
 * up a named bus line through BusLineSearchModel, and any other value plans a route that is drawn
 * for 2 (driving), 3 (transit) or 4 (walking). Route planning geocodes the addresses one after
 * another through GeoCodeModel, with geocodingStart marking which result is pending, then passes
 * both points to RouteSearchModel. All models post to one shared Handler, which stores each result
 * and draws the matching overlay. Separately, a LocationClient feeds the location layer and
 * centres the map once, and the navigation engine is started for the driving-mode navigate button.
 */
package com.eldero.android.product.components.independent.smartbus.control.busline;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BusLineOverlay;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.independent.smartbus.model.service.BusLineSearchModel;
import com.eldero.android.product.components.independent.smartbus.model.service.GeoCodeModel;
import com.eldero.android.product.components.lbs.route.LocationHelper;
import com.eldero.android.product.components.independent.smartbus.model.service.RouteSearchModel;
import com.eldero.android.product.components.independent.smartbus.util.NaviLauncher;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 公交路线地图
 */
@ContentView(R.layout.bus_street_maps)
public class BusStreetMapFragment extends BaseFragment implements View.OnClickListener {
    //导航栏
    //位置图片
    @ViewInject(R.id.top_setting_btn)
    private ImageView settingButton;
    //返回图片
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView backButton;
    //标题
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    //导航
    @ViewInject(R.id.tv_navgps)
    private TextView navButton;
    //导航栏返回部分
    @ViewInject(R.id.top_back_rl)
    private RelativeLayout topBackLayout;
    //导航栏
    @ViewInject(R.id.top_btn_rl)
    private RelativeLayout topBtnLayout;
    //地图
    @ViewInject(R.id.bmapView)
    private MapView mapView;
    //地图：标注显示的地理坐标和地图模式
    private BaiduMap baiduMap;
    /**
     * Marker position for mode 0, read from "latlng1" (latitude) and "latlng2" (longitude); both
     * default to 0.0.
     */
    private double longitude, latitude;
    /**
     * Read from the "title" argument and shown in the top bar by initViews.
     */
    private String title;
    //地图的定位客户端
    private LocationClient locationClient;
    //定位模式
    private MyLocationConfiguration.LocationMode locationMode;   
    //获取公交路线和路线规划的handler
    private Handler handler; 
    /**
     * 地图类型：
     * 按标注显示: 0, 按公交路线搜索: 1, 驾车路线: 2, 公交路线: 3, 步行路线: 4
     */
    private int mapType = 0;
    /** 公交路线或换乘方案的索引 */
    private int index = 0;
    /** 要搜索的公交路线名称 */
    private String keyword;
    //第一次定位的标志位
    private boolean firstLocation = true;
    /** 地理编码标志：false为地理编码终点，true为地理编码起点 */
    private boolean geocodingStart = true;
    /** 公交路线的城市 */
    private String city;
    //公交路线搜索model  
    private BusLineSearchModel busLineModel;
    /** 搜索得到的公交路线*/
    private BusLineResult busLineResult;
    /** 路线规划起始地址 */
    private String startWord, endWord;
    /** 地理编码model */
    private GeoCodeModel geoCoder;
    /** 位置查询model */
    private LocationHelper locator;
    /** 路线搜索model */
    private RouteSearchModel routeModel;    
    /** 起点、终点地址解析结果*/
    private LatLng startLatLng, endLatLng;
    /** 我的位置 */
    private LatLng myLatLng;
    /**
     * Set when LocationHelper reports MSG_LOCATION_OK; used as "my position" when navigation
     * starts.
     */
    private LatLng nearLatLng;
    /** Toast工具类 */
    private ToastHelper toaster = new ToastHelper();
    /**
     * 驾车路线结果
     */
    private DrivingRouteResult drivingResult;
    /**
     * 公交路线结果
     */
    private TransitRouteResult transitResult;
    /**
     * 步行路线结果
     */
    private WalkingRouteResult walkingResult;
    //定义一个LocationListener监听函数，来接收定位结果
    public MyLocationListener locationListener = new MyLocationListener();

    //---- 百度导航----引擎初始化是否成功
    private boolean naviEngineReady = false;
    //百度导航，引擎初始化回调监听器
    private BNaviEngineManager.NaviEngineInitListener naviInitListener = new BNaviEngineManager.NaviEngineInitListener() {

        // Called by the navigation SDK when initEngine finishes; records readiness in
        // naviEngineReady.
        public void engineInitSuccess() {
            naviEngineReady = true;
        }

        public void engineInitStart() {
        }

        // On failure naviEngineReady simply stays false.
        public void engineInitFail() {

        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: readArguments sets mapType and title for initViews, initViews obtains
        // baiduMap, which initLocation uses, and initHandler must run before any model below is
        // given the handler.
        readArguments();
        initViews();    
        initHandler();
        initLocation();
        // Mode 0 draws the marker right away, mode 1 searches the line at the given index, and
        // every other value starts route planning.
        if(mapType == 0) {
            //按标注显示
            drawMarker();
        } else if(mapType == 1) {
            //按公交路线检索
            busLineModel = new BusLineSearchModel(city, handler, getActivity(), index);
            busLineModel.searchLine(keyword);
        } else {
            //路线规划
            startRouteSearch();
        }
        //----百度导航----初始化导航引擎
        BaiduNaviManager.getInstance().initEngine(getActivity(), getStorageDir(),
                naviInitListener, new LBSAuthManagerListener() {
                    @Override
                    public void onAuthResult(int statusCode, String message) {
                        // The SDK's authorisation result is only logged.
                        Log.i("fpp123","===status==="+statusCode+"===msg==="+message);
                    }
                });
    }

    //----百度导航----获取存储sd卡目录
    private String getStorageDir() {
        String storeDir = null;
        // Returns the external storage root when it is mounted, otherwise null, and that value is
        // passed as is to initEngine.
        String sdcardState = Environment.getExternalStorageState();
        if (sdcardState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            storeDir = Environment.getExternalStorageDirectory().toString();
        } 
        return storeDir;
    }

    //路线搜索
    private void startRouteSearch() {
        //启动位置查询
        locator = new LocationHelper(getActivity(), handler, "gcj02");
        //启动地理编码
        geoCoder = new GeoCodeModel(getActivity(), handler);
        // The start is the "我的位置" literal, so the start point is myLatLng and only endWord is
        // geocoded; clearing geocodingStart makes the handler take that single result as the end
        // point.
        if (startWord.equals("我的位置")) {
            locator.startLocation();//我的位置
            geoCoder.geocode(city, endWord);
            geocodingStart = false;
        } else if (endWord.equals("我的位置")) {
            locator.startLocation();//我的位置
            geoCoder.geocode(city, startWord);
            geocodingStart = false;
        } else {
            // Neither side is "我的位置": the start is geocoded first while geocodingStart is true,
            // and the handler chains the end geocode onto that result.
            geoCoder.geocode(city, startWord);
        }
    }

    //显示公交路线
    private void drawBusLine() {
        //创建公交路线图层
        BusLineOverlay busLineOverlay = new BusLineOverlay(baiduMap);
        //设置地图点击监听器为公交路线图层监听器
        baiduMap.setOnMarkerClickListener(busLineOverlay);
        //设置数据
        busLineOverlay.setData(busLineResult);
        //在地图绘制公交路线图层
        busLineOverlay.addToMap();
        //缩放地图，使所有Overlay都在合适的视野内
        busLineOverlay.zoomToSpan();
    }

    //读取初始传值
    private void readArguments() {
        // With no arguments every field keeps its default, so mapType stays 0 and the marker is
        // placed at 0.0, 0.0.
        Bundle bundle = getArguments();
        if(bundle != null) {
            //展示一组经纬度
            latitude = bundle.getDouble("latlng1", 0.0);
            // "maptype", "index", "startword" and "endword" follow; route modes require startword
            // and endword, because startRouteSearch calls equals on both.
            longitude = bundle.getDouble("latlng2", 0.0);
            /**
             * 地图类型：
             * 按标注显示: 0, 按公交路线搜索: 1, 驾车路线: 2, 公交路线: 3, 步行路线: 4
             */
            mapType = bundle.getInt("maptype");
            //公交路线：需要检索的城市
            city = bundle.getString("city");
            //公交路线：需要检索的公交路线
            keyword = bundle.getString("keyword");            
            //公交路线：公交路线的索引
            index = bundle.getInt("index");
            //起点地址
            startWord = bundle.getString("startword");
            //终点地址
            endWord = bundle.getString("endword");
            //我的位置
            myLatLng = new LatLng(bundle.getDouble("latlnglat"), bundle.getDouble("latlnglon"));
            //地图标题
            title = bundle.getString("title");
        }
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // One handler serves the bus-line, route, geocode and location models, and codes are
        // tested in order, so each model's message codes must differ from the others' for the
        // right branch to run.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Mode 1: the bus line result is kept and drawn with a BusLineOverlay, which also
                // takes over marker clicks.
                if (msg.what == BusLineSearchModel.MSG_LINE_RESULT) {
                    //公交路线检索结果
                    busLineResult = (BusLineResult)msg.obj;
                    //绘制公交路线
                    drawBusLine();
                } else if(msg.what == RouteSearchModel.MSG_DRIVING_RESULT) {
                    //驾车路线
                    drivingResult = (DrivingRouteResult)msg.obj;
                    //绘制线路
                    drawRouteOverlay();
                    //路线搜索有数据，导航使能
                    navButton.setClickable(true);
                } else if(msg.what == RouteSearchModel.MSG_WALKING_RESULT) {
                    //步行路线
                    walkingResult = (WalkingRouteResult) msg.obj;
                    //绘制线路
                    drawRouteOverlay();
                } else if(msg.what == RouteSearchModel.MSG_TRANSIT_RESULT) {
                    //公交路线
                    transitResult = (TransitRouteResult)msg.obj;
                    //绘制线路
                    drawRouteOverlay();
                } else if (msg.what == GeoCodeModel.MSG_GEOCODE_RESULT) {
                    //地理编码检索结果
                    GeoCodeResult geoCodeResult = (GeoCodeResult)msg.obj;
                    // First result while geocodingStart is true: keep it as the start, request the
                    // end address, then flip the flag so the next result counts as the end.
                    if(geocodingStart) {
                        startLatLng = geoCodeResult.getLocation();
                        geoCoder.geocode(city, endWord);
                        geocodingStart = false;
                    } else {                   
                        // Second result: the route search starts here, and mapType is passed
                        // through as the route kind (2, 3 or 4).
                        endLatLng = geoCodeResult.getLocation();
                        routeModel = new RouteSearchModel(handler, getActivity(), city);
                        if (startWord.equals("我的位置")) {
                            // The "我的位置" side uses myLatLng from the arguments, not a fix from
                            // LocationHelper.
                            routeModel.searchRoute(myLatLng, endLatLng, mapType);
                        } else if (endWord.equals("我的位置")) {
                            // Here endLatLng holds startWord's coordinates (see startRouteSearch),
                            // so this searches from the typed start to my position.
                            routeModel.searchRoute(endLatLng, myLatLng, mapType);
                        } else {
                            routeModel.searchRoute(startLatLng, endLatLng, mapType);
                        }
                    }
                } else if (msg.what == LocationHelper.MSG_LOCATION_OK) {
                    //地图位置查看初始化的坐标获取
                    nearLatLng = locator.getLatLng();
                } else if (msg.what == RouteSearchModel.MSG_NO_DATA) {
                    //没有数据
                    toaster.showToast("抱歉，未检索到数据", getActivity());
                }
            }   
        };
    }

    //初始化百度地图定位
    private void initLocation() {
        //定位模式设置
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        //设置显示定位层并且可以触发定位，默认为false
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));
        //开启定位图层
        baiduMap.setMyLocationEnabled(true);
        //定位客户端相关属性设置
        locationClient = new LocationClient(getActivity());
        //注册定位监听器
        locationClient.registerLocationListener(locationListener);
        // The client uses GPS, bd09ll coordinates and a fix every 1000 ms; each fix reaches
        // MyLocationListener.
        LocationClientOption option = new LocationClientOption();
        //打开gps
        option.setOpenGps(true);
        //设置坐标类型
        option.setCoorType("bd09ll");
        //设置扫描间隔，单位是毫秒
        option.setScanSpan(1000);
        //设置locationClientOption
        locationClient.setLocOption(option);
        //开启定位服务
        locationClient.start();
    }

    /**
     * Reads title and mapType, so it must follow readArguments, and it sets baiduMap, so it must
     * precede initLocation.
     */
    private void initViews() {    
        topBtnLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        //获取地图控制器
        baiduMap = mapView.getMap();        
        settingButton.setVisibility(View.GONE);
        //地图标题
        titleText.setText(title);
        //导航栏：点击后退，结束页面
        topBackLayout.setOnClickListener(this);
        // The navigate button appears only in driving mode and stays unclickable until the
        // MSG_DRIVING_RESULT branch enables it, by which time both route endpoints have been set.
        if(mapType == 2) {
            //驾车路线进行搜索路线规划时，显示导航图标
            navButton.setVisibility(View.VISIBLE);
            //导航栏：导航点击监听
            navButton.setOnClickListener(this);
            //导航按钮不可点击
            navButton.setClickable(false);
        }
    }

    //标注显示公交车站位置
    private void drawMarker() {
        //创建经纬度
        LatLng latLng = new LatLng(latitude, longitude);
        //显示位置的图标资源定义
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.bus_icon_marka);
        //设置marker图标和坐标
        MarkerOptions markerOption = new MarkerOptions().position(latLng).icon(descriptor);
        //添加marker到地图上
        baiduMap.addOverlay(markerOption);
    }

    //绘制路线规划结果
    private void drawRouteOverlay() {
        if (mapType == 2) {
            //创建驾车路线图层
            DrivingRouteOverlay drivingOverlay = new DrivingRouteOverlay(baiduMap);
            //设置地图点击监听器为驾车路线图层监听器
            baiduMap.setOnMarkerClickListener(drivingOverlay);
            //设置最佳路线
            drivingOverlay.setData(drivingResult.getRouteLines().get(0));
            // If the overlay throws while being added or zoomed, the error is printed and the map
            // is left without the route.
            try {
                //将路线图层添加到地图上
                drivingOverlay.addToMap();
                //缩放地图指定的路线
                drivingOverlay.zoomToSpan();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mapType == 4) {
            //创建步行路线图层
            WalkingRouteOverlay walkingOverlay = new WalkingRouteOverlay(baiduMap);
            //设置地图点击监听器为步行路线图层监听器
            baiduMap.setOnMarkerClickListener(walkingOverlay);
            //设置最佳路线
            walkingOverlay.setData(walkingResult.getRouteLines().get(0));
            //将路线图层添加到地图上
            try {
                walkingOverlay.addToMap();
                //缩放地图指定的路线
                walkingOverlay.zoomToSpan();               
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mapType == 3) {
            //创建公交路线图层
            TransitRouteOverlay transitRouteOverlay = new TransitRouteOverlay(baiduMap);
            //设置地图点击监听器为公交路线图层监听器
            baiduMap.setOnMarkerClickListener(transitRouteOverlay);
            //设置选中的换乘方案
            transitRouteOverlay.setData(transitResult.getRouteLines().get(index - 1));
            try {
                //将路线图层添加到地图上
                transitRouteOverlay.addToMap();
                //缩放地图指定的路线
                transitRouteOverlay.zoomToSpan();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The location layer and client are stopped before the MapView is destroyed, and mapView
        // is set to null so that any later fix returns early in the listener.
        baiduMap.setMyLocationEnabled(false);
        locationClient.stop();
        mapView.onDestroy();
        mapView = null;
        super.onDestroyView();
    }    

    @Override
    public void onClick(View v) {
        // top_back_rl finishes the host activity, and tv_navgps, wired only in driving mode,
        // starts navigation.
        switch (v.getId()) {
        //导航栏返回
        case R.id.top_back_rl:
            getActivity().finish();
            break;
            //路线搜索(驾车路线)下 点击进入 百度导航 界面, 直接导航
        case R.id.tv_navgps:
            // Logs both endpoint words and their coordinates before navigation starts.
            Log.i("fpp123","startword=="+startWord+"==near=="+nearLatLng
                    +"==endword=="+endWord+"==end=="+endLatLng);
            NaviLauncher naviLauncher = new NaviLauncher(getActivity());
            // The "我的位置" side uses the LocationHelper fix when one has arrived, and otherwise the
            // myLatLng argument.
            if (startWord.equals("我的位置")) {
                Log.i("fpp123","111111111111");
                naviLauncher.startNavigation(startWord, nearLatLng != null ? nearLatLng : myLatLng, endWord, endLatLng);        
            } else if (endWord.equals("我的位置")) {
                Log.i("fpp123","222222222222222");
                // In this case startWord's geocoded point is stored in endLatLng, so it is
                // correctly passed as the start.
                naviLauncher.startNavigation(startWord, endLatLng, endWord, nearLatLng != null ? nearLatLng : myLatLng);      
            } else {
                Log.i("fpp123","3333333333");
                // Both points come from the chained geocodes: startLatLng from the first and
                // endLatLng from the second.
                naviLauncher.startNavigation(startWord, startLatLng, endWord, endLatLng);
            }    
            break;
        default:
            break;
        }
    }

    /**
     * Receives each fix from locationClient, about once a second per the scan span set in
     * initLocation.
     */
    public class MyLocationListener implements BDLocationListener {

        //定位请求回调接口
        @Override
        public void onReceiveLocation(BDLocation location) {
            //BDLocation 定位结果
            if(location == null||mapView == null) {
                // Ignores null fixes and any fix that arrives after onDestroyView has set mapView
                // to null.
                return;
            }
            //设置定位数据    
            MyLocationData locationData = new MyLocationData.Builder()
            //设置定位数据的精度信息,单位：米
            .accuracy(location.getRadius())
            //设置定位的方向信息(顺时针0-360度)
            .direction(100)
            //设置定位数据的纬度
            .latitude(location.getLatitude())
            //设置定位数据的经度
            .longitude(location.getLongitude()).build();
            //设置地图的定位数据
            baiduMap.setMyLocationData(locationData); 
            //判断定位是否第一次启动
            if(firstLocation) {
                // Only the first fix recentres the map; later fixes just move the location marker.
                firstLocation = false;
                //更新地图上的状态
                MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(),location.getLongitude()));              
                //设置地图中心
                baiduMap.animateMapStatus(mapUpdate);
            }        
        }
    }
}
