/*
 * Starts Baidu turn-by-turn navigation between two named points from a given activity.
 * startNavigation hands both names and coordinates to the shared BaiduNaviManager instance. When
 * the SDK signals it is ready, the listener opens BNavigatorActivity with the SDK's bundle as
 * extras.
 */
package com.eldero.android.product.components.independent.smartbus.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BaiduNaviManager;

/**
 * 启动百度地图导航
 */
public class NaviLauncher {

    private Activity activity;

    public NaviLauncher(Activity activity) {
        this.activity = activity;
    }

    /**
     * 启动导航
     *
     */
    public void startNavigation(String startNodeName,LatLng startNodeCoor,String endNodeName,LatLng endNodeCoor) {
        Log.i("fpp123","单身了么"+startNodeName+"   "+startNodeCoor+"   "+endNodeName+"   "+endNodeCoor);
        // Each LatLng is split into latitude then longitude, so a null start or end coordinate
        // throws here before the SDK is called.
        BaiduNaviManager.getInstance().launchNavigator(activity,
                startNodeCoor.latitude,
                startNodeCoor.longitude,
                startNodeName,
                endNodeCoor.latitude,
                endNodeCoor.longitude,
                endNodeName, 2, true, 1,
                new BaiduNaviManager.OnStartNavigationListener() {

                    @Override
                    public void onJumpToNavigator(Bundle configParams) {
                        Log.i("fpp123","单身前");
                        Intent intent = new Intent(activity, BNavigatorActivity.class);
                        // Copies the configuration the SDK supplies onto the intent so the
                        // navigator screen receives it.
                        intent.putExtras(configParams);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onJumpToDownloader() {
                        Log.i("fpp123","单身后");
                    }
                });
    }
}
