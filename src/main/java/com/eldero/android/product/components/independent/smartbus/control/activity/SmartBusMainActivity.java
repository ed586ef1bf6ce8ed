/*
 * Hosts one of three smartbus fragments in the R.id.main_fram container. initView merges the
 * caller's "bundle" extra with the city and last position cached on the application object. It
 * then picks the fragment from the "type" extra and hands it the merged bundle as its arguments.
 * Any type other than 5 or 6, including a missing one that defaults to 0, falls back to the bus
 * map fragment.
 */
package com.eldero.android.product.components.independent.smartbus.control.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.mapapi.model.LatLng;
import com.eldero.android.R;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.components.independent.smartbus.control.busline.BusRouteListFragment;
import com.eldero.android.product.components.independent.smartbus.control.busline.BusStreetMapFragment;
import com.eldero.android.product.components.independent.smartbus.control.busline.StreetScapeFragment;

import org.xutils.view.annotation.ContentView;

/**
 * 公交地图、换乘方案和街景页面的容器：type 2 地图，5 换乘方案，6 街景；bundle 为页面参数，
 * 另加上首页定位到的城市（city）和我的位置（latlnglat、latlnglon）
 */
@ContentView(R.layout.slidingmenu_frame_center)
public class SmartBusMainActivity extends BaseActivity {

    @Override
    public void initView() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A caller may omit the bundle, so an empty one is made to still carry the city and the
        // location.
        if (bundle == null) {
            bundle = new Bundle();
        }
        MyApplication app = (MyApplication) getApplication();
        // Overwrites any "city" the caller put in; a null cached value is stored as null.
        bundle.putString("city", (String) app.cacheMap.get("city"));
        LatLng location = (LatLng) app.cacheMap.get("latlng");
        // Without a cached position the latlnglat and latlnglon keys are left out of the bundle
        // entirely.
        if (location != null) {
            bundle.putDouble("latlnglat", location.latitude);
            bundle.putDouble("latlnglon", location.longitude);
        }
        Fragment fragment;
        switch (getIntent().getIntExtra("type", 0)) {
            case 5:
                fragment = new BusRouteListFragment();
                break;
            case 6:
                fragment = new StreetScapeFragment();
                break;
            default:
                fragment = new BusStreetMapFragment();
                break;
        }
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.main_fram, fragment).commit();
    }
}
