/*
 * Lists subscription categories by name and colours each row from the static
 * SubscribeListActivity.currentClassifyIndex: the matching position gets the theme colour and
 * every other row turns grey. After that index changes, the list has to be redrawn, through
 * notifyDataSetChanged or updateItems, for the highlight to move.
 */
package com.eldero.android.product.components.base.subscribe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ViewHolder;
import com.eldero.android.product.components.base.subscribe.activity.SubscribeListActivity;
import com.eldero.android.product.components.base.subscribe.data.SubscribeClassify;

import java.util.ArrayList;
import java.util.List;

public class ClassifyAdapter extends BaseAdapter {
    private List<SubscribeClassify> items = new ArrayList<SubscribeClassify>();
    private Context context;

    public ClassifyAdapter(Context context, List<SubscribeClassify> items) {
        this.context = context;
        // The list is held by reference and not copied; getCount reads its size directly, so it
        // must not be null.
        this.items = items;
    }

    public void updateItems(List<SubscribeClassify> items) {
        this.items = items;
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubscribeClassify item = items.get(position);
        // A recycled row keeps its old text and colour, so both are set on every call below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.subscribe_classify_item, null);
        }
        TextView title = (TextView) ViewHolder.findView(convertView,
                R.id.classify_item_title);
        title.setText(item.getName());
        // With currentClassifyIndex 0, row 0 gets top_bg_color and rows 1, 2 and onward get
        // #999999.
        if (SubscribeListActivity.currentClassifyIndex == position) {
            title.setTextColor(context.getResources().getColor(R.color.top_bg_color) );
        } else {
            title.setTextColor(Color.parseColor("#999999"));
        }
        return convertView;
    }
}
