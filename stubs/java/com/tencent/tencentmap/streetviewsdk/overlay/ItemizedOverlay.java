/* Stand-in for the Tencent street view SDK (com.tencent.tencentmap.streetviewsdk.overlay.ItemizedOverlay): marks drawn over a street view; no renderer here, so it holds nothing. */
package com.tencent.tencentmap.streetviewsdk.overlay;

public class ItemizedOverlay {
}
