/*
 * Holds the app's process-wide settings as static members: request parameters, home layout modes,
 * paging sizes, article style strings, weather defaults and storage paths built on
 * PlatformConfig.SD_ROOT_PATH. appContext, UUID, homeStyle, slideMenuMode, hideTopButton and the
 * two report paths are mutable statics, so every reader sees whatever was last assigned.
 * reportSubmitUrl is an instance field, built from PlatformConfig.BASE_URL each time an AppConfig
 * is constructed, so it follows a base URL changed before that, as Portal.start does.
 */
package com.eldero.android.product.config;

import android.app.Activity;
import android.content.Context;

import com.eldero.android.R;
import com.eldero.android.platform.config.PlatformConfig;

/**
 * 应用配置
 */
public class AppConfig {

    public static Context appContext;

    // 请求参数：站点、客户端类型、设备标识、版本
    public static final String SITE_ID = "1";
    public static final String CLIENT_TYPE = "3";
    public static String UUID = "";
    public static final String VERSION = "1.0";

    // 启动页之后进入的首页
    public static final String TARGET_ACTIVITY = "com.eldero.android.product.application.control.activity.HomeTabActivity";
    // 推送打开的页面返回时进入的页面
    public static final String pushExtra = TARGET_ACTIVITY;
    // 侧滑首页：左侧菜单样式 1列表 2两列 3三列；侧滑模式 1左 2右 3左右
    public static int homeStyle = 1;
    public static int slideMenuMode = 3;
    // 1 时报料列表隐藏顶部按钮
    public static int hideTopButton = 0;

    // 请求失败时发给 Handler 的 what
    public static final int MSG_REQUEST_FAILED = 999;
    // 正文暂无数据：正文请求失败
    public static final int noDataCode = MSG_REQUEST_FAILED;

    public static final boolean COMMENT_ENABLED = true;
    public static final boolean SHARE_ENABLED = true;
    public static final boolean BANNER_AUTO_SCROLL = true;
    public static final long bannerInterval = 4000L;

    // 每页条数
    public static final int LIST_PAGE_SIZE = 10;
    public static final int SEARCH_PAGE_SIZE = 10;
    public static final int LIST_COUNT = 20;
    public static final int CARD_TAG_LIMIT = 10;

    // 正文样式
    public static final String fontSizeSmall = "15px";
    public static final String fontSizeMedium = "17px";
    public static final String fontSizeLarge = "20px";
    /**
     * Articles default to the middle step, 17px; SettingsTest checks that picking the large option
     * puts fontSizeLarge, 20px, into the article HTML instead.
     */
    public static final String CONTENT_FONT_SIZE = fontSizeMedium;
    /**
     * Same value as fontSizeLarge but a separate literal, so changing the large body size leaves
     * titles at 20px.
     */
    public static final String TITLE_FONT_SIZE = "20px";
    public static final String INFO_FONT_SIZE = "12px";
    /**
     * As a unitless CSS line-height it scales with the font size: 17px × 1.6 gives 27.2px lines.
     */
    public static final String CONTENT_LINE_HEIGHT = "1.6";
    public static final String TITLE_BAR_COLOR = "#1E88E5";
    public static final String HEADER_COLOR = "#1E88E5";
    public static final String[] HEADER_COLORS = {"#1E88E5", "#43A047", "#E53935", "#FB8C00", "#8E24AA"};

    // 天气默认城市
    public static final String DEFAULT_CITY_ID = "101010100";
    public static final String DEFAULT_CITY_NAME = "北京";

    // 目录
    public static final String BASE_DIR = PlatformConfig.SD_ROOT_PATH + "html";
    /**
     * Computed once when AppConfig is initialised, from SD_ROOT_PATH as it is then; unlike
     * BASE_DIR these end in a slash, so a file name can be appended directly.
     */
    public static final String splashPath = PlatformConfig.SD_ROOT_PATH + "splash/";
    public static final String downloadPath = PlatformConfig.SD_ROOT_PATH + "download/";
    public static final String READER_BOOK_PATH = PlatformConfig.SD_ROOT_PATH + "book/";
    public static String reportVideoPath = "";
    public static String reportAudioPath = "";

    // 报料提交地址
    public String reportSubmitUrl = PlatformConfig.BASE_URL + "report/submit";

    // 标签指示器主题
    public static final int THEME_INDICATOR = R.style.StyledIndicators;

    /**
     * Only forwards to Activity.setTheme; Android applies a theme to views inflated after the
     * call, so call it before setContentView.
     */
    public static void setTheme(int theme, Activity activity) {
        activity.setTheme(theme);
    }
}
