/*
 * Runs each interaction job (comments, praise, reports, surveys, suggestions and blogs) under
 * Robolectric and reads the message it posts to a shared Inbox, checking the what code, payload
 * type and contents. Several tests write through a job and then read back with the same job. They
 * therefore rely on the server keeping what was posted between calls, and on the calls being made
 * in order, since one inbox takes every message. setUp calls Portal.start() and builds a fresh
 * activity and inbox for each test.
 */
package com.eldero.android.product.components.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.eldero.android.Portal;
import com.eldero.android.product.components.Inbox;
import com.eldero.android.product.components.interaction.blog.weibo.BlogLoader;
import com.eldero.android.product.components.interaction.blog.weibo.WeiboEntity;
import com.eldero.android.product.components.interaction.comment.data.Comment;
import com.eldero.android.product.components.interaction.comment.data.CommentApi;
import com.eldero.android.product.components.interaction.onlineSurvey.data.SurveyService;
import com.eldero.android.product.components.interaction.onlineSurvey.data.SurveyTitle;
import com.eldero.android.product.components.interaction.praise.CommentCount;
import com.eldero.android.product.components.interaction.praise.PraiseManager;
import com.eldero.android.product.components.interaction.report.model.ReportApi;
import com.eldero.android.product.components.interaction.report.model.ReportClass;
import com.eldero.android.product.components.interaction.report.model.ReportItem;
import com.eldero.android.product.components.interaction.suggestion.data.SuggestionListEntity;
import com.eldero.android.product.components.interaction.suggestion.data.SuggestionLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Comments, praise, 12345 reports, surveys, suggestions and blogs against the portal stand-in: what each job
 * hands its screen, and that what it posts comes back on the next read.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionLoadersTest {

    private Activity activity;
    /**
     * Shared by every job in a test, so each next() must match the call made just before it.
     */
    private Inbox inbox;

    @Before
    public void setUp() throws Exception {
        Portal.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        inbox = new Inbox();
    }

    @Test
    public void submittedCommentHeadsTheList() throws Exception {
        CommentApi api = new CommentApi(activity, inbox);
        api.submitComment("71003", "710", "公园改得真好", "本市", "", "1");
        Message submitted = inbox.next();
        assertEquals(CommentApi.SUBMIT_TYPE, submitted.what);
        // A successful submit posts Boolean.TRUE as its obj.
        assertEquals(Boolean.TRUE, submitted.obj);

        api.loadComments("71003", "710", "0", "1", 0);
        Message list = inbox.next();
        assertEquals(CommentApi.LIST_TYPE, list.what);
        // Newest comments come first, so index 0 must be the one just submitted.
        Comment newest = (Comment) ((List<?>) list.obj).get(0);
        assertEquals("公园改得真好", newest.getContent());
    }

    @Test
    public void praisedCommentCountsOnceForThisDeviceAndStatsCountComments() throws Exception {
        CommentApi comments = new CommentApi(activity, inbox);
        comments.loadComments("71002", "710", "0", "1", 0);
        List<?> before = (List<?>) inbox.next().obj;
        Comment first = (Comment) before.get(0);

        new PraiseManager(activity, inbox).requestPraise(first.getCommentId(), "", 3);
        assertEquals(PraiseManager.praiseCode, inbox.next().what);
        comments.loadComments("71002", "710", "0", "1", 0);
        Comment after = (Comment) ((List<?>) inbox.next().obj).get(0);
        // After reloading, the praise count is one higher and praised reads as the string "true".
        assertEquals(first.getPraiseCount() + 1, after.getPraiseCount());
        assertEquals("true", after.getPraised());

        new PraiseManager(activity, inbox).requestStats("71002", "710", 1);
        Message stats = inbox.next();
        assertEquals(PraiseManager.statsCode, stats.what);
        // The count is a String and must equal the number of comments in the page loaded before
        // the praise.
        assertEquals(String.valueOf(before.size()), ((CommentCount) stats.obj).getCount());
    }

    @Test
    public void reportWithPhotoIsListedFirstAndOpensItsDetail() throws Exception {
        ReportApi api = new ReportApi(activity, inbox);
        api.loadClassList();
        Message classes = inbox.next();
        // Reports use literal codes: 123 for the class list, and 456 for submit, list and detail
        // alike.
        assertEquals(123, classes.what);
        assertEquals(4, ((List<?>) classes.obj).size());
        assertEquals("城市管理", ((ReportClass) ((List<?>) classes.obj).get(0)).getClassName());

        // A three-byte file in the cache directory serves as the photo; later only its name is
        // checked, through getPicPath.
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{1, 2, 3});
        out.close();
        api.submitReport("", "小区路灯坏了请尽快维修", new File[]{photo}, "1", "1", "13800000001");
        Message sent = inbox.next();
        assertEquals(456, sent.what);
        assertEquals("上传成功", sent.obj);

        api.loadReportList("10", 0, "");
        Message list = inbox.next();
        assertEquals(456, list.what);
        ReportItem mine = (ReportItem) ((List<?>) list.obj).get(0);
        assertEquals("小区路灯坏了请尽快维修", mine.getTitle());
        // The classify must match the first class name returned by loadClassList.
        assertEquals("城市管理", mine.getClassify());
        assertTrue(mine.getPicPath().endsWith("photo.jpg"));

        api.loadReportDetail(mine.getId());
        Message detail = inbox.next();
        assertEquals(456, detail.what);
        assertEquals("小区路灯坏了请尽快维修", ((ReportItem) detail.obj).getContent());
    }

    @Test
    public void surveyQuestionsAreShownAndAnAnswerIsCounted() throws Exception {
        SurveyService service = new SurveyService(activity, inbox);
        service.loadQuestions("1001");
        Message questions = inbox.next();
        assertEquals(SurveyService.TYPE_QUESTIONS, questions.what);
        // Questions arrive as one HTML string; the checks look for the first question title and a
        // checkbox named chk2.
        assertTrue(((String) questions.obj).contains("您最常用的出行方式是？"));
        assertTrue(((String) questions.obj).contains("type=\"checkbox\" name=\"chk2\""));

        service.loadStatistics("1001");
        int votes = firstAnswerVotes(inbox.next());
        // The answers include 1:1, and the first answer of the first question must gain exactly
        // one vote.
        service.submitAnswers("1001", "1:1;2:1,3");
        Message submitted = inbox.next();
        assertEquals(SurveyService.TYPE_SUBMIT, submitted.what);
        assertEquals("success", ((Bundle) submitted.obj).getString("result"));
        service.loadStatistics("1001");
        assertEquals(votes + 1, firstAnswerVotes(inbox.next()));
    }

    /**
     * Checks that the message carries statistics with the first question title expected, and
     * returns the vote count of that question's first answer, so counts from before and after a
     * submit can be compared.
     */
    private static int firstAnswerVotes(Message stats) {
        assertEquals(SurveyService.TYPE_STATISTICS, stats.what);
        SurveyTitle first = (SurveyTitle) ((List<?>) stats.obj).get(0);
        assertEquals("您最常用的出行方式是？", first.getTitleName());
        return first.getAnswerArray().get(0).getAnswerNum();
    }

    @Test
    public void suggestionDetailIsShownAndASubmittedOpinionIsListed() throws Exception {
        SuggestionLoader loader = new SuggestionLoader(activity, inbox);
        loader.loadDetail(2, "10559");
        Message detail = inbox.next();
        assertEquals(SuggestionLoader.MSG_DETAIL_LOADED, detail.what);
        // arg1 must equal the 2 passed to loadDetail.
        assertEquals(2, detail.arg1);
        assertTrue(((String) detail.obj).contains("城市公园管理办法"));

        loader.submitOpinion("10560", "收费标准", "赵六", "zhao@example.com", "建议夜间免费");
        Message submitted = inbox.next();
        assertEquals(SuggestionLoader.TYPE_SUBMIT_OPINION, submitted.what);
        assertEquals("提交成功，感谢您的意见", submitted.obj);

        // This call posts the opinion list for 10560, whose first entry must carry the person name
        // just submitted.
        loader.saveOpinion("10560", 0, "", "", "", "", 0);
        Message list = inbox.next();
        assertEquals(SuggestionLoader.TYPE_OPINION_LIST, list.what);
        assertEquals("赵六", ((SuggestionListEntity) ((List<?>) list.obj).get(0)).getPersonName());
    }

    @Test
    public void blogPostsOfBothShapesAreListedAndCached() throws Exception {
        BlogLoader loader = new BlogLoader(activity, inbox);
        loader.loadBlogs("230", 0);
        Message statuses = inbox.next();
        // 111 is the literal code BlogLoader posts for both loadBlogs and loadBlogsFiltered.
        assertEquals(111, statuses.what);
        List<?> posts = (List<?>) statuses.obj;
        assertEquals(10, posts.size());
        WeiboEntity newest = (WeiboEntity) posts.get(0);
        assertEquals("【政务发布】第1条：今日天气晴好", newest.getSubText());
        assertEquals(Long.valueOf(1717200000000L), newest.getTime());
        // The post's page shows its source as text, like its other fields.
        newest.setFrom("<b>客户端</b>");
        // buildHtml escapes the source, so its angle brackets appear as &lt; and &gt; after the
        // label.
        assertTrue(loader.buildHtml(newest).contains("来自:&lt;b&gt;客户端&lt;/b&gt;"));
        // The cached copy holds the same 10 posts just loaded.
        loader.loadCachedBlogs("230");
        assertEquals(10, ((List<?>) inbox.next().obj).size());

        // Blog 231 gives the other post shape, read for its user name and a head URL ending in
        // "/100".
        loader.loadBlogsFiltered("231", 0, "", "");
        Message infos = inbox.next();
        assertEquals(111, infos.what);
        WeiboEntity first = (WeiboEntity) ((List<?>) infos.obj).get(0);
        assertEquals("政务微信", first.getUserName());
        assertTrue(first.getHeadUrl().endsWith("head01.png/100"));
    }
}
