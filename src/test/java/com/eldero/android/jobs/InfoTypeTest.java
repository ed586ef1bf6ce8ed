/*
 * Opens rows of the 要闻 list, and one row of the 专题 list, and checks what each info type starts: a
 * fragment page, or an outside intent for video. row taps the row and returns the intent without
 * starting it; open starts that intent and asserts the fragment. The tall-screen qualifier lays
 * out more list rows at once, which helps tapRow, because it only looks at rows laid out on
 * screen.
 */
package com.eldero.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.baidu.location.LocationClient;
import com.eldero.android.Portal;
import com.eldero.android.R;
import com.eldero.android.platform.config.BaseConfig;
import com.eldero.android.product.components.base.article.detail.ArticleDetailFragment;
import com.eldero.android.product.components.base.article.detail.ArticleLinkFragment;
import com.eldero.android.product.components.base.column.ColumnScrollFragment;
import com.eldero.android.product.components.base.infolist.InfoListFragment2;
import com.eldero.android.product.components.base.photo.PhotoBrowserFragment;
import com.eldero.android.product.components.lbs.StreetViewFragment;
import com.eldero.android.product.components.lbs.route.RouteFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;

/** Each info type that ComponentNavigator opens from a list row, showing the stand-in's data. */
@Config(qualifiers = "h2000dp")
public class InfoTypeTest extends AppTest {

    /** Taps a row of the 要闻 list (the second page after "加载更多") and returns what it starts. */
    private static Intent row(String title, boolean secondPage) throws Exception {
        // Each call goes through the launcher and home again, so tests share no screen.
        FragmentActivity list = channel("要闻");
        waitForText(list, "市政府召开常务会议");
        if (secondPage) {
            // The count is taken before "加载更多" is tapped; the wait ends only once the second page
            // has been appended.
            final AdapterView<?> rows = list.findViewById(R.id.list);
            final int count = rows.getCount();
            tapText(list, "加载更多");
            Portal.waitFor(() -> rows.getCount() > count);
        }
        tapRow(list, R.id.list, title);
        // The intent is returned unstarted, so callers can inspect intents meant for other apps.
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * This overload takes a title; the inner open(Intent) call still resolves to AppTest's version
     * by its argument type.
     */
    private static FragmentActivity open(String title, boolean secondPage, Class<?> fragment) throws Exception {
        FragmentActivity page = (FragmentActivity) open(row(title, secondPage));
        assertEquals(fragment, shown(page).getClass());
        return page;
    }

    @Test
    public void articleShowsItsTextAndCommentCount() throws Exception {
        final FragmentActivity page = open("市政府召开常务会议", false, ArticleDetailFragment.class);
        // 12 is the comment count shown beside the comment action.
        waitForText(page, "评论", "12");
        Portal.waitFor(() -> web(page).getLastLoadDataWithBaseURL() != null);
        String html = web(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("市政府召开常务会议") && html.contains("本文为演示内容"));
    }

    @Test
    public void pictureSetOpensThePhotoBrowser() throws Exception {
        FragmentActivity page = open("图说：滨江夜景", false, PhotoBrowserFragment.class);
        // "1/3" is the position counter over the set's three pictures.
        waitForText(page, "1/3", "图说：滨江夜景（1）");
        // The picture is saved before the share sheet that names it opens.
        Thread.sleep(510);
        // The click is performed directly, not through tap, so no looper wait follows; the file
        // must already exist when the click returns.
        page.findViewById(R.id.picture_share).performClick();
        assertTrue(new File(BaseConfig.storageDir + "coolImage/710070.png").exists());
    }

    @Test
    public void videoOpensThePlayer() throws Exception {
        // A video row starts an external viewer rather than an app page, so only the action, type
        // and URL are checked.
        Intent player = row("视频：端午龙舟赛", false);
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/mp4", player.getType());
        assertEquals(Portal.start() + "files/clip.mp4", player.getDataString());
    }

    @Test
    public void placeOpensTheRouteFromTheFix() throws Exception {
        FragmentActivity page = open("地图：新开放的城市绿道", false, RouteFragment.class);
        String url = web(page).getLastLoadedUrl();
        // From where the launch located the user (the location stand-in's fix, converted) to the place.
        assertTrue(url, url.startsWith(Portal.start() + "direction?origin=latlng:32.04"));
        assertTrue(url, url.contains("|name:" + LocationClient.fixAddress + "&destination=latlng:30.2741,120.1551|name:市中心城市绿道"));
        // An installer link on the map page goes to the system's viewer.
        WebView map = (WebView) find(page.getWindow().getDecorView(), v -> v instanceof WebView);
        // The page's WebViewClient is called directly, as a link tap in the map page would.
        web(page).getWebViewClient().shouldOverrideUrlLoading(map, Portal.start() + "files/map.apk");
        assertEquals(Portal.start() + "files/map.apk", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void topicOpensItsList() throws Exception {
        FragmentActivity page = open("专题：城市更新行动", false, InfoListFragment2.class);
        waitForText(page, "城市更新", "城市更新行动启动", "首批项目开工");
    }

    @Test
    public void columnOpensItsTabs() throws Exception {
        // This row only appears after "加载更多", so secondPage is true.
        FragmentActivity page = open("栏目：新闻频道", true, ColumnScrollFragment.class);
        waitForText(page, "新闻", "要闻", "本地", "市政府召开常务会议");
    }

    @Test
    public void linkOpensItsPage() throws Exception {
        FragmentActivity page = open("文化节开幕", true, ArticleLinkFragment.class);
        // Under its column's name, as the list names it.
        waitForText(page, "要闻");
        assertEquals(Portal.start() + "web/page?title=culture", web(page).getLastLoadedUrl());
    }

    @Test
    public void busStopOpensItsStreetView() throws Exception {
        FragmentActivity list = channel("专题");
        waitForText(list, "美丽乡村");
        // In the 专题 list, 美丽乡村 opens a column screen, while 城市更新 expands in place.
        tapRow(list, R.id.classify_mult_list, "美丽乡村");
        FragmentActivity column = (FragmentActivity) next(list);
        waitForText(column, "街景：乡村公交站");
        tapRow(column, R.id.list, "街景：乡村公交站");
        FragmentActivity page = (FragmentActivity) next(column);
        assertEquals(StreetViewFragment.class, shown(page).getClass());
        // Title and coordinates are in one text view, split by a newline, so they are matched as a
        // single string.
        waitForText(page, "街景\n32.0416, 118.7784");
    }
}
