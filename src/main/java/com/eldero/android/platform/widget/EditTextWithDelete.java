/*
 * Keeps a clear icon in the right compound-drawable slot in step with focus, enabled state and
 * content. A release over that slot clears the text. Text changes, focus changes and init all call
 * updateDeleteIcon, and onTouchEvent recognizes the icon by reference.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除图标的输入框：有焦点且有内容时右侧显示删除图标，点击图标清空内容并通知OnDeleteListener。
 * 图标是右侧的compound drawable，调用方可用setCompoundDrawablesWithIntrinsicBounds去掉。
 */
public class EditTextWithDelete extends EditText {

	public interface OnDeleteListener {
		void onDelete();
	}

	private Drawable deleteIcon;
	private OnDeleteListener onDeleteListener;

	public EditTextWithDelete(Context context) {
		super(context);
		init();
	}

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextWithDelete(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		deleteIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// The icon is 1.5 times the text size, e.g. 30 px for 20 px text.
		int size = (int) (getTextSize() * 1.5f);
		deleteIcon.setBounds(0, 0, size, size);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateDeleteIcon();
			}
		});
		// Sets the initial state, since any text set earlier was applied before the watcher was
		// added.
		updateDeleteIcon();
	}

	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		this.onDeleteListener = onDeleteListener;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateDeleteIcon();
	}

	private void updateDeleteIcon() {
		// Returns early for any call made before init has set the icon.
		if (deleteIcon == null) {
			return;
		}
		boolean show = isFocused() && isEnabled() && length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		// Calls setCompoundDrawables only when the shown state changes, and keeps the other three
		// drawables.
		if ((drawables[2] == deleteIcon) != show) {
			setCompoundDrawables(drawables[0], drawables[1], show ? deleteIcon : null, drawables[3]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getTotalPaddingRight covers the right padding and the drawable, so a release anywhere
		// from the icon's left edge to the view's right edge counts.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == deleteIcon
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			// Clearing the text fires afterTextChanged, which removes the icon again.
			setText("");
			if (onDeleteListener != null) {
				onDeleteListener.onDelete();
			}
			// Consumes the release so the base class doesn't also handle it as a normal tap.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
