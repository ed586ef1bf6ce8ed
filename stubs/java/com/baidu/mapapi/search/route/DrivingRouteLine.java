/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search.route.DrivingRouteLine): one driving route (the stand-in plans it straight from start to end, as one step). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine<String> {
}
