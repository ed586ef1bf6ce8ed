package com.eldero.android.product.components.base.indexFrame.slidingMenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
        // Placed after super.onCreate; window features must be requested before any content view
        // is set, which happens in setupSlidingMenu.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
        BaseActivity.currentActivity = this;
        setupSlidingMenu(savedInstanceState);
    }

    // 设置侧滑
    public void setupSlidingMenu(Bundle savedInstanceState) {
        setContentView(R.layout.slidingmenu_frame_center);
        setBehindContentView(R.layout.slidingmenu_frame_left);
        //  set the Sliding menu properties
        slidingMenu = getSlidingMenu();
        slidingMenu.setSlidingEnabled(true);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_left_offset_one);
        slidingMenu.setSecondaryMenuOffsetRes(R.dimen.slidingmenu_right_offset);
        slidingMenu.setBehindScrollScale(0.0f);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        // Mode and touch values are the raw integers the SlidingMenu library expects.
        slidingMenu.setTouchModeAbove(0);
        slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow_left);
        // Mode 1 gives a left menu only, 2 a right menu only, 3 both; any other value adds no menu
        // fragment.
        if (AppConfig.slideMenuMode == 1) {
            slidingMenu.setMode(0);
            f().a().b(R.id.menu_fram, getLeftFragment()).a();
        } else if (AppConfig.slideMenuMode == 2) {
            slidingMenu.setMode(1);
            slidingMenu.setSecondaryMenu(R.layout.slidingmenu_frame_right);
            slidingMenu.setSecondaryShadowDrawable(R.drawable.slidingmenu_shadow_right);
            f().a().b(R.id.menu_frame2, getRightFragment()).a();
        } else if (AppConfig.slideMenuMode == 3) {
            slidingMenu.setMode(2);
            slidingMenu.setSecondaryMenu(R.layout.slidingmenu_frame_right);
            f().a().b(R.id.menu_fram, getLeftFragment()).a();
            f().a().b(R.id.menu_frame2, getRightFragment()).a();
        }
        currentFragment = getMainFragment();
        if (currentFragment != null) {
            f().a().b(R.id.main_fram, currentFragment).a();
        }
    }

    /**
     * Returns null here; subclasses supply the menu fragments used when slideMenuMode selects that
     * side.
     */
    public Fragment getLeftFragment() {
        return null;
    }

    public Fragment getRightFragment() {
        return null;
    }

    public Fragment getMainFragment() {
        return new MainContentFragment();
    }

    /**
     * Closes the menu before replacing the main frame, so the new fragment shows at once.
     */
    public void switchContent(Fragment fragment) {
        getSlidingMenu().showContent();
        currentFragment = fragment;
        f().a().b(R.id.main_fram, currentFragment).a();
    }

}
