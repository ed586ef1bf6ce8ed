/*
 * A menu grid adapter over a channel list shared with its fragment; the selected cell gets the
 * theme color as background. Subclasses change two things: they set itemLayout in their
 * constructor and override isSelected.
 */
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
import com.eldero.android.product.application.control.tabs.LeftGridTwoFragment;
import com.eldero.android.product.components.base.indexFrame.data.Channel;

import java.util.List;

/**
 * 左侧菜单两列宫格：每格显示频道图标和名称，选中的频道底色高亮
 */
public class LeftGridAdapterTwo extends BaseAdapter {
	// 与菜单Fragment共用同一个列表，数据变化后由其调用notifyDataSetChanged
	private List<Channel> items;
	private Context context;
	// 格子的布局
	protected int itemLayout = R.layout.product_left_grid_item;

	public LeftGridAdapterTwo(List<Channel> items, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
		}
		Channel channel = items.get(position);
		TextView name = ViewHolder.findView(convertView, R.id.item_name);
		ImageView icon = ViewHolder.findView(convertView, R.id.item_img);
		name.setText(channel.getName());
		// The background is reset on every call, so a recycled cell loses the highlight from its
		// earlier position.
		convertView.setBackgroundResource(isSelected(position) ? R.color.app_theme_color : R.color.transparent);
		ImageLoader2.display(channel.getFirstPic(), icon);
		return convertView;
	}

	/** 当前选中的格子 */
	protected boolean isSelected(int position) {
		// Reads the static index owned by LeftGridTwoFragment; after changing it, call
		// notifyDataSetChanged to repaint.
		return position == LeftGridTwoFragment.selectedIndex;
	}
}
