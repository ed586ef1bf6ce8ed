/*
 * Shows one article in a WebView. The "resourceid" argument is resolved by InfoRepository into an
 * InfoEntity on entityHandler, which then creates ArticleLoader and PraiseManager; both post their
 * results to the single contentHandler. contentHandler stores the ArticleDetail and HTML and
 * renders it with the saved font size, or shows the no-data layout instead. The bottom bar offers
 * comment, favourite, font size, share and original-text actions. A rightward fling or the host
 * activity's back callback ends reading through finishReading.
 */
package com.eldero.android.product.components.base.article.detail;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.eldero.android.R;
import com.eldero.android.platform.config.PlatformConfig;
import com.eldero.android.platform.util.BitmapUtils;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.util.DisplayUtils;
import com.eldero.android.platform.util.FileUtils;
import com.eldero.android.platform.util.SpUtils;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.DialogTheme;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.article.JsBridge;
import com.eldero.android.product.components.base.article.ArticleDetail;
import com.eldero.android.product.components.base.article.ArticleLoader;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoRepository;
import com.eldero.android.product.components.interaction.comment.activity.CommentListActivity;
import com.eldero.android.product.components.interaction.praise.CommentCount;
import com.eldero.android.product.components.interaction.praise.PraiseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own gesture listener: WebView touches go through onTouch into a GestureDetector that
 * calls back into this class, and WrapFragmentActivity forwards back presses through handleBack.
 */
public class ArticleWebFragment extends BaseFragment implements OnGestureListener, OnTouchListener, WrapFragmentActivity.FragmentBackListener {

