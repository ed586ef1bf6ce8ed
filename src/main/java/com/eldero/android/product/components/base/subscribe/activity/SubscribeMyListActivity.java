/*
 * Lists the user's subscriptions from SubscribeManager.getMyList, opens a tapped one as a column,
 * and pins an item on long press. The list is read at start, after each uiHandler reply to the
 * resource and my-list requests, after pinning, and on resume when the static needRefresh flag has
 * been set. items is replaced on each read and handed to the adapter, so click positions index the
 * list the adapter shows.
 */
package com.eldero.android.product.components.base.subscribe.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.column.model.ResourceEntity;
import com.eldero.android.product.components.base.subscribe.adapter.MySubscribeAdapter;
import com.eldero.android.product.components.base.subscribe.data.SubscribeInfo;
import com.eldero.android.product.components.base.subscribe.data.SubscribeManager;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的订阅：置顶的在前，点一项打开该栏目，长按置顶，右上角去添加订阅
 */
@ContentView(R.layout.subscribe_my_list)
public class SubscribeMyListActivity extends BaseActivity {

	/**
	 * 订阅或取消订阅后置为 true，再回到本页时重新读取列表
	 */
	public static boolean needRefresh = false;

	@ViewInject(R.id.subscribe_my_list)
	private ListView myList;

	@ViewInject(R.id.subscribe_my_nodata)
	private TextView noDataText;

	private SubscribeManager subscribeManager;
	private MySubscribeAdapter adapter;
	/**
	 * Reassigned on every showMyList; the listeners read this field, not the list first given to
	 * the adapter.
	 */
	private ArrayList<SubscribeInfo> items = new ArrayList<SubscribeInfo>();

	@Override
	public void initData() {
		subscribeManager = new SubscribeManager(this, uiHandler);
		adapter = new MySubscribeAdapter(this, items);
		myList.setAdapter(adapter);
		// 长按置顶
		myList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Pinning gives the resource a top value one above getTopId(): with a current
				// value of 4 the item gets 5, so the latest pin carries the highest value.
				subscribeManager.updateTop(items.get(position).getResourceId(), subscribeManager.getTopId() + 1);
				ToastHelper.getInstance().showToast("已置顶", SubscribeMyListActivity.this);
				showMyList();
				// Returning true consumes the long press, so the item click handler does not also
				// open the column.
				return true;
			}
		});
		// Shows whatever is stored before the server replies; the two requests below trigger
		// another read through handleMessage.
		showMyList();
		// 订阅的资源信息和服务端的订阅记录都取回后列表才完整
		subscribeManager.requestResources();
		subscribeManager.requestMyList("");
		super.initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			// The flag is cleared before re-reading, so one change causes only one reload.
			needRefresh = false;
			showMyList();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// 有更新、标识未变或请求失败都从数据库重新读取
		showMyList();
	}

	private void showMyList() {
		items = subscribeManager.getMyList();
		adapter.updateItems(items);
		// The no-data text appears only when the list read back is empty.
		noDataText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 打开订阅的栏目
	 */
	@Event(value = R.id.subscribe_my_list, type = AdapterView.OnItemClickListener.class)
	private void myListItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Copies the subscription's fields into a ResourceEntity, which goes to
		// WrapFragmentActivity with "from" set to "classify". Note that isSearch maps onto
		// searchFlag.
		SubscribeInfo info = items.get(position);
		ResourceEntity entity = new ResourceEntity();
		entity.setResourceId(info.getResourceId());
		entity.setResourceName(info.getResourceName());
		entity.setResourceType(info.getResourceType());
		entity.setCommonType(info.getCommonType());
		entity.setHudongType(info.getHudongType());
		entity.setHudongUrl(info.getHudongUrl());
		entity.setCateImgUrl(info.getCateImgUrl());
		entity.setBannerId(info.getBannerId());
		entity.setWeiboType(info.getWeiboType());
		entity.setSearchFlag(info.getIsSearch());
		Intent intent = new Intent(this, WrapFragmentActivity.class);
		intent.putExtra("from", "classify");
		intent.putExtra("classifyEntity", entity);
		startActivity(intent);
	}

	@Event(R.id.top_btn_rl)
	private void addClick(View v) {
		// SubscribeListActivity then handles adding and removing subscriptions.
		startActivity(new Intent(this, SubscribeListActivity.class));
	}

	@Event(R.id.back_rl)
	private void backClick(View v) {
		onBackPressed();
	}
}
