/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout and keeps the selected
 * tab in step with a ViewPager. setViewPager registers this view as the pager's page listener and
 * builds the tabs, and notifyDataSetChanged rebuilds them from the adapter. Page events arrive
 * here, update the selection, and are passed on to the single listener set with
 * setOnPageChangeListener. setViewPager must be called before notifyDataSetChanged, which reads
 * the pager.
 */
package com.eldero.android.platform.thirdgit.viewPagerIndicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：一行可横向滚动的标签，文字取自适配器的getPageTitle。
 * 点击标签翻到对应页；翻页时选中对应标签，并把翻页事件转给setOnPageChangeListener设置的监听者。
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int SELECTED_COLOR = Color.parseColor("#1E88E5");
	private static final int NORMAL_COLOR = Color.parseColor("#555555");

	/**
	 * Sole child of the scroll view; its children are the tabs, indexed the same as the pager's
	 * pages.
	 */
	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** 关联ViewPager（ViewPager要先设好适配器） */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// This takes the pager's listener slot, so other code gets page events through
		// setOnPageChangeListener instead of registering on the pager.
		viewPager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** 翻页事件的监听者，只保留最后设置的一个 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	/** 按适配器重新生成标签 */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// A pager with no adapter yields zero tabs.
		int count = adapter == null ? 0 : adapter.getCount();
		// 12 dp converted to pixels, e.g. 24 px at density 2.0.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		// The selected state maps to SELECTED_COLOR and the empty state set matches everything
		// else, so selectTab only needs to toggle setSelected.
		ColorStateList textColors = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
				new int[] { SELECTED_COLOR, NORMAL_COLOR });
		for (int i = 0; i < count; i++) {
			// Copied into a final local so each click listener keeps its own page index.
			final int index = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setTextColor(textColors);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Highlights the pager's current page after a rebuild.
		selectTab(viewPager.getCurrentItem());
	}

	/**
	 * Marks only the tab at index as selected and scrolls it toward the middle: for a 400 px wide
	 * bar and a tab at left 300 with width 100, the target is 300 - (400 - 100) / 2 = 150. An
	 * index with no tab leaves every tab deselected.
	 */
	private void selectTab(int index) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View tab = tabLayout.getChildAt(i);
			tab.setSelected(i == index);
			if (i == index) {
				// 选中的标签滚到中间
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tab is selected before the outside listener hears of the page change.
		selectTab(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}
}
