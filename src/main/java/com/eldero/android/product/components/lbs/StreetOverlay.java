package com.eldero.android.product.components.lbs;

import com.tencent.tencentmap.streetviewsdk.overlay.ItemizedOverlay;

/**
 * 街景上的标注图层（StreetViewFragment 的 getOverlay 返回它；目前没有标注）
 */
class StreetOverlay extends ItemizedOverlay {
}
