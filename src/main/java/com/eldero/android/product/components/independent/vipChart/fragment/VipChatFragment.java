/*
 * Shows a paged, pull-to-refresh list of TitleItem entries for the chat whose id comes from the
 * "id" argument, and posts comments to that chat. onActivityCreated reads arguments, sets up the
 * list, builds the Handler, ChatAdapter and InfoLoader, then refreshes page 1. InfoLoader reports
 * back through the Handler: TYPE_LIST_MORE for pages, 123 for items and 444 after a comment
 * submission. onResume caches the signed-in user's id, which decides whether a comment is sent
 * under that id or as a guest. onAttach requires the host activity to implement ChatHostCallback.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.base.user.account.UserAccountManager;
import com.eldero.android.product.components.base.user.account.UserInfo;
import com.eldero.android.product.components.independent.vipChart.adapter.ChatAdapter;
import com.eldero.android.product.components.independent.vipChart.cache.InfoLoader;
import com.eldero.android.product.components.independent.vipChart.cache.TitleItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.vipchat_content_infolist)
@SuppressLint("NewApi")
public class VipChatFragment extends BaseFragment implements View.OnClickListener  {

	@ViewInject(R.id.list)
	public SingleLayoutListView list;
	
	@ViewInject(R.id.rl_fayan)
	private RelativeLayout fayanLayout;
	@ViewInject(R.id.write_txt)
	private EditText writeInput;
	@ViewInject(R.id.send_txt)
	private TextView sendButton;
	
	public Handler handler;
	
	protected ChatAdapter adapter;

	protected InfoLoader loader;
	
	protected int position;

	/**
	 * Backing list shared with ChatAdapter. It is changed in place and never reassigned, so
	 * notifyDataSetChanged is enough to show changes.
	 */
	protected ArrayList<TitleItem> items = new ArrayList<TitleItem>();

	protected ArrayList<TitleItem> newItems = new ArrayList<TitleItem>();

	/**
	 * Set together with loadingMore by refresh, onRefresh and onLoad, so exactly one is true. It
	 * decides whether updateList clears items before appending.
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
	 * Kept only so onAttach can check that the host implements ChatHostCallback.
	 */
	private ChatHostCallback callback;

	private boolean hasLoaded = false;
	
	protected int pageSize = 10;
	
	protected int pageIndex = 1;
	
	protected boolean flag = false;

	/**
	 * Set from getUserId in onResume when a user is signed in. While it is null or empty, comments
	 * go out under the guest name.
	 */
	private String userName;
	
	private UserInfo user;
	
	/**
	 * Holds the same argument value as channelId. channelId selects the list to load, and chatId
	 * is the target of submitComment.
	 */
	private String chatId;

	/**
	 * Interface that the host activity of this fragment must implement.
	 */
	public interface ChatHostCallback {
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be read before refresh, because loadPage sends channelId.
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
		
		// The compose bar starts hidden, but the send button listener is attached anyway.
		fayanLayout.setVisibility(View.GONE);
		sendButton.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	public void initListeners() {
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				// TYPE_LIST_MORE is the success code for the chat list; it differs from the TYPE_LIST
				// that VipInfoListFragment expects.
				if (msg.what == InfoLoader.TYPE_LIST_MORE) {
					// On success the footer's failed state is cleared, so load-more can fire
					// again.
					if (loadingMore) {
						list.setLoadFailed(false);
						list.onLoadMoreComplete();
					} else {
						list.onRefreshComplete();
					}
					hasLoaded = true;
					newItems = (ArrayList<TitleItem>) msg.obj;
					updateList();
				} else if (msg.what == 123) {
					newItems = (ArrayList<TitleItem>) msg.obj;
					updateList();
				} else if (msg.what == 444) {
					ToastHelper.getInstance().showToast("发言成功，等待审核", getActivity());
					writeInput.setText("");
				} else {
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
				refreshing = true;
				loadingMore = false;
				pageIndex = 1;
				// Unlike the other two lists, pull-to-refresh here also re-enables load-more
				// before requesting page 1.
				list.setCanLoadMore(true);
				loadPage(pageIndex);
			}
		});

		this.list.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more advances pageIndex before the request. For example, after page 2 the
				// next request is for page 3.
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
		// Only starts the request. A successful page comes back through handler as TYPE_LIST_MORE.
		loader.loadMoreList(channelId,page, pageSize, 1);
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
		if (newItems.size() == 0) {
		}
		items.addAll(newItems);

		if (hasLoaded) {
		}

		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Reads arguments passed to fragment.
	 */
	public void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			// Without arguments, channelId stays empty and chatId stays null. The log line reads
			// the field, because the local variable is out of scope there.
			String channelId = args.getString("id", "");
			this.channelId = channelId;
			this.chatId = args.getString("id", "");
		}
		Log.i("fpp123", "chat id is ?"+channelId);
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
	
	@Override
	public void onResume() {
		// 获取当前登录用户
		UserAccountManager useraccountmanager = new UserAccountManager(getActivity(), null);
		// Re-read on each resume. If no user is found, userName keeps its previous value.
		user = useraccountmanager.getCurrentUser();
		if (user != null) {
			userName = user.getUserId();
		}
		super.onResume();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.send_txt:
			ClickUtils c=new ClickUtils();
			// The soft keyboard is hidden before the text is read and sent.
			c.hideSoftInput(getActivity());
			String replyContentString = writeInput.getText().toString();
			try {
				// The text is URL-encoded as UTF-8 before the empty check. If encoding throws, the
				// raw text is kept and sent.
				replyContentString = URLEncoder.encode(replyContentString, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Non-empty content goes to submitComment with the user id and head image, or with a
			// fixed guest name and an empty image. Empty content only shows a toast.
			if (replyContentString != null && !"".equals(replyContentString)) {
				if (userName != null  && !"".equals(userName)) {
					loader.submitComment(chatId,userName,replyContentString,user.getHeadUrl());
				} else {
					loader.submitComment(chatId,"游客",replyContentString,"");
				}
				
			} else {
				ToastHelper.getInstance().showToast("请输入发言内容", getActivity());
			}
			break;
		default:
			break;
		}
	}
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
        	// Any host that does not implement ChatHostCallback makes attach fail with a
        	// ClassCastException.
        	callback = (ChatHostCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
}
