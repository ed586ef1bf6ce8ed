/* Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap): the map controller; it keeps the location layer, centre, markers and marker listener it is given, and has its MapView redraw. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    /** Implemented by the overlays that answer marker taps. */
    public interface OnMarkerClickListener {
    }

    private final MapView view;
    MyLocationConfiguration locationConfiguration;
    boolean myLocationEnabled;
    MyLocationData locationData;
    LatLng center;
    final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.locationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        this.locationData = data;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        this.center = update.target;
        view.postInvalidate();
    }

    public void addOverlay(MarkerOptions options) {
        markers.add(options);
        // Only this stub centres the map on its first marker; adding a marker never moves the real
        // map.
        if (center == null) {
            center = options.position;
        }
        view.postInvalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }
}
