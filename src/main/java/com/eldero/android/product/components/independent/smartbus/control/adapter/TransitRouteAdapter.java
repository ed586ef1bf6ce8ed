/*
 * Summarizes each transit plan in a TransitRouteLine list. One row shows the plan number, the
 * vehicles taken joined by '-', the duration in minutes and the distance in kilometres. updateData
 * replaces the list and refreshes.
 */
package com.eldero.android.product.components.independent.smartbus.control.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.eldero.android.R;

import java.util.List;

/**
 * 公交换乘方案列表适配器：每个方案的车次、时间、距离
 */
public class TransitRouteAdapter extends BaseAdapter {

    private Activity activity;
    private List<TransitRouteLine> routeLines;

    public TransitRouteAdapter(Activity activity, List<TransitRouteLine> routeLines) {
        this.activity = activity;
        this.routeLines = routeLines;
    }

    public void updateData(List<TransitRouteLine> routeLines) {
        this.routeLines = routeLines;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return routeLines.size();
    }

    @Override
    public Object getItem(int position) {
        return routeLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.bus_route_item, parent, false);
        }
        // Duration is divided by 60 with integer division and distance by 1000.0, so 1530 and 4200
        // show as "25分钟 | 4.2公里".
        TransitRouteLine routeLine = routeLines.get(position);
        // 乘坐的车次依次以"-"连接，如"3路-1路"
        StringBuilder vehicles = new StringBuilder();
        // Steps without vehicle info, such as walking, add nothing, and the separator goes in only
        // after the first title.
        for (TransitRouteLine.TransitStep step : routeLine.getAllStep()) {
            if (step.getVehicleInfo() != null) {
                vehicles.append(vehicles.length() == 0 ? "" : "-").append(step.getVehicleInfo().getTitle());
            }
        }
        ((TextView) convertView.findViewById(R.id.route_vehicles)).setText("方案" + (position + 1) + "：" + vehicles);
        ((TextView) convertView.findViewById(R.id.route_summary)).setText(
                routeLine.getDuration() / 60 + "分钟 | " + routeLine.getDistance() / 1000.0 + "公里");
        return convertView;
    }
}
