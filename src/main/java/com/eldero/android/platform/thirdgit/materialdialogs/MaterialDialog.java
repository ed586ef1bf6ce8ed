/*
 * Builds a plain Android Dialog whose view is put together in code from the settings held by
 * MaterialDialogBuilder. The builder is kept, and the button and list handlers read it when
 * clicked. buildView stacks an optional title, a row with a progress circle and/or text, a
 * single-choice list and a right-aligned button row, adding each part only when its setting is
 * present. The list's choice reaches ListCallbackSingleChoice through sendSelection. That happens
 * on item click when there is no positive button, or on the positive click, where the callback's
 * return value decides whether the dialog closes.
 */
package com.eldero.android.platform.thirdgit.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 对话框：标题、内容、进度圈、单选列表和确定/取消按钮，用MaterialDialogBuilder组装。
 * 按钮点击先调用ButtonCallback，autoDismiss为true（默认）时随后关闭对话框。
 */
public class MaterialDialog extends Dialog {

	/** 按钮回调，需要哪个就重写哪个 */
	public static class ButtonCallback {
		/**
		 * The default bodies do nothing, so a subclass overrides only the buttons it uses.
		 */
		public void onPositive(MaterialDialog dialog) {
		}

		public void onNegative(MaterialDialog dialog) {
		}
	}

	/** 单选列表回调，返回true表示接受这次选择 */
	public interface ListCallbackSingleChoice {
		boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
	}

	private static final int TEXT_COLOR = Color.parseColor("#333333");
	private static final int BUTTON_COLOR = Color.parseColor("#1E88E5");

	private final MaterialDialogBuilder builder;
	private ListView listView;
	/**
	 * Index of the checked row, starting from the builder's preset; -1 means nothing is checked,
	 * and each row click replaces it.
	 */
	private int selectedIndex;

