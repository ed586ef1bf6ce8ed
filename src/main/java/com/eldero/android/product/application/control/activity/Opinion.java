/*
 * Feedback screen that lists earlier opinions in a pull-to-refresh list and submits new ones.
 * OpinionRequest carries both calls and reports to one Handler by message code. A submit clears
 * the inputs and reloads page one. A list result replaces or extends opinionList and decides
 * whether more pages can load. Any other code only ends the spinner. pageIndex is shared state: 1
 * reloads from the start, 2 appends after the last loaded id. A TextWatcher rejects emoji by
 * restoring the earlier text, and it counts down from 140 characters.
 */
package com.eldero.android.product.application.control.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.materialdialogs.DialogTheme;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.application.control.adapter.OpinionAdapter;
import com.eldero.android.product.application.model.entity.OpinionItem;
import com.eldero.android.product.application.model.service.OpinionRequest;
import com.eldero.android.product.components.base.user.account.UserAccountManager;
import com.eldero.android.product.components.base.user.account.UserInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 意见征求
 *
 * 
 */
@ContentView(R.layout.product_opinion)
public class Opinion extends Activity {

	@ViewInject(R.id.infolist)
	private SingleLayoutListView infoList;

	@ViewInject(R.id.et_opinion)
	private EditText opinionEdit;

	@ViewInject(R.id.et_contact)
	private EditText contactEdit;

	@ViewInject(R.id.tv_opinionsize)
	private TextView opinionSizeText;

	private MaterialDialog progressDialog;

	private OpinionRequest request;

	private Handler handler;

    private OpinionAdapter adapter;

	/**
	 * Text as it stood before the latest edit that had no emoji. afterTextChanged restores it when
	 * emoji is found.
	 */
	private String lastText;

	// 从后台获取的数据
	private ArrayList<OpinionItem> opinionList = new ArrayList<>();

	// 当前最后一条信息id
	private String lastId = "";

	// 1 刷新，2 加载更多
	private int pageIndex = 1;

	private String userId = "";

