/*
 * Shows subscribable resources, each row with a name, an icon and a button whose background
 * reflects whether the item is subscribed. Tapping a row hides the button, shows a progress bar
 * and asks SubscribeManager to add or cancel the subscription, passing the row position and both
 * views. SubscribeManager is built with this adapter's handler, which takes SUBSCRIBE_MSG replies
 * with the style in arg1 and the position in arg2 and updates the matching item's subscribed flag.
 */
package com.eldero.android.product.components.base.subscribe.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ImageLoader2;
import com.eldero.android.platform.util.ViewHolder;
import com.eldero.android.product.components.base.subscribe.data.SubscribeInfo;
import com.eldero.android.product.components.base.subscribe.data.SubscribeManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

@SuppressLint("HandlerLeak")
public class InfoAdapter extends BaseAdapter {
    private List<SubscribeInfo> items = new ArrayList<SubscribeInfo>();
    private Context context;
    private SubscribeManager subscribeHelper;
    // 区分调用的订阅来源
    private String subscribeSource;

    public InfoAdapter(Context context, List<SubscribeInfo> items, String subscribeSource) {
        this.context = context;
        this.items = items;
        this.subscribeSource = subscribeSource;
        // handler is created by a field initializer, which runs before this constructor body, so
        // SubscribeManager receives a live Handler; creating it any later would pass null.
        subscribeHelper = new SubscribeManager(context, handler);
    }

    public void updateItems(List<SubscribeInfo> items) {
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
        final SubscribeInfo item = items.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.subscribe_infolist_item, null);

        }
        TextView title = (TextView) ViewHolder.findView(convertView,
                R.id.subscribe_title);
        final ImageView add = (ImageView) ViewHolder.findView(convertView,
                R.id.subscribe_add);
        final ImageView iconView = (ImageView) ViewHolder.findView(convertView,
                R.id.subscribe_icon);
        final ProgressBar progressbar = (ProgressBar) ViewHolder.findView(convertView,
                R.id.subscribe_progressbar);
        RelativeLayout rl = (RelativeLayout) ViewHolder.findView(convertView,
                R.id.subscribe_rl);

        title.setText(item.getResourceName());
        // Only a non-null drawable is applied; the error, cancel and finish callbacks do nothing,
        // so the icon keeps whatever it showed before.
        ImageLoader2.displayWithCallback(item.getCateImgUrl(), iconView, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                if (drawable != null) {
                    iconView.setImageDrawable(drawable);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
        // Chosen on every bind because rows are recycled and may carry the other state.
        if (item.isSubscribed()) {
            add.setBackgroundResource(R.drawable.subscribe_cancel);
        } else {
            add.setBackgroundResource(R.drawable.subscribe_addbtn_selector);
        }

        rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is created anew on each bind and captures this row's item and
                // position. The button stays hidden and the progress bar visible until
                // SubscribeManager, which holds both views, changes them.
                add.setVisibility(View.GONE);
                progressbar.setVisibility(View.VISIBLE);
                // Subscribed items send style 2 and the others style 1; the same code returns in
                // msg.arg1 and picks which flag the handler sets.
                if (item.isSubscribed()) {
                    subscribeHelper.toggleSubscribe(item.getResourceId(), subscribeSource,
                            2, position, add, progressbar);
                } else {
                    subscribeHelper.toggleSubscribe(item.getResourceId(), subscribeSource,
                            1, position, add, progressbar);
                }
            }
        });
        return convertView;
    }

    /**
     * Runs on the thread that created the adapter. For example, arg1 1 with arg2 3 marks the
     * fourth item subscribed, and other styles are ignored. Only the flag changes, so the button
     * image follows at the row's next getView.
     */
    public Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            if (msg.what == SubscribeManager.SUBSCRIBE_MSG) {
                int style = msg.arg1;
                int position = msg.arg2;
                if (style == 1) {
                    items.get(position).setSubscribed(true);
                } else if (style == 2) {
                    items.get(position).setSubscribed(false);
                }
            }
        }
    };

}
