/*
 * Runs a paged keyword search over one resource and shows the hits in a list that loads further
 * pages on scroll. A search click or the keyboard's search action resets to page 1 and calls
 * ResourceLoader, which answers through the Handler built in initComponents. The flags isRefresh
 * and isLoadingMore tell that Handler whether a reply replaces the list or extends it. On failure,
 * the same flags decide whether to show the empty view or undo the page step. Opening a hit starts
 * its screen, and the back control either toggles the slide menu or finishes the host activity.
 */
package com.eldero.android.product.components.base.search.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.widget.DefaultImageText;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.ComponentNavigator;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.adapter2.InfoListAdapter;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.resource.ResourceLoader;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 检索列表页
 * 
 */

@ContentView(R.layout.search_infolist)
@SuppressLint("NewApi")
public class SearchFragment extends BaseFragment {

	// 标题
	@ViewInject(R.id.top_title_txt)
	public TextView titleView;
	// 列表
	@ViewInject(R.id.list)
	public SingleLayoutListView listView;
	// 关键字
	@ViewInject(R.id.search_keyword_edittext)
	protected EditText keywordEdit;
	// 搜索按钮
	@ViewInject(R.id.search_txt)
	protected TextView searchButton;
	// 返回按钮
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView backImage;
	/**
	 * Progress layout, shown when a new search starts and hidden when its first reply, good or
	 * failed, arrives.
	 */
	@ViewInject(R.id.proRelLayout)
	private LinearLayout loadingLayout;
	// 无数据
	@ViewInject(R.id.nodata_layout)
	private DefaultImageText noDataView;

	// 列表项
	protected ArrayList<InfoEntity> items = new ArrayList<InfoEntity>();
	// 搜索列表
	protected ArrayList<InfoEntity> results = new ArrayList<InfoEntity>();
	// 列表适配器
	protected InfoListAdapter resultAdapter;
	// Handler
	public Handler handler;
	// 搜索接口

	protected ResourceLoader searchLoader;
	// 是否刷新
	protected boolean isRefresh = true;
	// 是否加载更多
	protected boolean isLoadingMore = false;
	// 索引
	protected int page = 1;
	// 点击Item索引
	protected int selectedPosition;

