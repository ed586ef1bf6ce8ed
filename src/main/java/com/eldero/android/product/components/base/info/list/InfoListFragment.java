/*
 * Shows a paged information list with pull-to-refresh and automatic load-more. Requests go through
 * a ResourceLoader that answers on this fragment's Handler. The handler merges the reply into the
 * shared items list, finishes the list's spinner and toggles the no-data view. Tapping an item
 * opens the Intent built by ComponentNavigator, and a "readok" result swaps the returned entry
 * into place and records it as read. The header and back action depend on whether the fragment
 * sits in a SlideMenuActivity and whether it is nested.
 */
package com.eldero.android.product.components.base.info.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.ComponentNavigator;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.adapter2.InfoListAdapter;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.resource.model.ResourceLoader;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.infolist)
@SuppressLint("NewApi")
public class InfoListFragment extends BaseFragment implements android.view.View.OnClickListener {

	@ViewInject(R.id.top_back_rl)
	private RelativeLayout backLayout;

    @ViewInject(R.id.top_back_img)
    private ImageView backImage;

    @ViewInject(R.id.top_arrow_back_img)
    private ImageView arrowBackImage;

    @ViewInject(R.id.top_rl)
	private RelativeLayout topLayout;

	@ViewInject(R.id.top_title_txt)
	private TextView titleText;

	@ViewInject(R.id.list)
	private SingleLayoutListView listView;

	@ViewInject(R.id.message_nodata_layout)
	private LinearLayout noDataLayout;

	/**
	 * Created in setupListeners, so it is null until onActivityCreated has run.
	 */
	public Handler handler;
	protected InfoListAdapter adapter;
	protected ResourceLoader presenter;
	protected ArrayList<InfoEntity> items = new ArrayList<InfoEntity>();
	/**
	 * Stays false until the first resourceMsgWhat reply, so a code 123 reply never changes the
	 * no-data view by itself.
	 */
	private boolean hasLoaded = false;
	/**
	 * refreshing and loadingMore are always set as an opposite pair; they choose between replacing
	 * and appending, and which spinner to end.
	 */
	protected boolean refreshing = true;
	protected boolean loadingMore = false;
	protected String lastId = "";
	protected int requestType = 1;
	protected int pageNo = 1;
    protected boolean isSlideMenu = true;
    protected boolean isRoot = true;
	/**
	 * Index into items of the last tapped entry, used again when its activity returns.
	 */
	protected int selectedIndex;
	protected ArrayList<InfoEntity> newItems = new ArrayList<InfoEntity>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view,Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

        // Decides both which back icon is shown and what the back button does.
        if (getActivity() instanceof SlideMenuActivity) {
            isSlideMenu = true;
        } else {
            isSlideMenu = false;
        }

