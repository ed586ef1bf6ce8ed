/*
 * Drives the start-up paths on Robolectric against the in-process Portal server: launcher to
 * splash to HomeTabActivity, a recreated home, the centre tab, the slide-menu home and a clicked
 * push notification. AppTest's @Before starts the server and the host parts before each test. Its
 * helpers (open, next, home, tap, waitForText) run the main looper until replies have been
 * applied, so assertions read settled views.
 */
package com.eldero.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.eldero.android.Portal;
import com.eldero.android.R;
import com.eldero.android.product.application.control.activity.HomeSlideActivity;
import com.eldero.android.product.application.control.activity.HomeTabActivity;
import com.eldero.android.product.application.control.activity.SplashActivity;
import com.eldero.android.product.application.control.tabs.HomeFragment;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.article.detail.ArticleDetailFragment;
import com.eldero.android.product.components.base.article.detail.ArticleLinkFragment;
import com.eldero.android.product.components.base.infolist.InfoListFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: the launcher's splash runs out into the home tabs, filled from the stand-in. */
public class LaunchTest extends AppTest {

    /**
     * Lets the splash time out by itself instead of skipping it as home() does, so the update
     * prompt raised while the splash waits is seen too.
     */
    @Test
    public void splashRunsOutIntoTheHomeWithChannelsAndBanner() throws Exception {
        // launcher() resolves the MAIN/LAUNCHER intent from the manifest, so this checks which
        // activity the manifest really starts.
        final Activity splash = open(launcher());
        assertTrue(splash instanceof SplashActivity);
        // The silent update check finds the stand-in's version 1.1 and asks.
        Portal.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // getLatestDialog is the last dialog shown in this sandbox, which after the wait above is
        // the update prompt.
        Dialog update = ShadowDialog.getLatestDialog();
        // The dialog's texts are the failure message, so a mismatch shows what the prompt did say.
        assertTrue(texts(update.getWindow().getDecorView()), texts(update.getWindow().getDecorView()).contains("新增在线访谈"));
        // No tap: the splash moves on by itself after 3 s.
        Portal.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The splash must close itself when it starts the home, not stay underneath it.
        assertTrue(splash.isFinishing());
        HomeTabActivity home = (HomeTabActivity) next(splash);

        waitForText(home, "新闻", "便民服务", "专题", "要闻", "天气", "在线访谈");
        // GridView counts only child views laid out on screen, so 21 also requires every channel
        // to fit the grid's height.
        assertEquals(21, ((ViewGroup) home.findViewById(R.id.home_gridview)).getChildCount());
        ViewPager banner = home.findViewById(R.id.home_banner_viewpager);
        // The banner gets its adapter only after its data arrives; the indicator count below is
        // read after that.
        Portal.waitFor(() -> banner.getAdapter() != null);
        assertEquals(4, ((ViewGroup) home.findViewById(R.id.dian)).getChildCount());
    }

    /**
     * Recreating restores the fragments the FragmentManager saved and runs onCreate again, so
     * counting HomeFragment instances shows whether both paths added one.
     */
    @Test
    public void rotatedHomeKeepsOneHomeTab() throws Exception {
        HomeTabActivity home = (HomeTabActivity) recreate(home());
        int homeTabs = 0;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                homeTabs++;
            }
        }
        assertEquals(1, homeTabs);
    }

    @Test
    public void centreButtonOpensTheRobotPage() throws Exception {
        HomeTabActivity home = home();
        tap(home.findViewById(R.id.tab_center));
        WrapFragmentActivity robot = (WrapFragmentActivity) next(home);
        assertTrue(shown(robot) instanceof ArticleLinkFragment);
        // Portal.start() is called only to read the base URL: the server already exists and is not
        // restarted, so the URL is the one the app loaded.
        assertEquals(Portal.start() + "jrobot/robot/m/index.do?webid=1&app=1", web(robot).getLastLoadedUrl());
    }

    @Test
    public void slideMenuHomeOpensTheChannelPickedInTheLeftMenu() throws Exception {
        // Built directly because the launcher path leads to HomeTabActivity, as the first test
        // shows.
        HomeSlideActivity home = Robolectric.buildActivity(HomeSlideActivity.class).setup().get();
        // The first channel opens by itself; the top-left button shows the channel menu.
        waitForText(home, "城市新地标亮相");
        // A swipe from the left edge opens the menu, which stays open once the finger lifts.
        long now = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state: a press at
        // x=1 on the left edge, then a move to x=200 within 50 ms.
        home.slidingMenu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 300, 0));
        home.slidingMenu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        home.slidingMenu.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 200, 300, 0));
        // A second of looper time lets the menu finish opening before its texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(home.getWindow().getDecorView()).contains("便民服务"));
        // Closes the menu in code so the content's own top button is reachable.
        home.slidingMenu.showContent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Searched inside main_fram so the button found is the one in the fragment's bar, not
        // another view with the same id earlier in the window.
        tap(home.findViewById(R.id.main_fram).findViewById(R.id.top_back_rl));
        waitForText(home, "便民服务");
        // tapRow scrolls up to 20 times looking for the row.
        tapRow(home, R.id.listview, "要闻");
        Portal.waitFor(() -> shown(home) instanceof InfoListFragment);
        waitForText(home, "城市新地标亮相", "地铁新线开通运营");
    }

    @Test
    public void clickedPushMessageOpensItsItem() throws Exception {
        // Only the action and the two extras are set; actionType must be a long, so the literal
        // carries the L suffix.
        Intent click = new Intent("com.tencent.android.tpush.action.NOTIFICATION_CLICKED");
        click.putExtra("actionType", 0L);
        click.putExtra("customContent", "{\"id\":\"15003\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(click);
        // The screen is started from the application context, so the started intent is peeked on
        // the application's shadow, not on any activity's.
        Portal.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        WrapFragmentActivity page = (WrapFragmentActivity) open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(shown(page) instanceof ArticleDetailFragment);
        // The article's HTML goes through loadDataWithBaseURL, not loadUrl, so that is the call
        // read back.
        Portal.waitFor(() -> web(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(web(page).getLastLoadDataWithBaseURL().data.contains("菜场改造提升"));
    }
}
