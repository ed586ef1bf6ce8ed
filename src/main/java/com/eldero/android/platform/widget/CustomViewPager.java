/*
 * Decides from the gesture direction whether this pager or its parent handles the touch.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在列表行里的ViewPager：横向滑动归自己，纵向滑动交还给外层列表。
 */
public class CustomViewPager extends ViewPager {

	private float downX;
	private float downY;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Claims the gesture at the start so the parent can't intercept it.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A mostly vertical move belongs to the list around the row.
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				// For a move of 5 px across and 20 px down, 20 > 5 releases the gesture to the
				// parent. It stays released until the next ACTION_DOWN.
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
