/*
 * Shows a full-screen splash fragment that cycles through cached splash pictures, or the bundled
 * default image when none are cached, one every 3 seconds with optional captions, and then opens
 * the activity named in its arguments. onActivityCreated wires things in order: arguments and
 * gesture detector, swipe thresholds, touch listener, switcher view factories, the slideshow loop
 * on a Handler, and finally a 3-second Timer. The timer, a leftward fling and the splash_filpin
 * click all leave by launching targetActivity and finishing the host activity. The download button
 * saves the picture on screen to Pictures/jmportal.
 */
package com.eldero.android.product.components.base.splash;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.eldero.android.R;
import com.eldero.android.platform.util.BitmapUtils;
import com.eldero.android.platform.util.DisplayUtils;
import com.eldero.android.platform.util.FileUtils;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.base.splash2.SplashEntity;
import com.eldero.android.product.components.base.splash2.SplashManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 闪屏动画
 * 显示闪屏信息3秒钟或者左滑动立即跳过闪屏页进入下一个页面
 *
 */
@ContentView(R.layout.splash)
public class SplashActivity extends BaseFragment implements GestureDetector.OnGestureListener, View.OnTouchListener
{
    @ViewInject(R.id.splash_bgimg)
    private ImageSwitcher backgroundSwitcher;

    @ViewInject(R.id.splash_title)
    private TextSwitcher titleSwitcher;

    private GestureDetector gestureDetector;

    /**
     * Smallest leftward travel, in pixels, that counts as a skip swipe; set from 40 dp.
     */
    private int minSwipeDistance;

    /**
     * Largest vertical drift, in pixels, a skip swipe may have; set from 75 dp.
     */
    private int maxSwipeOffset;

    private Timer timer;

    private Handler handler;

    private Runnable slideRunnable;

    private SplashManager splashLoader;

    /**
     * Replaced in startSlideshow by the number of cached pictures or of default images before the
     * first slide runs.
     */
    private int slideCount = 3;

    /**
     * Index of the next slide to show; once a slide is displayed it sits one past the visible one.
     */
    private int slideIndex = 0;

    /**
     * Chooses whether slides come from imageUrls or from defaultImages.
     */
    private boolean hasRemoteImages = false;

    private final int[] defaultImages = new int[] { R.drawable.splash1 };

    private List<String> imageUrls = null;

    /**
     * Captions matched to imageUrls by position; used only when there is at least one per picture.
     */
    private List<SplashEntity> titles = null;

