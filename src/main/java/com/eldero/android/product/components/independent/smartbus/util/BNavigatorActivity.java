/*
 * Shows one full-screen text view, built in code rather than from a layout, that names the route.
 * The start_name and end_name strings from the launching intent's extras are joined with an arrow
 * beneath a heading line. No map and no navigation engine is started here.
 */
package com.eldero.android.product.components.independent.smartbus.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 百度导航页面：导航引擎给出的参数（configParams）作为 extras 传入，显示导航的起点和终点
 */
public class BNavigatorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle configParams = getIntent().getExtras();
        TextView routeText = new TextView(this);
        routeText.setGravity(Gravity.CENTER);
        routeText.setBackgroundColor(Color.WHITE);
        routeText.setTextColor(Color.DKGRAY);
        routeText.setTextSize(18);
        routeText.setText("导航\n" + configParams.getString("start_name") + " → " + configParams.getString("end_name"));
        setContentView(routeText);
    }
}
