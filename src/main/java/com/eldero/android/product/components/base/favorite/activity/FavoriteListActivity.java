/*
 * Shows the stored favorites as a list and opens the chosen one. initData builds a main-thread
 * Handler, binds an adapter, and passes the Handler to FavoriteDao. The DAO's background load
 * answers with message 123 carrying the list, and refreshView then swaps that list in and shows or
 * hides the empty layout. Opening an item starts it for a result, and a returned entity that is no
 * longer marked as a collection is dropped from the list at the remembered position.
 */
package com.eldero.android.product.components.base.favorite.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.ComponentNavigator;
import com.eldero.android.product.components.base.favorite.dao.FavoriteDao;
import com.eldero.android.product.components.base.adapter2.InfoListAdapter;
import com.eldero.android.product.components.base.info.cache.InfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @收藏列表页
 */

@ContentView(R.layout.infolist)
public class FavoriteListActivity extends BaseActivity {

	// 标题
	@ViewInject(R.id.top_title_txt)
	public TextView titleView;
	// 列表
	@ViewInject(R.id.list)
	public SingleLayoutListView listView;
	// 返回按钮
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView backImage;
	// 无数据
	@ViewInject(R.id.collection_nodata_layout)
	private LinearLayout noDataLayout;

	// 收藏适配器
	protected InfoListAdapter adapter;
	// 收藏数据
	protected List<InfoEntity> favorites = new ArrayList<InfoEntity>();
	// Handler
	public Handler handler;
	// 收藏Dao类
	protected FavoriteDao favoriteDao;
	// 点击Item索引
	protected int selectedPosition;

	/**
	 * Turns off load-more, auto-load and pull-to-refresh, since the whole favorite set arrives in
	 * one message, and shows the back arrow before the base setup runs.
	 */
	@Override
	public void initView() {
		listView.setCanLoadMore(false);
		listView.setAutoLoadMore(false);
		listView.setCanRefresh(false);
		listView.setMoveToFirstItemAfterRefresh(false);
		listView.setDoRefreshOnUIChanged(false);
		titleView.setText(R.string.favorite_title);
		backImage.setVisibility(View.VISIBLE);
		super.initView();
	}

	/**
	 * The Handler must exist before FavoriteDao is built because the DAO keeps it to report
	 * results; loadFavorites is asynchronous, so the list stays empty until message 123 arrives.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void initData() {

		handler = new Handler() {
			public void handleMessage(Message msg) {
				// 收藏列表加载完成
				if (msg.what == 123) {
					// Replaces the field with the list built on the DAO's thread; that list is
					// never null, since the DAO sends an empty list for null, empty or failed
					// queries.
					favorites = (List<InfoEntity>) msg.obj;
					refreshView();
				}
				super.handleMessage(msg);
			}
		};

		// The adapter starts on the initial empty list; refreshView later hands it the loaded one.
		adapter = new InfoListAdapter(favorites, this);
		listView.setAdapter(adapter);

		favoriteDao = new FavoriteDao(this, handler);
		loadFavorites();

		super.initData();
	}

	/**
	 * 点击Item监听
	 */
	@Event(value = R.id.list, type = AdapterView.OnItemClickListener.class)
	private void listOnItenClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Row positions are one ahead of list indices, so position 1 maps to favorites[0]; the
		// index is kept so onActivityResult can remove that same entry.
		selectedPosition = position - 1;
		Intent intent = ComponentNavigator.createIntent(this,
				favorites.get(selectedPosition), "", "");
		if (intent != null) {
			// Request code 3; onActivityResult checks only the result code, not this value.
			startActivityForResult(intent, 3);
		}
	}

	/**
	 * 加载收藏列表
	 */
	public void loadFavorites() {
		favoriteDao.loadFavorites();
	}

	/**
	 * 刷新列表
	 */
	protected void refreshView() {
		// The empty-state layout shows only when the list has no entries, e.g. 0 favorites shows
		// it and 2 hide it.
		if (favorites.size() > 0) {
			noDataLayout.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}

		adapter.setData(favorites);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when the opened screen returns code 33 or 44 with data whose result extra is
		// readok; any other reply leaves the list as is.
		if ((resultCode == 33 || resultCode == 44) && data != null) {
			String result = "";
			result = data.getStringExtra("result");
			if ("readok".equals(result)) {
				InfoEntity listEntity = (InfoEntity) data.getSerializableExtra("listEntity");
				boolean isLoved = listEntity.isCollection();
				// If the returned entity is no longer marked as a collection, the row opened
				// earlier is removed locally instead of reloading from the database.
				if (!isLoved) {
					favorites.remove(selectedPosition);
				}

				if (favorites.size() > 0) {
					noDataLayout.setVisibility(View.GONE);
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
				}
				// Redraws the rows after the possible removal and the empty-state check.
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 返回按钮监听
	 * 
	 * @param view
	 */
	@Event(R.id.top_arrow_back_rl)
	private void backClick(View view) {
		onBackPressed();
	}

}
