/*
 * Shows contacts grouped by the letter QuickAlphabeticBar.getAlpha derives from each pinyin, with
 * a letter header on the first row of each group. It also keeps the bar's letter-to-position map
 * in step with the list. refresh rebuilds that map from the held list, hands it to the bar and
 * redraws, so callers run it after changing the list. Grouping relies on the list already being
 * sorted by pinyin so that equal letters sit together.
 */
package com.eldero.android.product.components.independent.numList.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.components.independent.numList.model.ContactInfo;
import com.eldero.android.product.components.independent.numList.view.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 星标号码列表：按拼音排好序的联系人，每个首字母的第一行显示字母标题
 */
public class ContactsCollectionAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<ContactInfo> items;
    private int itemLayout;
    private QuickAlphabeticBar alphabeticBar;
    // 字母 -> 该字母第一个联系人的位置
    private Map<String, Integer> alphaIndexer = new HashMap<String, Integer>();

    public ContactsCollectionAdapter(Activity activity, ArrayList<ContactInfo> items, int itemLayout,
                                     QuickAlphabeticBar alphabeticBar) {
        this.activity = activity;
        this.items = items;
        this.itemLayout = itemLayout;
        this.alphabeticBar = alphabeticBar;
        // The bar has an index from the start, which means alphabeticBar must not be null.
        refresh();
    }

    /**
     * 列表内容变化后调用：重建字母索引，交给索引条，并刷新列表
     */
    public void refresh() {
        // A fresh map is built each time, so the map the bar received earlier is not changed in
        // place.
        alphaIndexer = new HashMap<String, Integer>();
        for (int i = 0; i < items.size(); i++) {
            String alpha = QuickAlphabeticBar.getAlpha(items.get(i).getPinyin());
            // Only the first row per letter is kept: letters A, A, B give {A: 0, B: 2}.
            if (!alphaIndexer.containsKey(alpha)) {
                alphaIndexer.put(alpha, i);
            }
        }
        alphabeticBar.setAlphaIndexer(alphaIndexer);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(itemLayout, parent, false);
            holder = new ViewHolder();
            holder.alphaText = (TextView) convertView.findViewById(R.id.contacts_item_alpha);
            holder.nameText = (TextView) convertView.findViewById(R.id.contacts_item_name);
            holder.phoneText = (TextView) convertView.findViewById(R.id.contacts_item_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactInfo item = items.get(position);
        String alpha = QuickAlphabeticBar.getAlpha(item.getPinyin());
        // 删除一行后索引尚未重建，所以按前一行的字母判断是否是该字母的第一行
        String previousAlpha = position > 0 ? QuickAlphabeticBar.getAlpha(items.get(position - 1).getPinyin()) : "";
        // For rows B, B, C the header shows on rows 0 and 2 and is hidden on row 1. Both branches
        // set visibility because recycled rows carry the last state.
        if (alpha.equals(previousAlpha)) {
            holder.alphaText.setVisibility(View.GONE);
        } else {
            holder.alphaText.setVisibility(View.VISIBLE);
            holder.alphaText.setText(alpha);
        }
        holder.nameText.setText(item.getClassName());
        // Uses the same fixed-then-mobile rule as the category list.
        holder.phoneText.setText(ContactsAdapter.getPhone(item));
        return convertView;
    }

    private static class ViewHolder {
        private TextView alphaText;
        private TextView nameText;
        private TextView phoneText;
    }
}
