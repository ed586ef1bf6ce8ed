/*
 * Shows the user's own subscriptions. Each row has the resource name, an icon loaded through
 * ImageLoader with a Universal Image Loader listener, and a top marker shown whenever the item's
 * topId is nonzero. Items come from the ArrayList passed in and can be swapped with updateItems,
 * which also redraws the list.
 */
package com.eldero.android.product.components.base.subscribe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ImageLoader;
import com.eldero.android.platform.util.ViewHolder;
import com.eldero.android.product.components.base.subscribe.data.SubscribeInfo;

import java.util.ArrayList;

public class MySubscribeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SubscribeInfo> items = new ArrayList<SubscribeInfo>();

    public MySubscribeAdapter(Context context, ArrayList<SubscribeInfo> items) {
        this.context = context;
        // The list is kept by reference, so changes the caller makes to it appear only after a
        // notifyDataSetChanged.
        this.items = items;
    }

    public void updateItems(ArrayList<SubscribeInfo> items) {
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
        SubscribeInfo item = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.subscribe_my_infolist_item, null);

        }
        TextView top = (TextView) ViewHolder.findView(convertView, R.id.my_subscribe_top);
        TextView title = (TextView) ViewHolder.findView(convertView,
                R.id.my_subscribe_title);
        ImageView iconView = (ImageView) ViewHolder.findView(convertView,
                R.id.my_subscribe_icon);
        // topId 0 hides the marker and any other value, such as 5 or -1, shows it. Both cases set
        // visibility because rows are recycled.
        if (item.getTopId() != 0) {
            top.setVisibility(View.VISIBLE);
        } else {
            top.setVisibility(View.GONE);
        }
        title.setText(item.getResourceName());
        // When loading completes with a non-null bitmap, the listener sets it on the view itself
        // and then lets the parent listener run; a null bitmap is not applied here.
        ImageLoader.displayImage(item.getCateImgUrl(), iconView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    ((ImageView) view).setImageBitmap(loadedImage);
                }
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
        return convertView;
    }
}
