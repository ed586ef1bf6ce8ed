/*
 * Finds a bus or subway line through two chained searches. searchLine runs a city keyword search,
 * and onGetPoiResult keeps only line-type results, picks the one at index and starts a line search
 * by its uid. onGetBusLineResult then posts that line. The handler gets MSG_LINE_TYPE first and
 * then MSG_LINE_RESULT or MSG_NO_DATA, while an index out of range yields only MSG_NO_DATA. city
 * and index are fixed at construction.
 */
package com.eldero.android.product.components.independent.smartbus.model.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交线路检索：先在城市内检索线路名，取检索到的第 index 条公交/地铁线路（同一线路的两个方向依次排列），
 * 发出它的类型（MSG_LINE_TYPE），再检索这条线路的站点和首末班时间（MSG_LINE_RESULT）
 */
public class BusLineSearchModel implements OnGetPoiSearchResultListener, OnGetBusLineSearchResultListener {

    /** obj 为 BusLineResult */
    public static final int MSG_LINE_RESULT = 1101;
    /** obj 为线路类型名：PoiInfo.POITYPE.BUS_LINE 或 SUBWAY_LINE 的 name() */
    public static final int MSG_LINE_TYPE = 1102;
    /** 没有这条线路；与其它公交检索的"无数据"同值 */
    public static final int MSG_NO_DATA = RouteSearchModel.MSG_NO_DATA;

    private String city;
    private Handler handler;
    private int index;
    private PoiSearch poiSearch;
    private BusLineSearch busLineSearch;

    public BusLineSearchModel(String city, Handler handler, Activity activity, int index) {
        this.city = city;
        this.handler = handler;
        this.index = index;
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        busLineSearch = BusLineSearch.newInstance();
        busLineSearch.setOnGetBusLineSearchResultListener(this);
    }

    /**
     * Only starts the request; the reply arrives in onGetPoiResult on this object.
     */
    public void searchLine(String keyword) {
        poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword));
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        List<PoiInfo> lines = new ArrayList<PoiInfo>();
        // A failed keyword search leaves the list empty, and the range check below turns that into
        // MSG_NO_DATA.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            for (PoiInfo poi : result.getAllPoi()) {
                if (poi.type == PoiInfo.POITYPE.BUS_LINE || poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
                    lines.add(poi);
                }
            }
        }
        // index counts only line-type results. With [station, line A one way, line A other way],
        // index 1 picks the second line, while 2 or -1 gives no data.
        if (index < 0 || index >= lines.size()) {
            handler.sendEmptyMessage(MSG_NO_DATA);
            return;
        }
        PoiInfo line = lines.get(index);
        // Sent before the line search starts, so the receiver knows whether it is a bus or subway
        // line before the stations arrive.
        handler.sendMessage(handler.obtainMessage(MSG_LINE_TYPE, line.type.name()));
        // Searches by uid rather than by name, so exactly the chosen result is fetched.
        busLineSearch.searchBusLine(new BusLineSearchOption().city(city).uid(line.uid));
    }

    @Override
    public void onGetBusLineResult(BusLineResult result) {
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            handler.sendMessage(handler.obtainMessage(MSG_LINE_RESULT, result));
        } else {
            handler.sendEmptyMessage(MSG_NO_DATA);
        }
    }
}
