package com.eldero.android.platform.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewHolder for list adapters, caching child views by id.
 */
public class ViewHolder {

    private View convertView;

    private final SparseArray<View> views;

    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position) {
        this.position = position;
        this.views = new SparseArray<View>();
        this.convertView = LayoutInflater.from(context).inflate(layoutId,
                parent, false);
        // The tag is what get() reads back when this row view is recycled, so it must be set
        // before the view is returned.
        convertView.setTag(this);
    }

    /**
     * get ViewHolder
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {

        // A non-null convertView is assumed to have come from this class; a view whose tag is
        // anything else makes the cast fail.
        if (null == convertView) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Recycled holders keep their cached child views but must take the new row position.
            holder.position = position;
            return holder;
        }
    }

    public View getConvertView() {
        return convertView;
    }

    /** Gets a child view by id, caching it after the first lookup */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (null == view) {
            view = convertView.findViewById(viewId);
            // A missing id caches null, so the lookup is repeated on each later call.
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Static lookup that caches child views in the given view's tag.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View convertView, int viewId) {
        // Views array was used to cache views
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        // This uses the view's tag as the cache, so it cannot be mixed with get() on the same
        // view, which stores a ViewHolder there.
        if (null == views) {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View view = views.get(viewId);

        if (null == view) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