	/**
	 * Defaults to true and is set in onViewCreated from the host activity's type; it decides what
	 * the back control does.
	 */
	protected boolean inSlideMenu = true;
	// 资源ID
	private String resourceId = "";
	// 关键字
	private String keyword = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		inSlideMenu = getActivity() instanceof SlideMenuActivity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initComponents();
	}

	/**
	 * Enables automatic load-more at the list end, which drives the OnLoadListener set in
	 * initComponents, while pull-to-refresh stays off.
	 */
	private void initViews() {
		backImage.setVisibility(View.VISIBLE);
		listView.setCanLoadMore(true);
		listView.setAutoLoadMore(true);
		listView.setCanRefresh(false);
		listView.setMoveToFirstItemAfterRefresh(true);
		listView.setDoRefreshOnUIChanged(false);
	}

	@SuppressLint("HandlerLeak")
	public void initComponents() {

		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Any message other than ResourceLoader.REQUEST_CODE is treated as a failed
				// request.
				if (msg.what == ResourceLoader.REQUEST_CODE) {
					// results holds only the page just received; updateResults merges it into
					// items.
					results = (ArrayList<InfoEntity>) msg.obj;

					if (isRefresh) {
						listView.onRefreshComplete();
						loadingLayout.setVisibility(View.GONE);
						// An empty first page shows the no-data image, and a non-empty one hides
						// it.
						if (results.size() <= 0) {
							noDataView.show(R.drawable.search_nodata,
									"暂无检索列表", "", false);
						} else {
							noDataView.hide();
						}
					} else if (isLoadingMore) {
						listView.setLoadFailed(false);
						listView.onLoadMoreComplete();
					}
					updateResults();
				} else {
					if (isRefresh) {
						loadingLayout.setVisibility(View.GONE);
						noDataView.show(R.drawable.search_nodata,
								"暂无检索列表", "", false);
						listView.onRefreshComplete();
					} else if (isLoadingMore) {
						// Undoes the increment made in onLoad so the next scroll requests the same
						// page again, e.g. page 3 fails, page falls back to 2, and the retry asks
						// for 3.
						page--;
						listView.setLoadFailed(true);
						listView.onLoadMoreComplete();
					}
				}
				super.handleMessage(msg);
			}
		};

		// The adapter is given items, which updateResults changes in place rather than replacing.
		resultAdapter = new InfoListAdapter(items, getActivity());
		listView.setAdapter(resultAdapter);

		// Built after the Handler, since the loader keeps it to deliver replies.
		searchLoader = new ResourceLoader(getActivity(), handler);
		readResourceId();
		titleView.setText(R.string.search_title);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// Switches to append mode and moves to the next page before loading.
				isLoadingMore = true;
				isRefresh = false;
				page++;
				loadSearchPage();
			}
		});

		keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Routes the keyboard search key through the same click handler, so both paths
					// share the keyword checks; returning true consumes the action.
					searchButton.performClick();
					handled = true;
				}
				return handled;
			}
		});
	}

	/**
	 * 加载检索信息
	 */
	public void loadSearchPage() {
		searchLoader.load(keyword, resourceId, page);
	}

	/**
	 * 更新检索列表
	 * 
	 */
	protected void updateResults() {
		// A new search drops the old rows, while load-more appends the page, e.g. 20 rows plus a
		// 20-row page gives 40.
		if (isRefresh) {
			items.clear();
		}
		items.addAll(results);
		resultAdapter.notifyDataSetChanged();
	}

	/**
	 * @Desc 点击Item监听
	 * 
	 */

	protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions are one ahead of items, so position 1 opens items[0].
			selectedPosition = position - 1;
			Intent intent = ComponentNavigator.createIntent(getActivity(),
					items.get(selectedPosition), "", "");
			if (null != intent) {
				startActivity(intent);
			}
		}
	};

	/**
	 * @Desc 读取资源ID
	 * 
	 */
	@SuppressLint("ResourceAsColor")
	public void readResourceId() {
		Bundle bundle = getArguments();
		if (null != bundle) {
			// Keeps the empty default when no arguments were given; the id is sent with every
			// search.
			resourceId = bundle.getString("resourceid", "");
		}
	}

	/**
	 * 搜索监听
	 * 
	 * @param view
	 */
	@Event(R.id.search_txt)
	private void search_txtClick(View view) {

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard before any check, so it closes even when the keyword is empty.
		imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
		isRefresh = true;
		isLoadingMore = false;
		// Leading and trailing spaces are dropped, so a keyword of only spaces counts as empty and
		// shows search_toast_one.
		keyword = keywordEdit.getText().toString().trim();
		if (keyword != null && !"".equals(keyword)) {
			keyword = keyword.trim();
			if (!"".equals(keyword)) {
				// A new search restarts at page 1 and clears the visible rows at once, before the
				// reply arrives.
				page = 1;
				items.clear();
				resultAdapter.notifyDataSetChanged();
				noDataView.hide();
				loadingLayout.setVisibility(View.VISIBLE);
				loadSearchPage();
			} else {
				ToastHelper.getInstance().showToast(
						getActivity().getString(R.string.search_toast_two),
						getActivity());
			}
		} else {
			ToastHelper.getInstance().showToast(
					getActivity().getString(R.string.search_toast_one),
					getActivity());
		}
	}

	/**
	 * 返回按钮监听
	 * 
	 * @param view
	 */
	@Event(R.id.top_arrow_back_rl)
	private void top_back_rlClick(View view) {
		ClickUtils clickUtils = new ClickUtils();
		clickUtils.hideSoftInput(getActivity());
		// Inside SlideMenuActivity, back toggles the left menu rather than closing the activity.
		if (inSlideMenu) {
			((SlideMenuActivity) getActivity()).toggleLeftMenu();
		} else {
			getActivity().finish();
		}
	}
}
