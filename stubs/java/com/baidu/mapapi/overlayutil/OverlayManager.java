/* Stand-in for the Baidu map SDK's overlay helpers (com.baidu.mapapi.overlayutil.OverlayManager): an overlay on a BaiduMap; no renderer here, so it only keeps whether it is on the map. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    final BaiduMap baiduMap;
    boolean onMap;

    public OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void addToMap() {
        onMap = true;
    }

    /** Would fit the map's view to the overlay; nothing to fit without a renderer. */
    public void zoomToSpan() {
    }
}
