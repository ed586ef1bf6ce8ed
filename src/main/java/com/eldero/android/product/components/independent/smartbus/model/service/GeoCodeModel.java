/*
 * Turns an address in a city into coordinates. geocode starts the request on one GeoCoder that
 * each instance reuses. onGetGeoCodeResult posts the whole GeoCodeResult on success, or
 * MSG_NO_DATA on any error.
 */
package com.eldero.android.product.components.independent.smartbus.model.service;

import android.app.Activity;
import android.os.Handler;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;

/**
 * 百度地理编码：地址 → 坐标
 */
public class GeoCodeModel implements OnGetGeoCoderResultListener {

    /** obj 为 GeoCodeResult */
    public static final int MSG_GEOCODE_RESULT = 1201;
    /** 找不到这个地址；与其它公交检索的"无数据"同值，路线页面按无数据处理 */
    public static final int MSG_NO_DATA = RouteSearchModel.MSG_NO_DATA;

    private Handler handler;
    private GeoCoder geoCoder;

    public GeoCodeModel(Activity activity, Handler handler) {
        this.handler = handler;
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    public void geocode(String city, String address) {
        geoCoder.geocode(new GeoCodeOption().city(city).address(address));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Only NO_ERROR counts as success; a not-found address and a network error both become
        // MSG_NO_DATA with no obj.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            handler.sendMessage(handler.obtainMessage(MSG_GEOCODE_RESULT, result));
        } else {
            handler.sendEmptyMessage(MSG_NO_DATA);
        }
    }
}
