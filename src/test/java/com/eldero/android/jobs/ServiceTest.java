/*
 * Opens each service from its home-grid channel and checks the fragment and the texts it shows.
 * The contact directory and survey tests continue past the first screen: searching, opening a
 * detail, dialing, and submitting answers through the page's script bridge. Dialing is checked
 * with CALL_PHONE both denied and granted.
 */
package com.eldero.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldero.android.Portal;
import com.eldero.android.R;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.column.ColumnLevelFragment;
import com.eldero.android.product.components.independent.numList.c.ContactsTabFragment;
import com.eldero.android.product.components.independent.reader.control.shelf2.ReaderShelfFragment;
import com.eldero.android.product.components.independent.smartbus.control.busline.SmartBusHomeFragment;
import com.eldero.android.product.components.independent.vipChart.fragment.VipCategoryFragment;
import com.eldero.android.product.components.interaction.blog.fragment.BlogFragment;
import com.eldero.android.product.components.interaction.report.fragment.ReportListFragment;
import com.eldero.android.product.components.servicelife.weather.fragment.WeatherHomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;

/** The services' first screens, each reached from its home-grid channel and showing the stand-in's data. */
public class ServiceTest extends AppTest {

    @Test
    public void weatherShowsTheDefaultCitysWeather() throws Exception {
        // The weather shown is the default city's.
        channel("天气", WeatherHomeFragment.class, "北京天气", "晴", "东南风3级");
    }

    @Test
    public void reportsShowTheCitizensQuestions() throws Exception {
        channel("掌上12345", ReportListFragment.class, "我要提问", "我的提问", "学校门口缺少斑马线", "城市管理");
    }

    @Test
    public void blogShowsTheAccountsPosts() throws Exception {
        channel("政务微博", BlogFragment.class, "【政务发布】第1条：今日天气晴好", "【政务发布】第2条：地铁运营时间调整");
    }

    @Test
    public void busShowsTheStationsNearTheFix() throws Exception {
        // The station list depends on the location fix taken at launch.
        channel("公交", SmartBusHomeFragment.class, "南京市公交", "附近", "换乘", "新街口公交车站", "1路;3路;5路");
    }

    @Test
    public void busLeftBeforeItsFixClosesQuietly() throws Exception {
        // Started and left at once: the fix stops with the screen and finds nothing to show.
        Robolectric.buildActivity(WrapFragmentActivity.class, channelIntent("公交")).create().start().pause().stop().destroy();
        // Runs callbacks posted to the main looper after destroy; the test passes if none of them
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readerShowsTheBookshelf() throws Exception {
        channel("书架", ReaderShelfFragment.class, "文学", "政务读本", "城市年鉴");
    }

    @Test
    public void phoneDirectoryShowsItsClasses() throws Exception {
        channel("通讯录", ContactsTabFragment.class, "服务热线", "星标号码", "市政府部门", "区县政府", "公共服务");
    }

    @Test
    public void interviewsShowTheInterviewList() throws Exception {
        channel("在线访谈", VipCategoryFragment.class, "在线访谈第12期：聚焦城市交通", "在线访谈第11期：教育公平", "正在直播");
    }

    @Test
    public void directorySearchFindsANameAndOpensItsDetail() throws Exception {
        // Only one word is checked here, enough to know the tab has loaded before searching.
        FragmentActivity directory = channel("通讯录", ContactsTabFragment.class, "服务热线");
        tapText(directory, "搜索");
        Activity search = next(directory);
        ((TextView) search.findViewById(R.id.edit_delete)).setText("医院");
        tap(search.findViewById(R.id.img_search));
        waitForText(search, "市第一人民医院", "市中医院", "市儿童医院");
        tapRow(search, R.id.ptr_listview, "市儿童医院");
        Activity detail = next(search);
        waitForText(detail, "市儿童医院", "固定电话：0571-87000043", "地址：市民中心3号楼");
        // A tapped number opens the dialer while calls are not allowed, and calls once they are.
        shadowOf(detail.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        // The same detail screen stays open while only the permission changes, which works because
        // call checks it on every tap.
        tapText(detail, "固定电话：0571-87000043");
        assertEquals(Intent.ACTION_DIAL, shadowOf(detail).getNextStartedActivity().getAction());
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tapText(detail, "固定电话：0571-87000043");
        assertEquals(Intent.ACTION_CALL, shadowOf(detail).getNextStartedActivity().getAction());
        // A new search that finds nothing empties the list rather than keeping the earlier rows.
        ((TextView) search.findViewById(R.id.edit_delete)).setText("无此单位");
        tap(search.findViewById(R.id.img_search));
        // The wait ends when the earlier row has gone, since an empty result has no text of its
        // own to wait for.
        Portal.waitFor(() -> !texts(search.getWindow().getDecorView()).contains("市儿童医院"));
    }

    @Test
    public void surveyRowOpensItsQuestionsAndASubmittedAnswerIsCounted() throws Exception {
        FragmentActivity services = channel("便民服务", ColumnLevelFragment.class, "在线调查");
        tapRow(services, R.id.classify_level_grid, "在线调查");
        FragmentActivity column = (FragmentActivity) next(services);
        waitForText(column, "社区服务满意度调查", "市民出行方式调查");
        tapRow(column, R.id.list, "社区服务满意度调查");
        final Activity survey = next(column);
        Portal.waitFor(() -> web(survey).getLastLoadDataWithBaseURL() != null);
        assertTrue(web(survey).getLastLoadDataWithBaseURL().data.contains("您对社区卫生服务是否满意？"));
        // The submit button makes the page run getinputvalues, which the next line checks as the
        // last loaded URL.
        tap(survey.findViewById(R.id.top_btn_rl));
        assertEquals("javascript:getinputvalues()", web(survey).getLastLoadedUrl());
        // What the page's script hands the bridge for the third answer (不满意) of the first question.
        Object bridge = web(survey).getJavascriptInterface("method");
        Method submit = bridge.getClass().getMethod("submitAnswers", String.class);
        // getMethod finds only public methods; setAccessible lets invoke reach one declared in a
        // class that may not be public.
        submit.setAccessible(true);
        submit.invoke(bridge, "1:3");
        // The submission is handled asynchronously, so the test waits until a result screen has
        // been requested.
        Portal.waitFor(() -> shadowOf(survey).peekNextStartedActivity() != null);
        Activity result = next(survey);
        waitForText(result, "3、3.不满意");
        // 5 of the seed's 90 votes (5.6%) and this one: 6 of 91, 6.6% (66 of 1000).
        ViewGroup bars = result.findViewById(R.id.result_linear);
        // Child 2 of the bar container is the third answer's row, the one just voted for.
        assertEquals(66, ((ProgressBar) bars.getChildAt(2).findViewById(R.id.online_result_pb)).getProgress());
    }
}
