/*
 * Shows a paged, pull-to-refresh list of NewsInfo entries and opens VipContentActivity for a
 * tapped row. onActivityCreated reads the title argument, sets up the header and the list, wires
 * the Handler, adapter and InfoLoader, then calls refresh to request page 1. InfoLoader answers
 * through the Handler. The refreshing and loadingMore flags, set by whichever path started the
 * request, decide which list indicator is closed and whether updateList replaces or appends to
 * items. A result with code 33 or 44 and "readok" swaps a read entry for the returned copy.
 */
package com.eldero.android.product.components.independent.vipChart.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.user.account.UserAccountManager;
import com.eldero.android.product.components.base.user.account.UserInfo;
import com.eldero.android.product.components.independent.vipChart.activity.VipContentActivity;
import com.eldero.android.product.components.independent.vipChart.adapter.VipChatAdapter;
import com.eldero.android.product.components.independent.vipChart.cache.InfoLoader;
import com.eldero.android.product.components.independent.vipChart.cache.NewsInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.vipchat_infolist)
@SuppressLint("NewApi")
public class VipCategoryFragment extends BaseFragment implements View.OnClickListener  {

	@ViewInject(R.id.top_title_txt)
	private TextView titleText;
	@ViewInject(R.id.list_nodata_layout)
	private LinearLayout emptyLayout;
	@ViewInject(R.id.list)
	private SingleLayoutListView listView;
	
	private UserInfo user;
	private UserAccountManager userManager;
	
	public Handler handler;
	
	protected VipChatAdapter adapter;

	protected InfoLoader loader;
	
	protected int clickedPosition;
	
	@ViewInject(R.id.top_back_rl)
	private RelativeLayout backLayout ;
	@ViewInject(R.id.top_back_img)
	private ImageView backImage ;
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView arrowBackImage ;
	@ViewInject(R.id.top_btn_rl)
	private RelativeLayout buttonLayout;
	@ViewInject(R.id.top_setting_btn)
	private ImageView settingButton;
	@ViewInject(R.id.top_rl)
	private RelativeLayout topLayout;

	/**
	 * Backing list shared with VipChatAdapter. It is changed in place and never reassigned, so the
	 * adapter sees every change once notifyDataSetChanged runs.
	 */
	protected ArrayList<NewsInfo> items = new ArrayList<NewsInfo>();

	/**
	 * Holds the page last delivered by the Handler. It is reassigned from msg.obj on each result
	 * and copied into items by updateList.
	 */
	protected ArrayList<NewsInfo> newItems = new ArrayList<NewsInfo>();

	/**
	 * refresh, onRefresh and onLoad always set this flag and loadingMore together, so exactly one
	 * of them is true. refreshing makes updateList clear items first, and loadingMore picks which
	 * indicator the Handler closes.
	 */
	protected boolean refreshing = true;

	protected boolean loadingMore = false;
	
	protected int channelType = 1;
	protected String subtitle = "";
	protected String summary = "";
	protected String description = "";
	protected int sortType = 1;
	protected String channelId = "";
	protected boolean showTopBar = true;
	protected boolean inSlideMenu = true;
	/**
	 * Stays false until the first TYPE_NONE result, so updateList leaves the empty view alone for
	 * code-123 results that arrive earlier.
	 */
	private boolean hasLoaded = false;
	
	protected int pageSize = 10;
	
	/**
	 * Page counter starting at 1. Pull-to-refresh resets it to 1 and load-more increments it.
	 * refresh() requests page 1 but does not touch this counter.
	 */
	protected int pageIndex = 1;
	protected String title;
	
	@Override
	public void onResume() {
		super.onResume();
		// The account manager and the current user are re-read on every resume.
		userManager = new UserAccountManager(getActivity(), null);
		user = userManager.getCurrentUser();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This flag drives both the header buttons in setupViews and what the back area does in
		// onClick.
		if(getActivity() instanceof SlideMenuActivity){
			inSlideMenu = true;
		}else{
			inSlideMenu = false;
		}
		// readArguments must run before setupViews, which shows title. initListeners must run
		// before refresh, which needs loader and the list.
		this.readArguments();
		this.setupViews();
		// attach listeners
		this.initListeners();

		// initial load
		this.refresh();
	}

