/* Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView): no map renderer here; it keeps one BaiduMap and draws a plain placeholder with the map's centre. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xD8));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    /** The same map controller on every call. */
    public BaiduMap getMap() {
        return map;
    }

    /**
     * This only clears the markers, while the real MapView releases the whole map here.
     */
    public void onDestroy() {
        map.markers.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText("地图", getWidth() / 2f, getHeight() / 2f, textPaint);
        if (map.center != null) {
            canvas.drawText(String.format("%.4f, %.4f", map.center.latitude, map.center.longitude),
                    getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() * 1.5f, textPaint);
        }
    }
}
