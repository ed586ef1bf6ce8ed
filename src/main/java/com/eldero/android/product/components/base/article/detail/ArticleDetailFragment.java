/*
 * Shows one article in a WebView. It reads the passed InfoEntity and the saved font position, sets
 * up the buttons and the WebView, then asks ArticleLoader to fetch the content. ArticleLoader,
 * FavoriteDao and PraiseManager share one Handler, which receives the loader and comment-count
 * results, renders the HTML, shows the comment count or switches to the no-data view. Button
 * handlers cover comments, sharing, favorites, font size, the original link and going back.
 * Horizontal flings on the WebView open comments or go back.
 */
package com.eldero.android.product.components.base.article.detail;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.eldero.android.R;
import com.eldero.android.platform.config.PlatformConfig;
import com.eldero.android.platform.util.BitmapUtils;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.util.DisplayUtils;
import com.eldero.android.platform.util.FileUtils;
import com.eldero.android.platform.util.SpUtils;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.DialogTheme;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.article.JsBridge;
import com.eldero.android.product.components.base.article.ArticleDetail;
import com.eldero.android.product.components.base.article.ArticleLoader;
import com.eldero.android.product.components.base.favorite.dao.FavoriteDao;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.interaction.praise.CommentCount;
import com.eldero.android.product.components.interaction.praise.PraiseManager;
import com.eldero.android.product.components.interaction.comment.activity.CommentListActivity;

import java.io.File;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 
 * 内容详情
 * 
 */
