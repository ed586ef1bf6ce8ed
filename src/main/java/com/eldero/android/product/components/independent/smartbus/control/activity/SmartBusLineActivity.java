/*
 * Hosts a SmartBusClassifyFragment and passes it the title and line name from the intent, plus the
 * city cached in the application.
 */
package com.eldero.android.product.components.independent.smartbus.control.activity;

import android.os.Bundle;

import com.eldero.android.R;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.components.independent.smartbus.control.busline.SmartBusClassifyFragment;

import org.xutils.view.annotation.ContentView;

/**
 * 公交线路页面（上行、下行）：extras message 线路名，title 标题；城市取首页定位到的城市
 */
@ContentView(R.layout.slidingmenu_frame_center)
public class SmartBusLineActivity extends BaseActivity {

    @Override
    public void initView() {
        Bundle arguments = new Bundle();
        arguments.putString("title", getIntent().getStringExtra("title"));
        arguments.putString("message", getIntent().getStringExtra("message"));
        // Read from the application's shared cacheMap. It is null when nothing has stored "city"
        // there, and the cast expects a String.
        arguments.putString("city", (String) ((MyApplication) getApplication()).cacheMap.get("city"));
        SmartBusClassifyFragment fragment = new SmartBusClassifyFragment();
        fragment.setArguments(arguments);
        // The arguments are set before the transaction commits, so they are in place when the
        // fragment reads them.
        getSupportFragmentManager().beginTransaction().add(R.id.main_fram, fragment).commit();
    }
}
