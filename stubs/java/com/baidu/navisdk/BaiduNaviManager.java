/* Stand-in for the Baidu navigation SDK (com.baidu.navisdk.BaiduNaviManager): there is no navigation engine here; the engine reports ready and a navigation request hands the route to the navigator page in a Bundle. */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {

    public interface OnStartNavigationListener {
        void onJumpToNavigator(Bundle configParams);

        void onJumpToDownloader();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    /**
     * All arguments but initListener are ignored and start-up never fails here; the SDK can report
     * engineInitFail.
     */
    public void initEngine(Activity activity, String sdcardRootPath, BNaviEngineManager.NaviEngineInitListener initListener,
                           LBSAuthManagerListener authListener) {
        initListener.engineInitStart();
        initListener.engineInitSuccess();
    }

    /** Keys of the Bundle: start_latitude, start_longitude, start_name, end_latitude, end_longitude, end_name, coordinate_type, real_navigation, strategy. */
    public void launchNavigator(Activity activity, double startLatitude, double startLongitude, String startName,
                                double endLatitude, double endLongitude, String endName, int coordinateType,
                                boolean realNavigation, int strategy, OnStartNavigationListener listener) {
        Bundle configParams = new Bundle();
        configParams.putDouble("start_latitude", startLatitude);
        configParams.putDouble("start_longitude", startLongitude);
        configParams.putString("start_name", startName);
        configParams.putDouble("end_latitude", endLatitude);
        configParams.putDouble("end_longitude", endLongitude);
        configParams.putString("end_name", endName);
        configParams.putInt("coordinate_type", coordinateType);
        configParams.putBoolean("real_navigation", realNavigation);
        configParams.putInt("strategy", strategy);
        listener.onJumpToNavigator(configParams);
    }
}
