/*
 * Stacks three FrameLayouts: the left menu and the right menu below, and the content on top. A
 * menu opens by animating the content's translationX: plus the left menu's width, minus the right
 * menu's width, or 0 to close. onMeasure makes each menu the layout width less its offset, so the
 * moved content keeps that offset in view. While the content moves, the menus shift by
 * behindScrollScale, and dispatchDraw paints a shadow at the content edge from the same
 * translation. Horizontal swipes at the edges, or anywhere when touchModeAbove is non-zero, open a
 * menu, and a tap on the content strip still in view closes it.
 */
package com.eldero.android.platform.thirdgit.slidingMenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：左菜单（behind）和右菜单（secondary）在下层，内容在上层。
 * showMenu()把内容右移露出左菜单，showSecondaryMenu()左移露出右菜单，showContent()复位。
 * 模式（setMode）：0只有左菜单，1只有右菜单，2左右都有。
 */
public class SlidingMenu extends FrameLayout {

	/**
	 * Mode values. Any other value, such as 2, passes both mode checks and enables both menus.
	 */
	private static final int LEFT = 0;
	private static final int RIGHT = 1;

	private static final int ANIMATION_DURATION = 250;

	private final FrameLayout behindView;
	private final FrameLayout secondaryView;
	private final FrameLayout contentView;

