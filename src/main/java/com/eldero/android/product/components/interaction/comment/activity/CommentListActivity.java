/*
 * Shows the comment list for one item named by intent extras, loads it page by page, and lets the
 * user post a new comment from a bottom dialog. Refresh and load-more share one path: each
 * listener sets the refreshing and loadingMore flags, loadComments turns them into a request
 * through CommentApi, and the reply comes back as a Message to handleMessage, which merges pages
 * in showComments. A successful post sets commentPosted and triggers a refresh, after which the
 * adapter is rebuilt once. A right-swipe fling over the list closes the page.
 */
package com.eldero.android.product.components.interaction.comment.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.util.DisplayUtils;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.base.user.account.UserAccountManager;
import com.eldero.android.product.components.base.user.account.UserInfo;
import com.eldero.android.product.components.interaction.comment.adapter.CommentAdapter;
import com.eldero.android.product.components.interaction.comment.data.Comment;
import com.eldero.android.product.components.interaction.comment.data.CommentApi;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 评论页面
 */
@ContentView(R.layout.comment_infolist)
@SuppressLint("HandlerLeak")
public class CommentListActivity extends BaseActivity implements OnGestureListener,
		OnClickListener, OnTouchListener {
	@ViewInject(R.id.top_back_rl)
	private RelativeLayout backLayout;// 标题栏返回
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView backArrow;// 返回箭头
	@ViewInject(R.id.comment_list)
	private SingleLayoutListView commentListView;// 评论列表
	@ViewInject(R.id.top_title_txt)
	private TextView titleView;// 标题栏
	@ViewInject(R.id.comment_nodata)
	private LinearLayout noDataLayout;// 暂无评论
	@ViewInject(R.id.comment_write_linear)
	private LinearLayout writeLayout;// 我也说点什么
	@ViewInject(R.id.comment_progressbar)
	private ProgressBar progressBar;// 加载
	/**
	 * Replaced by each showCommentDialog call; handleMessage dismisses it when a submit reply
	 * arrives.
	 */
	private AlertDialog dialog;// 评论dialog

	/**
	 * Both pixel thresholds are set in initView and compared in onFling.
	 */
	private int minSwipeDistance;// 最小滑动距离
	private int maxSwipeOffset;// 最大偏移值
	/**
	 * Holds only the most recent page from the server; showComments appends it to comments.
	 */
	private ArrayList<Comment> loadedComments = new ArrayList<Comment>();// 返回的评论
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<Comment> comments = new ArrayList<Comment>();// 所有显示的评论
	private String titleId = "";// 新闻id
	private String resourceId = "";// 其它id
	private String contentType = "";// 频道栏目id
	/**
	 * Sent with a load-more request so the server can return the page after this comment; a
	 * refresh sends "0".
	 */
	private String lastCommentId = "";// 评论最后一条id
	private GestureDetector gestureDetector;
	private CommentAdapter commentAdapter = null;
	/**
	 * Starts true so the first loadComments call from initData counts as a refresh.
	 */
	private boolean refreshing = true;// 刷新
	private boolean loadingMore = false;// 加载
	boolean commentPosted = false;// 是否发表评论，默认无发表
	/**
	 * 0 for a refresh, 1 for load-more, as set in loadComments.
	 */
	private int loadType = 0;
	private CommentApi commentService;// 评论对象
	private String userId = "";
	/**
	 * Set by onTextChanged and read by the other two watcher callbacks of the same edit.
	 */
	private boolean emojiInput = false;// 是否输入了表情
	/**
	 * Last text seen without emoji, restored by afterTextChanged when an emoji is typed.
	 */
	private String lastText;

	public SingleLayoutListView.OnRefreshListener refreshListener = new SingleLayoutListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			refreshing = true;
			loadingMore = false;
			loadComments();
		}
	};
	public SingleLayoutListView.OnLoadListener loadMoreListener = new SingleLayoutListView.OnLoadListener() {

		@Override
		public void onLoad() {
			loadingMore = true;
			refreshing = false;
			loadComments();
		}
	};

	@Override
	public void initView() {
		super.initView();
		minSwipeDistance = DisplayUtils.dip2px(this, 40);
		maxSwipeOffset = DisplayUtils.dip2px(this, 75);
		titleView.setText(R.string.comment_title);
		backArrow.setVisibility(View.VISIBLE);

		commentListView.setCanLoadMore(true);
		commentListView.setAutoLoadMore(true);
		commentListView.setCanRefresh(true);
		commentListView.setMoveToFirstItemAfterRefresh(false);
		commentListView.setDoRefreshOnUIChanged(false);
		commentListView.setOnTouchListener(this);
		commentListView.setOnRefreshListener(refreshListener);
		commentListView.setOnLoadListener(loadMoreListener);

		backLayout.setOnClickListener(this);
		writeLayout.setOnClickListener(this);

	}

	@Override
	public void initData() {
		super.initData();
		gestureDetector = new GestureDetector(this, this);
		gestureDetector.setIsLongpressEnabled(true);

		commentAdapter = new CommentAdapter(CommentListActivity.this,
				comments);
		commentListView.setAdapter(commentAdapter);
		commentService = new CommentApi(CommentListActivity.this,uiHandler);
		progressBar.setVisibility(View.VISIBLE);
		// The progress bar stays visible until the first reply reaches handleMessage.
		loadComments();
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		// get intent data
		Intent intent = this.getIntent();
		if (intent != null) {
			titleId = intent.getStringExtra("titleid");
			resourceId = intent.getStringExtra("resourceid");
			contentType = intent.getStringExtra("ctype");
		}
		UserInfo userInfo = new UserAccountManager(this,null).getCurrentUser();
		if (userInfo != null) {
			// If no user is signed in, userId stays "" and is sent that way with a new comment.
			userId = userInfo.getUserId();
		}
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Every reply, whether success or failure, ends both the pull-to-refresh and the load-more
		// indicators.
		progressBar.setVisibility(View.GONE);// 取消进度条
		commentListView.onRefreshComplete();
		commentListView.onLoadMoreComplete();
		if (msg.what == CommentApi.LIST_TYPE) {// 加载评论列表
			commentListView.setLoadFailed(false);
			// Unchecked cast: a LIST_TYPE message must carry an ArrayList of Comment.
			loadedComments = (ArrayList<Comment>) msg.obj;
			showComments();// 显示评论

		} else if (msg.what == CommentApi.SUBMIT_TYPE) {// 提交评论
			if (dialog != null) {
				dialog.dismiss();
			}
			// A true result refreshes from the first page, and showComments then builds a new
			// adapter because commentPosted is set.
			commentPosted = (boolean) msg.obj;
			if (commentPosted) {
				refreshing = true;
				loadingMore = false;
				loadComments();
			}

		} else {// 网络加载失败
			if (loadingMore) {
				commentListView.setLoadFailed(false);
			}
			// Any other message code leaves the list as it is and only updates the empty-state
			// view.
			if (comments.size() > 0) {
				noDataLayout.setVisibility(View.GONE);// 暂无评论
			} else {
				noDataLayout.setVisibility(View.VISIBLE);// 暂无评论
			}
		}

	}

	/**
	 * 加载评论
	 */
	private void loadComments() {
		// If neither flag is set, the previous loadType and lastCommentId are sent again.
		if (refreshing) {
			loadType = 0;
			lastCommentId = "0";
		} else if (loadingMore) {
			// For example, with 20 rows shown, the id of the 20th row is sent; with none,
			// lastCommentId keeps its earlier value.
			if (comments != null && comments.size() > 0) {
				Comment comment = comments.get(comments.size() - 1);
				lastCommentId = comment.getCommentId();
			}
			loadType = 1;
		}
		commentService.loadComments(titleId, resourceId, lastCommentId,
				contentType, loadType);
	}

	/**
	 * 显示评论列表
	 */
	private void showComments() {
		if (refreshing) {//刷新
			// Only a refresh drops old rows; load-more appends the new page after them.
			comments.clear();
		}
		comments.addAll(loadedComments);
		if (comments.size() > 0) {
			noDataLayout.setVisibility(View.GONE);// 暂无评论
		} else {
			noDataLayout.setVisibility(View.VISIBLE);// 暂无评论
		}
		// After a post the adapter is built again, so the list shows the refreshed data from the
		// top; otherwise the existing adapter is just notified.
		if (commentPosted) {
			commentAdapter = new CommentAdapter(CommentListActivity.this, comments);
			commentListView.setAdapter(commentAdapter);
			commentPosted = false;
		} else {
			commentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back_rl) {// 返回
			finish();
		} else if (v.getId() == R.id.comment_write_linear) {// 输入
			showCommentDialog();
		}

	}

	/**
	 * 弹出评论输入框
	 */

	private void showCommentDialog() {
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true); // 点击外部可关闭Dialog
		Window window = dialog.getWindow();
		// The dialog is shown before its content view is set, because an AlertDialog installs its
		// own layout when first shown and would replace an earlier one.
		dialog.show();
		window.setContentView(R.layout.comment_dialog);

		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.GeneralDialogAnimation); // 添加动画
		// An AlertDialog window blocks the soft keyboard by default, so the flag is cleared to let
		// the EditText take input.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);// 允许dialog弹出输入法
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 设置dialog自动弹出键盘
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);

		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth()); // 宽度设置为屏幕
		window.setAttributes(p);

		ImageView cancelImg = (ImageView) window.findViewById(R.id.cancle);
		ImageView submitImg = (ImageView) window.findViewById(R.id.submit);
		final EditText commentEdit = (EditText) window.findViewById(R.id.comment_edit);
		final TextView changeTextNum = (TextView) window.findViewById(R.id.change_text_num);
		submitImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores a rapid second tap so one comment is not submitted twice.
				if(ClickUtils.isFastDoubleClick()){
					return;
				}
				String content = commentEdit.getText().toString();
				// Empty text gives the first toast, while text that trims to nothing, such as "
				// ", gives the second; only trimmed, non-empty text is sent.
				if (!"".equals(content)) {
					content = content.trim();
					if (!"".equals(content)) {
						commentService.submitComment(titleId, resourceId, content,
								"", userId, contentType);
					} else {
						ToastHelper.getInstance().showToast(
								getString(R.string.comment_toast_two),
								CommentListActivity.this);
					}
				} else {
					ToastHelper.getInstance().showToast(
							getString(R.string.comment_toast_one),
							CommentListActivity.this);
				}
			}
		});
		cancelImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		commentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// before == 0 means characters were only inserted; the text from the insertion
				// point to the end is scanned for emoji.
				if (before == 0) {
					CharSequence cs = s.subSequence(start, s.length());
					emojiInput = StringUtils.containsEmoji(cs.toString());
				} else {
					emojiInput = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Runs before onTextChanged, so lastText keeps the text from before the edit
				// unless an emoji edit is being undone.
				if (!emojiInput) {
					lastText = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(emojiInput){
					// setText calls this watcher again; that nested change replaces existing text
					// (before > 0), so emojiInput resets to false and the counter is updated.
					commentEdit.setText(lastText);
					commentEdit.setSelection(lastText.length());
					commentEdit.invalidate();
					ToastHelper.getInstance().showToast("不支持表情输入", CommentListActivity.this);
				}else{
					int len = s.length();
					// For example, 100 characters shows 40 left; above 140 the label is left as it
					// was.
					if (len <= 140) {
						changeTextNum.setText("还可以输入" + (140 - len) + "字");
						changeTextNum.setTextColor(Color.BLACK);
					}
				}

			}
		});
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		// If minSwipeDistance is 80 px, a fling from x=10 to x=120 (110 px right) with 30 px of
		// vertical drift under maxSwipeOffset closes the page; a leftward fling gives a negative
		// difference and never does.
		if ((e2.getX() - e1.getX()) > minSwipeDistance// 右滑的距离大于
				&& Math.abs(velocityX) > 5// 移动速度大于
				&& Math.abs(e2.getY() - e1.getY()) < maxSwipeOffset) {// 纵向偏移小于
			CommentListActivity.this.finish();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The gesture callbacks all return false, so the list still receives the touch and keeps
		// its own scrolling and pull-to-refresh.
		return gestureDetector.onTouchEvent(event);
	}



}
