/*
 * Binds ClassifyInfo entries into grid cells showing a name and an icon that ImageLoader2 loads
 * from the entry's classPic address. The list is held by reference, so ContactsChildListActivity
 * fills it in place and calls notifyDataSetChanged. Cells are reused through a ViewHolder kept as
 * the view's tag.
 */
package com.eldero.android.product.components.independent.numList.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ImageLoader2;
import com.eldero.android.product.components.independent.numList.model.ClassifyInfo;

import java.util.ArrayList;

/**
 * 通讯录分类宫格：图标 + 分类名称
 */
public class ContactsGridAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Held by reference, not copied.
     */
    private ArrayList<ClassifyInfo> items;
    private int itemLayout;

    public ContactsGridAdapter(Activity activity, ArrayList<ClassifyInfo> items, int itemLayout) {
        this.activity = activity;
        this.items = items;
        this.itemLayout = itemLayout;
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
        ViewHolder holder;
        // Only new cells are inflated and looked up; reused cells take their holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(itemLayout, parent, false);
            holder = new ViewHolder();
            holder.iconImage = (ImageView) convertView.findViewById(R.id.grid_item_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.grid_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassifyInfo item = items.get(position);
        holder.nameText.setText(item.getClassName());
        // The icon is requested on every bind, recycled cells included, with this entry's address.
        ImageLoader2.display(item.getClassPic(), holder.iconImage);
        return convertView;
    }

    private static class ViewHolder {
        private ImageView iconImage;
        private TextView nameText;
    }
}
