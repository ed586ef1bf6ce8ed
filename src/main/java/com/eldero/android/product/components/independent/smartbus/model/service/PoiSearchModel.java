/*
 * Wraps one PoiSearch whose replies all arrive in onGetPoiResult, which sorts them by error code
 * into three handler messages. searchInCity and search, a nearby search within 2000 m, only start
 * the request. Both searches report with the same message codes, so a handler running both at once
 * cannot tell from the code which one replied.
 */
package com.eldero.android.product.components.independent.smartbus.model.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

/**
 * 百度地点检索：城市内按关键字检索、按坐标检索附近；结果（List&lt;PoiInfo&gt;）发给 handler
 */
public class PoiSearchModel implements OnGetPoiSearchResultListener {

    /** 检索成功，obj 为 List<PoiInfo> */
    public static final int SEARCH_SUCCESS = 1401;
    /** 没有检索到结果 */
    public static final int SEARCH_FAILED = 1402;
    /** 检索出错（如网络），可以再检索一次 */
    public static final int SEARCH_RETRY = 1403;
    /** 附近检索的半径，单位米 */
    private static final int NEARBY_RADIUS = 2000;

    private Handler handler;
    private PoiSearch poiSearch;

    public PoiSearchModel(Activity activity, Handler handler) {
        this.handler = handler;
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
    }

    /**
     * 城市内检索
     *
     * @param pageIndex 页码，从 0 开始
     */
    public void searchInCity(int pageIndex, String keyword, String city) {
        poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).pageNum(pageIndex));
    }

    /**
     * 检索坐标附近的地点，近的在前
     *
     * @param pageIndex 页码，从 0 开始
     */
    public void search(int pageIndex, LatLng location, String keyword) {
        poiSearch.searchNearby(new PoiNearbySearchOption().location(location).keyword(keyword)
                .radius(NEARBY_RADIUS).pageNum(pageIndex));
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // Obtained from the handler so the message is addressed to it and is delivered on the
        // handler's thread.
        Message message = handler.obtainMessage();
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            message.what = SEARCH_SUCCESS;
            // The list can hold any POI type, so receivers filter by type themselves, as the
            // station page does.
            message.obj = result.getAllPoi();
        } else if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            // obj stays null here and in the retry case.
            message.what = SEARCH_FAILED;
        } else {
            // Catch-all: any code other than NO_ERROR and RESULT_NOT_FOUND lands here.
            message.what = SEARCH_RETRY;
        }
        handler.sendMessage(message);
    }
}
