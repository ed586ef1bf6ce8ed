package com.eldero.android.product.application.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ImageLoader2;
import com.eldero.android.platform.util.ViewHolder;
import com.eldero.android.product.application.control.tabs.LeftListOneFragment;
import com.eldero.android.product.components.base.indexFrame.data.Channel;

import java.util.List;

/**
 * 左侧菜单列表：每行显示频道图标和名称，选中的频道底色高亮
 */
public class LeftListAdapterOne extends BaseAdapter {
	// 与菜单Fragment共用同一个列表，数据变化后由其调用notifyDataSetChanged
	private List<Channel> items;
	private Context context;

	public LeftListAdapterOne(List<Channel> items, Context context) {
		this.items = items;
		this.context = context;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.product_left_list_item, parent, false);
		}
		Channel channel = items.get(position);
		TextView name = ViewHolder.findView(convertView, R.id.item_name);
		ImageView icon = ViewHolder.findView(convertView, R.id.item_img);
		name.setText(channel.getName());
		convertView.setBackgroundResource(position == LeftListOneFragment.selectedIndex ? R.color.app_theme_color : R.color.transparent);
		ImageLoader2.display(channel.getFirstPic(), icon);
		return convertView;
	}
}