	protected TextView commentNumText;
	protected WebView webView;
	protected ProgressBar progressBar;
	protected LinearLayout noDataLayout;
    private Button backButton;
	private GestureDetector gestureDetector;
	protected String targetClassName;
	private RelativeLayout bottomBar;
	private View rootView;
	private int tabWidth;
	/**
	 * Pixel value of 75dp. onFling uses it both as the minimum horizontal travel and as the
	 * maximum vertical drift of a closing swipe.
	 */
	private int swipeThreshold;
	/**
	 * Shared by the article loader and the praise manager, so msg.what is the only thing that
	 * tells content, stats and no-data replies apart.
	 */
	private Handler contentHandler;
	private Handler entityHandler; 
	private ArticleLoader contentLoader;
	private PraiseManager interactionLoader;
	/**
	 * Index 0, 1 or 2 for small, medium or large text. It is persisted under "font_pos" and
	 * defaults to 1.
	 */
	private int fontPos = 0;
	/**
	 * The AppConfig font size string written into the HTML and passed to the page's doZoom script;
	 * it stays "" if the stored index is outside 0 to 2.
	 */
	private String zoomLevel = "";
	private String contentHtml = "";
	private String resourceId;
	private SharedPreferences configPrefs;
	private Boolean saveFlowOpen;
	protected InfoEntity infoEntity = new InfoEntity();
	protected ArticleDetail contentEntity = new ArticleDetail();
	/**
	 * Local favourite flag, mirrored into infoEntity.setCollection on every toggle and when the
	 * loaders start.
	 */
	private boolean favorited = false;
	private String defaultImageDir;
    /**
     * The entity's comma-separated image URLs; only element 0 is saved and shared.
     */
    private String[] imageUrls;
	/**
	 * Directory of the saved share image. It is set by loadImages only when the entity has an
	 * image URL, so share falls back to the default image while it is null.
	 */
	private String imageDir;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.custom_article_single_webview, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound first because the entity callback chain later reaches loadContent and
		// showContent, which use progressBar and webView.
		initViews();
		initArguments();
		initContentHandler();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stats are requested only when comments are enabled app-wide and this article allows them
		// (isComment == 1). The reply comes back to contentHandler as statsCode.
		if (AppConfig.COMMENT_ENABLED && infoEntity.getIsComment() == 1) {
			interactionLoader.requestStats(infoEntity.getInfoId(), infoEntity.getResourceId(), 1);
		}
	}

	private void initSizes() {
		// dip2px scales the sizes with screen density. For example, at density 2.0 the 75dp
		// threshold is about 150 px.
		tabWidth = DisplayUtils.dip2px(getActivity(), 40F);
		swipeThreshold = DisplayUtils.dip2px(getActivity(), 75F);
	}

	private void initViews() {
		webView = (WebView) rootView.findViewById(R.id.content_webview);
        backButton = (Button) rootView.findViewById(R.id.content_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity directly, so the result that finishReading would set is
                // not sent.
                getActivity().finish();
            }
        });
		commentNumText=(TextView) rootView.findViewById(R.id.comment_num_txt);
		rootView.findViewById(R.id.content_comment).setOnClickListener(commentClickListener);
		rootView.findViewById(R.id.content_collect).setOnClickListener(favoriteClickListener);
		rootView.findViewById(R.id.font_set).setOnClickListener(fontSizeClickListener);
		rootView.findViewById(R.id.content_share).setOnClickListener(shareClickListener);
		rootView.findViewById(R.id.content_oritext).setOnClickListener(originalClickListener);
		bottomBar = (RelativeLayout) rootView.findViewById(R.id.content_bottom);
		progressBar = (ProgressBar) rootView.findViewById(R.id.content_progressbarloading);
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.content_nodata);
		// The action bar is shown only when hosted by WrapFragmentActivity.
		if (getActivity() instanceof WrapFragmentActivity) {
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			bottomBar.setVisibility(View.GONE);
		}
		initSizes();
		initWebView();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView() {
		// A colour of 0 is fully transparent, letting the layout background show through.
		webView.setBackgroundColor(0); 
		webView.setVerticalScrollBarEnabled(false);
		webView.setLongClickable(true);
		if (Build.VERSION.SDK_INT >= 11) {
			// Drops the script objects older WebViews register by default (this API exists from
			// level 11 on), so pages see only the "methods" bridge added below.
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		// Page scripts reach JsBridge through the global name "methods".
		webView.addJavascriptInterface(new JsBridge(getActivity()), "methods");
		webView.setOnTouchListener(this);
		WebSettings settings = webView.getSettings();
		// Network images are held back until onPageFinished re-enables them, so the text renders
		// first.
		settings.setBlockNetworkImage(true);
		settings.setDomStorageEnabled(true);
		// Wide viewport together with overview mode scales the page to fit the screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptEnabled(true);
		// setSavePassword is only called up to API 18.
		if (Build.VERSION.SDK_INT <= 18) {
			settings.setSavePassword(false);
		}
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				if(url.startsWith("http://www.portal.example") && (url.endsWith(".xls") || url.endsWith(".doc") || url
                        .endsWith(".ppt") || url.endsWith(".pdf") || url.endsWith(".xlsx") || url.endsWith(".docx")
						|| url.endsWith(".pptx") || url.endsWith(".rar") || url.endsWith(".zip"))){
					// Guards against rapid repeated taps stacking several confirmation dialogs.
					if (!ClickUtils.isFastDoubleClick()) {
						// Not cancelable, so the user must choose download or cancel.
						new MaterialDialog.MaterialDialogBuilder(getActivity()).theme(DialogTheme.LIGHT).cancelable(false).content(R.string.article_is_download).positiveText(R.string.sure).negativeText(R.string.cancle)
								.negativeColor(Color.parseColor("#444344")).callback(new MaterialDialog.ButtonCallback() {
									@Override
									public void onNegative(MaterialDialog dialog) {
										dialog.dismiss();
									}

									@Override
									public void onPositive(MaterialDialog dialog) {
										dialog.dismiss();
										Uri    uri =    Uri.parse(url);
										Intent intent =  new   Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
									}
								}).show();
					}
				}else if(!url.endsWith("jpg") && !url.endsWith("png")){
							Uri    uri =    Uri.parse(url);
							Intent intent =  new   Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
					}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Lifts the image block set in initWebView once the text has loaded.
				webView.getSettings().setBlockNetworkImage(false);
			}
			
		});
		gestureDetector = new GestureDetector(getActivity(), this);
		gestureDetector.setIsLongpressEnabled(true);
	}

	/** 绑定处理内容 */
	@SuppressLint("HandlerLeak")
	public void initContentHandler() {
		// Created without a Looper argument on the main thread, so replies are handled on the UI
		// thread.
		contentHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Hidden for every reply, including the comment-count one.
				progressBar.setVisibility(View.GONE);
				// Code 1 and the final else branch are handled the same way. Both read
				// "contentEntity" and "content" from a Bundle and turn missing or empty content
				// into "".
				if (msg.what == 1) {
					Bundle bundle = (Bundle) msg.obj;
					contentEntity = (ArticleDetail) bundle.getSerializable("contentEntity");
					contentHtml = TextUtils.isEmpty(bundle.getString("content")) ? "" : bundle.getString("content");
					showContent(contentHtml);
				} else if (msg.what == PraiseManager.statsCode) { 
					CommentCount bean=(CommentCount) msg.obj;
					String numStr = bean.getCount();
					// A count is shown only when it is non-null, non-empty and not "0"; otherwise
					// the view is left as it was.
					if(numStr!=null&&!"".equals(numStr)&&!"0".equals(numStr)){
						commentNumText.setVisibility(View.VISIBLE);
						commentNumText.setText(numStr);
					}
				} else if (msg.what == AppConfig.noDataCode) { //暂无数据
					webView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				} else {
					Bundle bundle = (Bundle) msg.obj;
					contentEntity = (ArticleDetail) bundle.getSerializable("contentEntity");
					contentHtml = TextUtils.isEmpty(bundle.getString("content")) ? "" : bundle.getString("content");
					showContent(contentHtml);
				}
			}
		};
	}

	/** 加载用户操作处理器 */
	private void initLoaders() {
		// Both loaders get contentHandler, so every result arrives at the dispatcher in
		// initContentHandler.
		contentLoader = new ArticleLoader(getActivity(), contentHandler);
		interactionLoader = new PraiseManager(getActivity(), contentHandler);
		infoEntity.setCollection(favorited);
		loadContent();
	}

	/** 加载内容 */
	private void loadContent() {
		// Shown here and hidden by contentHandler on whichever reply comes first.
		progressBar.setVisibility(View.VISIBLE);
		contentLoader.loadPicArticle(infoEntity);
	}
	
	/** 初始化数据 */
	private void initArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing or empty "resourceid" becomes "", which is still sent to requestDetail.
			resourceId = TextUtils.isEmpty(bundle.getString("resourceid")) ? "" : bundle.getString("resourceid");
			// Only TYPE_LIST messages are handled: they replace infoEntity and create the loaders.
			// Until this runs, contentLoader and interactionLoader are null.
			entityHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == InfoRepository.TYPE_LIST) {
						infoEntity = (InfoEntity) msg.obj;
						initLoaders();
					}
				}
			};
			new InfoRepository(getActivity(), entityHandler).requestDetail("", resourceId);
		}
		// Values outside 0 to 2 match no case, so zoomLevel stays "".
		fontPos = (Integer) SpUtils.get(getActivity(), "font_pos", 1);
		switch (fontPos) {
		case 0:
			zoomLevel = AppConfig.fontSizeSmall;
			break;
		case 1:
			zoomLevel = AppConfig.fontSizeMedium;
			break;
		case 2:
			zoomLevel = AppConfig.fontSizeLarge;
			break;

		}
		
		// Mode 0 is a private preferences file.
		configPrefs = getActivity().getSharedPreferences("config_info", 0);
		saveFlowOpen = configPrefs.getBoolean("issetting_saveflowopen", false);

	}
	
	/** 处理显示内容 */
	private void showContent(String content) {
		// The "outime" marker is treated like empty content and shows the no-data layout.
		if ("outime".equals(content) || content == null || "".equals(content)) {
			webView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			// Marks the entity as read; finishReading returns it to the caller.
			infoEntity.setRead(true);
			// The HTML is assumed to use the medium size, and every "size: " followed by that
			// value is rewritten to the chosen level. For example, with large selected each medium
			// size becomes large, and with medium selected the text is unchanged.
			content = content.replaceAll("size: " + AppConfig.fontSizeMedium, "size: " + zoomLevel);
			// Relative links and resources resolve against PlatformConfig.BASE_URL, and the
			// history URL is left empty.
			webView.loadDataWithBaseURL(PlatformConfig.BASE_URL, content, "text/html", "utf-8", "");
		}
	}

	/** 字体设置 */
	protected OnClickListener fontSizeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Re-reads the stored index so the dialog preselects the current size.
			fontPos = (Integer) SpUtils.get(getActivity(), "font_pos", 1);
			new MaterialDialog.MaterialDialogBuilder(getActivity()).theme(DialogTheme.LIGHT).cancelable(false).title("正文字号").titleColor(R.color.top_bg_color).items(R.array.article_fontsize)
					.itemsCallbackSingleChoice(fontPos, new MaterialDialog.ListCallbackSingleChoice() {
						@Override
						public boolean onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
							// Positions outside 0 to 2 keep the previous size but still save and
							// re-apply it.
							switch (position) {
							case 0:
								fontPos = position;
								zoomLevel = AppConfig.fontSizeSmall;
								break;
							case 1:
								fontPos = position;
								zoomLevel = AppConfig.fontSizeMedium;
								break;
							case 2:
								fontPos = position;
								zoomLevel = AppConfig.fontSizeLarge;
								break;
							}
							SpUtils.put(getActivity(), "font_pos", fontPos);
							// Resizes the already loaded page through its doZoom script instead of
							// reloading the HTML; the page must define doZoom.
							webView.loadUrl("javascript:doZoom('" +zoomLevel+ "')");
							return true;
						}
					}).positiveText(R.string.sure).negativeText(R.string.cancle).negativeColor(Color.parseColor("#444344")).show();
		}
	};
	
	private OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finishReading();
		}
	};
	
	/* **********************************************************
	 * 以下是用户操作监听事件
	 * **********************************************************/

	public OnClickListener originalClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String url=contentEntity.getOriginalUrl();
			if(url!=null&&url.length()>0&&!"".equals(url)){
				// The original article opens inside WrapFragmentActivity with type 9, passing the
				// URL under "hudongurl" and an empty title. Without a URL, a toast is shown
				// instead.
				Intent intent=new Intent(getActivity(),WrapFragmentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("hudongurl",url);
				bundle.putString("title", "");
				intent.putExtra("bundle", bundle);
				intent.putExtra("type",9);
				startActivity(intent);
			}else{
				ToastHelper.getInstance().showToast(getResources().getString(R.string.article_no_original),getActivity());
			}
		}
	};
	
	public OnClickListener commentClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The comment list receives the info id as "titleid", the resource id, and content
			// type "1".
			Intent intent = new Intent(getActivity(), CommentListActivity.class);
			intent.putExtra("titleid", infoEntity.getInfoId());
			intent.putExtra("resourceid", infoEntity.getResourceId());
			intent.putExtra("ctype", "1");
			startActivity(intent);
		}
	};

	public OnClickListener favoriteClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Flips the local flag and the entity's collection state, then shows a toast for the
			// new state.
			if (favorited) {
				favorited = false;
				infoEntity.setCollection(false);
				ToastHelper.getInstance().showToast(getActivity().getString(R.string.favorite_cancle),getActivity());
			} else {
				favorited = true;
				infoEntity.setCollection(true);
				ToastHelper.getInstance().showToast(getActivity().getString(R.string.favorite_success),getActivity());
			}

		}
	};

	
	/** 分享 */
	public OnClickListener shareClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Image preparation runs before the share sheet, and loadImages may block while
			// downloading the first image.
			loadImages();
			prepareDefaultImage();
			String url=contentEntity.getUrl();
			String description=contentEntity.getDescription();
			String title=contentEntity.getTitle(); 
			// Null or empty URL and description become "", so buildShareText can read their
			// lengths.
			if(url==null||"".equals(url)){
				url="";
			}
			if(description==null||"".equals(description)){
				if(title!=null&&!("".equals(title))){
				}
				description="";
			}
			String content=buildShareText(description, url);
			OnekeyShare onekeyShare = new OnekeyShare();  
			onekeyShare.setTitle(contentEntity.getTitle());// 标题
			onekeyShare.setTitleUrl(url);// 标题点击跳转的链接
			onekeyShare.setText(content);// 分享的内容文本
			// Shares the saved first article image when loadImages set imageDir, and otherwise the
			// app icon copy from prepareDefaultImage.
			if(!"".equals(imageDir)&&imageDir!=null){
				String path=FileUtils.getFileName(imageUrls[0]);
				onekeyShare.setImagePath(imageDir+"/"+path+".png");
			}else{
				onekeyShare.setImagePath(defaultImageDir+"default.png");
			}
			onekeyShare.setUrl(url);// 分享链接
			// Silent mode is passed to OnekeyShare before the share sheet is shown.
			onekeyShare.setSilent(true);
			onekeyShare.show(getActivity());  
		} 
	};

	/**
	 * 结束页面
	 */
	public void finishReading() {
		// There are three exits. SlideMenuActivity returns home; a non-empty targetClassName
		// starts that class in this package and finishes; otherwise result 33 is set with "result"
		// = "readok" and the entity, and the activity finishes.
		if (getActivity() instanceof SlideMenuActivity) {
			((SlideMenuActivity) getActivity()).backToHome();
		} else if (targetClassName != null && !"".equals(targetClassName)) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(getActivity().getPackageName(), targetClassName));
			startActivity(intent);
			getActivity().finish();
		} else {
			Intent intent = getActivity().getIntent();
			intent.putExtra("result", "readok");
			intent.putExtra("listEntity", infoEntity);
			// Result code 33 carries the entity, including its read and favourite state, back to
			// the calling screen.
			getActivity().setResult(33, intent);
			getActivity().finish();
		}
	}

	/** 有字数限制的分享内容 */
	private String buildShareText(String description, String url) {
		String text = description;
		// Text is capped so that description plus URL fits in 140 characters, with at least 3
		// characters kept for the ellipsis cut. For example, a 40-character URL gives a limit of
		// 100: a 120-character description is cut to 100, then to 97 plus "..." unless it ends in
		// "。", "." or "!", and the URL makes 140. A 150-character URL gives a limit of 3, which
		// becomes "..." alone.
		int lengthLimit = Math.max(3, 140 - url.length());
		if (text.length() > lengthLimit) {
			text = text.substring(0, lengthLimit);
			if (!text.endsWith("。") && !text.endsWith(".") && !text.endsWith("!")) {
				text = text.substring(0, text.length() - 3) + "...";
			}
		}
		text += url;
		return text;
	}
	//分享图片处理
	private void loadImages() {
		if (infoEntity.getImageUrl() != null && !"".equals(infoEntity.getImageUrl())) {
			// Only the first of the comma-separated URLs is used below.
			imageUrls = infoEntity.getImageUrl().split(",");
			List<String> localPaths = new ArrayList<String>();
			// Checks Universal Image Loader's memory cache for an already decoded bitmap of the
			// first image.
			List<Bitmap> bitmaps = com.nostra13.universalimageloader.utils.MemoryCacheUtils.findCachedBitmapsForImageUri(imageUrls[0], com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache());
			// Files are kept per resource and info id under the SD root.
			imageDir = PlatformConfig.SD_ROOT_PATH + "res" + infoEntity.getResourceId() + "/info" + infoEntity.getInfoId() + "/";
			// A cached bitmap is written straight away; otherwise the image is fetched on a new
			// thread.
			if (bitmaps.size() > 0) {
				BitmapUtils.saveBitmap(bitmaps.get(0), imageDir, FileUtils.getFileName(imageUrls[0]));
			} else {
				Thread download = new Thread() {
					public void run() {
						BitmapUtils.saveBitmapFromUrl(imageUrls[0], imageDir, FileUtils.getFileName(imageUrls[0]));
					};
				};
				download.start();
				// The share that follows reads this file, so it waits for the download.
				try {
					// join blocks the click thread until saveBitmapFromUrl returns. If
					// interrupted, the trace is printed and sharing goes ahead whether or not the
					// file exists.
					download.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private void prepareDefaultImage() {
		try {
			// defaultImageDir is assigned first, so the share path is still set if the save below
			// throws.
			defaultImageDir = PlatformConfig.SD_ROOT_PATH + "default/";
			Log.i("share路径", defaultImageDir);
			File file = new File(defaultImageDir);
			// The app icon is decoded and written only when the default directory does not exist
			// yet, and any exception is ignored.
			if (!file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
				BitmapUtils.saveBitmap(bitmap, defaultImageDir, "default");
			}
		} catch (Exception e) {

		}
	}
	/* **********************************************************
	 * 以下是事件处理，滑动关闭
	 * **********************************************************/
	
	/** 手指按下屏幕事件 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/** 滑屏事件 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float contentFrom = e1.getX();
		float contentTo = e2.getX();
		float contentTopFrom = e1.getY();
		float contentTopTo = e2.getY();
		// Only a rightward fling closes the page: x must grow by more than swipeThreshold while y
		// drifts less than it. For example, with a 150 px threshold, (100,400) to (300,450) gives
		// 200 > 150 and 50 < 150, so finishReading runs; leftward flings are ignored.
		if (contentTo - contentFrom > swipeThreshold && Math.abs(contentTopFrom - contentTopTo) < swipeThreshold) {
			finishReading();
		}
		return false;
	}

	/** 手指长按屏幕事件 */
	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	/** 手指按下尚未移动或抬起事件 */
	@Override
	public void onShowPress(MotionEvent e) {
	}

	/** 手指离开屏幕事件 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/** 手势监听事件 */
	@Override
	public boolean onTouch(View view, MotionEvent e) {
		// Returns the detector's result. Since onDown, onScroll, onFling and onSingleTapUp return
		// false, touches are normally reported unhandled and the WebView still scrolls and follows
		// links.
		return gestureDetector.onTouchEvent(e);
	}

	@Override
	public void handleBack() {
		// Back press ends reading the same way as the swipe gesture.
		finishReading();
	}

}
