/*
 * Advances the pager on a timer with a Runnable posted to a main-thread Handler. startAutoScroll
 * schedules it, the Runnable reposts itself after every run, and stopAutoScroll removes it. While
 * autoScroll is set, a press cancels the pending run and a release schedules a full new interval.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager：startAutoScroll()之后每隔interval毫秒翻到下一页，stopAutoScroll()停止。
 * 手指按住时暂停，松开后重新计时。
 */
public class AutoScrollViewPager extends ViewPager {

	/** Slide border mode 1: after the last page the pager goes back to the first one. */
	private static final int SLIDE_BORDER_MODE_CYCLE = 1;

	private long interval = 4000;
	// 0: stays on the last page; 1 (SLIDE_BORDER_MODE_CYCLE): starts again from the first page
	private int slideBorderMode = 0;
	private boolean autoScroll = false;
	/**
	 * Bound to the main looper, so the Runnable's setCurrentItem calls run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With no adapter or a single page nothing moves, but the Runnable still reposts
			// itself below.
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				if (next < adapter.getCount()) {
					setCurrentItem(next, true);
				} else if (slideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
					// The jump back to page 0 is not animated. With mode 0 the last page stays: on
					// page 2 of 3, next is 3 and nothing happens.
					setCurrentItem(0, false);
				}
			}
			// Reposting here keeps the loop alive until stopAutoScroll removes it.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 翻页间隔（毫秒） */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	/** 开始轮播，第一次翻页在interval之后 */
	public void startAutoScroll() {
		autoScroll = true;
		// Removing first prevents two chains of the Runnable when start is called twice.
		handler.removeCallbacks(scrollRunnable);
		handler.postDelayed(scrollRunnable, interval);
	}

	/** 停止轮播 */
	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(scrollRunnable);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按住时暂停轮播，松开后重新计时
		if (autoScroll) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				// The pending advance is cancelled so the page doesn't move under the finger.
				handler.removeCallbacks(scrollRunnable);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				handler.removeCallbacks(scrollRunnable);
				// Restarts the full interval from the release instead of keeping the earlier
				// schedule.
				handler.postDelayed(scrollRunnable, interval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
