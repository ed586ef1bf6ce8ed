/*
 * Shows a paged, pull-to-refresh list of card rows for one resource id. It fills the list first
 * from the local database and then from the network. onActivityCreated sets up the views, the
 * handler, the loader and the network check in that order. The loader posts its results to the
 * handler, which passes them to showItems. loadMode (1 refresh, 2 load more), pageIndex and items
 * are shared by the listeners, loadData and the handler, and the handler reads loadMode when a
 * reply arrives. A bound network-state service shows or hides a prompt bar when connectivity
 * changes.
 */
package com.eldero.android.product.components.base.card.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.NetworkUtils;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.application.control.receiver.NetworkStateService;
import com.eldero.android.product.components.ComponentNavigator;
import com.eldero.android.product.components.base.card.CardListAdapter;
import com.eldero.android.product.components.base.card2.CardListLoader;
import com.eldero.android.product.components.base.card2.InfoItem;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.card_infolist)
public class CardListFragment extends BaseFragment implements TopPromptMessage.OnPromptHideListener {
	@ViewInject(R.id.top_back_rl)
	private RelativeLayout backLayout;

	@ViewInject(R.id.top_back_img)
	private ImageView backImage;

	@ViewInject(R.id.top_arrow_back_img)
	private ImageView arrowBackImage;

	@ViewInject(R.id.top_setting_btn)
	public ImageView settingButton;

	@ViewInject(R.id.top_rl)
	public RelativeLayout topLayout;

	@ViewInject(R.id.top_btn_rl)
	public RelativeLayout topButtonLayout;

	@ViewInject(R.id.top_title_txt)
	public TextView titleText;

	@ViewInject(R.id.list_topmessage)
	public TopPromptMessage promptMessage;

	/**
	 * Set only in onServiceConnected; onDestroy unbinds only when it is non-null, that is, when a
	 * connection was made.
	 */
	private NetworkStateService networkService;

	@ViewInject(R.id.card_list_nodata)
	private LinearLayout noDataLayout;

	@ViewInject(R.id.card_list)
	private SingleLayoutListView listView;

	private CardListAdapter adapter;
	private Handler handler;
	private CardListLoader loader;
	/**
	 * Replaced by a refresh result and appended to by a load-more result; the adapter is handed
	 * this reference again after each change.
	 */
	private ArrayList<InfoItem> items;
	/**
	 * Empty for a refresh; for load more it holds the orderId of the last item shown.
	 */
	protected String pageCursor;
	protected int loadMode;
	/**
	 * Incremented by load more, reset to 1 by refresh and decremented when a load-more request
	 * fails, so a retry asks for the same page again.
	 */
	protected int pageIndex;
	private int clickedPosition;
	/**
	 * Stays false until the first network reply, so an empty cache result does not flash the
	 * no-data view.
	 */
	private boolean dataLoaded;

	protected String title;

	protected String resourceId = "";

	protected boolean isTopLevel = true; // 是否作为顶级fragment显示
	protected boolean inSlideMenu = true; // 是否在侧滑菜单中

	/**
	 * The defaults make the first request a refresh of page 1 with an empty cursor.
	 */
	public CardListFragment() {
		items = new ArrayList<>();
		pageCursor = "";
		loadMode = 1;
		pageIndex = 1;
		clickedPosition = 0;
		dataLoaded = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Both flags depend on the host: a SlideMenuActivity host gets the menu buttons, and only a
	 * fragment without a parent shows its own header bar. They must be set before initViews reads
	 * them.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (getActivity() instanceof SlideMenuActivity) {
			inSlideMenu = true;
		} else {
			inSlideMenu = false;
		}

		if (getParentFragment() == null) {
			isTopLevel = true;
		} else {
			isTopLevel = false;
		}
	}

	/**
	 * Order matters: initViews reads the arguments that later supply resourceId, and initHandler
	 * must run before initListView, which gives the handler to the loader.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initHandler();
		initListView();
		checkNetwork();
	}

	/**
	 * Missing keys fall back to ""; with no arguments at all, resourceId keeps "" and title stays
	 * null.
	 */
	@SuppressLint("NewApi")
	public void readArguments(){
		Bundle arguments = getArguments();
		if(arguments != null){
			resourceId = arguments.getString("resourceid", "");
			title = arguments.getString("title", "");
		}
	}