	private int mode = LEFT;
	private boolean slidingEnabled = true;
	private int touchModeAbove = 0;
	private int behindOffset = 0;
	private int secondaryOffset = 0;
	private float behindScrollScale = 0f;
	private int shadowWidth = 0;
	private Drawable shadowDrawable;
	private Drawable secondaryShadowDrawable;
	private final int touchSlop;
	private float downX;
	/**
	 * Set at touch-down while a menu is open, so the matching ACTION_UP in onTouchEvent closes it.
	 */
	private boolean closeOnUp;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behindView = new FrameLayout(context);
		secondaryView = new FrameLayout(context);
		contentView = new FrameLayout(context);
		// The menus start hidden and are shown only while the content is moved off them.
		behindView.setVisibility(View.INVISIBLE);
		secondaryView.setVisibility(View.INVISIBLE);
		addView(behindView);
		addView(secondaryView);
		// Added last so it draws above both menus.
		addView(contentView);
		setWillNotDraw(false);
	}

	/** 内容层 */
	public void setContent(View view) {
		contentView.removeAllViews();
		contentView.addView(view);
	}

	/** 左菜单 */
	public void setMenu(View view) {
		behindView.removeAllViews();
		behindView.addView(view);
	}

	/** 右菜单 */
	public void setSecondaryMenu(int layoutRes) {
		secondaryView.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, secondaryView, true);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** 是否可以用手势滑出菜单 */
	public void setSlidingEnabled(boolean slidingEnabled) {
		this.slidingEnabled = slidingEnabled;
	}

	/** 0：从屏幕边缘滑动打开菜单；其它值：在内容任意处横向滑动 */
	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	/** 左菜单打开时内容露出的宽度 */
	public void setBehindOffsetRes(int dimenRes) {
		behindOffset = getResources().getDimensionPixelSize(dimenRes);
		requestLayout();
	}

	/** 右菜单打开时内容露出的宽度 */
	public void setSecondaryMenuOffsetRes(int dimenRes) {
		secondaryOffset = getResources().getDimensionPixelSize(dimenRes);
		requestLayout();
	}

	/** 菜单随内容移动的比例，0为菜单不动 */
	public void setBehindScrollScale(float behindScrollScale) {
		this.behindScrollScale = behindScrollScale;
	}

	public void setShadowWidthRes(int dimenRes) {
		shadowWidth = getResources().getDimensionPixelSize(dimenRes);
	}

	public void setShadowDrawable(int drawableRes) {
		shadowDrawable = getResources().getDrawable(drawableRes);
	}

	public void setSecondaryShadowDrawable(int drawableRes) {
		secondaryShadowDrawable = getResources().getDrawable(drawableRes);
	}

	/** 打开左菜单 */
	public void showMenu() {
		if (mode != RIGHT) {
			// Uses the laid-out width, so before the first layout the content moves by 0.
			slideContentTo(behindView.getWidth());
		}
	}

	/** 打开右菜单 */
	public void showSecondaryMenu() {
		if (mode != LEFT) {
			slideContentTo(-secondaryView.getWidth());
		}
	}

	/** 关闭菜单，显示内容 */
	public void showContent() {
		slideContentTo(0);
	}

	private void slideContentTo(final float x) {
		// Shows the menu being uncovered before the slide starts. The other menu keeps its
		// visibility until the end action hides it.
		behindView.setVisibility(x > 0 ? View.VISIBLE : behindView.getVisibility());
		secondaryView.setVisibility(x < 0 ? View.VISIBLE : secondaryView.getVisibility());
		contentView.animate().translationX(x).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				behindView.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
				secondaryView.setVisibility(x < 0 ? View.VISIBLE : View.INVISIBLE);
				invalidate();
			}
		}).setUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(android.animation.ValueAnimator animation) {
				float translation = contentView.getTranslationX();
				// Example: a menu 880px wide with scale 0.5 starts 440px to the left at
				// translation 0 and reaches 0 at translation 880. Scale 0 keeps it still.
				behindView.setTranslationX((translation - behindView.getWidth()) * behindScrollScale);
				secondaryView.setTranslationX((translation + secondaryView.getWidth()) * behindScrollScale);
				invalidate();
			}
		}).start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams behindParams = (LayoutParams) behindView.getLayoutParams();
		// Example: a width of 1080 and an offset of 200 give an 880px menu, so opening it leaves
		// 200px of content in view.
		behindParams.width = Math.max(0, width - behindOffset);
		behindParams.gravity = android.view.Gravity.LEFT;
		LayoutParams secondaryParams = (LayoutParams) secondaryView.getLayoutParams();
		secondaryParams.width = Math.max(0, width - secondaryOffset);
		secondaryParams.gravity = android.view.Gravity.RIGHT;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 内容边缘的阴影
		float translation = contentView.getTranslationX();
		if (translation > 0 && shadowDrawable != null) {
			// The shadow fills the shadowWidth pixels just left of the content's moved left edge.
			shadowDrawable.setBounds((int) translation - shadowWidth, 0, (int) translation, getHeight());
			shadowDrawable.draw(canvas);
		} else if (translation < 0 && secondaryShadowDrawable != null) {
			// Content's right edge after moving left; the shadow sits just to the right of it.
			int right = getWidth() + (int) translation;
			secondaryShadowDrawable.setBounds(right, 0, right + shadowWidth, getHeight());
			secondaryShadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float translation = contentView.getTranslationX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			closeOnUp = translation != 0;
			// 菜单打开时，点在露出的内容上就关闭菜单
			if (translation > 0 && downX >= translation) {
				// Intercepting the whole gesture sends it to onTouchEvent, which closes the menu
				// on ACTION_UP.
				return true;
			}
			// With the right menu open, the content's right edge is at width + translation, e.g.
			// 1080 - 880 = 200.
			if (translation < 0 && downX <= getWidth() + translation) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Swipes open a menu only while the content is at rest, and the menu opens during the
			// move, not on release.
			if (slidingEnabled && translation == 0) {
				float dx = ev.getX() - downX;
				// The edge zone is three touch slops wide, e.g. 24px for an 8px slop.
				boolean fromLeftEdge = touchModeAbove != 0 || downX <= 3 * touchSlop;
				boolean fromRightEdge = touchModeAbove != 0 || downX >= getWidth() - 3 * touchSlop;
				if (dx > touchSlop && fromLeftEdge && mode != RIGHT) {
					showMenu();
					return true;
				}
				if (dx < -touchSlop && fromRightEdge && mode != LEFT) {
					showSecondaryMenu();
					return true;
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && closeOnUp && contentView.getTranslationX() != 0) {
			showContent();
		}
		// Consumes every event that reaches it, so the rest of the gesture, ACTION_UP included,
		// keeps arriving here.
		return true;
	}
}
