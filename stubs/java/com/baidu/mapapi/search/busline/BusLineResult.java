/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search.busline.BusLineResult): one direction of a bus or subway line, its stations in order and its first and last bus. */
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusLineResult extends SearchResult {

    public static class BusStation {
        private final String title;

        BusStation(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    private final List<BusStation> stations = new ArrayList<BusStation>();
    private Date startTime;
    private Date endTime;

    BusLineResult() {
        error = ERRORNO.RESULT_NOT_FOUND;
    }

    BusLineResult(List<String> stationNames, Date startTime, Date endTime) {
        for (String name : stationNames) {
            stations.add(new BusStation(name));
        }
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public List<BusStation> getStations() {
        return stations;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }
}
