/*
 * Sends the position stored in the "mapinfo" preferences to the map service's geoconv endpoint and
 * writes the converted values back under the same keys. The request is asynchronous:
 * convertCoordinates returns at once, and anything reading "mapinfo" sees the unconverted values
 * until onSuccess commits.
 */
package com.eldero.android.product.components.lbs.route;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldero.android.platform.config.PlatformConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *
 * 百度地图坐标转换工具类
 * 
 */
public class CoordinateConverter {
    /**
     * 通过百度坐标转换接口转换缓存中的经纬度，并将结果写回缓存
     * */
    public void convertCoordinates(Context ctx) {

        SharedPreferences latitudeCache = ctx.getSharedPreferences("mapinfo", 0);
        String latitude = latitudeCache.getString("latitude", "");
        String longitude = latitudeCache.getString("longitude", "");

        // Coordinates are sent longitude first, then latitude. With an empty cache the coords
        // parameter is just ",".
        String url = PlatformConfig.MAP_API_URL + "geoconv/v1/?coords=" + longitude + "," + latitude + "&from=1&to=5&ak=" + "YOUR_BAIDU_MAP_AK";
        RequestParams params = new RequestParams(url);
        final SharedPreferences finalLatitudeCache = latitudeCache;
        // The cancel, error and finish callbacks do nothing, so any failed request leaves the
        // cache unconverted.
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {}

            @Override
            public void onFinished() {}

            @Override
            public void onError(Throwable arg0, boolean arg1) {}

            @Override
            public void onSuccess(String response) {
                // Skips bodies that are empty, that contain "errorCode", or that equal "outime".
                if (response != null && !"".equals(response) && !response.contains("errorCode") && !"outime".equals(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        JSONArray baiduJsonArray = jsonObject.getJSONArray("result");
                        // Each element overwrites the same two keys, so with several results the
                        // last one wins. For example, {"result":[{"x":118.75,"y":32.5}]} stores
                        // longitude "118.75" and latitude "32.5".
                        for (int l = 0; l < baiduJsonArray.length(); l++) {
                            JSONObject object = new JSONObject(baiduJsonArray.get(l).toString());

                            // x and y are committed separately, so a result carrying only one of
                            // them updates only that key.
                            if (!object.isNull("x")) {
                                double longitude = object.getDouble("x");
                                finalLatitudeCache.edit().putString("longitude", String.valueOf(longitude)).commit();
                            }
                            if (!object.isNull("y")) {
                                double latitude = object.getDouble("y");
                                finalLatitudeCache.edit().putString("latitude", String.valueOf(latitude)).commit();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }
}
