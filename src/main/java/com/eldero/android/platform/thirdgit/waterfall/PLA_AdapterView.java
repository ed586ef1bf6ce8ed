/*
 * Adds an item-click interface of its own on top of the pull-to-refresh list, so subclasses keep
 * the list's behavior while callers receive this view as the parent.
 */
package com.eldero.android.platform.thirdgit.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;

/**
 * 瀑布流列表的基类：下拉刷新列表加上本包的条目点击接口（position同样把刷新头算作第0项）。
 */
public abstract class PLA_AdapterView<T extends ListAdapter> extends SingleLayoutListView {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		// The inner call resolves to the inherited AdapterView overload because its argument type
		// differs, so this is not recursive; each click is forwarded with this view in place of
		// the AdapterView parent.
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(PLA_AdapterView.this, view, position, id);
			}
		});
	}
}
