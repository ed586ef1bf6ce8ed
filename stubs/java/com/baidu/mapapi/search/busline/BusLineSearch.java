/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search.busline.BusLineSearch): bus line search, answered by the stand-in's SearchServer. */
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.SearchServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BusLineSearch {

    private OnGetBusLineSearchResultListener listener;

    private BusLineSearch() {
    }

    public static BusLineSearch newInstance() {
        return new BusLineSearch();
    }

    public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchBusLine(BusLineSearchOption option) {
        // Unlike the SDK, which asks Baidu's online service, this stub looks the uid up in
        // SearchServer. An unknown uid or a different city gives RESULT_NOT_FOUND.
        SearchServer.Line line = SearchServer.line(option.uid);
        BusLineResult found = new BusLineResult();
        if (line != null && line.city.equals(option.city)) {
            List<String> names = new ArrayList<String>();
            for (SearchServer.Station station : line.stations) {
                names.add(station.name);
            }
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            try {
                found = new BusLineResult(names, format.parse(line.startTime), format.parse(line.endTime));
            } catch (java.text.ParseException e) {
                throw new IllegalStateException("bad time in the data of line " + line.uid, e);
            }
        }
        final BusLineResult result = found;
        SearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetBusLineResult(result);
            }
        });
        return true;
    }
}
