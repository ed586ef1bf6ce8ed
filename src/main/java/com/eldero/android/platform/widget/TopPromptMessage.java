/*
 * A prompt bar built in code as a horizontal row: left icon, centred text, right icon. Each
 * showMessage call fills all three parts and the background, and hides any icon whose resource is
 * 0. A tap on the right icon reports "hide" to the listener, and the caller must then change the
 * bar's visibility.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表顶部的提示条：左图标、文字、右图标（点击后通知OnPromptHideListener，参数为"hide"）。
 * 显示和隐藏由调用方setVisibility控制。
 */
public class TopPromptMessage extends LinearLayout {

	public interface OnPromptHideListener {
		void onPromptHide(String tag);
	}

	private ImageView leftImage;
	private TextView messageText;
	private ImageView rightImage;
	private OnPromptHideListener rightImgClickListener;

	public TopPromptMessage(Context context) {
		super(context);
		init(context);
	}

	public TopPromptMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Ten density-independent pixels are converted to pixels; at density 2.0 this gives 20 px
		// on each side.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		leftImage = new ImageView(context);
		addView(leftImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		messageText = new TextView(context);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		messageText.setGravity(Gravity.CENTER);
		// Width 0 with weight 1 lets the text take whatever width the two icons leave, so it stays
		// centred between them.
		addView(messageText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		rightImage = new ImageView(context);
		rightImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the tap is ignored; the bar never hides itself.
				if (rightImgClickListener != null) {
					rightImgClickListener.onPromptHide("hide");
				}
			}
		});
		addView(rightImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 显示提示内容
	 *
	 * @param bgColorRes 背景颜色资源
	 * @param leftIconRes 左侧图标，0为不显示
	 * @param text 提示文字
	 * @param textColorRes 文字颜色资源
	 * @param rightIconRes 右侧图标（点击隐藏），0为不显示
	 */
	public void showMessage(int bgColorRes, int leftIconRes, String text, int textColorRes, int rightIconRes) {
		// Every call resets all parts, so nothing from an earlier message stays; the color
		// arguments must be color resource ids, not color values.
		setBackgroundColor(getResources().getColor(bgColorRes));
		setIcon(leftImage, leftIconRes);
		messageText.setText(text);
		messageText.setTextColor(getResources().getColor(textColorRes));
		setIcon(rightImage, rightIconRes);
	}

	private void setIcon(ImageView imageView, int iconRes) {
		if (iconRes != 0) {
			imageView.setImageResource(iconRes);
			imageView.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the text widens into the freed space.
			imageView.setVisibility(View.GONE);
		}
	}

	public void setRightImgClickListener(OnPromptHideListener rightImgClickListener) {
		this.rightImgClickListener = rightImgClickListener;
	}
}
