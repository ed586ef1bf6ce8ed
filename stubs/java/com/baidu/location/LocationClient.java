/* Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): start() delivers one fix, taken from the settings below, to every registered listener on the main thread. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    // 定位结果的设置（测试可改）：纬度、经度、精度半径（米）、地址、城市
    public static double fixLatitude = 32.0419;
    public static double fixLongitude = 118.7841;
    public static float fixRadius = 30f;
    public static String fixAddress = "江苏省南京市玄武区中山路";
    public static String fixCity = "南京市";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(fixLatitude, fixLongitude, fixRadius, fixAddress, fixCity);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * The option is ignored here, whereas the SDK applies it, for example its coordinate type and
     * GPS use.
     */
    public void setLocOption(LocationClientOption option) {
    }

    /** 开始定位：稍后在主线程给出一次定位结果（尚未送达时再次调用不重复给出） */
    public void start() {
        mainHandler.removeCallbacks(deliver);
        mainHandler.post(deliver);
    }

    /** 停止定位：尚未送达的结果不再送达 */
    public void stop() {
        mainHandler.removeCallbacks(deliver);
    }
}
