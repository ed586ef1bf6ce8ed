/*
 * A three-column menu grid that reuses the two-column cell and changes only where the selected
 * index is read from.
 */
package com.eldero.android.product.application.control.adapter;

import android.content.Context;

import com.eldero.android.product.application.control.tabs.LeftGridThreeFragment;
import com.eldero.android.product.components.base.indexFrame.data.Channel;

import java.util.List;

/**
 * 左侧菜单三列宫格：格子与两列宫格相同，选中位置取自LeftGridThreeFragment
 */
public class LeftGridAdapterThree extends LeftGridAdapterTwo {

	public LeftGridAdapterThree(List<Channel> items, Context context) {
		super(items, context);
	}

	@Override
	protected boolean isSelected(int position) {
		return position == LeftGridThreeFragment.selectedIndex;
	}
}
