/*
 * Drives the data loaders and parsers through their failure paths under Robolectric and checks
 * which message code each one posts to an Inbox. One error JSON with modecode 500 is handed
 * straight to each list parser. Loaders are run twice so the second reply is the unchanged one,
 * and stored flags are set to older values so a changed flag clears cached article files. BASE_URL
 * is pointed at a closed local port, and paging is checked by passing the last item's cursor
 * fields into a second request. Every test starts from setUp, which calls Portal.start() and
 * builds a fresh activity and inbox.
 */
package com.eldero.android.product.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.eldero.android.Portal;
import com.eldero.android.platform.config.BaseConfig;
import com.eldero.android.platform.config.PlatformConfig;
import com.eldero.android.product.components.base.article.ArticleLoader;
import com.eldero.android.product.components.base.card2.CardListLoader;
import com.eldero.android.product.components.base.card2.CardResourceLoader;
import com.eldero.android.product.components.base.card2.InfoItem;
import com.eldero.android.product.components.base.column.model.ColumnLoader;
import com.eldero.android.product.components.base.column.model.ColumnParser;
import com.eldero.android.product.components.base.indexFrame.data.ChannelLoader;
import com.eldero.android.product.components.base.indexFrame.data.ChannelParser;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoListLoader;
import com.eldero.android.product.components.base.info.cache.InfoRepository;
import com.eldero.android.product.components.base.resource.ResourceLoader;
import com.eldero.android.product.components.base.subscribe.data.SubscribeManager;
import com.eldero.android.product.components.base.subscribe.data.SubscribeParser;
import com.eldero.android.product.components.base.user.account.UserAccountManager;
import com.eldero.android.product.components.independent.numList.service.ContactsRequester;
import com.eldero.android.product.components.independent.reader.parse.ResourceParser;
import com.eldero.android.product.components.independent.reader.request.ReaderRequester;
import com.eldero.android.product.components.independent.vipChart.cache.InfoLoader;
import com.eldero.android.product.components.interaction.blog.weibo.BlogLoader;
import com.eldero.android.product.components.interaction.blog.weibo.BlogParser;
import com.eldero.android.product.components.interaction.comment.data.CommentApi;
import com.eldero.android.product.components.interaction.onlineSurvey.data.SurveyService;
import com.eldero.android.product.components.interaction.report.model.ReportApi;
import com.eldero.android.product.components.interaction.suggestion.data.SuggestionLoader;
import com.eldero.android.product.components.servicelife.weather.data.WeatherParser;
import com.eldero.android.product.components.servicelife.weather.data.WeatherRepository;
import com.eldero.android.product.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.common.util.MD5;
import org.xutils.x;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

/**
 * The error paths the data loaders rest on: the server's error object, an unchanged flag, a request that fails,
 * and the paging cursors.
 */
@RunWith(RobolectricTestRunner.class)
public class DataErrorPathsTest {

    /**
     * Error object given to every parser in the first test; once all of them have taken it, the
     * latest toast must equal its message.
     */
    private static final String ERROR = "{\"modecode\":\"500\",\"message\":\"服务暂不可用\"}";
    /**
     * Shared failure code that most loaders post; the report and contacts screens are the
     * exceptions checked at the end of the unreachable-server test.
     */
    private static final int FAILED = AppConfig.MSG_REQUEST_FAILED;

    private Activity activity;
    /**
     * One inbox takes the messages of every loader in a test, so assertions must read them in the
     * order the calls were made.
     */
    private Inbox inbox;

    @Before
    public void setUp() throws Exception {
        // Runs before each test; the unreachable-server test changes PlatformConfig.BASE_URL and
        // calls it again before reading any reply.
        Portal.start();
        // setup() takes the activity through create, start and resume, so loaders get a live
        // activity as their context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        inbox = new Inbox();
    }

