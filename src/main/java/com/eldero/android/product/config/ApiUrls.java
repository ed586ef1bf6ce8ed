/*
 * Builds every server URL as a string and opens no connection itself. Each public method picks a
 * fixed path and passes name/value pairs to url, or calls path to get the bare address used for
 * form posts. url appends the pairs in the given order and then the four device parameters, read
 * from AppConfig at call time. encode applies UTF-8 form encoding to raw values, numbers go in
 * through String.valueOf, and values the caller has already encoded are passed straight through.
 * Several method names are overloaded across unrelated endpoints, so the argument types alone
 * decide which path a call reaches.
 */
package com.eldero.android.product.config;

import com.eldero.android.platform.config.PlatformConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 服务端接口地址：每个地址都由 PlatformConfig.BASE_URL 拼出，查询参数按调用顺序排列。
 * GET 地址末尾带上设备标识（clienttype、uuid、siteid、version），服务端据此回答“我的”数据。
 * 调用方已经编码过的值（搜索关键字、通讯录关键字、访谈留言）原样放入，其余值在这里编码。
 */
public class ApiUrls {
    /**
     * Created lazily by the first getInstance call. The object holds no state, since every method
     * reads only its arguments and static configuration.
     */
    private static ApiUrls instance;

    public static ApiUrls getInstance() {
        if (instance == null) {
            instance = new ApiUrls();
        }
        return instance;
    }

