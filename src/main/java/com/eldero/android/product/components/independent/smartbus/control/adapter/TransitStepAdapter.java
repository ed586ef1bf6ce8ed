/*
 * Lists the steps of one transit plan, one bus_step_item row per TransitStepItem. Row 0 also shows
 * the plan summary block, built from fields read only from the first item; every other row hides
 * that block. Steps of type BUSLINE or SUBWAY get a sentence built from the vehicle, the station
 * count and the arrival stop, and all other steps show their instructions text.
 */
package com.eldero.android.product.components.independent.smartbus.control.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.components.independent.smartbus.model.entity.TransitStepItem;

import java.util.ArrayList;

/**
 * 换乘方案详情适配器：第一行先显示整个方案（车次、时间、距离、步行距离），每行一步
 */
public class TransitStepAdapter extends BaseAdapter {

    private ArrayList<TransitStepItem> steps;
    private Activity activity;

    public TransitStepAdapter(ArrayList<TransitStepItem> steps, Activity activity) {
        this.steps = steps;
        this.activity = activity;
    }

    public void updateData(ArrayList<TransitStepItem> steps) {
        this.steps = steps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public Object getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.bus_step_item, parent, false);
        }
        TransitStepItem step = steps.get(position);
        View summary = convertView.findViewById(R.id.step_summary);
        // Other rows hide the summary explicitly, because a recycled first row would still show
        // it. With start A, end B, "25分钟", "4.2公里" and "520米", the text reads "A → B", then "25分钟
        // | 4.2公里 | 步行520米".
        if (position == 0) {
            summary.setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.step_vehicles)).setText(step.getVehicleNames());
            ((TextView) convertView.findViewById(R.id.step_total)).setText(step.getStartWord() + " → " + step.getEndWord()
                    + "\n" + step.getDuration() + " | " + step.getDistance() + " | 步行" + step.getWalkDistance());
        } else {
            summary.setVisibility(View.GONE);
        }
        TextView stepText = (TextView) convertView.findViewById(R.id.step_text);
        // The match is exact and works with null; any other type, null included, shows the
        // instructions. A riding step reads, for example, "乘坐3路，经过5站，在X下车".
        if ("BUSLINE".equals(step.getStepType()) || "SUBWAY".equals(step.getStepType())) {
            stepText.setText("乘坐" + step.getVehicleTitle() + "，经过" + step.getPassStationNum() + "，在"
                    + step.getArrivalStop() + "下车");
        } else {
            stepText.setText(step.getInstructions());
        }
        return convertView;
    }
}