    /**
     * Class name of the activity to open, combined with this app's package name into a
     * ComponentName.
     */
    private String targetActivity="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        //background置空，节省内存
        getActivity().getWindow().setBackgroundDrawable(null);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initArguments();
        initSwipeThresholds();
        backgroundSwitcher.setOnTouchListener(this);
        // Being long-clickable makes the switcher report the press as handled, so it keeps
        // receiving the move and up events the gesture detector needs to recognise a fling.
        backgroundSwitcher.setLongClickable(true);
        // The factories must be set before startSlideshow posts its first slide, since the
        // switchers build their child views from them.
        initSwitchers();
        startSlideshow();
        scheduleAutoJump();
    }

    /**
     * 计算左滑阈值
     */
    private void initSwipeThresholds()
    {
        minSwipeDistance = DisplayUtils.dip2px(getActivity(), 40.0F);
        maxSwipeOffset = DisplayUtils.dip2px(getActivity(), 75.0F);
    }

    @Override
    public void onDestroy()
    {
        // Stops the 3-second slide loop, which otherwise keeps reposting itself after the fragment
        // is gone, and cancels the auto-jump timer.
        handler.removeCallbacks(slideRunnable);
        timer.cancel();
        super.onDestroy();
    }


    private void initSwitchers()
    {
        splashLoader = new SplashManager(getActivity());
        backgroundSwitcher.setFactory(new ViewSwitcher.ViewFactory()
        {
            @Override
            public View makeView()
            {
                // Each background slide fills the switcher and is center-cropped, so pictures of
                // any aspect ratio cover the screen without distortion.
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                return imageView;
            }
        });

        titleSwitcher.setFactory(new ViewSwitcher.ViewFactory()
        {
            @Override
            public View makeView()
            {
                // Caption views use white 18sp text and are exactly two lines tall.
                TextView textView = new TextView(getActivity());
                textView.setTextSize(18);
                textView.setTextColor(Color.WHITE);
                textView.setLines(2);
                return textView;
            }
        });
    }

    @Event(R.id.splash_filpin)
    private void splash_filpinClick(View v)
    {
        // Cancelling the timer first keeps its task from launching the target a second time.
        timer.cancel();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getActivity().getPackageName(), targetActivity));
        startActivity(intent);
        getActivity().finish();
    }

    @Event(R.id.splash_download)
    private void splash_downloadClick(View v)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        boolean isSuccess = false;
        // slideIndex has already moved past the visible slide, so the one on screen is slideIndex
        // - 1; after the first slide slideIndex is 1 and index 0 is saved, and 0 is also used
        // before any slide has run.
        int shownIndex = Math.max(slideIndex - 1, 0);
        if (hasRemoteImages)
        {
            // The index is clamped to the current list size because a cache refresh can shrink
            // imageUrls after the slide was shown; the entry is copied as a file path and named
            // with a year-month-day_hour-minute-second timestamp.
            isSuccess = FileUtils.copyFile(new File(imageUrls.get(Math.min(shownIndex, imageUrls.size() - 1))), Environment.getExternalStorageDirectory().getPath()
                    + "/Pictures/jmportal/", sdf.format(new Date()));
        }
        else
        {
            // Without cached pictures the bundled drawable is decoded and written out as a bitmap
            // instead.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), defaultImages[Math.min(shownIndex, defaultImages.length - 1)]);
            isSuccess = BitmapUtils.saveBitmap(bitmap, Environment.getExternalStorageDirectory().getPath() + "/Pictures/jmportal/",
                    sdf.format(new Date()));
        }
        if (isSuccess)
        {
            Toast.makeText(getActivity(), "已下载到jmportal目录下", Toast.LENGTH_SHORT).show();
            try
            {
                // 通知系统相册刷新，不刷新的话 相册内不会显示该图片
                // 最新的挂载多媒体的方法，4.4以上的版本，上面的发送广播的动作会提示已被遗弃
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/Pictures/jmportal/"));
                    intent.setData(uri);
                    getActivity().sendBroadcast(intent);// 发送广播
                }
                else
                {
                    getActivity()
                            .sendBroadcast(
                                    new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
        }

    }

    public void initArguments()
    {
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            targetActivity = bundle.getString("targetActivity");
        }
        // Created here so the detector exists before the touch listener is attached; long-press
        // detection stays on.
        gestureDetector = new GestureDetector(getActivity(), this);
        gestureDetector.setIsLongpressEnabled(true);
    }



    /**
     * 加载闪屏图片并开始轮播
     */
    @SuppressLint("HandlerLeak")
    private void startSlideshow()
    {
        // Picks the slide source before the loop starts: cached pictures if there are any,
        // otherwise the single default image.
        imageUrls = splashLoader.listCachedPictures();
        if (imageUrls != null && imageUrls.size() > 0)
        {
            titles = splashLoader.loadSplashes();
            slideCount = imageUrls.size();
            hasRemoteImages = true;
        }
        else
        {
            slideCount = defaultImages.length;
            hasRemoteImages = false;
        }

        // This handler both drives the slide loop and is passed to refreshSplash; a message with
        // what 123 re-reads the cache so later slides use the refreshed pictures and captions.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what ==123)
                {
                    imageUrls = splashLoader.listCachedPictures();
                    if (imageUrls != null && imageUrls.size() > 0)
                    {
                        titles = splashLoader.loadSplashes();
                        slideCount = imageUrls.size();
                        hasRemoteImages = true;
                    }
                    else
                    {
                        slideCount = defaultImages.length;
                        hasRemoteImages = false;
                    }
                }

                super.handleMessage(msg);
            }
        };
        splashLoader.refreshSplash(handler);

        slideRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Wraps to the first slide once the index passes the end, which also covers
                // slideCount shrinking after a refresh; with 3 slides the order is 0, 1, 2, 0.
                if (slideIndex > slideCount - 1)
                {
                    slideIndex = 0;
                }
                if (hasRemoteImages)
                {
                    backgroundSwitcher.setImageURI(Uri.parse(imageUrls.get(slideIndex)));

                    // Captions are shown only when every picture has one, so a shorter title list
                    // is never indexed past its end.
                    if (titles != null && titles.size() >= slideCount)
                    {
                        titleSwitcher.setText(titles.get(slideIndex).getText());
                        titleSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.splash_text_in_anim));
                        titleSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.splash_text_out_anim));
                    }
                }
                else
                {
                    backgroundSwitcher.setImageResource(defaultImages[slideIndex]);
                }
                slideIndex++;

                // Transitions are set after the first image, so that image appears without
                // animation and only later changes animate; a single slide never gets them.
                if (slideCount > 1)
                {
                    backgroundSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.imageswitcher_enter));
                    backgroundSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.imageswitcher_out));
                }

                // Reposts itself every 3000 ms until onDestroy removes it.
                handler.postDelayed(slideRunnable, 3000);
            }
        };

        handler.post(slideRunnable);
    }

    public void scheduleAutoJump()
    {
        timer = new Timer();
        TimerTask task = new TimerTask()
        {
            public void run()
            {
                // Same exit as the fling and splash_filpin paths: open targetActivity by class
                // name, stop the timer, finish the host activity.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getActivity().getPackageName(), targetActivity));
                startActivity(intent);
                timer.cancel();
                getActivity().finish();
            }
        };
        // Runs once, 3000 ms from now, on the Timer's own thread.
        timer.schedule(task, 3000);
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
    }

    /**
     * 是否向左滑动
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        //velocityX移动的速度是否大于5.0
        if (e1.getX() - e2.getX() > minSwipeDistance && Math.abs(velocityX) > 5.0 && Math.abs(e1.getY() - e2.getY()) < maxSwipeOffset)
        {
            // Reached only on a leftward fling: start x minus end x above minSwipeDistance,
            // horizontal speed above 5 px/s and vertical drift under maxSwipeOffset; moving from x
            // 600 to 450 gives 150 px of travel. The timer is cancelled so it does not launch the
            // target again.
            timer.cancel();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getActivity().getPackageName(), targetActivity));
            startActivity(intent);
            getActivity().finish();
        }
        return false;
    }

    /**
     * 将触摸事件交给手势检测器
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Every event goes to the detector, which calls onFling when a fling ends; its result
        // becomes this listener's handled flag.
        return gestureDetector.onTouchEvent(event);
    }

}