	/**
	 * Carries the verdict from onTextChanged to afterTextChanged of the same edit. While it is
	 * true, beforeTextChanged leaves lastText alone, so the restoring setText does not overwrite
	 * the saved text.
	 */
	private boolean emojiDetected = false;

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only pure insertions are checked, and only from the insertion point to the end.
			// Typing at position 5 checks s.subSequence(5, length). A replacing or deleting edit
			// clears the flag.
			if (before == 0) {
				CharSequence input = s.subSequence(start, s.length());
				emojiDetected = StringUtils.containsEmoji(input.toString());
			}else{
				emojiDetected = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (!emojiDetected) {
				lastText = s.toString();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (emojiDetected) {
				opinionEdit.setText(lastText);
				opinionEdit.setSelection(lastText.length());
				opinionEdit.invalidate();
				ToastHelper.getInstance().showToast("不支持表情输入", Opinion.this);
			} else {
				int lastNum = s.length();
				// Past 140 characters the counter keeps its last text. At 100 characters it shows
				// 40 remaining.
				if(lastNum <=140){
					 //显示剩余字数
			        opinionSizeText.setText("还可以输入"+(140-lastNum)+"字");
			        opinionSizeText.setTextColor(Color.BLACK);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come first because initViews uses the injected views. initListeners
		// builds the handler and request before loadOpinions calls request.load.
		x.view().inject(this);
		this.initViews();
		this.loadUserId();
		this.initListeners();
		this.loadOpinions();
	}

	private void initViews() {
		progressDialog = new MaterialDialog.MaterialDialogBuilder(this).theme(DialogTheme.LIGHT).content(R.string.please_wait_opinion)
				.progress(true, 0).cancelable(false).build();
		opinionEdit.setFocusable(true);
		opinionEdit.setFocusableInTouchMode(true);
		opinionEdit.requestFocus();
		// 到底自动加载更多
		infoList.setCanLoadMore(true);
		infoList.setAutoLoadMore(true);
		
		//下拉刷新
		infoList.setCanRefresh(true);
		//刷新后，内容回到第一行
		infoList.setMoveToFirstItemAfterRefresh(true);
		//刷新后直接回调，不保存时间
		infoList.setDoRefreshOnUIChanged(false);

	}

	// 读取当前登录用户名
	public void loadUserId(){
		UserAccountManager uam = new UserAccountManager(this, null);
		UserInfo info = uam.getCurrentUser();
		if (info != null) {
			// With no logged-in user, userId is empty, and that empty id is still sent with submit
			// and load.
			userId = info.getUserName();
		}else{
			userId = "";
		}
	}

	@SuppressLint("HandlerLeak")
	private void initListeners() {
		opinionEdit.addTextChangedListener(textWatcher);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				if (msg.what == OpinionRequest.REQUEST_SUBMIT) {
					contactEdit.setText("");
					opinionEdit.setText("");
					pageIndex = 1;
					loadOpinions();
				} else if (msg.what == OpinionRequest.REQUEST_LIST) {
					// Page 1 ends the refresh and drops the old items before adding the new ones.
					// Page 2 keeps them and appends.
					if(pageIndex == 1){
						infoList.onRefreshComplete();
						opinionList.clear();
					}else if(pageIndex == 2){
						infoList.onLoadMoreComplete();
					}
					@SuppressWarnings("unchecked")
					ArrayList<OpinionItem> list = (ArrayList<OpinionItem>) msg.obj;
					if (list != null) {
						opinionList.addAll(list);
					}
					adapter.refreshData(opinionList);
					// A full page (at least LIST_PAGE_SIZE items) keeps auto load-more on. A
					// shorter or null page turns it off: if LIST_PAGE_SIZE is 10, a page of 7 ends
					// paging.
					if ((null != list) && (list.size() >= com.eldero.android.product.config.AppConfig.LIST_PAGE_SIZE)) {
						infoList.setCanLoadMore(true);
						infoList.setAutoLoadMore(true);
					} else {
						infoList.setCanLoadMore(false);
						infoList.setAutoLoadMore(false);
					}
				}else{
					// Any other code leaves the data untouched and only stops the pending refresh
					// or load indicator.
					if(pageIndex==1){
						infoList.onRefreshComplete();
					}else if(pageIndex==2){
						infoList.onLoadMoreComplete();
					}
					
				}
				super.handleMessage(msg);
			}
		};
		// 请求的实体类
		request = new OpinionRequest(this, handler);

		// 适配器
		adapter = new OpinionAdapter(this, opinionList);
		infoList.setAdapter(adapter);
		// 刷新回调
		infoList.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				loadOpinions();
			}
		});

		// 加载更多回调
		infoList.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
			@Override
			public void onLoad() {
				pageIndex = 2;
				loadOpinions();
			}
		});
	}

	@Event(R.id.back_rl)
	private void back_rlClick(View v) {
		this.finish();
		new ClickUtils().hideSoftInput(this);
	}

	@Event(R.id.top_btn_rl)
	private void top_btn_rlClick(View v) {
		String  opinionText = opinionEdit.getText().toString().trim();
		String  contactText = contactEdit.getText().toString();
		// Clicks that isFastDoubleClick flags are ignored. Only the opinion is trimmed and
		// required; the contact text is sent as typed, even if empty.
		if (!ClickUtils.isFastDoubleClick()) {
			if ("".equals(opinionText)) {
				Toast.makeText(this, "您还没有输入内容", Toast.LENGTH_SHORT).show();
			} else {
				new ClickUtils().hideSoftInput(this);
				// The dialog is dismissed in the handler on whatever message comes back.
				progressDialog.show();
				request.submit(opinionText, contactText, userId);
			}
		}

	}



	/**
	 * 请求数据
	 */
	private void loadOpinions() {

		// Page 1 sends an empty last id. Page 2 sends the id of the last loaded item, or keeps the
		// previous lastId if the list is empty.
		if (pageIndex == 1) {
			lastId =  "";
		} else if (pageIndex == 2) {
			if (opinionList != null && opinionList.size() > 0) {
				lastId = opinionList.get(opinionList.size() - 1).getId();
			}
		}
		request.load(lastId, pageIndex, userId);
	}


}
