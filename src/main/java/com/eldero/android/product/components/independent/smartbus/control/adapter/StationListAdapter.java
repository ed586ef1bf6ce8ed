/*
 * Reuses HistoryAdapter's keyword rows for station and route lists, taking the constructor
 * arguments in the order (activity, items).
 */
package com.eldero.android.product.components.independent.smartbus.control.adapter;

import android.app.Activity;

import com.eldero.android.product.components.independent.smartbus.model.entity.BusSearchItem;

import java.util.ArrayList;

/**
 * 站点列表适配器（搜索到的站点、站点的途经线路），行与搜索历史相同
 */
public class StationListAdapter extends HistoryAdapter {

    public StationListAdapter(Activity activity, ArrayList<BusSearchItem> items) {
        super(items, activity);
    }
}
