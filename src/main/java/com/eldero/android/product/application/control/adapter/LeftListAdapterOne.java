/*
 * The list version of the menu: the same binding as the two-column grid, with a row layout and its
 * own selection source.
 */
package com.eldero.android.product.application.control.adapter;

import android.content.Context;

import com.eldero.android.R;
import com.eldero.android.product.application.control.tabs.LeftListOneFragment;
import com.eldero.android.product.components.base.indexFrame.data.Channel;

import java.util.List;

/**
 * 左侧菜单列表：每行显示频道图标和名称，选中的频道底色高亮，选中位置取自LeftListOneFragment
 */
public class LeftListAdapterOne extends LeftGridAdapterTwo {

	public LeftListAdapterOne(List<Channel> items, Context context) {
		super(items, context);
		// Replaces the default assigned by the parent's field initializer; getView reads it later,
		// so the row layout is used from the first row.
		itemLayout = R.layout.product_left_list_item;
	}

	@Override
	protected boolean isSelected(int position) {
		return position == LeftListOneFragment.selectedIndex;
	}
}