	private void initViews() {
		readArguments();
		titleText.setText(title);
		if(isTopLevel){
			topLayout.setVisibility(View.VISIBLE);
		}else {
			topLayout.setVisibility(View.GONE);
		}

		if (inSlideMenu) {
			backImage.setVisibility(View.VISIBLE);
			topButtonLayout.setVisibility(View.VISIBLE);
			settingButton.setVisibility(View.VISIBLE);
		} else {
			arrowBackImage.setVisibility(View.VISIBLE);
		}
		//是否支持loadmore
		listView.setCanLoadMore(true);
		//是否自动加载更多
		listView.setAutoLoadMore(true);
		// Refresh stays enabled, and after a refresh the list keeps its scroll position instead of
		// jumping to the first row.
		listView.setCanRefresh(true);
		listView.setMoveToFirstItemAfterRefresh(false);
		listView.setDoRefreshOnUIChanged(false);
		// Tapping the prompt's right image reaches onPromptHide.
		promptMessage.setRightImgClickListener(this);
	}

	/**
	 * A Handler made with no Looper binds to the calling thread, here the main thread, so results
	 * posted from the loader's worker or callback threads touch views on the UI thread. Codes:
	 * LOAD_REQUEST is a network result, 123 a database result, 666 hides the prompt, and any other
	 * code counts as a failed request.
	 */
	@SuppressLint("HandlerLeak")
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == CardListLoader.LOAD_REQUEST) {
					if (CardListFragment.this.loadMode == 1) {
						listView.onRefreshComplete();
					} else if (CardListFragment.this.loadMode == 2) {
						CardListFragment.this.listView.setLoadFailed(false);
						listView.onLoadMoreComplete();//表示加载更多加载接口返回刷新ui
					}
					dataLoaded = true;
					Bundle bundle = msg.getData();
					String infoNewNum = bundle.getString("infonewnum");
					String infoIsNull = bundle.getString("infoisnull");
					ArrayList<InfoItem> itemlist = (ArrayList<InfoItem>) bundle.getSerializable("infolist");
					// The update banner appears only on a refresh whose count is non-empty and not
					// "0" and whose infoisnull is "0". For example, infonewnum "5" shows the
					// message with 5 in it. A Timer thread posts 666 to this handler 2000 ms later
					// to hide it.
					if (!StringUtils.isEmpty((CharSequence) infoNewNum) && !"0".equals(infoNewNum) && "0".equals(infoIsNull) && CardListFragment.this.loadMode == 1) {
						promptMessage.setVisibility(View.VISIBLE);
						promptMessage.showMessage(R.color.prompt_text_color1, 0, "有" + infoNewNum + "条数据更新", R.color.prompt_text_color2, 0);
						Timer time = new Timer();
						time.schedule(new TimerTask() {
							@Override
							public void run() {
								Message msg = new Message();
								msg.what = 666;
								msg.obj = "hideview";
								CardListFragment.this.handler.sendMessage(msg);
							}
						}, 2000);
					}
					showItems(itemlist);
				} else if (msg.what == 123) {
					ArrayList<InfoItem> itemlist = (ArrayList<InfoItem>) msg.obj;
					showItems(itemlist);
				} else if (msg.what == 666) {
					promptMessage.setVisibility(View.GONE);
				} else {
					// A failed refresh only ends the pull animation; a failed load more marks the
					// footer as failed and gives back the page number.
					if (loadMode == 1) {
						listView.onRefreshComplete();
					} else if (loadMode == 2) {
						listView.setLoadFailed(true);
						listView.onLoadMoreComplete(); //ui 加载更多请求失败刷新
						pageIndex--; //加载更多 请求失败 pageIndex--
					}
					// On failure, the no-data view depends only on what is already on screen.
					if (items.size() > 0) {
						noDataLayout.setVisibility(View.GONE);
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	private void initListView() {
		// loadFirstPage shows cached rows quickly, and loadData then asks the network. Both run
		// asynchronously, so their replies may arrive in either order.
		loader = new CardListLoader(getActivity(), handler);
		adapter = new CardListAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		loadFirstPage();
		loadData();
		listView.setOnRefreshListener(refreshListener);
		listView.setOnLoadListener(loadMoreListener);
		listView.setOnItemClickListener(itemClickListener);
		backLayout.setOnClickListener(backClickListener);
		topButtonLayout.setOnClickListener(menuClickListener);
	}

	public void loadFirstPage() {
		loader.loadFromDb(resourceId, pageIndex);
	}

	/**
	 * The no-data view is hidden while the request runs. For load more with a last item whose
	 * orderId is 42, the cursor becomes "42"; a refresh sends "".
	 */
	public void loadData() {
		noDataLayout.setVisibility(View.GONE);
		pageCursor = "";
		if (loadMode == 2 && items.size() > 0) {
			pageCursor = items.get(items.size() - 1).getNode().getOrderId() + "";
		}
		loader.requestList(resourceId, pageCursor, loadMode);
	}

	/**
	 * Database results (code 123) also go through here under the current loadMode, which is 1 at
	 * start, so the cache replaces the list.
	 */
	public void showItems(ArrayList<InfoItem> itemlist) {
		if (loadMode == 1) {
			items = itemlist;
		} else if (loadMode == 2) {
			items.addAll(itemlist);
		}
		if (dataLoaded) {
			if (items.size() > 0) {
				noDataLayout.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}
		// Paging stays on only while a batch brings at least 2 items; a batch of 0 or 1 item, or
		// null, turns load-more off.
		if (itemlist != null && itemlist.size() >= 2) {
			listView.setCanLoadMore(true);
			listView.setAutoLoadMore(true);
		} else {
			listView.setCanLoadMore(false);
			listView.setAutoLoadMore(false);
		}
		adapter.setItems(items);
	}

	/**
	 * 下拉刷新、上拉加载更多监听
	 */
	public SingleLayoutListView.OnRefreshListener refreshListener = new SingleLayoutListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A refresh restarts from page 1, and loadData clears the cursor.
			loadMode = 1;
			pageIndex = 1;
			loadData();
		}
	};
	public SingleLayoutListView.OnLoadListener loadMoreListener = new SingleLayoutListView.OnLoadListener() {
		@Override
		public void onLoad() {
			// Load more asks for the rows after the last one shown, keyed by its orderId.
			loadMode = 2;
			pageIndex++;
			loadData();
		}
	};

	/**
	 * 列表点击
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions run one above the index into items: position 1 maps to items[0]. Header
			// rows (type 1) open nothing.
			clickedPosition = position - 1;
			if (items.get(clickedPosition).getType() == 1) {
				return;
			}
			Intent intent = ComponentNavigator.createIntent(getActivity(), items.get(clickedPosition).getInfo(), "", "");
			if (intent != null) {
				// When nested, the parent fragment starts the activity so that it receives the
				// result for request code 3.
				if (getParentFragment() != null) {
					getParentFragment().startActivityForResult(intent, 3);
				} else {
					startActivityForResult(intent, 3);
				}
			}
		}
	};

	/**
	 * 向左滑动菜单事件监听
	 */
	public View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// In a slide-menu host, back opens the left menu; elsewhere it closes the activity.
			if (inSlideMenu) {
				((SlideMenuActivity) getActivity()).toggleLeftMenu();
			} else {
				getActivity().finish();
			}
		}
	};

	/**
	 * 向右滑动菜单事件监听
	 */
	public View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The right menu exists only in a SlideMenuActivity host; other hosts ignore the tap.
			if (getActivity() instanceof SlideMenuActivity) {
				((SlideMenuActivity) getActivity()).toggleRightMenu();
			}
		}
	};

	@Override
	public void onDestroy() {
		if (networkService != null){
			getActivity().unbindService(serviceConnection);
		}
		super.onDestroy();
	}

	@Override
	public void onPromptHide(String tag) {
		if ("hide".equals(tag)){
			promptMessage.setVisibility(View.GONE);
		}
	}


	/**
	 * Sets the prompt from the current state right away, then binds the service, which reports
	 * later changes through serviceConnection.
	 */
	public void checkNetwork(){
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			promptMessage.setVisibility(View.VISIBLE);
			promptMessage.showMessage(R.color.prompt_bg_color2, R.drawable.prompt_gantanhao, "当前无网络连接，请检查网络设置",
					R.color.prompt_text_color2, R.drawable.prompt_chahao);
		} else {
			promptMessage.setVisibility(View.GONE);
		}
		Intent i = new Intent(getActivity(), NetworkStateService.class);
		if (serviceConnection == null){
			Log.i("netstate123", "conn=null");
		} else {
			getActivity().bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Once connected, the service's listener keeps the prompt in step with connectivity for as
	 * long as the binding lasts. A disconnect leaves networkService set.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			NetworkStateService.LocalBinder binder = (NetworkStateService.LocalBinder) iBinder;
			networkService = binder.getService();
			if (networkService == null) {
				Log.i("netstate123", "networkStateService == null");
			} else {
				networkService.setListener(new NetworkStateService.NetworkStateListener() {
					@Override
					public void onStateChanged(boolean newConnectState) {
						if (newConnectState) {
							Log.i("netstate123", "GetState有网");
							promptMessage.setVisibility(View.GONE);
						} else {
							Log.i("netstate123", "GetState没网");
							promptMessage.setVisibility(View.VISIBLE);
							promptMessage.showMessage(R.color.prompt_bg_color2, R.drawable.prompt_gantanhao, "当前无网络连接，请检查网络设置",
									R.color.prompt_text_color2, R.drawable.prompt_chahao);
						}
					}
				});
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
		}
	};

}
