/*
 * Shows one VIP live event: it reads the event id from the launching intent, builds a two-tab
 * pager whose list and chat fragments both get that id, and asks an InfoLoader to fetch the
 * event's content. Results come back as messages on the handler given to that loader. A
 * TYPE_CONTENT message fills the header (cover, thumbnail, summary, live state, participant count,
 * time) and then caches the cover image on storage for sharing. Message 444 confirms a comment and
 * clears the input. The header sits in a DragTopLayout whose open or closed state is tracked in
 * isPanelOpen and changed by taps and touches.
 */
package com.eldero.android.product.components.independent.vipChart.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.astuetz.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.eldero.android.R;
import com.eldero.android.platform.config.PlatformConfig;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.platform.util.BitmapUtils;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.util.FileUtils;
import com.eldero.android.platform.util.ImageLoader2;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.platform.thirdgit.dragtoplayout.DragTopLayout;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.base.user.account.UserAccountManager;
import com.eldero.android.product.components.base.user.account.UserInfo;
import com.eldero.android.product.components.independent.vipChart.fragment.VipChatFragment;
import com.eldero.android.product.components.independent.vipChart.fragment.VipChatFragment.ChatHostCallback;
import com.eldero.android.product.components.independent.vipChart.fragment.VipInfoListFragment;
import com.eldero.android.product.components.independent.vipChart.fragment.VipInfoListFragment.ListHostCallback;
import com.eldero.android.product.components.independent.vipChart.cache.InfoLoader;
import com.eldero.android.product.components.independent.vipChart.cache.NewsInfo;

import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;
import github.chenupt.multiplemodel.viewpager.PagerModelManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.vipchat_activity_content)
public class VipContentActivity extends BaseActivity implements View.OnClickListener, ListHostCallback, ChatHostCallback {
	@ViewInject(R.id.top_btn_rl)
	private RelativeLayout topbtn;
	@ViewInject(R.id.rl_fayan)
	private RelativeLayout fayanRelative;
	@ViewInject(R.id.txt_little)
	private TextView txtLittle;
	@ViewInject(R.id.content_text)
	private TextView contentText;
	@ViewInject(R.id.live_state_txt)
	private TextView livestate_txt;
	@ViewInject(R.id.send_txt)
	private TextView send_txt;
	@ViewInject(R.id.txt_peonum)
	private TextView peonum_txt;
	@ViewInject(R.id.chat_mynewtime2)
	private TextView timeView;
	@ViewInject(R.id.write_txt)
	private EditText contentEdit;
	@ViewInject(R.id.li_showpicvid)
	private LinearLayout li_showpicvid;
	@ViewInject(R.id.drag_content_view_tab)
	private LinearLayout contentViewTab;
	@ViewInject(R.id.top_view)
	private LinearLayout topView;
	/**
	 * Built in setupViews from a PagerModelManager holding the two fragments and their tab titles.
	 */
	protected PagerAdapter pagerAdapter;
	@ViewInject(R.id.drag_layout)
	private DragTopLayout dragLayout;

	private String activityId;
	private String title;
	private String content;
	private String imgCoverUrl;
	private int layoutOffset = 0;
	private String streamUrl;
	/**
	 * A null, empty or literal "null" value means the event has no video, which switches both the
	 * thumbnail row and its click to picture mode.
	 */
	private String videoPlayUrl;
	/**
	 * "0" is shown as not started and "1" as live; any other value is shown as ended.
	 */
	private String officeState;
	/**
	 * Refreshed in onResume; when null or empty, comments are submitted under the guest name "游客".
	 */
	private String userId;
	private UserInfo user;
	/**
	 * Null until the first TYPE_CONTENT message arrives; share, picture viewing and cover caching
	 * all read it.
	 */
	private NewsInfo chatInfo;
	/**
	 * Starts true; togglePanel, the drag touch listener and the image_view click keep it in step
	 * with the header.
	 */
	private boolean isPanelOpen = true;
	@ViewInject(R.id.vipchart_view_pager)
	private ViewPager viewPager;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;
	@ViewInject(R.id.image_view)
	private ImageView show_btn;
	@ViewInject(R.id.top_big_img)
	private ImageView topbigimg;
	@ViewInject(R.id.image_little)
	private ImageView imgLittle;
	/**
	 * One Bundle instance is given to both fragments, so both see the same "id".
	 */
	protected Bundle args;

	@ViewInject(R.id.top_back_rl)
	private RelativeLayout top_back_rl;
	protected InfoLoader presenter;
	/**
	 * Created with no Looper inside onCreate, so it binds to the main thread and handleMessage can
	 * touch views directly.
	 */
	public Handler handler;
	private int screenWidth;
	/**
	 * Always 9/20 of the screen width, e.g. 1080 px wide gives 486.
	 */
	private int videoHeight;

