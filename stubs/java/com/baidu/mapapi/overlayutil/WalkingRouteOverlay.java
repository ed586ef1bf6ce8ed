/* Stand-in for the Baidu map SDK's overlay helpers (com.baidu.mapapi.overlayutil.WalkingRouteOverlay): keeps the WalkingRouteLine it shows. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay extends OverlayManager {

    WalkingRouteLine data;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine data) {
        this.data = data;
    }
}
