/*
 * Empty-state view that builds, in code, a vertical centered stack of an image, a main line and a
 * smaller second line. show fills the parts, reveals those with content and shows the whole view;
 * hide collapses it.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 无数据时的默认提示：一张图片、一行文字，可再加一行小字。
 */
public class DefaultImageText extends LinearLayout {

	private ImageView imageView;
	private TextView textView;
	private TextView subTextView;

	public DefaultImageText(Context context) {
		super(context);
		init(context);
	}

	public DefaultImageText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors run this, so the children exist in the order image, text, subtext. Both
	 * text lines are gray, at 15 sp and 13 sp.
	 */
	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		imageView = new ImageView(context);
		addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textView = new TextView(context);
		textView.setTextColor(Color.GRAY);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setGravity(Gravity.CENTER);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		subTextView = new TextView(context);
		subTextView.setTextColor(Color.GRAY);
		subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		subTextView.setGravity(Gravity.CENTER);
		addView(subTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 显示提示
	 *
	 * @param imageRes 图片资源，0为不显示图片
	 * @param text 提示文字
	 * @param subText 第二行小字，空则不显示
	 * @param clickable 是否响应点击（点击后的动作由调用方setOnClickListener设置）
	 */
	public void show(int imageRes, String text, String subText, boolean clickable) {
		if (imageRes != 0) {
			imageView.setImageResource(imageRes);
			imageView.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the text moves up into the freed space.
			imageView.setVisibility(View.GONE);
		}
		textView.setText(text);
		subTextView.setText(subText);
		// TextUtils.isEmpty treats null and "" alike, hiding the line in both cases.
		subTextView.setVisibility(TextUtils.isEmpty(subText) ? View.GONE : View.VISIBLE);
		// Only turns clicking on or off; the listener has to be set separately.
		setClickable(clickable);
		setVisibility(View.VISIBLE);
	}

	/** 隐藏提示 */
	public void hide() {
		setVisibility(View.GONE);
	}
}
