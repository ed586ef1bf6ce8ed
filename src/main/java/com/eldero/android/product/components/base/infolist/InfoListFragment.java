/*
 * Shows a pull-to-refresh, paged list of InfoEntity items under an auto-scrolling banner header,
 * loading both through an InfoRepository whose results come back as Messages on this fragment's
 * Handler. The lifecycle order matters: onViewCreated decides top-level and slide-menu mode, then
 * onActivityCreated reads arguments, builds views, creates the Handler and repository, starts the
 * first load and binds the network service. The refresh and load-more listeners set the isRefresh
 * and isLoadingMore flags, and loadList and updateList read them to choose between first-page and
 * cursor requests and between replacing and appending dataList. Tapping an item opens a detail
 * screen for a result, and a "readok" result updates the matching entry in place.
 */
package com.eldero.android.product.components.base.infolist;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.platform.util.DisplayUtils;
import com.eldero.android.platform.util.NetworkUtils;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.widget.AutoScrollViewPager;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.application.control.receiver.NetworkStateService;
import com.eldero.android.product.components.ComponentNavigator;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.adapter2.ImagePagerAdapter;
import com.eldero.android.product.components.base.adapter2.InfoListAdapter;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoRepository;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@SuppressLint({ "NewApi", "HandlerLeak" })
@ContentView(R.layout.infolist)
public class InfoListFragment extends BaseFragment implements View.OnClickListener ,TopPromptMessage.OnPromptHideListener {

	/**
	 * 注册layout组件
	 */
	@ViewInject(R.id.top_back_rl)
	private RelativeLayout topBackLayout;
	
	@ViewInject(R.id.top_back_img)
	private ImageView topBackImage;
	
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView topArrowBackImage;
	
	@ViewInject(R.id.top_btn_rl)
	private RelativeLayout topBtnLayout;
	
	@ViewInject(R.id.top_setting_btn)
	private ImageView topSettingButton;
	
	@ViewInject(R.id.top_rl)
	private RelativeLayout topLayout;
	
	@ViewInject(R.id.top_title_txt)
	private TextView topTitleText;
	
	// Pull-to-refresh list with auto load-more; initViews adds the banner header to it before the
	// adapter is set.
	@ViewInject(R.id.list)
	private SingleLayoutListView listView;
	@ViewInject(R.id.list_nodata_layout)
	private LinearLayout noDataLayout;
	@ViewInject(R.id.list_search)
	private View searchView;
	// 网络状态服务
	private NetworkStateService networkStateService;
	// 头部image
	protected View headerView;
	// banner显示
	protected AutoScrollViewPager bannerPager;
	// 第一条标题
	protected TextView bannerText;
	// 轮播条
	protected RelativeLayout bannerLayout;
	// 点点
	protected LinearLayout dotLayout;

	// 列表适配器
	protected InfoListAdapter listAdapter;
	// banner适配器
	protected ImagePagerAdapter bannerAdapter;
	// 消息处理器
	public Handler handler;
	// 数据加载器
	protected InfoRepository loader;

	// Index into dataList of the last tapped row, derived from the list position in
	// itemClickListener.
	protected int clickedPosition;
	// 标题
	protected String title;
	// 请求数据
	protected List<InfoEntity> dataList = new ArrayList<InfoEntity>();
	// Replaced wholesale by updateBanner; its size drives the dot count and the modulo used to map
	// pager pages to titles.
	protected List<InfoEntity> bannerList = new ArrayList<InfoEntity>();
	// 是否刷新
	protected boolean isRefresh = true;
	// 是否加载数据
	protected boolean isLoadingMore = false;
	// 是否加载中
	protected boolean isLoading = false;
	// 加载类型
	protected int orderType = 1;
	// 加载更多时取自最后一条数据的分页参数
	protected String lastId = "";
	// Cursor values are rebuilt from the last dataList entry on each load-more and cleared to
	// empty strings before every request.
	protected String lastTime = "";
	protected String lastOrderValue = "";
	// 请求类型：刷新/加载更多
	protected int requestType = 1;
	// bannerIndex
	protected int bannerIndex = 0;
	// 资源id
	protected String resourceId = "";

	// 是否为顶层fragment（没有父fragment）
	protected boolean isTopLevel = true;
	/** slidingMenu中使用的字段 **/
	// 是否是slidingMenu中的新闻
	protected boolean isSlideMenu = true;
	// banner的ID
	protected String bannerId = "";

