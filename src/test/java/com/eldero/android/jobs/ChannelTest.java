/*
 * Opens each kind of home-grid channel through the AppTest helpers and checks which fragment the
 * page shows and the texts it displays. Most tests call channel(name, fragment, words), which
 * starts from the launcher, taps the grid entry, asserts the fragment class and waits for the
 * words. Some then tap further into rows, toolbar actions or loaded web pages.
 */
package com.eldero.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.v4.app.FragmentActivity;

import com.eldero.android.Portal;
import com.eldero.android.R;
import com.eldero.android.platform.config.PlatformConfig;
import com.eldero.android.product.components.base.article.detail.ArticleLinkFragment;
import com.eldero.android.product.components.base.article.detail.ArticleWebFragment;
import com.eldero.android.product.components.base.article.detail.WebFragment;
import com.eldero.android.product.components.base.card.fragment.CardListFragment;
import com.eldero.android.product.components.base.column.ColumnLevelFragment;
import com.eldero.android.product.components.base.column.ColumnMultiFragment;
import com.eldero.android.product.components.base.column.ColumnScrollFragment;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlidingMenuFragment;
import com.eldero.android.product.components.base.infolist.InfoListFragment;
import com.eldero.android.product.components.base.infolist.InfoListFragment2;
import com.eldero.android.product.components.base.infolist.InfoListFragment3;
import com.eldero.android.product.components.base.infolist.StaggeredInfoListFragment;
import com.eldero.android.product.components.interaction.blog.fragment.BlogFragment;
import com.eldero.android.product.components.interaction.comment.activity.CommentListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Each kind of content channel that FragmentFactory routes a home-grid channel to, showing the stand-in's data. */
public class ChannelTest extends AppTest {

    @Test
    public void scrollColumnShowsTabsOverTheFirstColumnsList() throws Exception {
        // The words cover both the tab names and rows of the first column, so the first tab's list
        // must have loaded too.
        channel("新闻", ColumnScrollFragment.class, "要闻", "本地", "图片", "生活", "城市新地标亮相", "市政府召开常务会议");
    }

    @Test
    public void levelColumnShowsItsColumnsAndOpensOne() throws Exception {
        FragmentActivity page = channel("便民服务", ColumnLevelFragment.class, "天气", "掌上12345", "政务微信", "书架");
        // tapRow scrolls the grid up to 20 times to find the row.
        tapRow(page, R.id.classify_level_grid, "政务微信");
        FragmentActivity column = (FragmentActivity) next(page);
        // The opened column is a new wrapper page whose fragment depends on the column's type.
        assertEquals(BlogFragment.class, shown(column).getClass());
        waitForText(column, "政务微信");
    }

    @Test
    public void multiLevelColumnShowsSubColumnsInPlaceAndOpensALeaf() throws Exception {
        FragmentActivity page = channel("专题", ColumnMultiFragment.class, "城市更新", "美丽乡村");
        // A column with sub-columns expands inside the same list instead of starting a screen, so
        // the test waits on page itself.
        tapRow(page, R.id.classify_mult_list, "城市更新");
        waitForText(page, "老街改造");
        // Only the expanded level's children remain; its sibling is gone.
        assertFalse(texts(page.findViewById(R.id.classify_mult_list)).contains("美丽乡村"));
        // Back goes up a level, and the level above offers its sub-columns again.
        tap(page.findViewById(R.id.top_back_rl));
        waitForText(page, "城市更新", "美丽乡村");
        tapRow(page, R.id.classify_mult_list, "城市更新");
        waitForText(page, "老街改造");
        // tapRow, unlike tap, does not wait half a second itself, and the previous tapRow just
        // happened, so without this pause the app would drop the tap.
        Thread.sleep(510);
        tapRow(page, R.id.classify_mult_list, "老街改造");
        FragmentActivity column = (FragmentActivity) next(page);
        assertEquals(InfoListFragment2.class, shown(column).getClass());
        waitForText(column, "老街立面整治", "老街商户回迁");
    }

    @Test
    public void listChannelShowsItsBannerAndRows() throws Exception {
        channel("要闻", InfoListFragment.class, "城市新地标亮相", "市政府召开常务会议", "地铁新线开通运营");
    }

    @Test
    public void cardChannelShowsCards() throws Exception {
        channel("视频", CardListFragment.class, "第一集 城市的早晨", "第二集 老街记忆");
    }

    @Test
    public void singleArticleChannelShowsTheArticleAndItsActions() throws Exception {
        // The words are the article toolbar's actions, not its text.
        final FragmentActivity page = channel("城市概况", ArticleWebFragment.class, "返回", "评论", "收藏", "字号", "分享", "原文");
        // The article HTML is loaded with loadDataWithBaseURL after the page opens, so the test
        // waits until a load has been recorded.
        Portal.waitFor(() -> web(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(web(page).getLastLoadDataWithBaseURL().data.contains("城市概况"));
        tapText(page, "评论");
        Intent comments = shadowOf(page).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        // The comment list is opened for the article's id, the same id as the picture folder
        // checked below.
        assertEquals("50001", comments.getStringExtra("titleid"));
        tapText(page, "分享");
        // The toast is read straight after the tap, so the share must report before tapText
        // returns.
        assertEquals("分享成功：城市概况", ShadowToast.getTextOfLatestToast());
        // The article's picture was saved for the share before it went out.
        assertEquals(1, new File(PlatformConfig.SD_ROOT_PATH + "res500/info50001/").list().length);
    }

    @Test
    public void staggeredChannelShowsPictures() throws Exception {
        channel("图片", StaggeredInfoListFragment.class, "晨雾中的古桥", "湖畔落日");
    }

    @Test
    public void homeStyleChannelShowsItsList() throws Exception {
        channel("生活", InfoListFragment3.class, "夏季饮食小贴士", "城市骑行路线");
    }

    @Test
    public void plainListChannelShowsItsRows() throws Exception {
        channel("本地", InfoListFragment2.class, "社区卫生服务站开诊", "老旧小区加装电梯");
    }

    @Test
    public void interactionAffairsAndWebsiteChannelsLoadTheirPagesWithTheClientsToken() throws Exception {
        // Each pair is a grid channel name and the title parameter its page URL must carry.
        String[][] channels = {{"互动", "hudong"}, {"办事", "banshi"}, {"网站", "wangzhan"}};
        for (String[] channel : channels) {
            FragmentActivity page = channel(channel[0], WebFragment.class);
            String url = web(page).getLastLoadedUrl();
            // Only the base URL, title and the presence of clienttype and tokenuuid are fixed;
            // their values are not checked.
            assertTrue(url, url.startsWith(Portal.start() + "web/page?title=" + channel[1] + "&clienttype="));
            assertTrue(url, url.contains("&tokenuuid="));
        }
    }

    @Test
    public void linkChannelLoadsItsPageUnderItsTitle() throws Exception {
        FragmentActivity page = channel("智能问答", ArticleLinkFragment.class, "智能问答");
        // Exact equality: a link page gets no client type or token appended, unlike the web
        // channels above.
        assertEquals(Portal.start() + "web/page?title=link", web(page).getLastLoadedUrl());
    }

    @Test
    public void appChannelFallsBackToTheMenuPage() throws Exception {
        // The only word checked is the channel name shown as the page title.
        channel("应用", SlidingMenuFragment.class, "应用");
    }
}
