/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search.core.VehicleInfo): the bus or subway line ridden in one step of a transit route. */
package com.baidu.mapapi.search.core;

public class VehicleInfo {

    private final String title;
    private final int passStationNum;

    public VehicleInfo(String title, int passStationNum) {
        this.title = title;
        this.passStationNum = passStationNum;
    }

    public String getTitle() {
        return title;
    }

    public int getPassStationNum() {
        return passStationNum;
    }
}
