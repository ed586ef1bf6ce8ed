/*
 * Shows a view as a timed overlay window through WindowManager, in the manner of a toast. The
 * constructor prepares the window layout parameters, and setView, setDuration and setAnimation
 * configure the toast through chained calls. show adds the view and posts hideRunnable to remove
 * it after the duration. If no view was set, show builds a plain white text view on the system
 * toast frame.
 */
package com.eldero.android.product.components.interaction.praise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

/**
 * 系统窗口显示Toast
 *
 */
public class WindowToast {

	private WindowManager windowManager;
	private Context context;
	private View view = null;
	private String message = "";
	private int duration = 0;
	private int animation = android.R.style.Animation_Toast;
	private LayoutParams params;
	private Handler handler;

	public WindowToast(Context c) {
		// The application context is preferred when available, so the window manager and default
		// view do not hold the caller's context.
		Context ctx = c.getApplicationContext();
		if (ctx != null) {
			c = ctx;
		}
		context = c;
		windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		initParams();
	}

	@SuppressLint("NewApi")
	private View createView() {
		TextView textView = new TextView(context);
		textView.setText(message);
		textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		textView.setFocusable(false);
		textView.setClickable(false);
		textView.setFocusableInTouchMode(false);
		textView.setTextColor(Color.WHITE);
		Drawable background = context.getResources().getDrawable(android.R.drawable.toast_frame);
		if (Build.VERSION.SDK_INT < 16) {
			textView.setBackgroundDrawable(background);
		} else {
			textView.setBackground(background);
		}
		return textView;
	}

	private void initParams() {
		params = new LayoutParams();
		// The window neither takes focus nor receives touches, so input passes to what lies
		// underneath, and the screen stays on while it is shown.
		params.flags = LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCHABLE;
		params.alpha = 1.0f;
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		params.format = PixelFormat.TRANSLUCENT;
		params.type = LayoutParams.TYPE_TOAST;
		params.packageName = context.getPackageName();
		params.windowAnimations = animation;
	}

	public void show() {
		if (view == null) {
			view = createView();
		}
		// Removing first lets show be called again on the same instance without adding the view
		// twice.
		hide();
		windowManager.addView(view, params);
		if (handler == null) {
			// The Handler is created on the first show and bound to the calling thread's Looper,
			// where the delayed hide then runs.
			handler = new Handler();
		}
		// With the default duration of 0, the hide is posted to run at once.
		handler.postDelayed(hideRunnable, duration);
	}

	public void hide() {
		// Only a view that is currently attached is removed, and its pending hide is cancelled at
		// the same time.
		if (view != null && view.getParent() != null) {
			windowManager.removeView(view);
			handler.removeCallbacks(hideRunnable);
		}
	}

	private final Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			hide();
		}
	};

	public WindowToast setDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public WindowToast setAnimation(int animation) {
		this.animation = animation;
		// params were built in the constructor with the default animation, so the new one is
		// copied into them here.
		params.windowAnimations = this.animation;
		return this;
	}

	public WindowToast setView(View view) {
		this.view = view;
		return this;
	}
}
