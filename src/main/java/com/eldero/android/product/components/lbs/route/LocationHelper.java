/*
 * Wraps the Baidu location client: startLocation configures and starts it, and each fix arrives at
 * LocationReceiver. The receiver keeps the fix in fields, commits it to the "mapinfo" preferences,
 * then starts a CoordinateConverter pass over those stored values. When a Handler was given, every
 * callback also sends MSG_LOCATION_OK or MSG_LOCATION_FAIL to it. RouteFragment later reads the
 * same preference keys as its route origin.
 */
package com.eldero.android.product.components.lbs.route;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;

/**
 *
 * 对百度定位SDK的调用做了封装
 * 定位结果保存在 mapinfo 缓存中
 *
 */
public class LocationHelper {

    // 定位结果的消息：有位置 / 无位置（发给构造时传入的handler）
    public static final int MSG_LOCATION_OK = 2001;
    public static final int MSG_LOCATION_FAIL = 2002;

    private double latitude;
    private double longitude;
    private String locationAddress;
    private String city;
    /**
     * Static and shared by all instances. Each constructor replaces it, so every helper drives the
     * most recently created client.
     */
    public static LocationClient locationClient;
    LocationClientOption locationOption;
    private Context context;
    private Handler handler;

    /**
     * With this constructor the handler stays null and no result messages are sent.
     */
    public LocationHelper(Context context){
        locationClient = new LocationClient(context);
        locationOption = new LocationClientOption();
        this.context = context;
    }

    /** 定位结果以MSG_LOCATION_OK/MSG_LOCATION_FAIL通知handler，坐标类型为coorType */
    public LocationHelper(Context context, Handler handler, String coorType){
        this(context);
        this.handler = handler;
        locationOption.setCoorType(coorType);
    }

    /** 最近一次定位的坐标 */
    public LatLng getLatLng(){
        // The fields start at 0, so before the first fix this returns (0, 0).
        return new LatLng(latitude, longitude);
    }

    /** 最近一次定位的城市 */
    public String getCity(){
        return city;
    }

    /** 开始定位 */
    public void startLocation(){
        // Address details are requested so that getAddrStr and getCity return values in the
        // receiver.
        locationOption.setAddrType("all");
        locationOption.setIsNeedAddress(true);
        locationClient.setLocOption(locationOption);
        // Each call registers one more listener on the shared client.
        LocationReceiver lReceiver = new LocationReceiver();
        locationClient.registerLocationListener(lReceiver);
        locationClient.start();
    }

    /**
     * 百度异步定位监听
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null){
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                locationAddress = bdLocation.getAddrStr();
                city = bdLocation.getCity();

                // commit writes synchronously, so the converter started below reads these new raw
                // values.
                SharedPreferences preferences = context.getSharedPreferences("mapinfo", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("latitude", Double.toString(latitude));
                editor.putString("longitude", Double.toString(longitude));
                editor.putString("locationName", locationAddress);
                editor.putString("locationCity", city);
                editor.commit();
                // 将缓存的经纬度转换为百度坐标
                new CoordinateConverter().convertCoordinates(context);
            }
            if (handler != null){
                // Sent right after the conversion request starts, not after it finishes, so a
                // handler reading "mapinfo" may see unconverted values. A null location sends
                // MSG_LOCATION_FAIL and leaves the earlier fields and cache untouched.
                handler.sendEmptyMessage(bdLocation != null ? MSG_LOCATION_OK : MSG_LOCATION_FAIL);
            }
        }
    }
}
