/*
 * Drives three request classes under Robolectric, each through one shared Inbox: every request is
 * followed by inbox.next(), whose Message is checked for its code and for the typed object in obj.
 * setUp calls Portal.start(), then builds a fresh Activity and Inbox before each test, so no test
 * reads a reply left by another. Within a test the calls are chained, feeding ids from one reply
 * into the next request.
 */
package com.eldero.android.product.components.independent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;

import com.eldero.android.Portal;
import com.eldero.android.product.components.Inbox;
import com.eldero.android.product.components.independent.numList.model.ClassifyInfo;
import com.eldero.android.product.components.independent.numList.model.ContactInfo;
import com.eldero.android.product.components.independent.numList.service.ContactsRequester;
import com.eldero.android.product.components.independent.reader.data.bean.ResourceItem;
import com.eldero.android.product.components.independent.reader.request.ReaderRequester;
import com.eldero.android.product.components.independent.vipChart.cache.InfoLoader;
import com.eldero.android.product.components.independent.vipChart.cache.NewsInfo;
import com.eldero.android.product.components.independent.vipChart.cache.TitleItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.List;

/**
 * The phone directory, the bookshelf and the VIP interviews against the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IndependentLoadersTest {

    private Activity activity;
    private Inbox inbox;

    @Before
    public void setUp() throws Exception {
        Portal.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        inbox = new Inbox();
    }

    @Test
    public void directoryClassesSearchAndDetail() throws Exception {
        new ContactsRequester(activity, inbox).requestContactsClassify("0");
        Message classes = inbox.next();
        assertEquals(888, classes.what);
        assertEquals(3, ((List<?>) classes.obj).size());
        ClassifyInfo first = (ClassifyInfo) ((List<?>) classes.obj).get(0);
        assertEquals("市政府部门", first.getClassName());
        assertEquals("1", first.getHasChild());

        new ContactsRequester(activity, inbox).requestContactsSearch("医院", "1");
        Message found = inbox.next();
        assertEquals(888, found.what);
        assertEquals(3, ((List<?>) found.obj).size());
        ContactInfo hospital = (ContactInfo) ((List<?>) found.obj).get(0);
        assertEquals("市第一人民医院", hospital.getClassName());

        // Uses the id from the search reply, so this request depends on the search returning a
        // real class id; this reply's obj is a single ContactInfo, not a list.
        new ContactsRequester(activity, inbox).requestContactsDetail(hospital.getClassId());
        Message detail = inbox.next();
        assertEquals(888, detail.what);
        assertEquals("市第一人民医院", ((ContactInfo) detail.obj).getClassName());
        assertTrue(((ContactInfo) detail.obj).getDetail().length() > 0);
    }

    @Test
    public void shelfTreeIsStoredAndABookHasItsPdf() throws Exception {
        // One requester serves the whole test; loadLocal returns its list directly rather than
        // through the inbox, and is read only after the TYPE_LIST reply to loadList has been
        // taken.
        ReaderRequester requester = new ReaderRequester(activity, inbox);
        requester.loadList("0");
        assertEquals(ReaderRequester.TYPE_LIST, inbox.next().what);
        List<ResourceItem> top = requester.loadLocal("0");
        assertEquals(3, top.size());
        assertEquals("文学", top.get(0).getResourceName());
        // Only loadList("0") was requested, yet folder "1" is expected to give three items, so
        // that first load is expected to keep levels below the top as well.
        List<ResourceItem> folder = requester.loadLocal("1");
        assertEquals(3, folder.size());
        assertEquals("城市散文选", folder.get(0).getResourceName());

        requester.loadDetail("11");
        Message detail = inbox.next();
        assertEquals(ReaderRequester.TYPE_DETAIL, detail.what);
        ResourceItem book = (ResourceItem) detail.obj;
        assertEquals("城市散文选", book.getResourceName());
        assertTrue(book.getDownloadUrl().endsWith(".pdf"));
    }

    @Test
    public void interviewsAreListedAndAMessageJoinsTheChat() throws Exception {
        InfoLoader loader = new InfoLoader(activity, inbox);
        // Asks with 1 and 10 and expects exactly ten items, the newest interview first.
        loader.loadList(1, 10);
        Message list = inbox.next();
        assertEquals(InfoLoader.TYPE_NONE, list.what);
        assertEquals(10, ((List<?>) list.obj).size());
        NewsInfo newest = (NewsInfo) ((List<?>) list.obj).get(0);
        assertEquals("在线访谈第12期：聚焦城市交通", newest.getTitle());

        loader.loadContent(newest.getInfoId(), "10");
        Message content = inbox.next();
        assertEquals(InfoLoader.TYPE_CONTENT, content.what);
        assertTrue(((NewsInfo) content.obj).getPics().size() > 0);

        // The comment text is passed percent-encoded in UTF-8, while the chat item read back below
        // is expected to hold it decoded.
        loader.submitComment(newest.getInfoId(), "游客", URLEncoder.encode("地铁几点开通？", "UTF-8"), "");
        Message sent = inbox.next();
        assertEquals(444, sent.what);
        // This reply carries its outcome in the Bundle under "result", not in obj.
        assertEquals("success", sent.getData().getString("result"));
        loader.loadMoreList(newest.getInfoId(), 1, 10, 1);
        Message chat = inbox.next();
        assertEquals(InfoLoader.TYPE_LIST_MORE, chat.what);
        // The comment just submitted is expected at index 0 of the chat list, with show type "1".
        TitleItem mine = (TitleItem) ((List<?>) chat.obj).get(0);
        assertEquals("地铁几点开通？", mine.getTitleText());
        assertEquals("1", mine.getShowType());
    }
}
