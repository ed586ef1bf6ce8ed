package com.eldero.android.product.components.independent.smartbus.control.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.components.independent.smartbus.model.entity.BusSearchItem;

import java.util.ArrayList;

/**
 * 站点列表适配器（搜索到的站点、站点的途经线路）
 */
public class StationListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<BusSearchItem> items;

    public StationListAdapter(Activity activity, ArrayList<BusSearchItem> items) {
        this.activity = activity;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.bus_keyword_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_keyword)).setText(items.get(position).getKeyword());
        return convertView;
    }
}
