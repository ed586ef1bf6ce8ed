/*
 * Feeds a grid with one cell per ResourceEntity, reading the count and the items straight from the
 * list passed in, so that list is what the grid shows. getView reuses a recycled cell or inflates
 * column_level_grid_item, then writes the resource name and starts a center-crop image load for
 * the category image URL. Only a successful load with a non-null drawable changes the image;
 * errors, cancels and completion do nothing.
 */
package com.eldero.android.product.components.base.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ImageLoader2;
import com.eldero.android.platform.util.ViewHolder;
import com.eldero.android.product.components.base.column.model.ResourceEntity;

import java.util.List;

import org.xutils.common.Callback;

public class ColumnGridAdapter extends BaseAdapter {
    private List<ResourceEntity> items;
    private Activity activity;

    public ColumnGridAdapter(Activity activity,List<ResourceEntity> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is simply the position, so a row's id changes if the list is reordered.
        return index;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup group) {
        ResourceEntity entity = items.get(position);
        // A recycled cell is reused as is; both the name and the image are written onto it below.
        if (contentView==null) contentView = LayoutInflater.from(activity).inflate(R.layout.column_level_grid_item, null);
        TextView name= ViewHolder.findView(contentView, R.id.item_name);
        final ImageView imageView= ViewHolder.findView(contentView, R.id.item_img);
        name.setText(entity.getResourceName());
        ImageLoader2.displayCenterCrop(entity.getCateImgUrl(), imageView, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                if (drawable != null) {
                    // The drawable is converted to a bitmap before being set on the captured view,
                    // which is final so the anonymous callback can reach it.
                    imageView.setImageBitmap(ImageLoader2.toBitmap(drawable));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

        return contentView;
    }
}
