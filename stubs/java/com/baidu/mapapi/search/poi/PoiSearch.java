/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search.poi.PoiSearch): place search, answered by the stand-in's SearchServer; pages of 10. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchServer;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    /**
     * This stub fixes the page size. The SDK's search options set it through pageCapacity, which
     * these options do not have.
     */
    private static final int PAGE_CAPACITY = 10;

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        deliver(SearchServer.searchInCity(option.city, option.keyword), option.pageNum);
        return true;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        deliver(option.location == null ? null : SearchServer.searchNearby(option.location, option.keyword, option.radius),
                option.pageNum);
        return true;
    }

    private void deliver(List<PoiInfo> all, int pageNum) {
        int from = pageNum * PAGE_CAPACITY;
        final PoiResult result = new PoiResult(all == null || from >= all.size() || from < 0 ? null
                : new ArrayList<PoiInfo>(all.subList(from, Math.min(from + PAGE_CAPACITY, all.size()))));
        SearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetPoiResult(result);
            }
        });
    }
}
