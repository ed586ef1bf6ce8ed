/*
 * Shows subscription columns on the left and the resources of the selected column on the right,
 * both read from SubscribeManager's local store. initData first shows what is already stored, then
 * asks the server for columns and resources. Every uiHandler message re-reads the store through
 * showClassifies, which clamps the selected index and then refreshes the resource side through
 * showInfos. The selection lives in the static currentClassifyIndex, which ClassifyAdapter reads
 * for highlighting.
 */
package com.eldero.android.product.components.base.subscribe.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldero.android.R;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.base.subscribe.adapter.ClassifyAdapter;
import com.eldero.android.product.components.base.subscribe.adapter.InfoAdapter;
import com.eldero.android.product.components.base.subscribe.data.SubscribeClassify;
import com.eldero.android.product.components.base.subscribe.data.SubscribeManager;
import com.eldero.android.product.components.base.user.account.UserAccountManager;
import com.eldero.android.product.components.base.user.account.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加订阅：左侧订阅栏目，右侧所选栏目下的资源，点资源订阅或取消订阅
 */
@ContentView(R.layout.subscribe_list)
public class SubscribeListActivity extends BaseActivity {

	/**
	 * 当前选中的栏目行，ClassifyAdapter 据此高亮
	 */
	public static int currentClassifyIndex = 0;

	@ViewInject(R.id.subscribe_classify_list)
	private ListView classifyList;

	@ViewInject(R.id.subscribe_info_list)
	private ListView infoList;

	private SubscribeManager subscribeManager;
	private ClassifyAdapter classifyAdapter;
	private InfoAdapter infoAdapter;
	private List<SubscribeClassify> classifies = new ArrayList<SubscribeClassify>();

	@Override
	public void initData() {
		// The static index outlives the page, so each opening starts again at the first column.
		currentClassifyIndex = 0;
		// 订阅操作以当前登录用户的账号提交
		UserInfo user = new UserAccountManager(this, null).getCurrentUser();
		// Without a logged-in user the account id passed to the adapter is an empty string.
		String acctId = user != null ? user.getUserId() : "";
		subscribeManager = new SubscribeManager(this, uiHandler);
		classifyAdapter = new ClassifyAdapter(this, classifies);
		classifyList.setAdapter(classifyAdapter);
		// Before any column is known the resource list is read for class id "", the same id
		// showInfos uses when there are no columns.
		infoAdapter = new InfoAdapter(this, subscribeManager.getSubscribeInfos(""), acctId);
		infoList.setAdapter(infoAdapter);
		// 先显示本地保存的栏目和资源，再向服务端请求
		showClassifies();
		subscribeManager.requestClassifies();
		subscribeManager.requestResources();
		super.initData();
	}

	@Override
	public void handleMessage(Message msg) {
		// 有更新、标识未变或请求失败都从数据库重新读取
		showClassifies();
	}

	private void showClassifies() {
		classifies = subscribeManager.getClassifies();
		// The stored columns can shrink after a server update. With index 5 and only 3 columns
		// left, the index drops to 0 so get() below stays in range; an empty list also yields 0.
		if (currentClassifyIndex >= classifies.size()) {
			currentClassifyIndex = 0;
		}
		classifyAdapter.updateItems(classifies);
		showInfos();
	}

	private void showInfos() {
		// The index has already been clamped by showClassifies or set from a click, so it is valid
		// whenever the list is not empty.
		String classId = classifies.isEmpty() ? "" : classifies.get(currentClassifyIndex).getId();
		infoAdapter.updateItems(subscribeManager.getSubscribeInfos(classId));
	}

	@Event(value = R.id.subscribe_classify_list, type = AdapterView.OnItemClickListener.class)
	private void classifyItemClick(AdapterView<?> parent, View view, int position, long id) {
		currentClassifyIndex = position;
		// The adapter's items do not change here; it is redrawn so the highlight follows the new
		// static index.
		classifyAdapter.notifyDataSetChanged();
		showInfos();
	}

	@Event(R.id.back_rl)
	private void backClick(View v) {
		onBackPressed();
	}
}
