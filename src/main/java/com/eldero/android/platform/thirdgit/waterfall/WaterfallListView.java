/*
 * Concrete list that fixes the adapter type to ListAdapter and otherwise inherits its behavior
 * from PLA_AdapterView and SingleLayoutListView unchanged.
 */
package com.eldero.android.platform.thirdgit.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * 瀑布流列表：单列显示，下拉刷新、加载更多与SingleLayoutListView相同，
 * 条目点击用PLA_AdapterView.OnItemClickListener。
 */
public class WaterfallListView extends PLA_AdapterView<ListAdapter> {

	public WaterfallListView(Context context) {
		super(context);
	}

	public WaterfallListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
