package com.eldero.android.jobs;

import com.eldero.android.product.components.independent.numList.c.ContactsTabFragment;
import com.eldero.android.product.components.independent.reader.control.shelf2.ReaderShelfFragment;
import com.eldero.android.product.components.independent.smartbus.control.busline.SmartBusHomeFragment;
import com.eldero.android.product.components.independent.vipChart.fragment.VipCategoryFragment;
import com.eldero.android.product.components.interaction.blog.fragment.BlogFragment;
import com.eldero.android.product.components.interaction.report.fragment.ReportListFragment;
import com.eldero.android.product.components.servicelife.weather.fragment.WeatherHomeFragment;

import org.junit.Test;

/** The services' first screens, each reached from its home-grid channel and showing the stand-in's data. */
public class ServiceTest extends AppTest {

    @Test
    public void weatherShowsTheDefaultCitysWeather() throws Exception {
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
        channel("公交", SmartBusHomeFragment.class, "南京市公交", "附近", "换乘", "新街口公交车站", "1路;3路;5路");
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
}
