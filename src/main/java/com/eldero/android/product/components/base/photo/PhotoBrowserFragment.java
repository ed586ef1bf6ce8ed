/*
 * Shows a swipeable full-screen image gallery with a page counter, a per-image title and caption,
 * and buttons for comments, download, favorite, share and the source page. The arguments decide
 * the mode. A supplied URL list is shown at once with the social buttons hidden. Otherwise the
 * favorite state is looked up and the album details are requested through ArticleLoader. Replies
 * from the loaders built in initView, and the download thread's code 123, are posted to
 * PhotoHandler and handled in handleResult, which fills imageUrls and pictureItems and rebuilds
 * the pager. currentPosition is shared by the page callback, the text views and the share action,
 * and a single tap toggles the top and bottom bars.
 */
package com.eldero.android.product.components.base.photo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.eldero.android.R;
import com.eldero.android.platform.config.BaseConfig;
import com.eldero.android.platform.thirdgit.photoView.galleryWidget.GalleryAdapter;
import com.eldero.android.platform.thirdgit.photoView.galleryWidget.GalleryEvents;
import com.eldero.android.platform.thirdgit.photoView.galleryWidget.GalleryViewPager;
import com.eldero.android.platform.util.BitmapUtils;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.article.ArticleDetail;
import com.eldero.android.product.components.base.article.ArticleLoader;
import com.eldero.android.product.components.base.article.PhotoInfo;
import com.eldero.android.product.components.base.favorite.dao.FavoriteDao;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.interaction.comment.activity.CommentListActivity;
import com.eldero.android.product.components.interaction.praise.CommentCount;
import com.eldero.android.product.components.interaction.praise.PraiseManager;
import com.eldero.android.product.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 图集Fragment
 */
