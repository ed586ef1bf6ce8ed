/*
 * Supplies ViewPager pages, one ImageView per URL, with each image loaded by the
 * universal-image-loader singleton, and tracks which page the pager shows. setPrimaryItem records
 * the current position and reports it only when it changes. setOnPageChangeCallback reports the
 * stored position at once, so a callback set after the first page appeared still learns it.
 */
package com.eldero.android.platform.thirdgit.photoView.galleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片浏览的适配器：每页一张网络图片（universal-image-loader加载），
 * 当前页改变时通知OnPageChangeCallback。
 */
public class GalleryAdapter extends PagerAdapter {

	private final Context context;
	private final List<String> imageUrls;
	private GalleryEvents.OnPageChangeCallback onPageChangeCallback;
	/**
	 * Stays -1 until the pager first reports a shown page.
	 */
	private int currentPosition = -1;

	public GalleryAdapter(Context context, List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	/** 设置后立即报告当前页（如果已经显示），以后每次换页都报告 */
	public void setOnPageChangeCallback(GalleryEvents.OnPageChangeCallback onPageChangeCallback) {
		this.onPageChangeCallback = onPageChangeCallback;
		if (onPageChangeCallback != null && currentPosition >= 0) {
			onPageChangeCallback.onPageChanged(currentPosition);
		}
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Each page fills the pager. The ImageView itself is the page key, which isViewFromObject
		// compares by identity.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// ViewPager calls this for the page it shows, the first one included.
		if (position != currentPosition) {
			currentPosition = position;
			if (onPageChangeCallback != null) {
				onPageChangeCallback.onPageChanged(position);
			}
		}
	}
}
