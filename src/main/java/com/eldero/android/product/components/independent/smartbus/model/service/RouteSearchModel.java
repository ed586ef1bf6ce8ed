/*
 * Plans a route between two coordinates by driving, transit or walking on one RoutePlanSearch.
 * Each result callback goes through send, which posts the result under its own code or MSG_NO_DATA
 * on any error. The other search models reuse MSG_NO_DATA, so a handler that shares them cannot
 * tell from that code alone which search found nothing. city is set at construction and used only
 * for transit.
 */
package com.eldero.android.product.components.independent.smartbus.model.service;

import android.app.Activity;
import android.os.Handler;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * 百度路线规划：驾车、公交换乘、步行
 */
public class RouteSearchModel implements OnGetRoutePlanResultListener {

    /** 公交检索共用的"无数据" */
    public static final int MSG_NO_DATA = 1100;
    /** obj 为 DrivingRouteResult */
    public static final int MSG_DRIVING_RESULT = 1301;
    /** obj 为 TransitRouteResult */
    public static final int MSG_TRANSIT_RESULT = 1302;
    /** obj 为 WalkingRouteResult */
    public static final int MSG_WALKING_RESULT = 1303;

    private Handler handler;
    private String city;
    private RoutePlanSearch routePlanSearch;

    public RouteSearchModel(Handler handler, Activity activity, String city) {
        this.handler = handler;
        this.city = city;
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * @param mapType 2 驾车，3 公交，4 步行
     */
    public void searchRoute(LatLng from, LatLng to, int mapType) {
        PlanNode start = PlanNode.withLocation(from);
        PlanNode end = PlanNode.withLocation(to);
        // Any mapType other than 2, 3 or 4 starts no search, so no message is ever posted.
        if (mapType == 2) {
            routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(start).to(end));
        } else if (mapType == 3) {
            // Only transit sets city; driving and walking go by coordinates alone.
            routePlanSearch.transitSearch(new TransitRoutePlanOption().from(start).to(end).city(city));
        } else if (mapType == 4) {
            routePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(start).to(end));
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        send(result, MSG_DRIVING_RESULT);
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        send(result, MSG_TRANSIT_RESULT);
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        send(result, MSG_WALKING_RESULT);
    }

    /**
     * Shared by the three callbacks; the receiver recovers the concrete type from what, so
     * MSG_TRANSIT_RESULT means obj is a TransitRouteResult.
     */
    private void send(SearchResult result, int what) {
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            handler.sendMessage(handler.obtainMessage(what, result));
        } else {
            // Error results are not forwarded, so the receiver does not learn which error
            // occurred.
            handler.sendEmptyMessage(MSG_NO_DATA);
        }
    }
}