@ContentView(R.layout.photo_browser)
public class PhotoBrowserFragment extends BaseFragment
        implements View.OnClickListener, WrapFragmentActivity.FragmentBackListener {

    /**
     * Shows one-based position over total; for index 2 of ten images it reads "3/10".
     */
    @ViewInject(R.id.picture_count)
    private TextView pictureCountText; // 图片计数
    @ViewInject(R.id.picture_title)
    private TextView titleText;
    @ViewInject(R.id.picture_text)
    private TextView descriptionText;
    @ViewInject(R.id.picture_viewPager)
    private GalleryViewPager viewPager;
    private GalleryAdapter galleryAdapter;
    @ViewInject(R.id.picture_bottom)
    private RelativeLayout bottomBar;
    @ViewInject(R.id.picture_top)
    private RelativeLayout topBar;
    // 左上角返回按钮布局
    @ViewInject(R.id.picture_back)
    private RelativeLayout backLayout;
    @ViewInject(R.id.picture_comment)
    private Button commentButton; // 评论按钮
    @ViewInject(R.id.picture_down)
    private Button downloadButton; // 图片下载按钮
    @ViewInject(R.id.picture_collect)
    private Button collectButton; // 收藏按钮
    @ViewInject(R.id.picture_share)
    private Button shareButton; // 分享按钮
    @ViewInject(R.id.picture_oritext)
    private Button originalTextButton; // 图集关联的原文按钮
    /**
     * The URL list the adapter pages through. It is filled either from the "pic_imgs" argument or
     * from pictureItems in handleResult, which appends without clearing first.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ArticleDetail articleDetail = new ArticleDetail();
    /**
     * Per-image data indexed by currentPosition alongside imageUrls after a detail load. It stays
     * empty in the argument-list mode, so text updates and share skip it there.
     */
    private ArrayList<PhotoInfo> pictureItems = new ArrayList<>();
    /**
     * Entity passed in under "infoListEntity". Its read and collection flags are updated here and
     * it is handed back to the caller in finishPage.
     */
    private InfoEntity resourceItem;
    /**
     * Zero-based page index. It starts from the "curPos" argument and follows the pager through
     * the page-change callback.
     */
    private int currentPosition = 0;
    private String pictureText = "";
    private String pictureTitle = "";
    private String originalUrl = "";
    private String resourceId = "";
    /**
     * Key for the favorite lookup, the comment stats request, the comment screen and the shared
     * image's file name.
     */
    private String titleId = "";
    /**
     * Mirrors the favorite state so the collect button knows whether to add or remove and which
     * background to show.
     */
    private boolean collected = false;
    private ArticleLoader detailLoader;
    private FavoriteDao favoriteManager;
    private PraiseManager commentManager;
    private PhotoHandler handler;
    /**
     * Static, so each initView call replaces the detector for every instance.
     */
    public static GestureDetector gestureDetector;
    /**
     * Stays as laid out until a comment count other than empty or "0" arrives, then becomes
     * visible.
     */
    @ViewInject(R.id.comment_num_txt)
    protected TextView commentCountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Decides in finishPage whether leaving returns to the home screen or finishes the
        // activity.
        fromSlideMenu = (getActivity() instanceof SlideMenuActivity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 按钮设置
        updateButtonVisibility();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resourceItem != null) {
            // Re-requests the comment count on every resume, so a count changed on the comment
            // screen shows on return. The reply arrives as PraiseManager.statsCode.
            commentManager.requestStats(titleId, resourceId, 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages so no pending result reaches handleResult after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    //按钮根据配置进行显示与隐藏
    private void updateButtonVisibility() {
        // 根据配置显示或隐藏评论按钮
        if (AppConfig.COMMENT_ENABLED) {
            commentButton.setVisibility(View.VISIBLE);

        } else {
            commentButton.setVisibility(View.GONE);
        }
        // 根据配置显示或隐藏分享按钮
        if (AppConfig.SHARE_ENABLED) {
            shareButton.setVisibility(View.VISIBLE);

        } else {
            shareButton.setVisibility(View.GONE);

        }
    }


    //消息处理
    public void handleResult(Message msg) {
        //处理图集详情的消息
        if (msg.what == ArticleLoader.PIC_TYPE) {
            // 解析得到的详细内容信息
            articleDetail = (ArticleDetail) msg.obj;
            // 提取原文地址和图片列表
            originalUrl = articleDetail.getOriginalUrl();
            // pictureItems is replaced by the loaded list, and each picture URL is appended to
            // imageUrls in the same order, so both are indexed alike.
            pictureItems = articleDetail.getPictures();
            if (pictureItems != null && pictureItems.size() > 0) {
                resourceItem.setRead(true);
                for (int i = 0; i < pictureItems.size(); i++) {
                    imageUrls.add(pictureItems.get(i).getPicUrl());
                }

                // 更新顶部图片数，底部图片描述
                pictureCountText.setText((currentPosition + 1) + "/" + imageUrls.size());
                titleText.setText(pictureItems.get(currentPosition).getPicTitle());
                descriptionText.setText(pictureItems.get(currentPosition).getPicDesc());

                // The call in initView did nothing while imageUrls was empty, so the pager is
                // built here once the URLs exist.
                showGallery();
            }

        } else if (msg.what == PraiseManager.statsCode) {
            // 评论数
            String commentCount = ((CommentCount) msg.obj).getCount();
            // Empty or "0" counts leave the view as it was, so a zero count shows no badge.
            if (commentCount != null && !"".equals(commentCount) && !"0".equals(commentCount)) {
                commentCountText.setVisibility(View.VISIBLE);
                commentCountText.setText(commentCount);
            }

        } else if (msg.what == 123) {

            // downloadSuccess is written by the download thread just before it posts 123, so it
            // holds that attempt's outcome.
            if (downloadSuccess) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "已保存到jmportal目录下", Toast.LENGTH_SHORT).show();
                }
                try {
                    // From API level 19 the media scanner is asked to scan the save folder; older
                    // versions get a media-mounted broadcast for the whole external storage
                    // instead.
                    if (android.os.Build.VERSION.SDK_INT >= 19) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Pictures/jmportal/");
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        getActivity().sendBroadcast(intent);
                    } else {
                        getActivity().sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                                + Environment.getExternalStorageDirectory())));
                    }

                } catch (Exception e) {
                    // A failed broadcast only logs, since the success toast has already been
                    // shown.
                    e.printStackTrace();
                }

            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private void initView() {
        // 处理各种图集内容数据
        handler = new PhotoHandler(this);
        // All three managers share one handler, so their replies arrive in handleResult. They are
        // built before readArguments, which calls favoriteManager and detailLoader.
        detailLoader = new ArticleLoader(getActivity(), handler);
        favoriteManager = new FavoriteDao(getActivity(), handler);
        commentManager = new PraiseManager(getActivity(), handler);
        readArguments();

        backLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        originalTextButton.setOnClickListener(this);

        // Single taps on the gallery are turned into bar toggles by gestureListener.
        gestureDetector = new GestureDetector(getActivity(), gestureListener);

        // In the argument-list mode this shows the images at once. In the detail mode imageUrls is
        // still empty, so nothing happens until handleResult.
        showGallery();
    }

    /**
     * Builds a new adapter on each call and moves the pager to currentPosition.
     */
    public void showGallery() {
        if (imageUrls.size() > 0) {
            // 将数据源交给适配器
            galleryAdapter = new GalleryAdapter(getActivity(), imageUrls);
            viewPager.setAdapter(galleryAdapter);
            // 设置当前条目
            viewPager.setCurrentItem(currentPosition);
            galleryAdapter.setOnPageChangeCallback(new GalleryEvents.OnPageChangeCallback() {
                @Override
                public void onPageChanged(int position) {
                    currentPosition = position;
                    pictureCountText.setText((currentPosition + 1) + "/" + imageUrls.size());
                    // In the argument-list mode pictureItems is empty, so title and caption keep
                    // the argument texts while only the counter changes.
                    if (pictureItems != null && pictureItems.size() > 0) {
                        titleText.setText(pictureItems.get(currentPosition).getPicTitle());
                        descriptionText.setText(pictureItems.get(currentPosition).getPicDesc());
                    }
                }
            });
        }
    }


    /**
     * 读取传入的参数：有图片集合时直接显示，否则加载图集详情
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        // Without arguments nothing loads, the pager stays empty and resourceItem stays null.
        if (bundle == null) {
            return;
        }
        // 获取传入的图片集合
        ArrayList<String> zt_images = bundle.getStringArrayList("pic_imgs");
        currentPosition = bundle.getInt("curPos", 0); // 得到当前位置
        pictureText = bundle.getString("picture_text"); // 得到描述信息
        pictureTitle = bundle.getString("picture_title"); // 得到标题
        resourceId = bundle.getString("resourceid"); // 得到资源ID
        titleId = bundle.getString("titleid"); // 得到信息ID
        resourceItem = (InfoEntity) bundle.getSerializable("infoListEntity");
        // 专题中没有图集评论、收藏、分享
        if (zt_images != null && zt_images.size() > 0) {
            commentCountText.setVisibility(View.GONE);
            commentButton.setVisibility(View.GONE);
            collectButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            originalTextButton.setVisibility(View.GONE);
            imageUrls.clear();
            imageUrls.addAll(zt_images);
            pictureCountText.setText((currentPosition + 1) + "/" + imageUrls.size());
            titleText.setText(pictureTitle);
            descriptionText.setText(pictureText);

        } else { // 获取原网页数据，并显示图集详细数据
            //判断图集是否收藏
            collected = favoriteManager.isFavorite(titleId);
            resourceItem.setCollection(collected);
            if (collected) {
                collectButton.setBackgroundResource(R.drawable.article_collectbtn_checked);
            } else {
                collectButton.setBackgroundResource(R.drawable.photo_collectbtn);
            }

            // The reply comes back through the handler as ArticleLoader.PIC_TYPE.
            detailLoader.loadPics(titleId, resourceId);
        }
    }

    /**
     * Written by the background download thread and read on the main thread when message 123
     * arrives.
     */
    boolean downloadSuccess = true;

    /**
     * Overwritten in onViewCreated by whether the host activity is SlideMenuActivity.
     */
    protected boolean fromSlideMenu = true;

    /**
     * Outside the slide menu, the updated entity, with its read and collection flags, goes back as
     * the activity result with code 44 before the activity finishes.
     */
    public void finishPage() {
        if (fromSlideMenu) {
            ((SlideMenuActivity) getActivity()).backToHome();
        } else {
            //结束本页面，将当前资源实体传递到上一页面
            if (resourceItem != null) {
                Intent intent = getActivity().getIntent();
                intent.putExtra("result", "readok");
                intent.putExtra("listEntity", resourceItem);
                getActivity().setResult(44, intent);
            }
            getActivity().finish();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picture_back) { // 返回
            finishPage();

        } else if (v.getId() == R.id.picture_comment) { // 评论
            Intent intent = new Intent(getActivity(), CommentListActivity.class);
            intent.putExtra("titleid", titleId);
            intent.putExtra("resourceid", resourceId);
            intent.putExtra("ctype", "1");
            startActivity(intent);

        } else if (v.getId() == R.id.picture_down) {

            if (imageUrls.size() > 0) {
                // Takes the URL from the pager's current item rather than from currentPosition.
                final String imageUrl = imageUrls.get(viewPager
                        .getCurrentItem());
                // Only URLs starting with "http:" or "https:" are downloaded. Any other URL does
                // nothing and shows no toast.
                if (imageUrl.startsWith("http:") || imageUrl.startsWith("https:")) {
                    // Downloads on a new thread into Pictures/jmportal under a name from the
                    // current time in the form year-month-day_hour-minute-second.
                    new Thread() {
                        @Override
                        @SuppressLint({"SimpleDateFormat", "SdCardPath"})
                        public void run() {
                            try {
                                SimpleDateFormat df = new SimpleDateFormat(
                                        "yyyy-MM-dd_HH-mm-ss");
                                BitmapUtils.downloadImage(imageUrl, Environment.getExternalStorageDirectory().getPath() + "/Pictures/jmportal/",
                                        df.format(new Date()));
                                downloadSuccess = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                downloadSuccess = false;
                            }
                            // Posting code 123 moves the result toast and media scan back to the
                            // handler's thread.
                            handler.sendEmptyMessage(123);
                        }

                    }.start();
                }
            } else {
                ToastHelper.getInstance().showToast("未加载出图片",
                        getActivity());
            }

        } else if (v.getId() == R.id.picture_collect) { // 收藏
            // Toggles the favorite. Removal is keyed by the entity's info id, and adding stores
            // the whole entity.
            if (collected) {
                collected = false;
                resourceItem.setCollection(false);
                favoriteManager.removeFavorite(resourceItem.getInfoId());
                collectButton
                        .setBackgroundResource(R.drawable.photo_collectbtn);
                ToastHelper.getInstance().showToast(getString(R.string.favorite_cancle),
                        getActivity());
            } else {
                favoriteManager.addFavorite(resourceItem);
                collected = true;
                resourceItem.setCollection(true);
                collectButton
                        .setBackgroundResource(R.drawable.article_collectbtn_checked);
                ToastHelper.getInstance().showToast(getString(R.string.favorite_success),
                        getActivity());
            }

        } else if (v.getId() == R.id.picture_share) { // 分享
            // The current image is saved as titleId plus position; titleId "t1" at position 2
            // gives "t12.png" under coolImage.
            String saveDir = BaseConfig.storageDir + "coolImage/";

            String imgName = titleId + currentPosition + ".png";

            PhotoInfo photoItem = new PhotoInfo();
            // With no picture items nothing is saved and the caption comes from an empty
            // PhotoInfo, though the image path is still passed to the share sheet.
            if (pictureItems.size() > 0) {
                String imgUrl = pictureItems.get(
                        currentPosition).getPicUrl();
                photoItem = pictureItems.get(currentPosition);
                // saveImage returns once the file is written, so the share sheet finds it.
                saveImage(saveDir, imgName, imgUrl);
            }

            String titleURL = articleDetail.getUrl();
            // Turns a null URL into an empty string so buildShareText can measure and append it.
            if (titleURL == null || "".equals(titleURL)) {
                titleURL = "";
            }
            String shareDes = photoItem.getPicDesc();
            shareDes = buildShareText(shareDes, titleURL);

            OnekeyShare oks = new OnekeyShare();
            oks.setAddress("");
            // 标题
            oks.setTitle(articleDetail.getTitle());
            // 标题链接
            oks.setTitleUrl(articleDetail.getUrl());
            // 分享文本
            oks.setText(shareDes);
            // 图片的本地路径
            oks.setImagePath(saveDir + imgName);
            oks.setUrl(titleURL);
            oks.setSilent(false);
            oks.show(getActivity());
        } else if (v.getId() == R.id.picture_oritext) { // 原文
            // The source page opens only when originalUrl is non-null and non-empty, inside
            // WrapFragmentActivity with the URL in the bundle.
            if (originalUrl == null || originalUrl.length() <= 0
                    || "".equals(originalUrl)) {
                ToastHelper.getInstance().showToast(getString(R.string.article_no_original),
                        getActivity());

            } else {
                Intent intent = new Intent(getActivity(),
                        WrapFragmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("hudongurl", originalUrl);
                bundle.putString("title", "");
                bundle.putBoolean("isShowTop", true);
                bundle.putInt("backType", 2);
                intent.putExtra("bundle", bundle);
                intent.putExtra("type", 9);
                startActivity(intent);
            }
        }
    }

    @Override
    public void handleBack() {
        // The hardware back key takes the same exit path as the back button.
        finishPage();
    }

    /*
     * 处理分享内容
     */
    private String buildShareText(String contentStr, String originalUrl) {
        // Caps the caption so caption plus URL fits 140 characters. With a 40-character URL, a
        // 120-character caption is cut to 100; unless it ends with "。", "." or "!", its last 3
        // characters become "...", giving 97 + 3 + 40 = 140.
        int wbtextLength = 140 - originalUrl.length();
        if (contentStr.length() > wbtextLength) {
            contentStr = contentStr.substring(0, wbtextLength);
            if (!(contentStr.endsWith("。") || contentStr.endsWith(".") || contentStr
                    .endsWith("!"))) {
                contentStr = contentStr.substring(0, (contentStr.length() - 3))
                        + "...";
            }
        }
        // The URL is appended directly after the text. An empty URL leaves the text unchanged.
        contentStr = (new StringBuilder(String.valueOf(contentStr))).append(
                originalUrl).toString();
        return contentStr;
    }

    /**
     * Writes the image for url to path + name on a worker thread and waits for it. The bitmap
     * comes from the image loader's memory cache when available, otherwise it is downloaded.
     */
    public void saveImage(final String path, final String name,
                          final String url) {
        Thread saving = new Thread() {
            @Override
            public void run() {
                if (url != null && !"".equals(url)) {
                    ArrayList<Bitmap> bitList = new ArrayList();
                    List<Bitmap> mImageBitmap = MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                            ImageLoader.getInstance().getMemoryCache());
                    try {
                        File fileFolder = new File(path);
                        if (!fileFolder.exists()) {
                            fileFolder.mkdirs();
                        }
                        File mFile = new File(path + name);
                        // An existing file is kept, so sharing the same titleId and position again
                        // reuses the saved image.
                        if (!mFile.exists()) {

                            // The memory cache may hold the URL at several sizes; the first match
                            // is written as PNG.
                            if (mImageBitmap.size() > 0) {
                                FileOutputStream fos = new FileOutputStream(mFile);
                                mImageBitmap.get(0).compress(
                                        Bitmap.CompressFormat.PNG, 30, fos);
                                fos.flush();
                                fos.close();
                            } else {
                                BitmapUtils.downloadImage(url, path, name);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        };
        saving.start();
        // The download may not run on the main thread, yet the share that follows reads the file.
        try {
            saving.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /***
     * 手势监听事件处理
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Visibility is set before the animation starts, so hiding ends GONE and showing starts
        // visible.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // 单击切换顶部和底部栏的显示
            if (bottomBar.getVisibility() == View.GONE) {
                bottomBar.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.VISIBLE);
                bottomBar.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        R.anim.bootom_view_enter));
                topBar.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        R.anim.top_view_enter));

            } else {

                bottomBar.setVisibility(View.GONE);
                topBar.setVisibility(View.GONE);
                bottomBar.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        R.anim.bootom_view_exit));
                topBar.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        R.anim.top_view_exit));

            }
            // Returning true marks the tap as consumed.
            return true;

        }

    };

    /**
     * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment in
     * memory.
     */
    public static class PhotoHandler extends Handler {
        public WeakReference<PhotoBrowserFragment> activityRef;

        public PhotoHandler(PhotoBrowserFragment fragment) {
            activityRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Forwards every message to the fragment's handleResult.
            activityRef.get().handleResult(msg);
        }
    }


}
