/*
 * Shows a paged, pull-to-refresh list of TitleItem entries for the channel given in the "id"
 * argument, loaded through loadInfoList and shown with ChatAdapter. onActivityCreated reads the
 * channel id, sets up the list, creates the Handler, adapter and InfoLoader, then requests page 1.
 * The Handler takes TYPE_LIST as a page result and 123 as items, and treats every other code as a
 * failure. refreshing and loadingMore decide which indicator closes and whether updateList
 * replaces or appends. onAttach requires the host to implement ListHostCallback.
 */
package com.eldero.android.product.components.independent.vipChart.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.eldero.android.R;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.product.components.independent.vipChart.adapter.ChatAdapter;
import com.eldero.android.product.components.independent.vipChart.cache.InfoLoader;
import com.eldero.android.product.components.independent.vipChart.cache.TitleItem;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.vipchat_content_infolist)
@SuppressLint("NewApi")
public class VipInfoListFragment extends BaseFragment implements View.OnClickListener  {

	@ViewInject(R.id.list)
	public SingleLayoutListView list;
	
	
	public Handler handler;
	
	protected ChatAdapter adapter;

	protected InfoLoader loader;
	
	protected int position;

	/**
	 * Backing list shared with ChatAdapter. It is changed in place and never reassigned, so
	 * notifyDataSetChanged shows every change.
	 */
	protected ArrayList<TitleItem> items = new ArrayList<TitleItem>();

	protected ArrayList<TitleItem> newItems = new ArrayList<TitleItem>();

	/**
	 * Set together with loadingMore by refresh, onRefresh and onLoad, so exactly one is true.
	 */
	protected boolean refreshing = true;

	protected boolean loadingMore = false;
	
	protected int pageNum =1;
	
	protected String title = "";
	protected String subtitle = "";
	protected String summary = "";
	protected int sortType = 1;
	protected String channelId = "";
	/**
	 * Kept only so onAttach can check that the host implements ListHostCallback.
	 */
	private ListHostCallback callback;

	private boolean hasLoaded = false;
	
	protected int pageSize = 10;
	
	/**
	 * Page counter starting at 1. Pull-to-refresh resets it and load-more increments it. refresh()
	 * requests page 1 without resetting it.
	 */
	protected int pageIndex = 1;
	
	protected boolean flag = false;

	/**
	 * Interface that the host activity of this fragment must implement.
	 */
	public interface ListHostCallback {
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// readArguments must run before refresh, because loadPage sends channelId.
		this.readArguments();

		this.setupList();

		// attach listeners
		this.initListeners();

		// initial load
		this.refresh();
	}

	private void setupList() {
		list.setCanLoadMore(true);
		list.setAutoLoadMore(true);
		list.setCanRefresh(true);
		list.setMoveToFirstItemAfterRefresh(false);
		list.setDoRefreshOnUIChanged(false);
	}

	@SuppressLint("HandlerLeak")
	public void initListeners() {
		this.handler = new Handler() {
			public void handleMessage(Message msg) {

				// TYPE_LIST is the success code for this list; load-more gets its failed flag
				// cleared so the footer can try again.
				if (msg.what == InfoLoader.TYPE_LIST) {
					if (loadingMore) {
						list.setLoadFailed(false);
						list.onLoadMoreComplete();
					} else {
						list.onRefreshComplete();
					}
					hasLoaded = true;
					newItems = (ArrayList<TitleItem>) msg.obj;
					updateList();
				}else if (msg.what == 123) {
					newItems = (ArrayList<TitleItem>) msg.obj;
					updateList();
				}else {
					if (loadingMore) {
						list.setLoadFailed(true);
						list.onLoadMoreComplete();
					} else {

						list.onRefreshComplete();
					}
				}
				super.handleMessage(msg);
			}
		};

		// create the adapter and assign to list
		this.adapter = new ChatAdapter(items, this.getActivity());

		this.list.setAdapter(adapter);

		// create the loader
		this.loader = new InfoLoader(this.getActivity(), this.handler);

		// set the listeners for the list to load more items and to refresh
		this.list.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts from page 1, and refreshing makes updateList drop the
				// old entries.
				refreshing = true;
				loadingMore = false;
				pageIndex = 1;
				loadPage(pageIndex);
			}
		});

		this.list.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more advances pageIndex first. For example, after pages 1 and 2 the next
				// request is for page 3, which is appended.
				loadingMore = true;
				refreshing = false;
				pageIndex++;
				loadPage(pageIndex);
			}
		});

	}

	/**
	 * refresh the entire list
	 */
	public void refresh() {
		refreshing = true;
		loadingMore = false;

		// force list to show refreshing
		this.list.pullToRefreshManually();

		loadPage(1);
	}

	/**
	 * load the given page
	 */
	public void loadPage(int page) {
		// Only starts the request. A successful page comes back through handler as TYPE_LIST.
		loader.loadInfoList(channelId, page, pageSize, 0);
	}

	/**
	 * update the list display
	 */
	protected void updateList() {
		// For example, 10 entries held plus a 10-entry page leaves 10 entries after a refresh and
		// 20 after a load-more.
		if (refreshing) {
			items.clear();
		}
	
		items.addAll(newItems);

		if (hasLoaded) {
		}

		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * Reads arguments passed to fragment.
	 */
	public void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			// Without arguments, channelId stays empty. The log line reads the field, because the
			// local is out of scope there.
			String channelId = args.getString("id", "");
			this.channelId = channelId;
		}
		Log.i("fpp123", "hot id is ?"+channelId);
	}
	public void replaceItem(Intent data) {
		TitleItem item = (TitleItem) data
				.getSerializableExtra("listEntity");
		
		// The entry at position is removed and the returned copy is inserted there, so the list
		// length does not change.
		items.remove(position);
		items.add(position, item);

		adapter.notifyDataSetChanged();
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
	
	public void onDestroy() {		
		// Removes any pending refreshRunnable from the handler queue before the fragment is
		// destroyed.
		handler.removeCallbacks(refreshRunnable);
		super.onDestroy();
	}
	
	private Runnable refreshRunnable;
    @Override
	public void onStop() {
		super.onStop();
	}
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
        	// Any host that does not implement ListHostCallback makes attach fail with a
        	// ClassCastException.
        	callback = (ListHostCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
}
