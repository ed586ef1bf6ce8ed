/*
 * Base screen for a sliding menu. It sets up the centre content and up to two side menus according
 * to AppConfig.slideMenuMode, fills the containers with fragments from the three overridable
 * get…Fragment methods, and offers helpers that open, close or toggle the menus or swap the centre
 * fragment. Subclasses choose the content by overriding those methods; the default centre is a new
 * MainContentFragment. It records itself as BaseActivity.currentActivity on create and on resume.
 */
package com.eldero.android.product.components.base.indexFrame.slidingMenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.slidingMenu.SlidingMenu;
import com.eldero.android.platform.thirdgit.slidingMenu.app.SlidingFragmentActivity;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.config.AppConfig;

/**
 * @Title: SlideMenuActivity.java
 * @Description: 侧滑类
 */
public class SlideMenuActivity extends SlidingFragmentActivity {

    public SlidingMenu slidingMenu;
    private Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay ahead of setupSlidingMenu, which calls setContentView; Android throws if a
        // window feature is requested after content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
        BaseActivity.currentActivity = this;
        setupSlidingMenu(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume, so returning from another activity makes this one current again.
        BaseActivity.currentActivity = this;
    }

    // 设置侧滑
    public void setupSlidingMenu(Bundle savedInstanceState) {
        // The centre layout goes above and the left layout behind; the container ids replaced
        // below are found in these views.
        setContentView(R.layout.slidingmenu_frame_center);
        setBehindContentView(R.layout.slidingmenu_frame_left);
        //  set the Sliding menu properties
        slidingMenu = getSlidingMenu();
        slidingMenu.setSlidingEnabled(true);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_left_offset_one);
        slidingMenu.setSecondaryMenuOffsetRes(R.dimen.slidingmenu_right_offset);
        // A scroll scale of 0 keeps the behind view still while the content slides over it.
        slidingMenu.setBehindScrollScale(0.0f);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setTouchModeAbove(0);
        slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow_left);
        // Mode 1 gives only a left menu (SlidingMenu mode 0), mode 2 only a right menu in the
        // secondary layout (mode 1), and mode 3 both (mode 2). Any other value leaves the menu
        // mode unchanged and adds no side fragment.
        if (AppConfig.slideMenuMode == 1) {
            slidingMenu.setMode(0);
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_fram, getLeftFragment()).commit();
        } else if (AppConfig.slideMenuMode == 2) {
            slidingMenu.setMode(1);
            slidingMenu.setSecondaryMenu(R.layout.slidingmenu_frame_right);
            slidingMenu.setSecondaryShadowDrawable(R.drawable.slidingmenu_shadow_right);
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame2, getRightFragment()).commit();
        } else if (AppConfig.slideMenuMode == 3) {
            slidingMenu.setMode(2);
            slidingMenu.setSecondaryMenu(R.layout.slidingmenu_frame_right);
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_fram, getLeftFragment()).commit();
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame2, getRightFragment()).commit();
        }
        // Kept in currentFragment so switchContent can replace it later; a null from an override
        // leaves main_fram untouched.
        currentFragment = getMainFragment();
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fram, currentFragment).commit();
        }
    }

    public Fragment getLeftFragment() {
        return null;
    }

    public Fragment getRightFragment() {
        return null;
    }

    public Fragment getMainFragment() {
        return new MainContentFragment();
    }

    public void switchContent(Fragment fragment) {
        // The menu is closed first so the new content shows. Each replace is committed without
        // being added to the back stack, so Back does not return to the previous fragment.
        getSlidingMenu().showContent();
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fram, currentFragment).commit();
    }

    /** 打开左菜单 */
    public void showLeftMenu() {
        slidingMenu.showMenu();
    }

    /** 打开右菜单 */
    public void showRightMenu() {
        slidingMenu.showSecondaryMenu();
    }

    /** 左菜单打开时关闭，否则打开左菜单 */
    public void toggleLeftMenu() {
        // Tests whether the menu's frame view is shown rather than asking SlidingMenu; a frame
        // missing from the layout counts as closed, so the toggle then opens the menu.
        if (isMenuShowing(R.id.menu_fram)) {
            closeMenu();
        } else {
            showLeftMenu();
        }
    }

    /** 右菜单打开时关闭，否则打开右菜单 */
    public void toggleRightMenu() {
        if (isMenuShowing(R.id.menu_frame2)) {
            closeMenu();
        } else {
            showRightMenu();
        }
    }

    /** 关闭侧边栏，显示内容 */
    public void closeMenu() {
        slidingMenu.showContent();
    }

    /** 离开当前页面，主内容换回首页 */
    public void backToHome() {
        // Creates a new main fragment on each call instead of reusing the first one.
        switchContent(getMainFragment());
    }

    private boolean isMenuShowing(int menuFrameId) {
        View menuFrame = findViewById(menuFrameId);
        return menuFrame != null && menuFrame.isShown();
    }
}
