/*
 * Each test gives a loader the test's Activity and Inbox, sends one request to the server started
 * by Portal.start, and checks the first reply's what code and payload. Most tests then call the
 * loader's cache-reading method, whose reply has what 123, and check what the request stored. For
 * example, the info list sends ten items and the cache read returns the same ten. setUp makes a
 * new Activity and Inbox before each test.
 */
package com.eldero.android.product.components.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.eldero.android.Portal;
import com.eldero.android.platform.config.BaseConfig;
import com.eldero.android.product.components.Inbox;
import com.eldero.android.product.components.base.article.ArticleDetail;
import com.eldero.android.product.components.base.article.ArticleLoader;
import com.eldero.android.product.components.base.card2.CardListLoader;
import com.eldero.android.product.components.base.card2.InfoItem;
import com.eldero.android.product.components.base.column.model.ColumnLoader;
import com.eldero.android.product.components.base.column.model.ResourceEntity;
import com.eldero.android.product.components.base.indexFrame.data.Channel;
import com.eldero.android.product.components.base.indexFrame.data.ChannelLoader;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoRepository;
import com.eldero.android.product.components.base.resource.ResourceLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.common.util.MD5;

import java.io.File;
import java.util.List;

/**
 * The home and content loaders against the portal stand-in: what each hands its screen and what it stores.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentLoadersTest {

    private Activity activity;
    private Inbox inbox;

    @Before
    public void setUp() throws Exception {
        Portal.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        inbox = new Inbox();
    }

    @Test
    public void channelsReplaceTheChannelTable() throws Exception {
        ChannelLoader loader = new ChannelLoader(activity, inbox);
        loader.requestChannels();
        // The request's own reply is checked only for its what code. The stored channels are
        // checked through the cache read that follows.
        assertEquals(ChannelLoader.errorWhat, inbox.next().what);

        loader.loadCachedChannels();
        Message cached = inbox.next();
        assertEquals(123, cached.what);
        List<?> channels = (List<?>) cached.obj;
        // After the request, the table holds 21 channels, with "100" first and colType "1".
        assertEquals(21, channels.size());
        Channel news = (Channel) channels.get(0);
        assertEquals("100", news.getId());
        assertEquals("新闻", news.getName());
        assertEquals("1", news.getColType());
    }

    @Test
    public void columnsOfEveryLevelAreStoredUnderTheChannel() throws Exception {
        ColumnLoader loader = new ColumnLoader(activity, inbox);
        // One fetch stores columns of every level for channel "300". The queries below read two of
        // those levels back.
        loader.fetchColumnsMode2("300");
        assertEquals(ColumnLoader.successWhat, inbox.next().what);

        // The top level is read with the channel id as parent, giving two columns. The second
        // query reads the single child of column "310".
        List<ResourceEntity> top = loader.queryResources("300", "300");
        assertEquals(2, top.size());
        assertEquals("城市更新", top.get(0).getResourceName());
        List<ResourceEntity> level2 = loader.queryResources("300", "310");
        assertEquals(1, level2.size());
        assertEquals("老街改造", level2.get(0).getResourceName());
    }

    @Test
    public void infoListFirstPageIsCachedAndOneItemIsFoundById() throws Exception {
        InfoRepository repository = new InfoRepository(activity, inbox);
        // The request for resource "150" at page 1 answers with TYPE_NORMAL, and its Bundle holds
        // the page under "infolist".
        repository.requestList("150", 2, "", "", "", 1, false);
        Message page = inbox.next();
        assertEquals(InfoRepository.TYPE_NORMAL, page.what);
        List<?> items = (List<?>) page.getData().getSerializable("infolist");
        assertEquals(10, items.size());
        assertEquals("社区卫生服务站开诊", ((InfoEntity) items.get(0)).getInfoTitle());
        // 12 items, none counted before: the badge shows "10+".
        assertEquals("10+", page.getData().getString("infonewnum"));

        // Only the first page was cached, so the local list holds the same 10 items, not all 12.
        repository.loadLocalList("150", 2);
        Message cached = inbox.next();
        assertEquals(123, cached.what);
        assertEquals(10, ((List<?>) cached.obj).size());

        // Looking an item up by id alone still returns its resource id, "150".
        repository.requestDetail("15003", "");
        Message detail = inbox.next();
        assertEquals(InfoRepository.TYPE_LIST, detail.what);
        assertEquals("菜场改造提升", ((InfoEntity) detail.obj).getInfoTitle());
        assertEquals("150", ((InfoEntity) detail.obj).getResourceId());
    }

    @Test
    public void cardTagsAreGroupedAndStored() throws Exception {
        CardListLoader loader = new CardListLoader(activity, inbox);
        // The card request for resource "400", page 1, answers with LOAD_REQUEST, and the grouped
        // items are under "infolist".
        loader.requestList("400", "", 1);
        Message page = inbox.next();
        assertEquals(CardListLoader.LOAD_REQUEST, page.what);
        List<?> items = (List<?>) page.getData().getSerializable("infolist");
        // Tags of 3, 3 and 2 items: a header holding the first item, then the rest (the last as type 4).
        assertEquals(8, items.size());
        InfoItem header = (InfoItem) items.get(0);
        assertEquals(1, header.getType());
        assertEquals("本周推荐", header.getNode().getTagName());
        assertEquals(1, header.getChildren().size());
        // The first tag gives a header (holding its first item), then one item, then its last item
        // as type 4. That last item sits at index 2; with tags of 3, 3 and 2 this adds up to 8
        // entries.
        assertEquals(4, ((InfoItem) items.get(2)).getType());

        // Reading "400" back from the database gives the same 8 grouped entries.
        loader.loadFromDb("400", 0);
        Message cached = inbox.next();
        assertEquals(123, cached.what);
        assertEquals(8, ((List<?>) cached.obj).size());
    }

    @Test
    public void searchFindsItemsByKeywordNewestFirst() throws Exception {
        // This ResourceLoader searches by keyword. The first of its five results is the newest,
        // from resource "800".
        new ResourceLoader(activity, inbox).load("通知", "", 1);
        Message found = inbox.next();
        assertEquals(ResourceLoader.REQUEST_CODE, found.what);
        List<?> items = (List<?>) found.obj;
        assertEquals(5, items.size());
        assertEquals("停水通知", ((InfoEntity) items.get(0)).getInfoTitle());
        assertEquals("800", ((InfoEntity) items.get(0)).getResourceId());
    }

    @Test
    public void messagesFirstPageIsCachedNewestFirst() throws Exception {
        // The fully qualified name is needed because another class named ResourceLoader is already
        // imported.
        com.eldero.android.product.components.base.resource.model.ResourceLoader loader =
                new com.eldero.android.product.components.base.resource.model.ResourceLoader(activity, inbox);
        loader.fetchResources("", 1);
        Message page = inbox.next();
        assertEquals(com.eldero.android.product.components.base.resource.model.ResourceLoader.resourceMsgWhat, page.what);
        List<?> items = (List<?>) page.obj;
        assertEquals(10, items.size());
        assertEquals("停水通知", ((InfoEntity) items.get(0)).getInfoTitle());
        // sendTime is kept as a string of epoch milliseconds.
        assertEquals("1716926460000", ((InfoEntity) items.get(0)).getSendTime());

        // loadItems reads the cached first page, the same 10 items the request returned.
        loader.loadItems();
        Message cached = inbox.next();
        assertEquals(123, cached.what);
        assertEquals(10, ((List<?>) cached.obj).size());
    }

    @Test
    public void articleIsShownAndCachedAndPicturesAreListed() throws Exception {
        ArticleLoader loader = new ArticleLoader(activity, inbox);
        InfoEntity info = new InfoEntity();
        info.setInfoId("71002");
        info.setResourceId("710");
        loader.loadArticle(info);
        Message article = inbox.next();
        assertEquals(ArticleLoader.ARTICLE_TYPE, article.what);
        Bundle bundle = (Bundle) article.obj;
        assertEquals("地铁新线开通运营", ((ArticleDetail) bundle.getSerializable("contentEntity")).getTitle());
        assertTrue(bundle.getString("content").contains("地铁新线开通运营"));
        // The article is cached in a file named by the MD5 of its info id, inside a folder named
        // by its resource id, under RESOURCE_CACHE_PATH.
        assertTrue(new File(BaseConfig.RESOURCE_CACHE_PATH + "710/" + MD5.md5("71002")).isFile());

        // Loading a picture article returns an ArticleDetail with its title and more than one
        // picture.
        loader.loadPics("71007", "710");
        Message pics = inbox.next();
        assertEquals(ArticleLoader.PIC_TYPE, pics.what);
        ArticleDetail gallery = (ArticleDetail) pics.obj;
        assertEquals("图说：滨江夜景", gallery.getTitle());
        assertTrue(gallery.getPictures().size() > 1);
    }
}
