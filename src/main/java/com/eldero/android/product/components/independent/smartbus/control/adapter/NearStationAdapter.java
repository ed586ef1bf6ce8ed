/*
 * Renders nearby stations from PoiInfo results. Each row shows the name with a subway or bus
 * suffix, the address field as its route list, and the straight-line distance from the location
 * given at construction. setList swaps in a new list and refreshes, while the location stays fixed
 * for the adapter's life.
 */
package com.eldero.android.product.components.independent.smartbus.control.adapter;

import android.app.Activity;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.eldero.android.R;

import java.util.ArrayList;

/**
 * 附近站点列表适配器：站名、途经线路、离我的距离
 */
public class NearStationAdapter extends BaseAdapter {

    private ArrayList<PoiInfo> stations;
    private Activity activity;
    /** 我的位置；为空时不显示距离 */
    private LatLng location;

    public NearStationAdapter(ArrayList<PoiInfo> stations, Activity activity, LatLng location) {
        this.stations = stations;
        this.activity = activity;
        this.location = location;
    }

    public void setList(ArrayList<PoiInfo> stations) {
        this.stations = stations;
        notifyDataSetChanged();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.bus_near_item, parent, false);
        }
        // Any type other than SUBWAY_STATION gets the bus suffix.
        PoiInfo station = stations.get(position);
        ((TextView) convertView.findViewById(R.id.near_name)).setText(
                station.name + (station.type == PoiInfo.POITYPE.SUBWAY_STATION ? "地铁站" : "公交车站"));
        // 公交站点的地址即途经线路，以";"分隔
        ((TextView) convertView.findViewById(R.id.near_lines)).setText(station.address);
        TextView distanceText = (TextView) convertView.findViewById(R.id.near_distance);
        // Both points are needed. A row with either missing gets its distance text cleared,
        // because a recycled row may still hold an old value.
        if (location != null && station.location != null) {
            float[] distance = new float[1];
            Location.distanceBetween(location.latitude, location.longitude,
                    station.location.latitude, station.location.longitude, distance);
            // distanceBetween writes metres into distance[0], so 1234.6 rounds to "1235米".
            distanceText.setText(Math.round(distance[0]) + "米");
        } else {
            distanceText.setText("");
        }
        return convertView;
    }
}