	/**
	 * The order matters: initData must set activityId before setupViews puts it into the fragment
	 * arguments and before initPresenter loads content. ADJUST_PAN makes the window pan rather
	 * than resize when the keyboard opens.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initData();
		setupViews();
		initPresenter();
	}

	@Override
	public void initData() {
		// The launching intent must carry an "id" string extra; without it the toString call
		// throws.
		activityId = getIntent().getStringExtra("id").toString();
		initScreenSize();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
	private void setupViews() {
		show_btn.setVisibility(View.VISIBLE);
		top_back_rl.setVisibility(View.VISIBLE);
		// The share button gets a click listener but starts hidden.
		topbtn.setVisibility(View.GONE);
		send_txt.setOnClickListener(this);
		top_back_rl.setOnClickListener(this);
		topbtn.setOnClickListener(this);

		topView.setOnClickListener(this);
		contentViewTab.setOnClickListener(this);
		li_showpicvid.setOnClickListener(this);

		contentText.setOnClickListener(this);
		livestate_txt.setOnClickListener(this);
		show_btn.setOnClickListener(this);
		// Tab order comes from createFragments and createTabTitles and must line up: position 0 is
		// the list ("直播"), position 1 is the chat ("发言").
		PagerModelManager builder = new PagerModelManager();
		builder.addCommonFragment(createFragments(), createTabTitles());
		pagerAdapter = new ModelPagerAdapter(getSupportFragmentManager(), builder);
		viewPager.setAdapter(pagerAdapter);
		tabs.setViewPager(viewPager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The comment input row is shown only on the chat tab.
				if (position == 0)fayanRelative.setVisibility(View.GONE);
				else fayanRelative.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Each touch re-measures; once the pager's top has risen to the collapse threshold, the
		// header snaps closed and dragging is turned off. Returning false lets the layout still
		// handle the touch itself.
		dragLayout
				.setOnTouchListener(new android.view.View.OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent event) {
						measurePositions();
						if (pagerTop <= collapseThreshold) {
							dragLayout.closeTopView(true);
							dragLayout.setTouchMode(false);
							isPanelOpen = false;
						}
						return false;
					}
				});
	}

	/**
	 * Both hold on-screen Y coordinates in pixels and are filled by measurePositions.
	 */
	private int pagerTop = 0;
	private int collapseThreshold = 0;

	/**
	 * The threshold is the header image's top plus the heights of the image, tab row and time
	 * view, plus 20 px of slack. Example: a top of 100 and heights of 400, 80 and 40 give 640, so
	 * a pager top of 600 counts as collapsed.
	 */
	public void measurePositions() {
		int[] pagerLocation = new int[2];
		viewPager.getLocationOnScreen(pagerLocation);
		pagerTop = pagerLocation[1];

		int[] headerLocation = new int[2];
		topbigimg.getLocationOnScreen(headerLocation);
		collapseThreshold = headerLocation[1]
				+ (topbigimg.getMeasuredHeight()
						+ contentViewTab.getMeasuredHeight() + timeView
							.getMeasuredHeight()) + 20;
	}

