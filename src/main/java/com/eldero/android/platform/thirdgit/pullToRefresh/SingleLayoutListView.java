/*
 * Adds a pull-down refresh header and a load-more footer, both built in code, to a ListView. A
 * four-value state drives the header. Dragging from the top grows it to half the finger's travel,
 * and passing refreshingHeight switches it to release-to-refresh. Lifting in that state enters
 * REFRESHING and calls OnRefreshListener, and onRefreshComplete resets it. updateFooter sets the
 * footer's visibility and text from canLoadMore, the adapter's item count, loading and loadFailed,
 * and a DataSetObserver reruns it on every data change. A load starts from a footer click or from
 * scrolling to the end, but not while the header is refreshing or another load is running.
 */
package com.eldero.android.platform.thirdgit.pullToRefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 刷新头是列表的第0个header（条目点击的position要减1），加载更多是列表的footer。
 * 下拉松开后调用OnRefreshListener.onRefresh()；滑到底部（setAutoLoadMore(true)）或点击footer时调用
 * OnLoadListener.onLoad()。调用方取完数据后用onRefreshComplete()/onLoadMoreComplete()收起。
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	// 刷新头的状态
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/** 刷新头的文字，调用方可改颜色 */
	public TextView headerText;
	private ProgressBar headerProgress;
	private LinearLayout headerContent;
	/**
	 * Serves as both the header height while refreshing and the pull distance that triggers a
	 * refresh: 50dp, e.g. 100px at density 2.
	 */
	private int refreshingHeight;
	private int state = DONE;
	/**
	 * Y of the touch that a pull is measured from; -1 means no pull is tracked in this gesture.
	 */
	private float pullStartY = -1;

	private TextView footerText;
	/**
	 * Set by startLoad and cleared by onLoadMoreComplete; while set, it blocks further loads and
	 * shows the loading text.
	 */
	private boolean loading = false;

	private boolean canRefresh = true;
	private boolean canLoadMore = false;
	private boolean autoLoadMore = false;
	private boolean loadFailed = false;
	private boolean moveToFirstItemAfterRefresh = false;
	private boolean doRefreshOnUIChanged = false;
	/** 当前的滚动状态（OnScrollListener.SCROLL_STATE_*） */
	protected int scrollState = SCROLL_STATE_IDLE;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private ListAdapter listAdapter;

	/**
	 * Hides the footer while the adapter is empty and shows it once rows arrive, without the
	 * caller doing anything.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateFooter();
		}

		@Override
		public void onInvalidated() {
			updateFooter();
		}
	};

	public SingleLayoutListView(Context context) {
		super(context);
		init(context);
	}

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SingleLayoutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		refreshingHeight = (int) (50 * density);

		// 刷新头：高度随下拉变化，刷新时固定为refreshingHeight
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerContent.addView(headerProgress);
		headerText = new TextView(context);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		headerText.setTextColor(Color.GRAY);
		headerText.setPadding((int) (8 * density), 0, 0, 0);
		headerContent.addView(headerText);
		LinearLayout header = new LinearLayout(context);
		// headerContent starts at height 0. setHeaderHeight changes this height, which is how the
		// header grows and collapses.
		header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so it fires no item clicks, but it still takes position 0 and
		// shifts item positions by one.
		addHeaderView(header, null, false);

		// 加载更多：列表有内容且允许加载时显示，点击加载
		footerText = new TextView(context);
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		footerText.setTextColor(Color.GRAY);
		footerText.setGravity(Gravity.CENTER);
		int padding = (int) (14 * density);
		footerText.setPadding(padding, padding, padding, padding);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click also works while loadFailed is set, which is how a retry starts; only
				// auto-loading skips the failed state.
				if (!loading && state != REFRESHING) {
					startLoad();
				}
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		// Sets the header text and a height of 0 before the first layout.
		setState(DONE);
		updateFooter();
		// The view is its own scroll listener. A later setOnScrollListener call replaces it, which
		// stops auto-load and scrollState tracking.
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering from the old adapter stops its data changes from altering this footer.
		if (listAdapter != null) {
			listAdapter.unregisterDataSetObserver(dataObserver);
		}
		listAdapter = adapter;
		if (listAdapter != null) {
			listAdapter.registerDataSetObserver(dataObserver);
		}
		super.setAdapter(adapter);
		updateFooter();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/** 是否可以下拉刷新 */
	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	/** 是否可以加载更多（显示footer） */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		updateFooter();
	}

	/** 滑到底部时自动加载更多；false时点击footer才加载 */
	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	/** 刷新完成后是否回到第一条 */
	public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItemAfterRefresh) {
		this.moveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
	}

	/** 为true时，列表大小改变（如第一次显示）就自动刷新一次 */
	public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged) {
		this.doRefreshOnUIChanged = doRefreshOnUIChanged;
	}

	/** 上一次加载更多失败：footer显示“加载失败，点击重试”，不再自动加载 */
	public void setLoadFailed(boolean loadFailed) {
		this.loadFailed = loadFailed;
		updateFooter();
	}

	/**
	 * 由代码开始的刷新：只显示正在刷新的刷新头，不调用OnRefreshListener（调用方自己接着取数据）。
	 */
	public void pullToRefreshManually() {
		// Does not call OnRefreshListener; the caller starts the fetch and calls
		// onRefreshComplete.
		setState(REFRESHING);
		// Scrolls to the header so the spinner is in view.
		setSelection(0);
	}

	/** 刷新完成，收起刷新头 */
	public void onRefreshComplete() {
		setState(DONE);
		if (moveToFirstItemAfterRefresh) {
			setSelection(0);
		}
	}

	/** 加载更多完成 */
	public void onLoadMoreComplete() {
		loading = false;
		updateFooter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout counts as a size change from 0x0, so this can start the first refresh.
		// Requiring DONE keeps a running refresh from being started again.
		if (doRefreshOnUIChanged && state == DONE && onRefreshListener != null) {
			setState(REFRESHING);
			onRefreshListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canRefresh && state != REFRESHING) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is tracked only if the header row is the first visible row at touch-down.
				pullStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Lets a gesture that began lower in the list start a pull once the list has
				// scrolled back to the top.
				if (pullStartY < 0 && getFirstVisiblePosition() == 0) {
					pullStartY = ev.getY();
				}
				if (pullStartY >= 0) {
					// 刷新头跟随手指移动距离的一半
					int distance = (int) ((ev.getY() - pullStartY) / 2);
					// Example at density 2 (refreshingHeight 100): a 240px finger move gives 120,
					// which is release-to-refresh; 150px gives 75, which is pull-to-refresh.
					if (distance > 0) {
						setHeaderHeight(distance);
						setState(distance >= refreshingHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						setSelection(0);
						// Returning without calling super keeps the list from scrolling while the
						// header grows.
						return true;
					} else if (state != DONE) {
						// Moving back above the start point collapses the header.
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pullStartY = -1;
				if (state == RELEASE_TO_REFRESH || state == PULL_TO_REFRESH) {
					// Lifting before the threshold collapses the header without a refresh.
					boolean refresh = state == RELEASE_TO_REFRESH;
					setState(refresh ? REFRESHING : DONE);
					if (refresh && onRefreshListener != null) {
						onRefreshListener.onRefresh();
					}
					// The list did not see the pull moves: cancel, so the release is not taken as an item click.
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The user scrolled the footer into view: load the next page.
		if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount
				&& autoLoadMore && canLoadMore && !loadFailed && !loading && state != REFRESHING && hasItems()) {
			// totalItemCount counts the header and footer, so this fires once the footer row is
			// visible. The non-idle check limits it to scrolling in progress, not idle layout
			// passes.
			startLoad();
		}
	}

	private void startLoad() {
		if (onLoadListener == null) {
			return;
		}
		loading = true;
		updateFooter();
		onLoadListener.onLoad();
	}

	private boolean hasItems() {
		return listAdapter != null && listAdapter.getCount() > 0;
	}

	private void updateFooter() {
		if (footerText == null) {
			return;
		}
		// Hidden when load-more is off or the adapter has no rows.
		footerText.setVisibility(canLoadMore && hasItems() ? View.VISIBLE : View.GONE);
		// Loading takes precedence over loadFailed, so a retry shows the loading text even though
		// loadFailed stays set until the caller clears it.
		if (loading) {
			footerText.setText("正在加载...");
		} else if (loadFailed) {
			footerText.setText("加载失败，点击重试");
		} else {
			footerText.setText("加载更多");
		}
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		params.height = height;
		headerContent.setLayoutParams(params);
	}

	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case PULL_TO_REFRESH:
			headerProgress.setVisibility(View.GONE);
			headerText.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			headerProgress.setVisibility(View.GONE);
			headerText.setText("松开刷新");
			break;
		case REFRESHING:
			// Every state change also sizes the header: REFRESHING fixes it at refreshingHeight
			// and DONE collapses it to 0. The two pull states keep the height onTouchEvent set.
			setHeaderHeight(refreshingHeight);
			headerProgress.setVisibility(View.VISIBLE);
			headerText.setText("正在刷新...");
			break;
		default:
			setHeaderHeight(0);
			headerProgress.setVisibility(View.GONE);
			headerText.setText("下拉刷新");
			break;
		}
	}
}