	// Set by the first loadList call; the Handler's failure branch shows the no-data layout only
	// after a request has been issued.
	private boolean isRequesting = false;

	// Becomes true on the first TYPE_NORMAL message, so updateList does not show the no-data
	// layout for local data delivered before any network result.
	private boolean hasLoaded = false;

	// 服务连接
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to the service's LocalBinder, so binding only works while the
			// service runs in this process.
			networkStateService = ((NetworkStateService.LocalBinder) service).getService();
			if (networkStateService == null) {
				Log.i("devlog","networkStateService == null");
			} else {
				// The listener registered here has an empty callback, so network changes currently
				// trigger no reload.
				networkStateService.setListener(new NetworkStateService.NetworkStateListener() {
					@Override
					public void onStateChanged(boolean netChanged) {
					}
				});
			}
		}
	};

	// 列表点击监听器
	protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The first two list positions map to negative indexes and are ignored; for example,
			// position 5 opens dataList entry 3.
			clickedPosition = position - 2;
			if (clickedPosition >= 0) {
				Intent intent = ComponentNavigator.createIntent(getActivity(), dataList.get(clickedPosition), "", "");
				if (intent != null) {
					// When nested, the parent fragment starts the activity, so the framework
					// delivers the result to the parent rather than to this fragment's
					// onActivityResult.
					if (getParentFragment() != null) {
						getParentFragment().startActivityForResult(intent,
								3);
					} else {
						startActivityForResult(intent,
								3);
					}
				}
			}
		}
	};

	// banner页面监听器
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// The pager runs over a large page range, so the raw position can exceed the list
			// size; the title lookup and updateBannerDots reduce it modulo bannerList.size().
			bannerIndex = position;
			updateBannerDots();
			bannerText.setText(bannerList.get(bannerIndex
					% bannerList.size()).getInfoTitle());
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}


	/*
	 * 重写此方法的目的是，初始化控制变量，判断fragment是否在侧滑菜单场景中
	 * @see
	 * android.support.v4.app.Fragment#onViewCreated(android.view.View,
	 * android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// isSlideMenu and isTopLevel must be set here because initViews, which runs later from
		// onActivityCreated, reads both to choose which header controls to show.
		super.onViewCreated(view, savedInstanceState);
		if(getActivity() instanceof SlideMenuActivity){
			isSlideMenu = true;
		}else{
			isSlideMenu = false;
		}
		if ((getParentFragment() == null)) {
			isTopLevel = true;
		} else {
			isTopLevel = false;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// readArguments must run first because initViews shows title, and refreshData and the
		// loads use resourceId, bannerId and orderType.
		readArguments();
		initViews();
		// This creates the Handler and the repository, and refreshData depends on both, so the
		// order of these calls cannot change.
		initAdaptersAndListeners();
		refreshData();
		bindNetworkService();
	}
	

	@Override
	public void onPause() {
		super.onPause();
		// Passing null drops every pending message and runnable, so repository results that arrive
		// during a pause are discarded, not applied to the list.
		handler.removeCallbacksAndMessages(null);
		if (AppConfig.BANNER_AUTO_SCROLL) {
			bannerPager.stopAutoScroll();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppConfig.BANNER_AUTO_SCROLL) {
			bannerPager.startAutoScroll();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (AppConfig.BANNER_AUTO_SCROLL) {
			bannerPager.stopAutoScroll();
		}
	}


	
	// Only the value 1 makes initViews show the search view.
	private int searchMode = 0;//1代表显示搜索框
	
	private void initViews(){
		listView.setCanLoadMore(true);
		listView.setAutoLoadMore(true);
		listView.setCanRefresh(true);
		listView.setMoveToFirstItemAfterRefresh(false);
		listView.setDoRefreshOnUIChanged(false);
		if(searchMode==1){
			searchView.setVisibility(View.VISIBLE);
		}
		initBannerHeader();
		listView.addHeaderView(headerView);
		topTitleText.setText(title);
		
		// A nested fragment hides its own title bar, and only a top-level one shows it.
		if (isTopLevel) {
			topLayout.setVisibility(View.VISIBLE);
		} else {
			topLayout.setVisibility(View.GONE);
		}

		// In the slide-menu activity the menu button, menu-style back image and settings button
		// appear; otherwise only the arrow back image is shown.
		if (isSlideMenu) {
			topBtnLayout.setVisibility(View.VISIBLE);
			topBackImage.setVisibility(View.VISIBLE);
			topSettingButton.setVisibility(View.VISIBLE);
		} else {
			topArrowBackImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 创建banner头部图片
	 */
	private void initBannerHeader() {
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.infolist_item_viewpager, null);
		bannerPager = (AutoScrollViewPager) headerView.findViewById(R.id.infolist_banner_viewpager);
		bannerText = (TextView) headerView.findViewById(R.id.infolist_banner_text);
		bannerLayout = (RelativeLayout) headerView.findViewById(R.id.infolist_banner_rl);
		dotLayout = (LinearLayout) headerView.findViewById(R.id.dian);
		int screenWidth = DisplayUtils.getScreenWidth(getActivity());
		// Keeps the banner at a fixed 573:370 aspect ratio with integer division; for example, a
		// 1080 px wide screen gives 1080*370/573 = 697 px.
		int height = screenWidth * 370 / 573;
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(screenWidth,height);
		bannerLayout.setLayoutParams(l);
		bannerPager.setOnPageChangeListener(pageChangeListener);
		bannerPager.setInterval(AppConfig.bannerInterval);
		bannerPager.setSlideBorderMode(1);
	}

	/**
	 * 设置Adapter与Listener
	 * 主要有列表显示的数据适配器，列表滑动的监听器
	 */
	@SuppressLint("HandlerLeak")
	public void initAdaptersAndListeners() {
		// The Handler is created on the main thread here, so repository results and the timer
		// message are all processed on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A TYPE_MORE message carries a list under "infolist", and a non-empty one is
				// routed to the banner, not the list.
				if (msg.what == InfoRepository.TYPE_MORE) {
					@SuppressWarnings("unchecked")
					ArrayList<InfoEntity> list = (ArrayList<InfoEntity>) msg.getData().getSerializable("infolist");
					if (list != null && list.size() > 0) {
						updateBanner(list);
					}
				} else if (msg.what == InfoRepository.TYPE_NORMAL) {
					// A network list result ends whichever indicator is active: load-more
					// completes as succeeded, while anything else completes the refresh.
					hasLoaded = true;
					if (isLoadingMore) {
						listView.setLoadFailed(false);
						listView.onLoadMoreComplete();
					} else {
						listView.onRefreshComplete();
					}
					Bundle b = msg.getData();
					String newnum = b.getString("infonewnum");
						String infoisnull = b.getString("infoisnull");
						@SuppressWarnings("unchecked")
						ArrayList<InfoEntity> list = (ArrayList<InfoEntity>) b
								.getSerializable("infolist");
							// Only when a refresh reports a non-zero "infonewnum" and "infoisnull"
							// equals "0" does a Timer post message 666 back through the handler
							// after 2000 ms, from the timer's thread.
							if (!StringUtils.isEmpty(newnum) && !"0".equals(newnum) && "0".equals(infoisnull) && isRefresh) {
								Timer timer = new Timer();
								timer.schedule(new TimerTask() {
									
									@Override
									public void run() {
										Message msg3 = new Message();
										msg3.what = 666;
										msg3.obj = "hideview";
										handler.sendMessage(msg3);
									}
								},2000L);
									
							}
							updateList(list);
				} else if (msg.what == 123) {
					@SuppressWarnings("unchecked")
					List<InfoEntity> list = (List<InfoEntity>) msg.obj;
					updateList(list);
				} else if (msg.what == 456) {
					// 本地的banner
					@SuppressWarnings("unchecked")
					List<InfoEntity> list = (List<InfoEntity>) msg.obj;
					if (list != null && list.size() > 0) {
						updateBanner(list);
					}
				} else if(msg.what == 666){
				
				}else {
					// Any other message code is handled as a failed request: load-more is marked
					// failed so the list can offer a retry, and the no-data layout appears only if
					// both lists are empty.
					if (isLoadingMore) {
						listView.setLoadFailed(true);
						listView.onLoadMoreComplete();
					} else {
						listView.onRefreshComplete();
					}
					if (isRequesting) {
						if (dataList.size() <= 0	&& bannerList.size() <= 0) {
							noDataLayout.setVisibility(View.VISIBLE);
						} else {
							noDataLayout.setVisibility(View.GONE);
						}
					}
				
				}
				super.handleMessage(msg);
			}
		};
		loader = new InfoRepository(getActivity(), handler);
		listAdapter = new InfoListAdapter(dataList, getActivity());
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull refresh reloads both banner and list from the first page, and it clears
				// isLoadingMore so updateList replaces dataList instead of appending.
				isLoading = false;
				isRefresh = true;
				isLoadingMore = false;
				loadBannerList();
				loadList();
			
			}
		});

		listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more fetches only the list, and isRefresh is cleared so loadList builds the
				// cursor from the last entry.
				isLoadingMore = true;
				isRefresh = false;
				loadList();
			}
		});
		
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i3 = new Intent();
				i3.setClass(getActivity(),WrapFragmentActivity.class);
				// The wrapper activity gets type 8 and the current resourceId, bundled under
				// "bundle".
				i3.putExtra("type", 8);
				Bundle bun = new Bundle();
				bun.putString("resourceid", resourceId);
				i3.putExtra("bundle", bun);
				startActivity(i3);
			}
		});
		// 滑动菜单相关处理
		topBackLayout.setOnClickListener(this);
		topBtnLayout.setOnClickListener(this);
	}
	/**
	 * 刷新所有数据
	 */
	public void refreshData() {
		isLoading = true;
		isRefresh = true;
		isLoadingMore = false;
		// The refresh indicator is shown by hand because this load is not triggered by a pull
		// gesture.
		listView.pullToRefreshManually();
		// Cached banner and list data are requested before the network requests, so content can
		// show before the network results arrive.
		loader.queryLocalList(bannerId, orderType);
		loader.loadLocalList(resourceId, orderType);
		loadBannerList();
		loadList();
	}

	
	
	/**
	 * 判断网络连接，并绑定服务
	 */
	public void bindNetworkService() {
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
		}
		Intent intent = new Intent(getActivity(),NetworkStateService.class);
		if (serviceConnection == null) {
			Log.i("devlog","conn=null");
		} else {
			// BIND_AUTO_CREATE starts the service if needed, and onServiceConnected then stores
			// the reference that onDestroy checks before unbinding.
			getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * 加载列表数据
	 * 1. 刷新：从第一页请求
	 * 2. 加载更多：带上最后一条数据的分页参数
	 */
	public void loadList() {
		isRequesting = true;
		// The cursor is cleared first so that a refresh always sends empty paging values, even
		// right after a load-more.
		lastId = "";
		lastTime = "";
		lastOrderValue = "";
		if (isRefresh) {
			requestType = 1;
		} else if (isLoadingMore) {
			// With orderType 1 the cursor is the last item's topId and orderId; with orderType 2
			// it is the last item's time. An empty dataList sends empty cursor values with
			// requestType 2.
			if (orderType == 1
					&& dataList.size() > 0) {
				lastId = dataList.get(dataList.size() - 1).getTopId() + "";
				lastTime = dataList.get(dataList.size() - 1).getOrderId() + "";	
			}
			if (orderType == 2 && dataList.size() > 0) {
				lastOrderValue = dataList.get(dataList.size() - 1).getTime();
			}
			requestType = 2;
		}
		loader.requestList(resourceId, orderType, lastId, lastTime,	lastOrderValue, requestType, false);
	}

	/**
	 * 加载banner数据
	 */
	public void loadBannerList() {
		lastId = "";
		lastTime = "";
		lastOrderValue = "";
		// Reuses whatever requestType the last loadList call set, with the banner id and the final
		// flag set to true; the cursor fields are cleared for the banner request.
		loader.requestList(bannerId, orderType, lastId,lastTime, lastOrderValue, requestType, true);
	}

	/**
	 * 处理列表数据
	 * @param list 列表数据
	 */
	protected void updateList(List<InfoEntity> list) {
		if (isRefresh) {
			// On refresh dataList points at the delivered list itself, so later appends and item
			// clicks work on that new list; this is why the adapter is handed dataList again
			// below.
			dataList = list;
		} else if (isLoadingMore) {
			dataList.addAll(list);
		}
		//只有当数据加载成功时
		if(hasLoaded){
			if (dataList.size() <= 0 && bannerList.size() <= 0) {
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
			}
		}
		// The adapter is reset even when neither flag is set and the list was not applied.
		listAdapter.setData(dataList);
	}

	/**
	 * 处理banner数据
	 * @param list banner数据
	 */
	protected void updateBanner(List<InfoEntity> list) {
		bannerList = list;
		bannerAdapter = new ImagePagerAdapter(
				getActivity(), bannerList);
		bannerPager.setAdapter(bannerAdapter);
		// With more than one banner the pager starts at size*500, a multiple of the size, so the
		// page maps to index 0 and can scroll both ways; for example, 4 banners start at page
		// 2000.
		if (bannerList.size() > 1) {
			bannerPager.setCurrentItem(bannerList.size()*500);
		}
		// The index is reset after setCurrentItem, so the title and dots show the first banner
		// even if page selection already set a large index.
		bannerIndex=0;
		bannerText.setText(bannerList.get(bannerIndex).getInfoTitle());
		updateBannerDots();
	}

	/**
	 * 更新轮播广告条的点点数
	 */
	public void updateBannerDots() {
		dotLayout.removeAllViews();
		// One 4dp square dot is created per banner, with a 4dp right margin; the dot at
		// bannerIndex modulo the size gets the selected drawable. An empty bannerList adds no
		// dots.
		TextView[] textViews = new TextView[bannerList.size()];
		for (int j = 0; j < bannerList.size(); j++) {
			// A detached fragment has no context to build views, so each dot is skipped and the
			// layout stays cleared.
			if (getActivity() == null) {
				continue;
			}
			
			int dot_dip = DisplayUtils.dip2px(getActivity(), 4);
			TextView textView = new TextView(getActivity());
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot_dip, dot_dip);
	        lp.setMargins(0, 0, dot_dip, 0);
	        textView.setLayoutParams(lp);
			
			textViews[j] = textView;
			if (j == (bannerIndex % bannerList.size())) {
				textViews[j].setBackgroundResource(R.drawable.infolist_banner_select);
			} else {
				textViews[j].setBackgroundResource(R.drawable.infolist_banner_normal);
			}
			dotLayout.addView(textViews[j]);
		}
	}
	
	/**
	 * 读取传入的参数
	 */
	@SuppressLint("ResourceAsColor")
	public void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			resourceId = args.getString("resourceid", "");
			title = args.getString("title", "");
			// Missing arguments keep the field defaults; orderType falls back to 1, the
			// topId/orderId cursor mode.
			orderType = args.getInt("orderType", 1);
			bannerId = args.getString("bannerid", "");
		}
	}
    
	
	/**
	 * 修改列表详情页面返回状态
	 * 使用之前默认点击后的颜色
	 * 
	 * @param i
	 *这是个intent的包裹
	 */
	public void updateReadEntry(Intent i){
		// Only an entity returned with its read flag set is saved and merged; ids are compared as
		// strings, and only the first matching row is replaced before the list redraws.
		InfoEntity entity = (InfoEntity) i.getSerializableExtra("listEntity");
		if (entity.isRead()) {
			loader.saveRead(entity.getInfoId());
			//避免下标越界
			for (int k = 0; k < dataList.size(); k++) {
				if ((dataList.get(k).getInfoId() + "").equals(entity.getInfoId() + "")) {
					dataList.set(k, entity);
					listAdapter.notifyDataSetChanged();
					break;
				}
			}
				}
		
	}
	
	/**
	 * 退出fragment时解绑网络状态服务
	 */
	@Override
	public void onDestroy() {
		// A non-null service reference means onServiceConnected ran, so unbinding is attempted
		// only after a connection was made.
		if (networkStateService != null) {
			getActivity().unbindService(serviceConnection);
		}
		super.onDestroy();
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked: any result coded 33 or 44 whose "result" extra is
		// "readok" updates the matching row.
		if(resultCode == 33 || resultCode == 44 ){
			if (data != null && "readok".equals(data.getStringExtra("result"))) {
				updateReadEntry(data);
			}
		}
	}
	
	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_back_rl) {
			// In the slide-menu activity the back area opens the left menu instead of finishing;
			// elsewhere it closes the host activity.
			if (isSlideMenu) {
				((SlideMenuActivity) getActivity()).showLeftMenu();
			} 
			else {
				getActivity().finish();
			}
		}
		// 点击打开侧滑页面
		else if (id == R.id.top_btn_rl
				&& getActivity() instanceof SlideMenuActivity) {
				((SlideMenuActivity) getActivity()).showRightMenu();
		}
	}

	@Override
	public void onPromptHide(String newest) {
		// Only the "hide" value is handled, and it is just logged.
		if("hide".equals(newest)){
			Log.i("devlog"," @Overridehide");
		
		}
		
	
		
	}
}