	/**
	 * The handler must exist before the InfoLoader is built so the loader can post to it.
	 */
	@SuppressLint("HandlerLeak")
	public void initPresenter() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == InfoLoader.TYPE_CONTENT) {
					chatInfo = (NewsInfo) msg.obj;
					// bindContent reads chatInfo indirectly through cacheCoverImage, so chatInfo
					// is assigned first.
					bindContent(chatInfo);
				} else if (msg.what == 444) {
					com.eldero.android.platform.widget.ToastHelper.getInstance().showToast("发言成功，等待审核",
							VipContentActivity.this);
					contentEdit.setText("");
				}
				super.handleMessage(msg);
			}

		};

		presenter = new InfoLoader(this, handler);
		presenter.loadContent(activityId, "10");
	}

	/**
	 * On success the drawable is converted to a bitmap and set on the view; cancel, error and
	 * finish do nothing, so the view keeps what it showed before.
	 */
	private void loadImage(final ImageView iv, String path,
			String defaultresource) {
		ImageLoader2.displayWithCallback(path, iv,
				new CommonCallback<Drawable>() {

					@Override
					public void onCancelled(CancelledException cex) {

					}

					@Override
					public void onError(Throwable ex, boolean arg1) {
					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onSuccess(Drawable drawable) {
						iv.setImageBitmap(ImageLoader2.toBitmap(drawable));
					}

				});

	}

	@SuppressWarnings("deprecation")
	private void bindContent(NewsInfo theNewsBean) {
		imgCoverUrl = theNewsBean.getImageUrl();
		loadImage(topbigimg, imgCoverUrl, "vipchat_video_default");
		title = theNewsBean.getTitle();
		streamUrl = theNewsBean.getImageAttr();
		videoPlayUrl = theNewsBean.getVideoUrl();

		// No video: the first entry of getPics is cast to a String array, and its first element
		// becomes the thumbnail URL. With no pictures the whole picture/video row is hidden.
		if (videoPlayUrl == null || "".equals(videoPlayUrl)
				|| "null".equals(videoPlayUrl)) {
			if (theNewsBean.getPics().size() != 0) {
				imgLittle.setVisibility(View.VISIBLE);
				txtLittle.setVisibility(View.VISIBLE);
				String[] t = (String[]) theNewsBean.getPics().get(0);
				loadImage(imgLittle, t[0], "vipchat_video_default");
				txtLittle.setText("点击查看多图");
			} else {
				li_showpicvid.setVisibility(View.GONE);
			}
		} else {
			// With a video, the cover image doubles as the thumbnail.
			imgLittle.setVisibility(View.VISIBLE);
			txtLittle.setVisibility(View.VISIBLE);
			loadImage(imgLittle, imgCoverUrl, "vipchat_video_default");

			txtLittle.setText("点击观看视频");
		}
		content = theNewsBean.getSubtext();
		// An empty summary shows the placeholder "暂无简介".
		if ("".equals(content))
			contentText.setText("暂无简介");
		else
			contentText.setText(content);
		// Makes a long summary scroll inside its TextView.
		contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
		officeState = theNewsBean.getType();
		if ("0".equals(officeState)) {
			livestate_txt.setText("未开始");
			livestate_txt.setTextColor(getResources().getColor(R.color.color5));
		} else if ("1".equals(officeState)) {
			livestate_txt.setText("直播中");
		} else {
			livestate_txt.setText("已结束");
			livestate_txt
					.setTextColor(getResources().getColor(R.color.color2));
		}

		peonum_txt.setText(theNewsBean.getNumber() + "人参与");
		// Only the first 11 characters of the time string are shown.
		timeView.setText(theNewsBean.getTime().substring(0, 11));
		// Runs after chatInfo is set, since it reads the image URL and the ids from it.
		cacheCoverImage();
	}

	private void initScreenSize() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;

		// Example: a width of 720 gives 720 * 9 / 20 = 324.
		videoHeight = screenWidth * 9 / 20;
	}

	private List<String> createTabTitles() {
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("直播");
		titles.add("发言");
		return titles;
	}

	/**
	 * activityId must already be set, because both fragments read it from args.
	 */
	private List<Fragment> createFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		Fragment listFragment = new VipInfoListFragment();
		Fragment chatFragment = new VipChatFragment();
		args = new Bundle();
		args.putString("id", activityId);
		listFragment.setArguments(args);
		chatFragment.setArguments(args);
		fragments.add(listFragment);
		fragments.add(chatFragment);
		return fragments;
	}

	/**
	 * Turns header dragging on or off according to the flag.
	 */
	public void onEvent(Boolean show) {
		if (show)
			dragLayout.setTouchMode(true);
		else
			dragLayout.setTouchMode(false);
	}

	/**
	 * The current user is re-read on every resume, so a login made elsewhere applies to the next
	 * comment. With no current user, userId keeps its earlier value.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		UserAccountManager manager = new UserAccountManager(this, null);
		user = manager.getCurrentUser();
		if (user != null) {
			userId = user.getUserId();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Trims content so that content plus nom fits in 140 characters. If the cut text does not end
	 * in "。", "." or "!", its last three characters are replaced by "...". Example: nom of 40
	 * chars and content of 150 gives len 100; a cut ending in a letter becomes 97 chars plus
	 * "...", and with nom appended the result is 140.
	 */
	private String getShareContent(String content, String nom) {
		int len = 140 - nom.length();
		if (content.length() > len) {
			content = content.substring(0, len);
			String isEnd = content.substring(content.length() - 1);
			if (!"。".equalsIgnoreCase(isEnd) && !".".equalsIgnoreCase(isEnd)
					&& !"!".equalsIgnoreCase(isEnd)) {
				content = content.substring(0, content.length() - 3) + "...";
			}
		}
		content = content + nom;
		return content;
	}

	@Override
	public void onClick(View v) {
		Intent intent1;
		Uri uri;
		switch (v.getId()) {
		case R.id.top_back_rl:// 顶部的回退
			new ClickUtils().hideSoftInput(this);
			finish();
			break;
		case R.id.top_btn_rl:// 分享按钮
			new ClickUtils().hideSoftInput(this);
			String videourl = chatInfo.getVideoUrl();
			// The video URL is normalised to an empty string when missing or "null", and it serves
			// as the title link, the link and the text suffix.
			if (videourl == null || "".equals(videourl)
					|| videourl.equals("null")) {
				videourl = "";
			}
			// Fallback order for the share text: summary, then title, then the word "分享".
			if (content == null || "".equals(content)) {
				if (title != null && !"".equals(title))
					content = title;
				else
					content = "分享";
			}
			String shareContent = getShareContent(content, videourl);
			// 分享调用
			OnekeyShare oks = new OnekeyShare();
			oks.setTitle("title");
			oks.setTitleUrl(videourl);
			oks.setText(shareContent);

			// The image path is attached only after cacheCoverImage has set saveImgPath; the file
			// name is derived from imgUrl in the same way the cache step saves it.
			if (!"".equals(saveImgPath) && saveImgPath != null) {
				oks.setImagePath(saveImgPath + "/"
						+ FileUtils.getFileName(imgUrl) + ".png");
			}
			oks.setUrl(videourl);
			oks.setSilent(false);
			oks.show(this);
			break;
		case R.id.li_showpicvid:// 点击照片或视频
			new ClickUtils().hideSoftInput(this);
			intent1 = new Intent(this, VipChat_Photo.class);
			if (videoPlayUrl != null && !"".equals(videoPlayUrl)
					&& !"null".equals(videoPlayUrl)) {
				uri = Uri.parse(videoPlayUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "video/*");
				startActivity(intent);
			} else {
				if (chatInfo != null && chatInfo.getPics() != null) {

					Bundle bundle = new Bundle();
					bundle.putSerializable("img_urls", chatInfo);
					intent1.putExtras(bundle);
					startActivity(intent1);
				}
			}

			break;
		case R.id.image_view:
			new ClickUtils().hideSoftInput(this);
			// If the panel is marked open but the pager already sits at the collapsed position,
			// the header is forced back open instead of being closed again.
			if (isPanelOpen) {
				measurePositions();
				if (pagerTop <= collapseThreshold) {
					dragLayout.closeTopView(false);
					dragLayout.setTouchMode(true);
					isPanelOpen = true;
					dragLayout.toggleTopView();
				} else {
					togglePanel();
				}
			} else {
				togglePanel();
			}

			break;
		case R.id.send_txt:
			new ClickUtils().hideSoftInput(this);
			// The text is URL-encoded as UTF-8 before the emptiness check; empty input stays empty
			// and triggers the "请输入发言内容" toast.
			String contentStr = contentEdit.getText().toString();
			try {
				contentStr = URLEncoder.encode(contentStr, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (contentStr == null || "".equals(contentStr)) {
				ToastHelper.getInstance().showToast("请输入发言内容", this);
			} else {
				// Guests submit with the name "游客" and an empty head image URL.
				if (userId == null || "".equals(userId)) {
					presenter
							.submitComment(activityId, "游客", contentStr, "");
				} else {
					presenter.submitComment(activityId, userId,
							contentStr, user.getHeadUrl());
				}
			}
		}
	}

	/**
	 * Closing turns dragging off so the header cannot be pulled back by touch. Opening turns
	 * dragging on and then toggles the top view.
	 */
	public void togglePanel() {
		if (isPanelOpen) {
			dragLayout.closeTopView(true);
			dragLayout.setTouchMode(false);
			isPanelOpen = false;
		} else {
			dragLayout.closeTopView(false);
			dragLayout.setTouchMode(true);
			isPanelOpen = true;
			dragLayout.toggleTopView();
		}
	}

	/**
	 * The cover URL, set by cacheCoverImage and used by share to name the cached file.
	 */
	private String imgUrl;
	// 分享图片的缓存路径
	private String saveImgPath;

	/**
	 * If the cover is in Universal Image Loader's memory cache, the first cached bitmap is saved
	 * at once on the calling thread; otherwise it is downloaded and saved on a new background
	 * thread. Files go under the SD root in a folder per resource id and info id. A null or empty
	 * cover URL does nothing, so saveImgPath stays unset and share attaches no image.
	 */
	private void cacheCoverImage() {
		if (chatInfo.getImageUrl() == null
				|| "".equals(chatInfo.getImageUrl())) {
		} else {
			imgUrl = chatInfo.getImageUrl();
			List<Bitmap> bit = MemoryCacheUtils.findCachedBitmapsForImageUri(imgUrl, ImageLoader.getInstance().getMemoryCache());
			saveImgPath = PlatformConfig.SD_ROOT_PATH + "res"
					+ chatInfo.getResourceId() + "/info" + chatInfo.getInfoId()
					+ "/";
			if (bit.size() > 0) {
				BitmapUtils.saveBitmap(bit.get(0), saveImgPath,
						FileUtils.getFileName(imgUrl));

			} else {
				new Thread() {
					@Override
					public void run() {
						BitmapUtils
								.saveBitmapFromUrl(imgUrl, saveImgPath, FileUtils.getFileName(imgUrl));
					};
				}.start();
			}
		}
	}
}
