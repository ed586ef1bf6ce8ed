/* Stand-in for the Tencent street view SDK (com.tencent.tencentmap.streetviewsdk.StreetViewShow): no street view renderer here; it hands back a plain placeholder view of the point (hidden, as the SDK's view is until loaded), then reports it loaded, on the main thread. */
package com.tencent.tencentmap.streetviewsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tencent.tencentmap.streetviewsdk.map.basemap.GeoPoint;

public class StreetViewShow {

    private static final StreetViewShow INSTANCE = new StreetViewShow();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View streetView;

    public static StreetViewShow getInstance() {
        return INSTANCE;
    }

    /**
     * Radius, yaw and pitch are ignored here; the SDK uses them to find and aim the panorama.
     */
    public void showStreetView(Context context, GeoPoint point, int radius, final StreetViewListener listener,
                               int yawAngle, int pitchAngle) {
        TextView view = new TextView(context);
        view.setBackgroundColor(Color.rgb(0xD6, 0xE4, 0xF0));
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        view.setText(String.format("街景\n%.4f, %.4f", point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6));
        view.setVisibility(View.INVISIBLE);
        streetView = view;
        final View returned = view;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onViewReturn(returned);
                listener.onLoaded();
            }
        });
    }

    /** Spelled so in the SDK. */
    public void destory() {
        streetView = null;
    }
}
