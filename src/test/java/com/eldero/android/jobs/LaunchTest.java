package com.eldero.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.eldero.android.Portal;
import com.eldero.android.R;
import com.eldero.android.product.application.control.activity.HomeTabActivity;
import com.eldero.android.product.application.control.activity.SplashActivity;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.article.detail.ArticleLinkFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start: the launcher's splash runs out into the home tabs, filled from the stand-in. */
public class LaunchTest extends AppTest {

    @Test
    public void splashRunsOutIntoTheHomeWithChannelsAndBanner() throws Exception {
        final Activity splash = open(launcher());
        assertTrue(splash instanceof SplashActivity);
        // The silent update check finds the stand-in's version 1.1 and asks.
        Portal.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(texts(update.getWindow().getDecorView()), texts(update.getWindow().getDecorView()).contains("新增在线访谈"));
        // No tap: the splash moves on by itself after 3 s.
        Portal.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        HomeTabActivity home = (HomeTabActivity) next(splash);

        waitForText(home, "新闻", "便民服务", "专题", "要闻", "天气", "在线访谈");
        assertEquals(21, ((ViewGroup) home.findViewById(R.id.home_gridview)).getChildCount());
        ViewPager banner = home.findViewById(R.id.home_banner_viewpager);
        Portal.waitFor(() -> banner.getAdapter() != null);
        assertEquals(4, ((ViewGroup) home.findViewById(R.id.dian)).getChildCount());
    }

    @Test
    public void centreButtonOpensTheRobotPage() throws Exception {
        HomeTabActivity home = home();
        tap(home.findViewById(R.id.tab_center));
        WrapFragmentActivity robot = (WrapFragmentActivity) next(home);
        assertTrue(shown(robot) instanceof ArticleLinkFragment);
        assertEquals(Portal.start() + "jrobot/robot/m/index.do?webid=1&app=1", web(robot).getLastLoadedUrl());
    }
}
