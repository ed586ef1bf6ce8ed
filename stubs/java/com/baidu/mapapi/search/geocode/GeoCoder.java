/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode.GeoCoder): geocoding, answered by the stand-in's SearchServer; it knows the places of its stations. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchServer;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        SearchServer.Station station = SearchServer.findStation(option.city, option.address);
        final GeoCodeResult result = new GeoCodeResult(station == null ? null : station.location);
        SearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }
}
