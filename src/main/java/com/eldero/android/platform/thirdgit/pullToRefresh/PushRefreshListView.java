/*
 * Extends the pull-to-refresh list by turning each scroll callback into an estimated pixel offset
 * for an OnScrollTouchListener, along with the scroll state the parent class keeps.
 */
package com.eldero.android.platform.thirdgit.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * 下拉刷新列表，另外把滚动位置报告给OnScrollTouchListener（用于随滚动改变背景）。
 */
public class PushRefreshListView extends SingleLayoutListView {

	public interface OnScrollTouchListener {
		/**
		 * @param firstVisibleItem 第一个可见条目
		 * @param scrollY 列表已滚过的像素（按第一个可见条目的高度估算）
		 * @param scrollState 滚动状态，1为手指拖动
		 */
		void onScroll(int firstVisibleItem, int scrollY, int scrollState);
	}

	private OnScrollTouchListener touchListener;

	public PushRefreshListView(Context context) {
		super(context);
	}

	public PushRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchListener(OnScrollTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The parent registers itself as scroll listener, so this override gets every scroll.
		// Calling super keeps auto-load working.
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		View first = getChildAt(0);
		if (touchListener != null && first != null) {
			// Assumes every row, the header included, is as tall as the first visible one: row 3
			// at 100px with top -40 gives 300 + 40 = 340.
			int scrollY = firstVisibleItem * first.getHeight() - first.getTop();
			touchListener.onScroll(firstVisibleItem, scrollY, scrollState);
		}
	}
}