    /** 未编码的值按 UTF-8 编码；null 当作空串 */
    private static String encode(String value) {
        try {
            // Uses form encoding, so "a b&c" becomes "a+b%26c". A null becomes the empty string,
            // so the parameter is sent as name= with no value.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** 只拼地址本身，供表单 POST 使用 */
    private static String path(String path) {
        // Adds no query string and no device parameters, so the form body has to carry every
        // field.
        return PlatformConfig.BASE_URL + path;
    }

    /** 地址 + 参数（名、值交替，值为已编码的文本）+ 设备标识 */
    private static String url(String path, String... namesAndValues) {
        // Each pair is written as name=value&, and the trailing & is followed by clienttype. For
        // example, url("splash", "flag", "1") gives BASE_URL +
        // "splash?flag=1&clienttype=…&uuid=…&siteid=…&version=…", while a call with no pairs gives
        // "?clienttype=…".
        StringBuilder builder = new StringBuilder(PlatformConfig.BASE_URL).append(path).append('?');
        // Arguments must come in name, value pairs. An odd count makes namesAndValues[i + 1] run
        // past the end of the array and throw.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            builder.append(namesAndValues[i]).append('=').append(namesAndValues[i + 1]).append('&');
        }
        // Device values are read and encoded on every call, so a change to AppConfig shows up in
        // the next URL built.
        builder.append("clienttype=").append(encode(AppConfig.CLIENT_TYPE))
                .append("&uuid=").append(encode(AppConfig.UUID))
                .append("&siteid=").append(encode(AppConfig.SITE_ID))
                .append("&version=").append(encode(AppConfig.VERSION));
        return builder.toString();
    }

    // 频道、栏目

    public String getChannelUrl() {
        return url("channel/list");
    }

    public String columnUrl(String channelId, String flag) {
        // Uses the same path as columnUrlMode3; only the fixed mode value differs, 2 here and 3
        // there.
        return url("column/list", "id", encode(channelId), "flag", encode(flag), "mode", "2");
    }

    public String columnUrlMode3(String cateId, String flag) {
        return url("column/list", "id", encode(cateId), "flag", encode(flag), "mode", "3");
    }

    // 信息列表、卡片、搜索、消息、单条信息

    public String getInfoListUrl(String resourceId, int orderType, String lastTopId, String lastOrderId,
                                 String lastTime, String flag, int pageType, int pageSize) {
        // Takes eight parameters in a fixed order. Ints go in as decimal text and strings are
        // encoded, so an empty lastTime is sent as lasttime=.
        return url("info/list", "resourceid", encode(resourceId), "ordertype", String.valueOf(orderType),
                "lasttopid", encode(lastTopId), "lastorderid", encode(lastOrderId), "lasttime", encode(lastTime),
                "flag", encode(flag), "pagetype", String.valueOf(pageType), "pagesize", String.valueOf(pageSize));
    }

    /** 卡片列表：cursor 为上一页最后一个标签的 orderid，mode 1 刷新 / 2 更多 */
    public String getInfoListUrl(String resourceId, String cursor, int mode) {
        // Despite the shared name, this overload goes to card/list. Two Strings and an int select
        // it over the other getInfoListUrl overloads.
        return url("card/list", "resourceid", encode(resourceId), "cursor", encode(cursor), "mode", String.valueOf(mode));
    }

    /** 搜索：keyword 由调用方编码过，page 从 1 开始 */
    public String getSearchUrl(String encodedKeyword, String resourceId, int page) {
        // Only the keyword skips encode here. A raw keyword containing & or = would split the
        // query, so callers must encode it first.
        return url("info/search", "keyword", encodedKeyword, "resourceid", encode(resourceId), "page", String.valueOf(page));
    }

    /** 消息列表：lastSendTime 为最后一条的 sendtime，pageType 1 刷新 / 2 更多 */
    public String getResourceListUrl(String lastSendTime, String flag, int pageType) {
        return url("info/messages", "lastsendtime", encode(lastSendTime), "flag", encode(flag), "pagetype", String.valueOf(pageType));
    }

    public String getResourceDetailUrl(String titleId, String resourceId) {
        return url("info/detail", "titleid", encode(titleId), "resourceid", encode(resourceId));
    }

    // 正文、图集

    public String getArticleUrl(String titleId, String resourceId) {
        return url("article", "titleid", encode(titleId), "resourceid", encode(resourceId));
    }

    public String getPicsUrl(String titleId, String resourceId) {
        return url("article/pics", "titleid", encode(titleId), "resourceid", encode(resourceId));
    }

    // 评论、点赞、统计

    public String getCommentListUrl(String titleId, String resourceId, String lastId, String ctype, int loadType) {
        return url("comment/list", "titleid", encode(titleId), "resourceid", encode(resourceId),
                "lastid", encode(lastId), "ctype", encode(ctype), "loadtype", String.valueOf(loadType));
    }

    public String getCommentSubmitUrl() {
        // A POST target, so the URL carries no device parameters and the comment fields travel in
        // the body.
        return path("comment/submit");
    }

    public String getPraiseUrl(String infoId, String modeCode, int relateId) {
        // relateId is written as a decimal int, while infoId and modeCode are encoded.
        return url("praise", "infoid", encode(infoId), "modecode", encode(modeCode), "relateid", String.valueOf(relateId));
    }

    public String getStatsUrl(String infoId, String modeCode, int relateId) {
        return url("stats", "infoid", encode(infoId), "modecode", encode(modeCode), "relateid", String.valueOf(relateId));
    }

    // 用户

    public String getLoginUrl() {
        // Login, registration and password change are form posts, so credentials go in the body
        // rather than in the URL.
        return path("user/login");
    }

    public String getRegisterUrl() {
        return path("user/register");
    }

    public String getChangePasswordUrl() {
        return path("user/password");
    }

    public String getPhoneCodeUrl(String phone) {
        return url("user/phonecode", "phone", encode(phone));
    }

    public String getEmailCodeUrl(String email) {
        return url("user/emailcode", "email", encode(email));
    }

    // 订阅

    public String getSubscribeClassifyUrl(String flag) {
        return url("subscribe/classes", "flag", encode(flag));
    }

    public String getSubscribeResourceUrl(String flag) {
        return url("subscribe/resources", "flag", encode(flag));
    }

    public String getMySubscribeUrl(String startId) {
        return url("subscribe/mine", "startid", encode(startId));
    }

    public String getSubscribeOperateUrl(String resourceId, String acctId, int operType) {
        return url("subscribe/operate", "resourceid", encode(resourceId), "acctid", encode(acctId), "opertype", String.valueOf(operType));
    }

    // 启动图、版本更新

    public String getSplashUrl(String flag) {
        return url("splash", "flag", encode(flag));
    }

    public String getUpdateUrl() {
        return url("update");
    }

    // 天气

    public String getWeatherUrl(String resourceId, String cityId, String cityName) {
        return url("weather", "resourceid", encode(resourceId), "cityid", encode(cityId), "cityname", encode(cityName));
    }

    public String getCityListUrl(String resourceId, String flag) {
        return url("weather/cities", "resourceid", encode(resourceId), "flag", encode(flag));
    }

    // 掌上12345（提交地址为 BASE_URL + "report/submit"）

    public String getReportClassUrl() {
        return url("report/classes");
    }

    public String getReportListUrl(String size, int lastId, String classId) {
        // Differs from getMyReportListUrl only in its path: report/list here, report/mine there.
        return url("report/list", "size", encode(size), "lastid", String.valueOf(lastId), "classid", encode(classId));
    }

    public String getMyReportListUrl(String size, int lastId, String classId) {
        return url("report/mine", "size", encode(size), "lastid", String.valueOf(lastId), "classid", encode(classId));
    }

    public String getReportDetailUrl(String reportId) {
        return url("report/detail", "reportid", encode(reportId));
    }

    // 意见征集

    public String getSuggestionDetailUrl(String id) {
        return url("suggestion/detail", "id", encode(id));
    }

    public String getSubmitOpinionUrl() {
        return path("suggestion/submit");
    }

    public String getSaveOpinionUrl(String solicitationId, int orderId, String titleName, String personName,
                                    String email, String content, int topId) {
        // Unlike getSubmitOpinionUrl, this sends the whole opinion as encoded GET parameters,
        // including the content and the email.
        return url("suggestion/save", "solicitationid", encode(solicitationId), "orderid", String.valueOf(orderId),
                "titlename", encode(titleName), "personname", encode(personName), "email", encode(email),
                "content", encode(content), "topid", String.valueOf(topId));
    }

    // 意见反馈

    public String getOpinionSubmitUrl() {
        return path("opinion/submit");
    }

    public String getOpinionListUrl(String lastId, int pageIndex, String userId) {
        return url("opinion/list", "lastid", encode(lastId), "pageindex", String.valueOf(pageIndex), "userid", encode(userId));
    }

    // 在线调查

    public String getQuestionsUrl(String surveyId) {
        return url("survey/questions", "surveyid", encode(surveyId));
    }

    public String getStatisticsUrl(String surveyId) {
        return url("survey/stats", "surveyid", encode(surveyId));
    }

    /** 表单：surveyid、answers（"题目id:答案id[,答案id];…"） */
    public String getSurveySubmitUrl() {
        return path("survey/submit");
    }

    // 通讯录

    public String getContactsClassifyUrl(String id) {
        return url("contacts/classes", "id", encode(id));
    }

    public String getContactsListUrl(String cateId, String page) {
        return url("contacts/list", "cateid", encode(cateId), "page", encode(page));
    }

    public String getContactsDetailUrl(String id) {
        return url("contacts/detail", "id", encode(id));
    }

    /** keyword 由调用方编码过 */
    public String getContactsSearchUrl(String encodedKeyword, String page) {
        return url("contacts/search", "keyword", encodedKeyword, "page", encode(page));
    }

    // 书架

    public String getResourceListUrl(String classId) {
        // A single String argument goes to reader/list, while the three-argument
        // getResourceListUrl goes to info/messages.
        return url("reader/list", "classid", encode(classId));
    }

    public String getResourceDetailUrl(String resourceId) {
        // A single argument goes to reader/detail, while the two-argument getResourceDetailUrl
        // goes to info/detail.
        return url("reader/detail", "resourceid", encode(resourceId));
    }

    // 在线访谈（调用方传来的是每页条数在前、页码在后）

    public String getInterviewListUrl(int pageSize, int page) {
        // Both arguments are ints, so swapped arguments compile without any warning; the page size
        // must come first.
        return url("vip/list", "pagesize", String.valueOf(pageSize), "page", String.valueOf(page));
    }

    public String getInterviewContentUrl(String interviewId, String size) {
        return url("vip/content", "id", encode(interviewId), "size", encode(size));
    }

    /** 主持人直播内容 */
    public String getInfoListUrl(String interviewId, int pageSize, int page, int type) {
        // The String, int, int, int overload of getInfoListUrl goes to vip/live. For example,
        // getInfoListUrl("7", 20, 1, 0) gives vip/live?id=7&pagesize=20&page=1&type=0 before the
        // device parameters.
        return url("vip/live", "id", encode(interviewId), "pagesize", String.valueOf(pageSize), "page", String.valueOf(page), "type", String.valueOf(type));
    }

    /** 网友互动留言 */
    public String getRecommendReadUrl(String interviewId, int pageSize, int page, int type) {
        return url("vip/chat", "id", encode(interviewId), "pagesize", String.valueOf(pageSize), "page", String.valueOf(page), "type", String.valueOf(type));
    }

    /** encodedContent 由调用方编码过 */
    public String getInterviewSubmitUrl(String interviewId, String name, String encodedContent, String headUrl) {
        // Only content goes in unencoded; id, name and headUrl are encoded here.
        return url("vip/say", "id", encode(interviewId), "name", encode(name), "content", encodedContent, "headurl", encode(headUrl));
    }

    // 微博

    public String getStatusesUrl(String resId, int page) {
        // Returns the plain blog statuses, while the filtered feed below uses blog/infolist.
        return url("blog/statuses", "resid", encode(resId), "page", String.valueOf(page));
    }

    public String getInfoListUrl(String resId, int page, String filterWord, String filterType) {
        // The String, int, String, String overload of getInfoListUrl. An empty filter word and
        // filter type are sent as filterword=&filtertype=.
        return url("blog/infolist", "resid", encode(resId), "page", String.valueOf(page), "filterword", encode(filterWord), "filtertype", encode(filterType));
    }
}
