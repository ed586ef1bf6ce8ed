/*
 * Hosts a SlidingMenu as the activity's window content. onCreate builds the menu. setContentView
 * inflates a layout into the menu's content layer, and setBehindContentView inflates the left menu
 * layout into it. The menu must exist before either setter runs, so subclasses have to call
 * super.onCreate first.
 */
package com.eldero.android.platform.thirdgit.slidingMenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.eldero.android.platform.thirdgit.slidingMenu.SlidingMenu;

/**
 * 带侧滑菜单的FragmentActivity：setContentView放内容层，setBehindContentView放左菜单，
 * 右菜单用getSlidingMenu().setSecondaryMenu设置。
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window content is set on the first setContentView, so subclasses may still request
		// window features after this.
		slidingMenu = new SlidingMenu(this);
	}

	/** 内容层的布局 */
	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.setContent(inflate(layoutResID));
		// Later calls only swap the content view; the menu is put into the window once, while it
		// still has no parent.
		if (slidingMenu.getParent() == null) {
			super.setContentView(slidingMenu);
		}
	}

	/** 左菜单的布局 */
	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(inflate(layoutResID));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** 打开左菜单 */
	public void showMenu() {
		slidingMenu.showMenu();
	}

	/** 打开右菜单 */
	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}

	private View inflate(int layoutResID) {
		// The throwaway FrameLayout lets the layout's root resolve its layout params without being
		// attached to it.
		return LayoutInflater.from(this).inflate(layoutResID, new FrameLayout(this), false);
	}
}
