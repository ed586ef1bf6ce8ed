/* Stand-in for the Baidu map SDK's overlay helpers (com.baidu.mapapi.overlayutil.DrivingRouteOverlay): keeps the DrivingRouteLine it shows. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends OverlayManager {

    DrivingRouteLine data;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine data) {
        this.data = data;
    }
}
