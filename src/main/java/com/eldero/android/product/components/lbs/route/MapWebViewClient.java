/*
 * Lets RouteFragment's inner RouteWebViewClient be built from a given fragment.
 */
package com.eldero.android.product.components.lbs.route;

class MapWebViewClient extends RouteFragment.RouteWebViewClient {

    MapWebViewClient(RouteFragment routeFragment) {
        routeFragment.super();
    }


}
