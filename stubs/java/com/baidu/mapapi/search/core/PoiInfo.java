/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search.core.PoiInfo): one place found by a search. For a bus or subway station the address lists the lines through it, separated by ";". */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public enum POITYPE {
        POINT, BUS_STATION, BUS_LINE, SUBWAY_STATION, SUBWAY_LINE
    }

    public String name;
    public String uid;
    public String address;
    public String city;
    public LatLng location;
    public POITYPE type;
}
