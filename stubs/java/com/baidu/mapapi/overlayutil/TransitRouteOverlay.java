/* Stand-in for the Baidu map SDK's overlay helpers (com.baidu.mapapi.overlayutil.TransitRouteOverlay): keeps the TransitRouteLine it shows. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends OverlayManager {

    TransitRouteLine data;

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(TransitRouteLine data) {
        this.data = data;
    }
}