	private MaterialDialog(MaterialDialogBuilder builder) {
		super(builder.context);
		this.builder = builder;
		// Drops the window's own title bar; buildView draws the title, if there is one.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(builder.cancelable);
		// The view is built once, here, from the builder's settings at this moment.
		setContentView(buildView());
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	private View buildView() {
		Context context = builder.context;
		int padding = dp(20);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// The bottom padding is only 8dp because the button row adds 12dp of top padding and each
		// button has 10dp of its own.
		root.setPadding(padding, padding, padding, dp(8));

		if (!TextUtils.isEmpty(builder.title)) {
			TextView titleView = new TextView(context);
			titleView.setText(builder.title);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			titleView.setTextColor(builder.titleColor);
			// A null titleTypeface still gets bold, in the default family.
			titleView.setTypeface(builder.titleTypeface, Typeface.BOLD);
			titleView.setPadding(0, 0, 0, dp(12));
			root.addView(titleView);
		}
		if (builder.progress || !TextUtils.isEmpty(builder.content)) {
			LinearLayout contentRow = new LinearLayout(context);
			contentRow.setGravity(Gravity.CENTER_VERTICAL);
			if (builder.progress) {
				ProgressBar progressBar = new ProgressBar(context);
				progressBar.setIndeterminate(builder.progressIndeterminate);
				if (!builder.progressIndeterminate) {
					progressBar.setMax(builder.progressMax);
				}
				contentRow.addView(progressBar);
			}
			if (!TextUtils.isEmpty(builder.content)) {
				TextView contentView = new TextView(context);
				contentView.setText(builder.content);
				contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				contentView.setTextColor(TEXT_COLOR);
				contentView.setTypeface(builder.regularTypeface);
				// The content text is indented 16dp only when a progress circle comes before it in
				// the row.
				contentView.setPadding(builder.progress ? dp(16) : 0, 0, 0, 0);
				contentRow.addView(contentView);
			}
			root.addView(contentRow);
		}
		if (builder.items != null) {
			selectedIndex = builder.selectedIndex;
			listView = new ListView(context);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setAdapter(new ArrayAdapter<CharSequence>(context,
					android.R.layout.simple_list_item_single_choice, builder.items));
			// An out-of-range preset, such as the default -1, leaves no row checked.
			if (selectedIndex >= 0 && selectedIndex < builder.items.length) {
				listView.setItemChecked(selectedIndex, true);
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectedIndex = position;
					// Without a positive button the choice is reported at once.
					if (builder.positiveText == null) {
						sendSelection();
					}
				}
			});
			root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (builder.positiveText != null || builder.negativeText != null) {
			LinearLayout buttons = new LinearLayout(context);
			buttons.setGravity(Gravity.RIGHT);
			buttons.setPadding(0, dp(12), 0, 0);
			if (builder.negativeText != null) {
				buttons.addView(makeButton(builder.negativeText, builder.negativeColor, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (builder.callback != null) {
							builder.callback.onNegative(MaterialDialog.this);
						}
						if (builder.autoDismiss) {
							dismiss();
						}
					}
				}));
			}
			if (builder.positiveText != null) {
				buttons.addView(makeButton(builder.positiveText, BUTTON_COLOR, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (builder.callback != null) {
							builder.callback.onPositive(MaterialDialog.this);
						}
						// onPositive runs first, then the list choice is sent. With a list, the
						// dialog closes only if the selection callback returns true, so returning
						// false keeps it open for another choice. Without a list, the choice
						// counts as accepted.
						boolean accepted = listView == null || sendSelection();
						if (builder.autoDismiss && accepted) {
							dismiss();
						}
					}
				}));
			}
			root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return root;
	}

	/** 把选中的条目交给ListCallbackSingleChoice，返回它是否接受 */
	private boolean sendSelection() {
		// No callback or no valid choice counts as accepted, so the positive button still
		// dismisses.
		if (builder.singleChoiceCallback == null || selectedIndex < 0 || selectedIndex >= builder.items.length) {
			return true;
		}
		// getChildAt counts only the rows on screen, so the first visible position is subtracted.
		// A row scrolled out of view gives null there, and the callback then gets a null itemView.
		View itemView = listView.getChildAt(selectedIndex - listView.getFirstVisiblePosition());
		return builder.singleChoiceCallback.onSelection(this, itemView, selectedIndex, builder.items[selectedIndex]);
	}

	private TextView makeButton(CharSequence text, int color, View.OnClickListener listener) {
		TextView button = new TextView(builder.context);
		button.setText(text);
		button.setTextColor(color);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		button.setTypeface(builder.titleTypeface, Typeface.BOLD);
		button.setPadding(dp(16), dp(10), dp(16), dp(10));
		button.setOnClickListener(listener);
		return button;
	}

	private int dp(int value) {
		// Converts dp to pixels and truncates: at density 2, dp(20) is 40; at density 1.5, dp(5)
		// is 7.
		return (int) (value * builder.context.getResources().getDisplayMetrics().density);
	}

	/** 组装MaterialDialog */
	public static class MaterialDialogBuilder {
		private final Context context;
		private CharSequence title;
		private int titleColor = Color.BLACK;
		private CharSequence content;
		private CharSequence[] items;
		/**
		 * -1 means no preset choice.
		 */
		private int selectedIndex = -1;
		private ListCallbackSingleChoice singleChoiceCallback;
		private boolean progress = false;
		private boolean progressIndeterminate;
		private int progressMax;
		private boolean cancelable = true;
		private boolean autoDismiss = true;
		private Typeface titleTypeface;
		private Typeface regularTypeface;
		private CharSequence positiveText;
		private CharSequence negativeText;
		/**
		 * Defaults to the same blue as the positive button.
		 */
		private int negativeColor = BUTTON_COLOR;
		private ButtonCallback callback;

		public MaterialDialogBuilder(Context context) {
			this.context = context;
		}

		/** 主题，目前只有LIGHT（白底） */
		public MaterialDialogBuilder theme(DialogTheme theme) {
			return this;
		}

		public MaterialDialogBuilder title(int titleRes) {
			return title(context.getText(titleRes));
		}

		public MaterialDialogBuilder title(CharSequence title) {
			this.title = title;
			return this;
		}

		/** 标题颜色，参数为颜色资源id */
		public MaterialDialogBuilder titleColor(int colorRes) {
			// Takes a color resource id, while negativeColor takes a color value.
			this.titleColor = context.getResources().getColor(colorRes);
			return this;
		}

		public MaterialDialogBuilder content(int contentRes) {
			return content(context.getText(contentRes));
		}

		public MaterialDialogBuilder content(CharSequence content) {
			this.content = content;
			return this;
		}

		/** 单选列表的条目，参数为字符串数组资源id */
		public MaterialDialogBuilder items(int itemsRes) {
			// Setting items is what makes buildView add the list; itemsCallbackSingleChoice alone
			// adds none.
			this.items = context.getResources().getTextArray(itemsRes);
			return this;
		}

		/** 单选列表，selectedIndex为预先选中的条目 */
		public MaterialDialogBuilder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
			this.selectedIndex = selectedIndex;
			this.singleChoiceCallback = callback;
			return this;
		}

		/** 显示进度圈；indeterminate为false时max为最大值 */
		public MaterialDialogBuilder progress(boolean indeterminate, int max) {
			this.progress = true;
			this.progressIndeterminate = indeterminate;
			this.progressMax = max;
			return this;
		}

		public MaterialDialogBuilder cancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/** 点击按钮后是否自动关闭（默认true） */
		public MaterialDialogBuilder autoDismiss(boolean autoDismiss) {
			this.autoDismiss = autoDismiss;
			return this;
		}

		/** 标题与按钮的字体、内容的字体 */
		public MaterialDialogBuilder typeface(Typeface titleTypeface, Typeface regularTypeface) {
			this.titleTypeface = titleTypeface;
			this.regularTypeface = regularTypeface;
			return this;
		}

		public MaterialDialogBuilder positiveText(int textRes) {
			this.positiveText = context.getText(textRes);
			return this;
		}

		public MaterialDialogBuilder negativeText(int textRes) {
			this.negativeText = context.getText(textRes);
			return this;
		}

		/** 取消按钮的文字颜色（颜色值） */
		public MaterialDialogBuilder negativeColor(int color) {
			this.negativeColor = color;
			return this;
		}

		public MaterialDialogBuilder callback(ButtonCallback callback) {
			this.callback = callback;
			return this;
		}

		/** 生成对话框，不显示 */
		public MaterialDialog build() {
			// Each call builds a new dialog, with its own views, from the current settings.
			return new MaterialDialog(this);
		}

		/** 生成并显示对话框 */
		public MaterialDialog show() {
			MaterialDialog dialog = build();
			dialog.show();
			return dialog;
		}
	}
}
