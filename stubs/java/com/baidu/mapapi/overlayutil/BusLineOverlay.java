/* Stand-in for the Baidu map SDK's overlay helpers (com.baidu.mapapi.overlayutil.BusLineOverlay): keeps the BusLineResult it shows. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.busline.BusLineResult;

public class BusLineOverlay extends OverlayManager {

    BusLineResult data;

    public BusLineOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(BusLineResult data) {
        this.data = data;
    }
}
