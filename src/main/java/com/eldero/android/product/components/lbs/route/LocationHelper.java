package com.eldero.android.product.components.lbs.route;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 *
 * 对百度定位SDK的调用做了封装
 * 定位结果保存在 mapinfo 缓存中
 *
 */
public class LocationHelper {

    private double latitude;
    private double longitude;
    private String locationAddress;
    private String city;
    public static LocationClient locationClient;
    LocationClientOption locationOption;
    private Context context;

    public LocationHelper(Context context){
        locationClient = new LocationClient(context);
        locationOption = new LocationClientOption();
        this.context = context;
    }

    /** 开始定位 */
    public void startLocation(){
        // Address details must be requested, otherwise getAddrStr and getCity return nothing
        // useful for the cache.
        locationOption.setAddrType("all");
        locationOption.setIsNeedAddress(true);
        locationClient.setLocOption(locationOption);
        LocationReceiver lReceiver = new LocationReceiver();
        // Each call registers another listener on the shared static client, so calling this twice
        // makes every fix be handled twice.
        locationClient.registerLocationListener(lReceiver);
        locationClient.start();
    }

    /**
     * 百度异步定位监听
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes are written to the "mapinfo" cache as strings, because RouteFragment and
            // CoordinateConverter read them back as strings.
            if (bdLocation != null){
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                locationAddress = bdLocation.getAddrStr();
                city = bdLocation.getCity();

                SharedPreferences preferences = context.getSharedPreferences("mapinfo", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("latitude", Double.toString(latitude));
                editor.putString("longitude", Double.toString(longitude));
                editor.putString("locationName", locationAddress);
                editor.putString("locationCity", city);
                // The commit must finish before the conversion, because the converter reads the
                // raw coordinates back from the same cache.
                editor.commit();
                // 将缓存的经纬度转换为百度坐标
                new CoordinateConverter().convertCoordinates(context);
            }
        }
    }
}