@ContentView(R.layout.article_single_webview)
public class ArticleDetailFragment extends BaseFragment implements GestureDetector.OnGestureListener, View.OnTouchListener,
		WrapFragmentActivity.FragmentBackListener {

	// 评论
	@ViewInject(R.id.content_comment)
	private Button commentButton;
	// 分享
	@ViewInject(R.id.content_share)
	private Button shareButton;
	// 字体设置
	@ViewInject(R.id.font_set)
	private Button fontSetButton;
	// 原文
	@ViewInject(R.id.content_oritext)
	private Button oriTextButton;
	// 内容收藏
	@ViewInject(R.id.content_collect)
	private Button collectButton;

	@ViewInject(R.id.content_progressbarloading)
	private ProgressBar loadingProgressBar;
	@ViewInject(R.id.content_webview)
	private WebView webView;
	@ViewInject(R.id.comment_num_txt)
	private TextView commentNumText;
	// 无内容界面
	@ViewInject(R.id.content_nodata)
	private LinearLayout noDataLayout;

	private SharedPreferences sharedPreferences;
	/**
	 * Replaced by the "listEntity" argument whenever arguments exist; later read by nearly every
	 * handler and returned to the caller in goBack.
	 */
	protected InfoEntity listEntity = new InfoEntity();
	/**
	 * Holds an empty ArticleDetail until the handler receives an ARTICLE_TYPE message, so share
	 * and original-text clicks before then read empty fields.
	 */
	protected ArticleDetail articleEntity = new ArticleDetail();

	// 字体大小位置
	private int fontPos=0;
	// 字体大小
	private String fontSizeValue = "";
	// 正文内容
	private String contentText = "";

	/**
	 * Mirrors the FavoriteDao state for this info id; set in initManagers and flipped by each
	 * collect click.
	 */
	private boolean collected = false;
	/**
	 * Set only by saveDefaultImage, which the share handler calls before it reads this value.
	 */
	private String defaultImageDir;

	private GestureDetector gestureDetector;
	/**
	 * Loaded from the "issetting_saveflowopen" preference in readArguments, defaulting to false.
	 */
	private Boolean saveFlowOpen;
	/**
	 * imageDir and imageUrls are filled by saveShareImage only when the entity has an image URL;
	 * they keep their values across later shares.
	 */
	private String imageDir;
	private String[] imageUrls;
	/**
	 * Swipe thresholds in pixels, computed by calcSwipeDistances and compared against fling travel
	 * in onFling.
	 */
	private int swipeDistanceX;
	private int swipeDistanceY;

	/**
	 * The single Handler passed to all three managers; handleMessage dispatches on msg.what.
	 */
	private Handler handler;
	private ArticleLoader articleLoader;
	private FavoriteDao favoriteManager;
	private PraiseManager commentManager;
    /**
     * Name of an activity class in this package that goBack starts when it is non-empty.
     */
    protected String targetClassName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Order matters: readArguments fills listEntity, which initButtons reads; initHandler must run
	 * before initManagers because the managers receive the handler and loadArticle starts right
	 * away.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments();
		initButtons();
		initHandler();
		initManagers();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the count refreshes after returning from the comment list; the
		// reply arrives as a statsCode message.
		if(AppConfig.COMMENT_ENABLED&&listEntity.getIsComment()==1){
			commentManager.requestStats(listEntity.getInfoId(), listEntity.getResourceId(), 1);
		}
	}

	private void calcSwipeDistances() {
		swipeDistanceX = DisplayUtils.dip2px(getActivity(), 40);
		swipeDistanceY = DisplayUtils.dip2px(getActivity(), 75);
	}

	/**
	 * The comment button is visible only when COMMENT_ENABLED is set and the entity's isComment
	 * equals 1; the share button follows SHARE_ENABLED alone.
	 */
	private void initButtons() {
		if (AppConfig.COMMENT_ENABLED) {
			if (listEntity.getIsComment() == 1) {
				commentButton.setVisibility(View.VISIBLE);
			} else {
				commentButton.setVisibility(View.GONE);
			}
		} else {
			commentButton.setVisibility(View.GONE);
		}
		if (AppConfig.SHARE_ENABLED) {
			shareButton.setVisibility(View.VISIBLE);
		} else {
			shareButton.setVisibility(View.GONE);
		}
		calcSwipeDistances();
		initWebView();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView() {
		webView.setBackgroundColor(0);
		webView.setVerticalScrollBarEnabled(false);
		webView.setLongClickable(true);
		// Page scripts reach the JsBridge object under the name "methods".
		webView.addJavascriptInterface(new JsBridge(getActivity()), "methods");
		webView.setOnTouchListener(this);

		WebSettings webSetting = webView.getSettings();
		// Network images stay blocked until onPageFinished clears this flag, so the text is laid
		// out first.
		webSetting.setBlockNetworkImage(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setLoadsImagesAutomatically(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient());
		// Every navigation is intercepted and true is returned, so the WebView itself never leaves
		// the rendered article.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// Matching is a case-sensitive suffix test on the whole URL. For example,
				// "a/b.PDF" or "a/b.pdf?x=1" fails every test and falls to the last branch, which
				// opens it externally without asking.
				if (url.endsWith(".xls") || url.endsWith(".doc") || url.endsWith(".ppt") || url.endsWith(".pdf")
						|| url.endsWith(".xlsx") || url.endsWith(".docx") || url.endsWith(".pptx") || url.endsWith(".rar")
						|| url.endsWith(".zip")) {

					// Skips the dialog on a rapid second tap so two confirmation dialogs are not
					// stacked.
					if (!ClickUtils.isFastDoubleClick()) {
						new MaterialDialog.MaterialDialogBuilder(getActivity()).theme(DialogTheme.LIGHT).cancelable(false)
								.content(R.string.article_is_download).positiveText(R.string.sure)
								.negativeText(R.string.cancle)
								.negativeColor(Color.parseColor("#444344"))
								.callback(new MaterialDialog.ButtonCallback() {

									@Override
									public void onPositive(MaterialDialog dialog) {
										dialog.dismiss();
										// The captured final url is handed to whatever app handles
										// ACTION_VIEW for it.
										Uri uri = Uri.parse(url);
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
									}

									@Override
									public void onNegative(MaterialDialog dialog) {
										dialog.dismiss();
									}
								}).show();

					}

				} else if (url.endsWith("jpg") || url.endsWith("png")) {
					// 图片链接不做跳转

				} else {
					// 直接访问跳转外部链接
					Uri alertUri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, alertUri);
					startActivity(intent);

				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Re-enables the network images blocked during setup once the page has finished
				// loading.
				webView.getSettings().setBlockNetworkImage(false);
			}
		});

		gestureDetector = new GestureDetector(getActivity(), this);
		gestureDetector.setIsLongpressEnabled(true);
	}

	/**
	 * Every message first hides the progress bar, including comment-count replies.
	 */
	@SuppressLint("HandlerLeak")
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				loadingProgressBar.setVisibility(View.GONE);
				if (msg.what == ArticleLoader.ARTICLE_TYPE) {
					Bundle bundle = (Bundle) msg.obj;
					// The loader's Bundle carries the ArticleDetail under "contentEntity" and the
					// raw HTML under "content".
					articleEntity = (ArticleDetail) bundle.getSerializable("contentEntity");
					contentText = bundle.getString("content");
					renderContent(contentText);
				} else if (msg.what == PraiseManager.statsCode) {
					CommentCount statsEntity = (CommentCount) msg.obj;
					String commentNum = statsEntity.getCount();
					// The count is shown only when it is non-empty and not "0"; a later "0" does
					// not hide a count already shown.
					if (commentNum != null && !"".equals(commentNum) && !"0".equals(commentNum)) {
						commentNumText.setVisibility(View.VISIBLE);
						commentNumText.setText(commentNum);
					}
				} else if (msg.what == AppConfig.noDataCode) {
					webView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	private void initManagers() {
		articleLoader = new ArticleLoader(getActivity(), handler);
		favoriteManager = new FavoriteDao(getActivity(), handler);
		commentManager = new PraiseManager(getActivity(), handler);
		// The favorite state is read directly from FavoriteDao and copied into listEntity, so the
		// entity returned by goBack carries it.
		collected = favoriteManager.isFavorite(listEntity.getInfoId());
		listEntity.setCollection(collected);
		if (collected) {
			collectButton.setBackgroundResource(R.drawable.article_collectbtn_checked);
		} else {
			collectButton.setClickable(true);
			collectButton.setBackgroundResource(R.drawable.article_collectbtn);
		}
		// Loading starts last, once the handler and all managers exist.
		loadArticle();
	}

	// 评论
	@Event(R.id.content_comment)
	private void content_commentClick(View view) {
		Intent commentIntent = new Intent(getActivity(), CommentListActivity.class);
		commentIntent.putExtra("titleid", listEntity.getInfoId());
		commentIntent.putExtra("resourceid", listEntity.getResourceId());
		// CommentListActivity receives the info id as "titleid", the resource id as "resourceid"
		// and the fixed type "1".
		commentIntent.putExtra("ctype", "1");
		startActivity(commentIntent);
	}

	// 分享
	@Event(R.id.content_share)
	private void content_shareClick(View view) {
		// Both image steps run before the share dialog opens, because it reads the saved files by
		// path; saveShareImage may block while it downloads.
		saveShareImage();
		saveDefaultImage();

		String url = articleEntity.getUrl();
		String abst = articleEntity.getDescription();
		String title = articleEntity.getTitle();

		// A null url becomes "" so that buildShareText can take its length.
		if (url == null || "".equals(url)) {
			url = "";
		}

		if (abst == null || "".equals(abst)) {
			if (title == null || "".equals(title)) {
				abst = "";
			} else {
				abst = "";
			}
		}

		// Combines the possibly shortened abstract and the url into one text of at most 140
		// characters (see buildShareText).
		String myDescription = buildShareText(abst, url);

		OnekeyShare oks = new OnekeyShare();
		// 分享标题
		oks.setTitle(articleEntity.getTitle());
		// 标题链接
		oks.setTitleUrl(url);
		// 分享文本
		oks.setText(myDescription);
		// 图片的本地路径
		if ("".equals(imageDir) || imageDir == null) {
			// Used when no article image was saved, including any share of an entity without an
			// image URL.
			oks.setImagePath(defaultImageDir + "default.png");
		} else {
			oks.setImagePath(imageDir + "/" + FileUtils.getFileName(imageUrls[0]) + ".png");
		}

		oks.setUrl(url);
		// 启动分享GUI
		oks.setSilent(false);
		oks.show(getActivity());
	}

	// 收藏
	@Event(R.id.content_collect)
	private void content_collectClick(View view) {
		// Removing updates the in-memory flag before the DAO, while adding writes through the DAO
		// first; both paths end with the button drawable and a toast matching the new state.
		if (collected) {
			collected = false;
			listEntity.setCollection(false);
			favoriteManager.removeFavorite(listEntity.getInfoId());
			collectButton.setBackgroundResource(R.drawable.article_collectbtn);
			ToastHelper.getInstance().showToast(getActivity().getString(R.string.favorite_cancle), getActivity());
		} else {
			favoriteManager.addFavorite(listEntity);
			collected = true;
			listEntity.setCollection(true);
			collectButton.setBackgroundResource(R.drawable.article_collectbtn_checked);
			ToastHelper.getInstance().showToast(getActivity().getString(R.string.favorite_success), getActivity());
		}
	}

	// 返回
	@Event(R.id.content_back)
	private void content_backClick(View view) {
		goBack();
	}

	// 字体设置
	@Event(R.id.font_set)
	private void font_setClick(View view) {
		// Preselects the stored position, defaulting to 1 (medium), and applies a choice at once
		// without waiting for the positive button.
		fontPos = (int) SpUtils.get(getActivity(),"font_pos",1);
		new MaterialDialog.MaterialDialogBuilder(getActivity()).theme(DialogTheme.LIGHT).cancelable(false).title("正文字号")
				.titleColor(R.color.top_bg_color).items(R.array.article_fontsize)
				.itemsCallbackSingleChoice(fontPos, new MaterialDialog.ListCallbackSingleChoice() {
					
					@Override
					public boolean onSelection(MaterialDialog dialog, View itemView, int which,
							CharSequence text) {
						// Only indices 0 to 2 are mapped; any other index leaves fontPos and
						// fontSizeValue unchanged, so the old position is stored again.
						switch (which) {
						case 0:
							fontPos = which;
							fontSizeValue = AppConfig.fontSizeSmall;
							break;
						case 1:
							fontPos = which;
							fontSizeValue = AppConfig.fontSizeMedium;
							break;
						case 2:
							fontPos = which;
							fontSizeValue = AppConfig.fontSizeLarge;
							break;
						}
						SpUtils.put(getActivity(), "font_pos", fontPos);
						// Calls a doZoom function that the loaded article page must define; the
						// new size is not written back into contentText.
						webView.loadUrl("javascript:doZoom('" + fontSizeValue + "')");
						return true;
					}
				}).positiveText(R.string.sure).negativeText(R.string.cancle)
				.negativeColor(Color.parseColor("#444344")).show();
	}

	/**
	 * 加载内容数据
	 */
	private void loadArticle() {
		// The progress bar stays visible until the handler receives any message.
		loadingProgressBar.setVisibility(View.VISIBLE);
		articleLoader.loadArticle(listEntity);
	}

	/**
	 * 读取传递的参数
	 */
	private void readArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The entity is read under the key "listEntity" and the target class under the key
			// "tragetName".
			listEntity = (InfoEntity) bundle.getSerializable("listEntity");
			targetClassName = bundle.getString("tragetName");
		}
		// The stored position picks the size string that renderContent substitutes into the HTML;
		// if the stored value is outside 0 to 2, fontSizeValue stays "".
		fontPos = (int) SpUtils.get(getActivity(),"font_pos",1);
		switch (fontPos) {
		case 0:
			fontSizeValue = AppConfig.fontSizeSmall;
			break;
		case 1:
			fontSizeValue = AppConfig.fontSizeMedium;
			break;
		case 2:
			fontSizeValue = AppConfig.fontSizeLarge;
			break;
		}
		sharedPreferences = getActivity().getSharedPreferences("config_info", Context.MODE_PRIVATE);
		saveFlowOpen = sharedPreferences.getBoolean("issetting_saveflowopen", false);
	}

	/**
	 * 处理接口返回的数据，进行渲染页面
	 * 
	 * @param content
	 */
	private void renderContent(String content) {
		// The literal "outime", null and "" all lead to the no-data view and leave the buttons as
		// they were.
		if ("outime".equals(content) || content == null || "".equals(content)) {
			webView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			// 设置在线详情按钮状态
			fontSetButton.setEnabled(true);
			oriTextButton.setEnabled(true);
			collectButton.setEnabled(true);
			shareButton.setEnabled(true);
			commentButton.setEnabled(true);
			// The read flag travels back to the caller through the result intent set in goBack.
			listEntity.setRead(true);

			// The HTML is assumed to use the medium size. replaceAll treats its first argument as
			// a regex and rewrites every "size: <medium>" occurrence; for example, with fontPos 2
			// each one becomes "size: <large>".
			String html = content.replaceAll("size: " + AppConfig.fontSizeMedium, "size: " + fontSizeValue);
			// The base URL lets relative links and resources in the HTML resolve against
			// PlatformConfig.BASE_URL.
			webView.loadDataWithBaseURL(PlatformConfig.BASE_URL, html, "text/html", "utf-8", "");
		}
	}

	@Override
	public void handleBack() {
	    goBack();
	}


    /**
     * Three exits: inside SlideMenuActivity only the left menu is toggled and nothing finishes;
     * with a target class name that activity is started and this one finishes; otherwise the
     * result code 0x21 (33) is set with "result"="readok" and the updated listEntity before
     * finishing.
     */
    public void goBack() {
        if (getActivity() instanceof SlideMenuActivity) {
            ((SlideMenuActivity) getActivity()).toggleLeftMenu();
        } else if (targetClassName != null && !"".equals(targetClassName)) {
            Intent intent = new Intent();
            intent.setComponent(
                    new ComponentName(getActivity().getPackageName(), targetClassName));
            startActivity(intent);
            getActivity().finish();
        } else {
            Intent intent = getActivity().getIntent();
            intent.putExtra("result", "readok");
            intent.putExtra("listEntity", listEntity);
            getActivity().setResult(0x21, intent);
            getActivity().finish();
        }
    }

	// 原文
	@Event(R.id.content_oritext)
	private void content_oritextClick(View view) {
		String imgUrl = articleEntity.getOriginalUrl();
		// The length test and the empty-string test both reject "", so only a non-null, non-empty
		// URL opens WrapFragmentActivity with type 9 and the URL under "hudongurl".
		if (imgUrl != null && imgUrl.length() > 0 && !"".equals(imgUrl)) {
			Intent intent = new Intent(getActivity(), WrapFragmentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("hudongurl", imgUrl);
			bundle.putString("title", "");
			intent.putExtra("bundle", bundle);
			intent.putExtra("type", 9);
			startActivity(intent);
		} else {
			ToastHelper.getInstance().showToast(getResources().getString(R.string.article_no_original), getActivity());
		}
	}

	/**
	 * Caps the share text at 140 characters: the abstract gets 140 minus the url length, never
	 * below 0. When the abstract must be cut and does not end in 。, . or !, its last three
	 * characters become "...". For example, a 40-char url and a 150-char abstract give textLen
	 * 100, so 97 chars plus "..." plus the url make 140. A url of 140 chars or more leaves an
	 * empty abstract.
	 */
	private String buildShareText(String abst, String url) {
		int textLen = Math.max(0, 140 - url.length());
		if (abst.length() > textLen) {
			abst = abst.substring(0, textLen);
			if (abst.endsWith("。") || abst.endsWith(".") || abst.endsWith("!")) {
			} else if (abst.length() >= 3) {
				abst = abst.substring(0, abst.length() - 3) + "...";
			}
		}
		String myDescription = abst + url;
		return myDescription;
	}

	/**
	 * Only the first of the comma-separated image URLs is used. It is read from the memory cache
	 * when present; otherwise it is downloaded on a new thread, and join blocks the calling thread
	 * until the file is written.
	 */
	private void saveShareImage() {
		if (listEntity.getImageUrl() != null && !"".equals(listEntity.getImageUrl())) {
			// 有图片的
			imageUrls = listEntity.getImageUrl().split(",");

			List<Bitmap> list = MemoryCacheUtils.findCachedBitmapsForImageUri(imageUrls[0], ImageLoader.getInstance().getMemoryCache());

			// The per-article folder is built from the SD root, the resource id and the info id,
			// so each article keeps its own copy.
			imageDir = PlatformConfig.SD_ROOT_PATH +"res"+ listEntity.getResourceId() + "/info" + listEntity.getInfoId() + "/";
			if (list.size() > 0) {
				Bitmap bitmap = list.get(0);
				BitmapUtils.saveBitmap(bitmap, imageDir, FileUtils.getFileName(imageUrls[0]));
			} else {
				Thread download = new Thread() {
					@Override
					public void run() {
						BitmapUtils.saveBitmapFromUrl(imageUrls[0], imageDir, FileUtils.getFileName(imageUrls[0]));
					}
				};
				download.start();
				// The share that follows reads this file, so it waits for the download.
				try {
					download.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes the app icon as "default" only when the folder does not yet exist; any exception is
	 * swallowed, and the share still uses the default path.
	 */
	private void saveDefaultImage() {
		try {
			defaultImageDir = PlatformConfig.SD_ROOT_PATH + "default/";
			if (!new File(defaultImageDir).exists()) {

				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
				BitmapUtils.saveBitmap(bitmap, defaultImageDir, "default");
			}
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// Fling left
		if (e1.getX() - e2.getX() > swipeDistanceX && Math.abs(velocityX) > 5) {
			if (Math.abs(e1.getY() - e2.getY()) < swipeDistanceY) {
				commentButton.performClick();
			}
		} // Fling right
		else if (e2.getX() - e1.getX() > swipeDistanceY && Math.abs(e1.getY() - e2.getY()) < swipeDistanceY) {
			goBack();
		}
		// Returns false, so the fling is not reported as consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
		// The callbacks here return false, so the detector does not report these touches as
		// consumed, and the WebView still scrolls and handles taps itself.
		return gestureDetector.onTouchEvent(event);
	}

}