        if (getParentFragment() == null) {
            isRoot = true;
        } else {
            isRoot = false;
        }
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are configured before listeners, and refresh needs the presenter that
		// setupListeners creates, so this order must hold.
		initViews();
		setupListeners();
		refresh();
	}

	private void initViews(){
		listView.setCanLoadMore(true);
		listView.setAutoLoadMore(true);
		listView.setCanRefresh(true);
		listView.setMoveToFirstItemAfterRefresh(false);
		listView.setDoRefreshOnUIChanged(false);

		titleText.setText(R.string.message_title);

		if (isSlideMenu) {
            backImage.setVisibility(View.VISIBLE);
        } else {
            arrowBackImage.setVisibility(View.VISIBLE);
        }

        if (isRoot) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }

	}

	@SuppressLint("HandlerLeak")
	public void setupListeners() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A successful reply ends whichever spinner is active, clears a previous load
				// failure, and merges the items carried in msg.obj.
				if (msg.what == ResourceLoader.resourceMsgWhat) {
					if (refreshing) {
						listView.onRefreshComplete();
					} else {
						listView.setLoadFailed(false);
						listView.onLoadMoreComplete();
					}
					hasLoaded = true;
					newItems = (ArrayList<InfoEntity>) msg.obj;
					updateList();
				} else if (msg.what == 123) {
					newItems = (ArrayList<InfoEntity>) msg.obj;
					updateList();
				} else {
					if (refreshing) {
						listView.onRefreshComplete();
					} else {
						listView.setLoadFailed(true);
						listView.onLoadMoreComplete();
						// Takes back the increment made in onLoad, because the page failed to
						// load.
						pageNo--;
					}
					// On failure the no-data view shows only when nothing is on screen.
					if (items.size() > 0) {
						noDataLayout.setVisibility(View.GONE);
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
					}
				}
				super.handleMessage(msg);
			}
		};
		adapter = new InfoListAdapter(items, getActivity());
		listView.setAdapter(adapter);
		presenter = new ResourceLoader(getActivity(), handler);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshing = true;
				loadingMore = false;
				pageNo = 1;
				requestData();
			}
		});
		listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
			@Override
			public void onLoad() {
				loadingMore = true;
				refreshing = false;
				pageNo++;
				requestData();
			}
		});

		backLayout.setOnClickListener(this);
	}

	/**
	 * Sets refresh mode and page 1, calls loadItems, and then requests the first page, which
	 * requestData sends as type 1.
	 */
	public void refresh() {
		listView.pullToRefreshManually();
		refreshing = true;
		loadingMore = false;
		pageNo = 1;
		presenter.loadItems();
		requestData();
	}

	/**
	 * Refresh sends type 1 with an empty lastId; load-more sends type 2 with the send time of the
	 * last shown item, or an empty value when the list is empty.
	 */
	public void requestData() {
		lastId = "";
		if (refreshing) {
			requestType = 1;
		} else if (loadingMore) {
			if (items.size() > 0) {
				lastId = items.get(items.size() - 1).getSendTime();
			}
			requestType = 2;
		}
		presenter.fetchResources(lastId, requestType);
	}

	/**
	 * A refresh replaces the items and load-more appends to them. A reply shorter than
	 * LIST_PAGE_SIZE turns paging off; for example, with a page size of 20, a reply of 12 items
	 * stops further loading.
	 */
	protected void updateList() {

		if (refreshing) {
			items.clear();
		}
		items.addAll(newItems);

		if (hasLoaded) {
			if (items.size() > 0) {
				noDataLayout.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}

		if (newItems != null && newItems.size() >= AppConfig.LIST_PAGE_SIZE) {
			listView.setCanLoadMore(true);
			listView.setAutoLoadMore(true);
		} else {
			listView.setCanLoadMore(false);
			listView.setAutoLoadMore(false);
		}
		adapter.notifyDataSetChanged();
	}


	protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

			// Subtracting 1 maps the list position to an index into items; position 1 selects
			// items[0].
			selectedIndex = position-1;

			Intent clickIntent = ComponentNavigator.createIntent(getActivity(), items.get(selectedIndex),"","");

			if (clickIntent != null) {
				// When nested, the request goes through the parent fragment; request code 3 is
				// used either way.
				if (getParentFragment() != null) {
					getParentFragment().startActivityForResult(clickIntent, 3);
				} else {
					startActivityForResult(clickIntent, 3);
				}
			}

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result codes 33 and 44 with result "readok" are handled, whatever the request code.
		// The returned entry replaces the one at selectedIndex and its id is marked read.
		if (resultCode == 33||resultCode == 44) {
			if (data != null && "readok".equals(data.getStringExtra("result"))) {
				InfoEntity infoEntity1 = (InfoEntity) data.getSerializableExtra("listEntity");
				if (infoEntity1.isRead()) {
					presenter.markRead(infoEntity1.getInfoId());
					items.remove(selectedIndex);
					items.add(selectedIndex, infoEntity1);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		// Inside the slide menu, back opens the left menu; otherwise it finishes the host
		// activity.
		if (id == R.id.top_back_rl) {
            if (isSlideMenu) {
                ((SlideMenuActivity) getActivity()).showLeftMenu();
            } else {
                getActivity().finish();
            }
		}
	}
}