    @Test
    public void serverErrorObjectGivesTheFailureCodeAndKeepsStoredRows() throws Exception {
        // From the stand-in: a book that is not there, an article that is not there ("no data").
        new ReaderRequester(activity, inbox).loadDetail("999");
        // Book id 999 yields the failure code, and the server's message is shown as a toast.
        assertEquals(FAILED, inbox.next().what);
        assertEquals("书籍不存在", ShadowToast.getTextOfLatestToast());
        InfoEntity missing = new InfoEntity();
        missing.setInfoId("99999");
        missing.setResourceId("710");
        new ArticleLoader(activity, inbox).loadArticle(missing);
        // A missing article still posts a Bundle rather than a failure code, with content set to
        // an empty string and the message shown as a toast.
        assertEquals("", ((Bundle) inbox.next().obj).getString("content"));
        assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());

        // The same object given to each list parser: the failure code, and the columns already stored stay.
        ColumnLoader columns = new ColumnLoader(activity, inbox);
        // Stores the columns of 100 first, so the count at the end can show the error objects did
        // not wipe them.
        columns.fetchColumnsMode2("100");
        assertEquals(ColumnLoader.successWhat, inbox.next().what);
        // Database jmportal.db, version 3, is given to each parser below; the final row count is
        // read back through ColumnLoader.
        DbManager db = x.getDb(new DbManager.DaoConfig().setDbName("jmportal.db").setDbVersion(3));
        new ChannelParser(activity, db).parseChannels(ERROR, inbox);
        new ColumnParser(activity, db).parseAndSave(ERROR, inbox, "100", "2");
        new InfoListLoader(activity, db).handleResponse(ERROR, inbox, 1, InfoRepository.TYPE_NORMAL);
        new CardResourceLoader(activity, db).handleResponse(ERROR, inbox, 1);
        // Fully qualified because the reader package's ResourceParser is the one imported under
        // that name.
        new com.eldero.android.product.components.base.resource.model.ResourceParser(activity, db).parseResponse(ERROR, inbox, 1);
        new SubscribeParser(activity, db).parseClassifies(ERROR, inbox);
        new WeatherParser(activity, db).parseWeather(ERROR, AppConfig.DEFAULT_CITY_ID, inbox);
        new ResourceParser(activity).parseResources(ERROR, inbox, "0", "3");
        // BlogParser takes the inbox in its constructor rather than as a call argument.
        new BlogParser(activity, inbox, db).parseStatuses(ERROR, "230", 0);
        // A channel reply that is no JSON fails too, unlike a list that parses and is saved.
        new ChannelParser(activity, db).parseChannels("<html>", inbox);
        // Ten messages: nine parsers fed ERROR plus the channel parser fed "<html>", each expected
        // to be FAILED in call order.
        for (int i = 0; i < 10; i++) {
            assertEquals(FAILED, inbox.next().what);
        }
        // Only the latest toast can be checked, and it carries ERROR's message.
        assertEquals("服务暂不可用", ShadowToast.getTextOfLatestToast());
        // The four rows stored by fetchColumnsMode2 survive ColumnParser being given ERROR for the
        // same column id.
        assertEquals(4, columns.queryResources("100", "100").size());
    }

    @Test
    public void unchangedFlagTakesTheFailurePathAndKeepsTheCache() throws Exception {
        ChannelLoader channels = new ChannelLoader(activity, inbox);
        ColumnLoader columns = new ColumnLoader(activity, inbox);
        SubscribeManager subscribe = new SubscribeManager(activity, inbox);
        ReaderRequester reader = new ReaderRequester(activity, inbox);
        // Round 0 expects each loader's own code (errorWhat for channels). Round 1 repeats the
        // same requests and must get FAILED from all four.
        for (int round = 0; round < 2; round++) {
            channels.requestChannels();
            assertEquals(round == 0 ? ChannelLoader.errorWhat : FAILED, inbox.next().what);
            columns.fetchColumnsMode2("100");
            assertEquals(round == 0 ? ColumnLoader.successWhat : FAILED, inbox.next().what);
            subscribe.requestClassifies();
            assertEquals(round == 0 ? SubscribeManager.CLASSIFY_MSG : FAILED, inbox.next().what);
            reader.loadList("0");
            assertEquals(round == 0 ? ReaderRequester.TYPE_LIST : FAILED, inbox.next().what);
        }
        // After both rounds the cached data is still readable: 21 channels, 4 columns, 3
        // classifies and 3 reader items.
        channels.loadCachedChannels();
        assertEquals(21, ((List<?>) inbox.next().obj).size());
        assertEquals(4, columns.queryResources("100", "100").size());
        assertEquals(3, subscribe.getClassifies().size());
        assertEquals(3, reader.loadLocal("0").size());
    }

    @Test
    public void changedListFlagDropsTheResourcesCachedArticles() throws Exception {
        ArticleLoader articles = new ArticleLoader(activity, inbox);
        // Loads two articles first, so their files exist under RESOURCE_CACHE_PATH before the list
        // requests run.
        File[] cached = {cachedArticle(articles, "13002", "130"), cachedArticle(articles, "40001", "400")};
        // An earlier visit stored other flags for the list and the cards.
        FlagStore flags = new FlagStore(activity, x.getDb(new DbManager.DaoConfig().setDbName("jmportal.db").setDbVersion(3)));
        // Stores "earlier" under 130/4 and 400/10, so the following list and card requests find a
        // stored flag that the test expects to differ.
        flags.saveFlag("130", "4", "earlier");
        flags.saveFlag("400", "10", "earlier");
        // Loading list 130 and card list 400 must delete the cached article files of resources 130
        // and 400.
        new InfoRepository(activity, inbox).requestList("130", 2, "", "", "", 1, false);
        assertEquals(InfoRepository.TYPE_NORMAL, inbox.next().what);
        new CardListLoader(activity, inbox).requestList("400", "", 1);
        assertEquals(CardListLoader.LOAD_REQUEST, inbox.next().what);
        assertFalse(cached[0].exists());
        assertFalse(cached[1].exists());
    }

    /**
     * Loads one article and returns its cache file, RESOURCE_CACHE_PATH + resourceId + "/" + MD5
     * of infoId. For example, info 13002 of resource 130 lands in folder 130. Asserting the file
     * exists makes the later deletion checks meaningful.
     */
    private File cachedArticle(ArticleLoader articles, String infoId, String resourceId) throws Exception {
        InfoEntity info = new InfoEntity();
        info.setInfoId(infoId);
        info.setResourceId(resourceId);
        articles.loadArticle(info);
        assertEquals(ArticleLoader.ARTICLE_TYPE, inbox.next().what);
        File file = new File(BaseConfig.RESOURCE_CACHE_PATH + resourceId + "/" + MD5.md5(infoId));
        assertTrue(file.isFile());
        return file;
    }

    @Test
    public void unreachableServerGivesEachScreenItsFailureCode() throws Exception {
        // Port 0 lets the OS pick a free port. Closing the socket leaves nothing listening there,
        // so every request to the new BASE_URL fails to connect.
        ServerSocket socket = new ServerSocket(0);
        PlatformConfig.BASE_URL = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        socket.close();
        // One inbox per loader, so each result can be read without relying on the order in which
        // the 18 requests finish.
        Inbox[] inboxes = new Inbox[18];
        for (int i = 0; i < inboxes.length; i++) {
            inboxes[i] = new Inbox();
        }
        new ChannelLoader(activity, inboxes[0]).requestChannels();
        new ColumnLoader(activity, inboxes[1]).fetchColumnsMode2("100");
        new InfoRepository(activity, inboxes[2]).requestList("150", 2, "", "", "", 1, false);
        new CardListLoader(activity, inboxes[3]).requestList("400", "", 1);
        new ResourceLoader(activity, inboxes[4]).load("通知", "", 1);
        new com.eldero.android.product.components.base.resource.model.ResourceLoader(activity, inboxes[5]).fetchResources("", 1);
        new ArticleLoader(activity, inboxes[6]).loadPics("71007", "710");
        new CommentApi(activity, inboxes[7]).loadComments("71001", "710", "0", "1", 0);
        new UserAccountManager(activity, inboxes[8]).login("13800000000", "123456", "1");
        new SubscribeManager(activity, inboxes[9]).requestClassifies();
        new WeatherRepository(activity, inboxes[10]).fetchWeather(AppConfig.DEFAULT_CITY_ID, AppConfig.DEFAULT_CITY_NAME);
        new SurveyService(activity, inboxes[11]).loadQuestions("1001");
        new SuggestionLoader(activity, inboxes[12]).submitOpinion("10560", "", "", "", "意见");
        new ReaderRequester(activity, inboxes[13]).loadList("0");
        new InfoLoader(activity, inboxes[14]).loadList(1, 10);
        new BlogLoader(activity, inboxes[15]).loadBlogs("230", 0);
        // The 12345 and directory screens have codes of their own for a failed request.
        new ReportApi(activity, inboxes[16]).loadReportList("10", 0, "");
        new ContactsRequester(activity, inboxes[17]).requestContactsClassify("0");
        // Called again only after every request has been issued and before any reply is read.
        Portal.start();
        // Inboxes 0 to 15 must all get FAILED; the "loader i" text names the index that did not.
        for (int i = 0; i < 16; i++) {
            assertEquals("loader " + i, FAILED, inboxes[i].next().what);
        }
        // On a failed request the report list posts 0 and the contacts classify request posts 404.
        assertEquals(0, inboxes[16].next().what);
        assertEquals(404, inboxes[17].next().what);
    }

    @Test
    public void secondPagesContinueAfterTheCursorAndTheLastIsShort() throws Exception {
        // Info list, orderType 1: the cursor is the last item's topid and orderid.
        InfoRepository infos = new InfoRepository(activity, inbox);
        // First page with empty cursor strings and page 1 returns 10 items.
        infos.requestList("710", 1, "", "", "", 1, false);
        List<?> first = (List<?>) inbox.next().getData().getSerializable("infolist");
        assertEquals(10, first.size());
        InfoEntity last = (InfoEntity) first.get(9);
        // Page 2 passes the tenth item's topId, orderId and time as the cursor; 3 items remain.
        infos.requestList("710", 1, String.valueOf(last.getTopId()), String.valueOf(last.getOrderId()), last.getTime(), 2, false);
        List<?> second = (List<?>) inbox.next().getData().getSerializable("infolist");
        assertEquals(3, second.size());
        assertEquals("栏目：新闻频道", ((InfoEntity) second.get(0)).getInfoTitle());

        // Messages: the cursor is the last item's sendtime.
        com.eldero.android.product.components.base.resource.model.ResourceLoader messages =
                new com.eldero.android.product.components.base.resource.model.ResourceLoader(activity, inbox);
        messages.fetchResources("", 1);
        List<?> newest = (List<?>) inbox.next().obj;
        assertEquals(10, newest.size());
        // The tenth message's sendTime is the cursor for page 2, which holds the 2 older messages.
        messages.fetchResources(((InfoEntity) newest.get(9)).getSendTime(), 2);
        List<?> older = (List<?>) inbox.next().obj;
        assertEquals(2, older.size());
        assertEquals("招聘会信息", ((InfoEntity) older.get(0)).getInfoTitle());

        // Cards: the cursor is the last tag's orderid.
        CardListLoader cards = new CardListLoader(activity, inbox);
        cards.requestList("400", "", 1);
        List<?> tags = (List<?>) inbox.next().getData().getSerializable("infolist");
        InfoItem lastTag = (InfoItem) tags.get(tags.size() - 1);
        // The last tag's node orderId is the cursor; page 2 returns 4 tags.
        cards.requestList("400", String.valueOf(lastTag.getNode().getOrderId()), 2);
        List<?> more = (List<?>) inbox.next().getData().getSerializable("infolist");
        assertEquals(4, more.size());
        assertEquals("交通与未来", ((InfoItem) more.get(0)).getNode().getTagName());
    }
}
