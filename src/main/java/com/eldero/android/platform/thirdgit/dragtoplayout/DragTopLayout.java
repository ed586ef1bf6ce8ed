/*
 * Lays out a top panel (child 0) and a content view (child 1), and slides the content over the
 * panel by a single openFraction between 0 and 1. Drags, animations and direct calls all change it
 * through setOpenFraction, which clamps the value and requests layout. onMeasure and onLayout then
 * get the content's top and height from contentTop. A drag is intercepted only once it passes the
 * touch slop in a direction that can still move, and on release the content animates to the nearer
 * end.
 */
package com.eldero.android.platform.thirdgit.dragtoplayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 顶部面板可收起的布局：第一个子View是顶部面板，第二个子View是面板下方的内容。
 * 打开时内容在面板下方，收起时内容上移盖住面板。setTouchMode(true)时可以上下拖动内容来收起/打开，
 * 松手后停在较近的一端；closeTopView/toggleTopView由代码收起或切换。
 */
public class DragTopLayout extends FrameLayout {

	private static final int ANIMATION_DURATION = 250;

	/** 0为收起，1为打开 */
	private float openFraction = 1f;
	private boolean touchMode = true;
	private final int touchSlop;
	private float downY;
	/**
	 * Fraction at ACTION_DOWN. A drag adds the finger's travel to this value, not to the live one,
	 * so the content tracks the finger exactly.
	 */
	private float downFraction;
	private boolean dragging;
	private ValueAnimator animator;

	public DragTopLayout(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public DragTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 是否可以拖动内容来收起/打开顶部面板 */
	public void setTouchMode(boolean touchMode) {
		this.touchMode = touchMode;
	}

	/** 收起顶部面板 */
	public void closeTopView(boolean animate) {
		moveTo(0f, animate);
	}

	/** 收起的面板打开，打开的面板收起 */
	public void toggleTopView() {
		// Any partly open state counts as open, so toggling at 0.3 closes the panel.
		moveTo(openFraction > 0f ? 0f : 1f, true);
	}

	private View topView() {
		return getChildAt(0);
	}

	private View contentView() {
		return getChildAt(1);
	}

	private int contentTop() {
		View top = topView();
		// Gives the panel pixels left uncovered: a 200px panel at fraction 0.5 gives a content top
		// of 100. With no first child the content sits at 0.
		return top == null ? 0 : (int) (top.getMeasuredHeight() * openFraction);
	}

	private void moveTo(float fraction, boolean animate) {
		// Cancelling the running animation first stops its update listener from overwriting the
		// new target.
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		if (!animate) {
			setOpenFraction(fraction);
			return;
		}
		animator = ValueAnimator.ofFloat(openFraction, fraction);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOpenFraction((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setOpenFraction(float fraction) {
		openFraction = Math.max(0f, Math.min(1f, fraction));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View content = contentView();
		if (content != null) {
			// 内容占去面板露出部分以外的高度
			int height = Math.max(0, getMeasuredHeight() - contentTop());
			// The content is measured to exactly the space below the uncovered part, so its bottom
			// stays at the layout's bottom: a 1000px layout with contentTop 100 gives 900px.
			content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View topView = topView();
		if (topView != null) {
			topView.layout(0, 0, topView.getMeasuredWidth(), topView.getMeasuredHeight());
		}
		View content = contentView();
		if (content != null) {
			int contentTop = contentTop();
			content.layout(0, contentTop, content.getMeasuredWidth(), contentTop + content.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A missing or zero-height panel leaves nothing to drag, and onTouchEvent divides by that
		// height.
		if (!touchMode || topView() == null || topView().getMeasuredHeight() == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			downFraction = openFraction;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// 向上拖且面板没收起，或向下拖且面板没打开
			if ((dy < -touchSlop && openFraction > 0f) || (dy > touchSlop && openFraction < 1f)) {
				// Once set, dragging stays true for the rest of the gesture, so the remaining
				// events go to onTouchEvent.
				dragging = true;
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchMode || topView() == null || topView().getMeasuredHeight() == 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			downFraction = openFraction;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Example: with a 200px panel, downFraction 1 and the finger moved up 80px, the
			// fraction is 1 - 80/200 = 0.6.
			setOpenFraction(downFraction + (ev.getY() - downY) / topView().getMeasuredHeight());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// A release at 0.6 animates to fully open and one at 0.4 closes. Exactly 0.5 opens.
			moveTo(openFraction >= 0.5f ? 1f : 0f, true);
			return true;
		default:
			return true;
		}
	}
}
