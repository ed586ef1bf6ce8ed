/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener): receives bus line results. */
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {

    void onGetBusLineResult(BusLineResult result);
}
