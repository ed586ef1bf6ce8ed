/*
 * Lists resources as single text rows. The count, items and ids come directly from the list handed
 * to the constructor, and getView reuses a recycled row or inflates column_multi_item before
 * writing the resource name into its title view.
 */
package com.eldero.android.product.components.base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ViewHolder;
import com.eldero.android.product.components.base.column.model.ResourceEntity;

import java.util.ArrayList;
import java.util.List;

public class ColumnMultiAdapter extends BaseAdapter {
    /**
     * The initial empty list is always replaced by the constructor argument.
     */
    private List<ResourceEntity> items = new ArrayList<>();
    private final Activity activity;

    public ColumnMultiAdapter(Activity activity, List<ResourceEntity> items) {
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup group) {
        ResourceEntity entity = items.get(position);
        if (contentView==null) contentView = LayoutInflater.from(activity).inflate(R.layout.column_multi_item, null);
        TextView name= ViewHolder.findView(contentView, R.id.classify_mult_title);
        name.setText(entity.getResourceName());
        return contentView;
    }
}
