/*
 * Shows a pull-to-refresh list of blog entries for one resource. The list is fed by a BlogLoader
 * that posts its results to a Handler created here. onActivityCreated reads the arguments, builds
 * the views and the handler, and then asks the loader for cached entries followed by page 0. The
 * refresh and load-more listeners call loadPage, and handleMessage merges each reply into
 * blogList, which the MicroblogAdapter shares. isLoadingMore is set by a listener before a request
 * and read when the reply arrives. page and hasLoaded also carry state from one reply to the next.
 */
package com.eldero.android.product.components.interaction.blog.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.interaction.blog.microblog.MicroblogAdapter;
import com.eldero.android.product.components.interaction.blog.weibo.BlogLoader;
import com.eldero.android.product.components.interaction.blog.weibo.WeiboEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 微博/微信列表：参数 resourceid、title、type（2 为微信，取 infolist 数据；其余为微博，取 statuses 数据）。
 * 先显示缓存，再刷新第一页；上拉加载下一页。
 */
@ContentView(R.layout.infolist)
public class BlogFragment extends BaseFragment {

	@ViewInject(R.id.top_rl)
	private RelativeLayout topLayout;
	@ViewInject(R.id.top_back_img)
	private ImageView topBackImage;
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView topArrowBackImage;
	@ViewInject(R.id.top_btn_rl)
	private RelativeLayout topBtnLayout;
	@ViewInject(R.id.top_setting_btn)
	private ImageView topSettingButton;
	@ViewInject(R.id.top_title_txt)
	private TextView topTitleText;
	@ViewInject(R.id.list)
	private SingleLayoutListView listView;
	@ViewInject(R.id.list_nodata_layout)
	private LinearLayout noDataLayout;

	// 微信类型
	private static final int TYPE_WECHAT = 2;

	private String resourceId = "";
	private int type = 0;
	private int page = 0;// 当前页，0 为第一页
	private boolean isLoadingMore = false;
	private boolean hasLoaded = false;// 已收到网络数据，之后不再用缓存覆盖
	/**
	 * Shared with the adapter, so it is changed in place and never replaced. showBlogs clears and
	 * refills it.
	 */
	private List<WeiboEntity> blogList = new ArrayList<WeiboEntity>();
	private MicroblogAdapter adapter;
	private BlogLoader loader;
	private Handler handler;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			resourceId = bundle.getString("resourceid");
			type = bundle.getInt("type");
			topTitleText.setText(bundle.getString("title"));
		}
		initViews();
		// The handler has to exist before the loader is built, because the loader is given this
		// handler to post its replies to.
		initHandler();
		loader = new BlogLoader(getActivity(), handler);
		// Cached entries are requested before the network page. If the network reply arrives
		// first, hasLoaded makes the handler drop the cache that comes in later.
		loader.loadCachedBlogs(resourceId);
		loadPage(0);
	}

	private void initViews() {
		// 嵌在父 fragment 中时由父 fragment 显示标题栏
		topLayout.setVisibility(getParentFragment() == null ? View.VISIBLE : View.GONE);
		if (getActivity() instanceof SlideMenuActivity) {
			topBackImage.setVisibility(View.VISIBLE);
			topBtnLayout.setVisibility(View.VISIBLE);
			topSettingButton.setVisibility(View.VISIBLE);
		} else {
			topArrowBackImage.setVisibility(View.VISIBLE);
		}
		listView.setCanLoadMore(true);
		listView.setAutoLoadMore(true);
		listView.setCanRefresh(true);
		listView.setMoveToFirstItemAfterRefresh(false);
		listView.setDoRefreshOnUIChanged(false);
		adapter = new MicroblogAdapter(getActivity(), blogList);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A false flag tells the handler to replace the list and reset page, whatever page
				// was reached before.
				isLoadingMore = false;
				loadPage(0);
			}
		});
		listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
			@Override
			public void onLoad() {
				isLoadingMore = true;
				// Asks for the page after the last one confirmed. page itself only moves when a
				// non-empty reply comes back.
				loadPage(page + 1);
			}
		});
	}

	/**
	 * what 123 为缓存，111 为一页网络数据，其余为失败
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 123) {
					if (!hasLoaded) {
						showBlogs((List<WeiboEntity>) msg.obj, false);
					}
				} else if (msg.what == 111) {
					hasLoaded = true;
					List<WeiboEntity> list = (List<WeiboEntity>) msg.obj;
					if (isLoadingMore) {
						listView.setLoadFailed(false);
						listView.onLoadMoreComplete();
						// An empty page leaves page unchanged, so the next load-more asks for the
						// same index again. For example, page 2 with 10 entries returned becomes
						// page 3, while page 2 with 0 entries stays at 2.
						if (list.size() > 0) {
							page++;
						}
						showBlogs(list, true);
					} else {
						listView.onRefreshComplete();
						// A refresh always restarts paging, so the next load-more after it asks
						// for page 1.
						page = 0;
						showBlogs(list, false);
					}
				} else {
					if (isLoadingMore) {
						listView.setLoadFailed(true);
						listView.onLoadMoreComplete();
					} else {
						listView.onRefreshComplete();
					}
					// On failure the current entries are kept. The empty view shows only when
					// blogList holds nothing.
					noDataLayout.setVisibility(blogList.size() > 0 ? View.GONE : View.VISIBLE);
				}
				// Cleared after every message, including cache and failure messages. The next
				// reply is therefore treated as a refresh unless the load listener sets the flag
				// again.
				isLoadingMore = false;
			}
		};
	}

	private void loadPage(int pageIndex) {
		if (type == TYPE_WECHAT) {
			// Type 2 uses the filtered loader with an empty filter word and filter type. Every
			// other type uses the plain loader, including the default 0 used when there are no
			// arguments.
			loader.loadBlogsFiltered(resourceId, pageIndex, "", "");
		} else {
			loader.loadBlogs(resourceId, pageIndex);
		}
	}

	private void showBlogs(List<WeiboEntity> list, boolean append) {
		if (!append) {
			blogList.clear();
		}
		blogList.addAll(list);
		adapter.notifyDataSetChanged();
		noDataLayout.setVisibility(blogList.size() > 0 ? View.GONE : View.VISIBLE);
	}

	@Event(R.id.top_back_rl)
	private void onBackClick(View view) {
		// Inside the sliding-menu activity, back opens the left menu instead of closing the
		// screen.
		if (getActivity() instanceof SlideMenuActivity) {
			((SlideMenuActivity) getActivity()).showLeftMenu();
		} else {
			getActivity().finish();
		}
	}

	@Event(R.id.top_btn_rl)
	private void onMenuClick(View view) {
		if (getActivity() instanceof SlideMenuActivity) {
			((SlideMenuActivity) getActivity()).showRightMenu();
		}
	}
}
