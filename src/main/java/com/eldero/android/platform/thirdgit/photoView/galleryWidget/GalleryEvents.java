/*
 * Holds the callback interface GalleryAdapter uses to report the shown page.
 */
package com.eldero.android.platform.thirdgit.photoView.galleryWidget;

/**
 * 图片浏览的事件接口。
 */
public class GalleryEvents {

	/** 当前显示的图片改变（第一张显示时也会通知） */
	public interface OnPageChangeCallback {
		void onPageChanged(int position);
	}
}
