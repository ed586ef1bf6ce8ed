/*
 * Binds ContactInfo rows into the given item layout, showing the name, a phone number and, for
 * search results only, the location. The list is held by reference, so callers change it and then
 * call notifyDataSetChanged. Rows are reused through a ViewHolder kept as the view's tag, and
 * getPhone is shared with ContactsCollectionAdapter.
 */
package com.eldero.android.product.components.independent.numList.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.components.independent.numList.model.ContactInfo;

import java.util.List;

/**
 * 联系人列表（分类下的列表、搜索结果）：名称、电话、地址
 */
public class ContactsAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Held by reference, not copied; it must hold at least as many entries as the list view asks
     * for.
     */
    private List<ContactInfo> items;
    private int itemLayout;
    // 列表来源："list" 分类列表，"search" 搜索结果（搜索结果另外显示地址）
    private String from;

    public ContactsAdapter(Activity activity, List<ContactInfo> items, int itemLayout, String from) {
        this.activity = activity;
        this.items = items;
        this.itemLayout = itemLayout;
        this.from = from;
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
        // The row id is just the position, not a contact id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new view is inflated and has its three text views looked up; recycled views take
        // the holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(itemLayout, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.contacts_item_name);
            holder.phoneText = (TextView) convertView.findViewById(R.id.contacts_item_phone);
            holder.locationText = (TextView) convertView.findViewById(R.id.contacts_item_location);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactInfo item = items.get(position);
        holder.nameText.setText(item.getClassName());
        holder.phoneText.setText(getPhone(item));
        // The else branch also hides the location on recycled rows, which may have shown one for
        // an earlier item. With from "list" the location is never shown; with "search" and an
        // empty location it stays hidden.
        if ("search".equals(from) && !TextUtils.isEmpty(item.getLocation())) {
            holder.locationText.setVisibility(View.VISIBLE);
            holder.locationText.setText(item.getLocation());
        } else {
            holder.locationText.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 固定电话优先，没有时显示手机号码
     */
    public static String getPhone(ContactInfo item) {
        // TextUtils.isEmpty treats null and "" alike. With an empty fixed number the mobile number
        // is returned, even when it is empty too.
        return TextUtils.isEmpty(item.getFixedPhone()) ? item.getMobilePhone() : item.getFixedPhone();
    }

    private static class ViewHolder {
        private TextView nameText;
        private TextView phoneText;
        private TextView locationText;
    }
}
