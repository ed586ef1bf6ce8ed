/*
 * Shows a swipeable photo gallery for the NewsInfo passed in the launching intent under
 * "img_urls". onCreate first copies the NewsInfo's picture rows into two parallel lists: URLs for
 * the GalleryAdapter and PhotoInfo objects for captions. It then builds the pager over the URLs,
 * and each page change updates the counter, title and description from the PhotoInfo at the same
 * index. A single-tap listener shows or hides the top and bottom bars together.
 */
package com.eldero.android.product.components.independent.vipChart.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.photoView.galleryWidget.GalleryAdapter;
import com.eldero.android.platform.thirdgit.photoView.galleryWidget.GalleryEvents;
import com.eldero.android.platform.thirdgit.photoView.galleryWidget.GalleryViewPager;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.base.article.PhotoInfo;
import com.eldero.android.product.components.independent.vipChart.cache.NewsInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 图片预览
 */
@ContentView(R.layout.photo_browser)
public class VipChat_Photo extends BaseActivity {
    /**
     * Kept in the same order as photoInfos, since both are filled in one loop, so index i in each
     * describes the same picture.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private GalleryAdapter galleryAdapter;
    private ArrayList<PhotoInfo> photoInfos = new ArrayList<>();
    private int currentIndex = 0;
    boolean enabled=true;

    @ViewInject(R.id.picture_count)
    private TextView pageCount;
    @ViewInject(R.id.picture_title)
    private TextView titleText;
    @ViewInject(R.id.picture_text)
    private TextView descText;
    @ViewInject(R.id.picture_viewPager)
    private GalleryViewPager viewPager;
    @ViewInject(R.id.picture_bottom)
    private RelativeLayout bottomBar;
    @ViewInject(R.id.picture_top)
    private RelativeLayout topBar;
    @ViewInject(R.id.picture_back)
    private RelativeLayout backButton;
    private NewsInfo photoList;
    /**
     * Rows as read in loadPhotos: [0] is the picture URL, [1] the name and [2] the title.
     */
    private ArrayList<String[]> urlArrays = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @SuppressLint("HandlerLeak")
    private void initViews() {
        // Photos must load first, because setupGallery builds nothing when imageUrls is empty.
        loadPhotos();
        setupGallery();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadPhotos() {
        // The intent must carry extras with a NewsInfo under "img_urls"; without extras or that
        // entry, this line or the next throws.
        photoList = (NewsInfo) getIntent().getExtras().getSerializable("img_urls");
        urlArrays = photoList.getPics();
        // A null or empty list leaves both lists empty, so no gallery is set up.
        if(urlArrays!=null && urlArrays.size()>0){
            imageUrls.clear();
            for (int i = 0; i < urlArrays.size(); i++) {
                PhotoInfo photo=new PhotoInfo();
                // Each row needs at least three elements; a row {url, name, title} adds one
                // PhotoInfo with those values and adds url to imageUrls.
                photo.setPicUrl(urlArrays.get(i)[0]);
                photo.setPicName(urlArrays.get(i)[1]);
                photo.setPicTitle(urlArrays.get(i)[2]);
                photoInfos.add(photo);
                imageUrls.add(urlArrays.get(i)[0]);
            }
        }
    }

    public void setupGallery() {
        if (imageUrls.size() > 0) {
            galleryAdapter = new GalleryAdapter(this, imageUrls);
            viewPager.setAdapter(galleryAdapter);
            // currentIndex is 0 on creation, so the gallery opens on the first picture.
            viewPager.setCurrentItem(currentIndex);
            galleryAdapter.setOnPageChangeCallback(new GalleryEvents.OnPageChangeCallback() {
                @Override
                public void onPageChanged(int position) {
                    currentIndex = position;

                    if (urlArrays != null && urlArrays.size() > 0) {
                        // Positions are 0-based, so the third of five pictures shows "3/5".
                        pageCount.setText((currentIndex+1) +"/"+ imageUrls.size());
                        titleText.setText(photoInfos.get(currentIndex).getPicTitle());
                        descText.setText(photoInfos.get(currentIndex).getPicDesc());
                    }
                }

            });
        }
    }

    private GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // The bottom bar's visibility decides the state of both bars; returning true marks the
            // tap as handled.
            if (bottomBar.getVisibility() == View.GONE) {
                bottomBar.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.VISIBLE);
                bottomBar.startAnimation(AnimationUtils.loadAnimation(VipChat_Photo.this, R.anim.bootom_view_enter));
                topBar.startAnimation(AnimationUtils.loadAnimation(VipChat_Photo.this, R.anim.top_view_enter));
            } else {
                bottomBar.setVisibility(View.GONE);
                topBar.setVisibility(View.GONE);
                bottomBar.startAnimation(AnimationUtils.loadAnimation(VipChat_Photo.this, R.anim.bootom_view_exit));
                topBar.startAnimation(AnimationUtils.loadAnimation(VipChat_Photo.this, R.anim.top_view_exit));
            }

            return true;
        }
    };
}
