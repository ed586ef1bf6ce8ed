/*
 * Lists the stations of one bus line in the given order, numbering them from 1 and showing each
 * title in a bus_line_station_item row.
 */
package com.eldero.android.product.components.independent.smartbus.control.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.eldero.android.R;

import java.util.List;

/**
 * 公交线路的站点列表适配器，按线路顺序编号
 */
public class StationAdapter extends BaseAdapter {

    private Activity activity;
    private List<BusLineResult.BusStation> stations;

    /**
     * Keeps the given list itself and has no setter, so showing another line means changing this
     * list and notifying, or building a new adapter.
     */
    public StationAdapter(Activity activity, List<BusLineResult.BusStation> stations) {
        this.activity = activity;
        this.stations = stations;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so both the index and the title are set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.bus_line_station_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.station_index)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.station_title)).setText(stations.get(position).getTitle());
        return convertView;
    }
}
