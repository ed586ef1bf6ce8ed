/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search.busline.BusLineSearchOption): which line (the uid of a BUS_LINE or SUBWAY_LINE place) in which city. */
package com.baidu.mapapi.search.busline;

public class BusLineSearchOption {

    String city;
    String uid;

    public BusLineSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public BusLineSearchOption uid(String uid) {
        this.uid = uid;
        return this;
    }
}
