/*
 * A feedback list over an OpinionItem list that refreshData can replace in one step. Each row
 * shows the content, the formatted time, and a reply line only when the reply text is not empty.
 */
package com.eldero.android.product.application.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.TimeUtils;
import com.eldero.android.platform.util.ViewHolder;
import com.eldero.android.product.application.model.entity.OpinionItem;

import java.util.ArrayList;

/**
 * 意见列表：内容、提交时间，有回复时显示回复
 */
public class OpinionAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OpinionItem> items;

	public OpinionAdapter(Context context, ArrayList<OpinionItem> items) {
		this.context = context;
		this.items = items;
	}

	public void refreshData(ArrayList<OpinionItem> items) {
		// The list reference is replaced, not copied, so later changes the caller makes to that
		// list appear on the next redraw.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Callers must pass a non-null list; the list that OpinionRequest delivers is never null.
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
		OpinionItem item = items.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.product_opinion_item, null);
		}
		TextView content = ViewHolder.findView(convertView, R.id.opinion_content);
		TextView time = ViewHolder.findView(convertView, R.id.opinion_time);
		TextView reply = ViewHolder.findView(convertView, R.id.opinion_reply);
		content.setText(item.getContent());
		time.setText(TimeUtils.formatTime(item.getTime()));
		// 回复为空的行隐藏回复，复用的行也要重新设置
		if ("".equals(item.getReplyContent())) {
			// An item with no reply holds "", which is the default in both OpinionItem and
			// parseList, so a missing field hides the line; a null reply would take the else
			// branch and show "回复：null".
			reply.setVisibility(View.GONE);
		} else {
			reply.setText("回复：" + item.getReplyContent());
			reply.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
