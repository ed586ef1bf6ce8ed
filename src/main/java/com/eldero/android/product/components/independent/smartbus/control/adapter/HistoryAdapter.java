/*
 * Lists BusSearchItem keywords, one bus_keyword_item row each, read straight from the list given
 * to the constructor. Callers change that list and call notifyDataSetChanged, and the position
 * doubles as the item id.
 */
package com.eldero.android.product.components.independent.smartbus.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.components.independent.smartbus.model.entity.BusSearchItem;

import java.util.ArrayList;

/**
 * 搜索历史列表适配器（站点、线路、换乘终点）
 */
public class HistoryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BusSearchItem> items;

    public HistoryAdapter(ArrayList<BusSearchItem> items, Context context) {
        this.context = context;
        // The list is kept by reference, so outside changes show up on the next refresh.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; only its keyword text is set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bus_keyword_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_keyword)).setText(items.get(position).getKeyword());
        return convertView;
    }
}