	private void setupViews() {
		listView.setCanLoadMore(true);
		listView.setAutoLoadMore(true);
		listView.setCanRefresh(true);
		listView.setMoveToFirstItemAfterRefresh(false);
		listView.setDoRefreshOnUIChanged(false);
		// Inside the slide menu the header shows the menu icon and the right button. Otherwise
		// only the arrow is shown, and the back area finishes the activity.
		if(inSlideMenu){
			buttonLayout.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.VISIBLE);
			arrowBackImage.setVisibility(View.GONE);
			settingButton.setVisibility(View.VISIBLE);
		}else{
			buttonLayout.setVisibility(View.GONE);
			backImage.setVisibility(View.GONE);
			arrowBackImage.setVisibility(View.VISIBLE);
		}
		
		
		titleText.setText(title);
		if(showTopBar){
			topLayout.setVisibility(View.VISIBLE);
		}else{
			topLayout.setVisibility(View.GONE);
		}
	}

	@SuppressLint("HandlerLeak")
	public void initListeners() {
		this.handler = new Handler() {
			public void handleMessage(Message msg) {

				// In this list TYPE_NONE is the success code. It clears any failed load-more
				// state, closes the active indicator and merges the page.
				if (msg.what == InfoLoader.TYPE_NONE) {
					Log.i("fpp123", "qweqweqeqweqwe");
					if (loadingMore) {
						listView.setLoadFailed(false);
						listView.onLoadMoreComplete();
					} else {
						listView.onRefreshComplete();
					}
					hasLoaded = true;
					newItems = (ArrayList<NewsInfo>) msg.obj;
					updateList();
				}else if (msg.what == 123) {
					newItems = (ArrayList<NewsInfo>) msg.obj;
					updateList();
				}  else {
					if (loadingMore) {
						listView.setLoadFailed(true);
						listView.onLoadMoreComplete();
					} else {

						listView.onRefreshComplete();
					}
					

					if (items.size() > 0) {
						emptyLayout.setVisibility(View.GONE);
					} else {
						emptyLayout.setVisibility(View.VISIBLE);
					}
				}
				super.handleMessage(msg);
			}
		};

		// create the adapter and assign to list
		this.adapter = new VipChatAdapter(items, this.getActivity());

		this.listView.setAdapter(adapter);

		// create the loader
		this.loader = new InfoLoader(this.getActivity(), this.handler);

		// set the listeners for the list to load more items and to refresh
		this.listView.setOnItemClickListener(this.itemClickListener);

		// Pull-to-refresh restarts from page 1, and refreshing makes updateList drop the old
		// entries.
		this.listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshing = true;
				loadingMore = false;
				pageIndex = 1;
				loadPage(pageIndex);
			}
		});

		this.listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more advances pageIndex before the request. For example, after pages 1 and
				// 2 the next call asks for page 3 and appends it.
				loadingMore = true;
				refreshing = false;
				pageIndex++;
				loadPage(pageIndex);
			}
		});
		this.backLayout.setOnClickListener(this);
		this.buttonLayout.setOnClickListener(this);
		
		

	}

	/**
	 * refresh the entire list
	 */
	public void refresh() {
		refreshing = true;
		loadingMore = false;

		// force list to show refreshing
		this.listView.pullToRefreshManually();

		// Asks for page 1 directly. The result clears items because refreshing was just set.
		loadPage(1);
	}

	/**
	 * load the given page
	 */
	public void loadPage(int page) {

		// Only starts the request. Results arrive later through handler, with at most pageSize
		// (10) entries per page.
		loader.loadList(page, pageSize);
		
	}

	/**
	 * update the list display
	 */
	protected void updateList() {
		// For example, with 10 entries held and a 10-entry page, a refresh leaves 10 entries and a
		// load-more leaves 20.
		if (refreshing) {
			items.clear();
		}
		items.addAll(newItems);

		if (hasLoaded) {
			if (items.size() > 0) {
				emptyLayout.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}

		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back_rl:
			// Inside the slide menu the back area opens the left menu instead of closing the
			// screen.
			if(inSlideMenu){
				((SlideMenuActivity) getActivity()).showLeftMenu();
			}else{
				getActivity().finish();
			}
			break;
		case R.id.top_btn_rl:
			// The right button works only when the host is a SlideMenuActivity; otherwise the tap
			// does nothing.
			if(getActivity() instanceof SlideMenuActivity){
				((SlideMenuActivity) getActivity()).showRightMenu();
			}
			
			break;
		}
	}

	/**
	 * Reads arguments passed to fragment.
	 */
	public void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			// A missing title defaults to empty. With no arguments at all, title stays null.
			title = args.getString("title", "");
		}
	}

	/**
	 * itemClickListener for list
	 */
	protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// -1 = header row
			clickedPosition = position - 1;//这里要减1
			Intent intent = new Intent();
			
			
			// Only the entry's id is passed, as a string built from getInfoId.
			intent.setClass(getActivity(), VipContentActivity.class);
			intent.putExtra("id","" + items.get(clickedPosition).getInfoId());
			Log.i("fpp123", "first id is ?"+items.get(clickedPosition).getInfoId());
			startActivity(intent);
		}
	};

	public void replaceItem(Intent data) {
		NewsInfo item = (NewsInfo) data
				.getSerializableExtra("listEntity");

		// Only entries flagged read are handled. The loader records the id, then the first entry
		// whose id matches by string form is replaced and the adapter is notified.
		if (item.isRead()) {
			loader.markRead(item.getInfoId());
			
			for (int k = 0; k < items.size(); k++) {
				if ((items.get(k).getInfoId() + "").equals(item.getInfoId() + "")) {
					items.set(k, item);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// check for the results
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is ignored. The result is accepted only with code 33 or 44, non-null data,
		// and a "result" extra of "readok".
		if ((resultCode == 33 || resultCode == 44) && data != null
				&& "readok".equals(data.getStringExtra("result"))) {
			replaceItem(data);
		}

	}
}
