package com.eldero.android.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.eldero.android.server.DataStore.array;
import static com.eldero.android.server.DataStore.byLong;
import static com.eldero.android.server.DataStore.copy;
import static com.eldero.android.server.DataStore.count;
import static com.eldero.android.server.DataStore.digest;
import static com.eldero.android.server.DataStore.find;
import static com.eldero.android.server.DataStore.first;
import static com.eldero.android.server.DataStore.formatTime;
import static com.eldero.android.server.DataStore.list;
import static com.eldero.android.server.DataStore.md5;
import static com.eldero.android.server.DataStore.nextId;
import static com.eldero.android.server.DataStore.page;
import static com.eldero.android.server.DataStore.parseTime;
import static com.eldero.android.server.DataStore.pick;
import static com.eldero.android.server.DataStore.sorted;
import static com.eldero.android.server.DataStore.where;

/**
 * The portal stand-in's routes, grouped by feature as ApiUrls builds them. Each reply is computed
 * from the request and the DataStore; the shapes are those the app's parsers read.
 */
class Routes {
    interface Handler {
        Object handle(PortalServer.Request request) throws Exception;
    }

    /** Page size of the lists the app does not size itself (AppConfig.PAGE_SIZE on the app side). */
    static final int PAGE_SIZE = 10;
    /** Card tags per page. */
    static final int TAG_PAGE_SIZE = 3;

    private static final String[] ITEM_KEYS = {"titleid", "titletext", "titlesubtext", "time", "source", "orderid", "topid",
            "imageurl", "url", "poilocation", "poitype", "address", "infotype", "listtype", "ztid", "zname"};

    private final DataStore store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Random random = new Random();

    Routes(DataStore store) {
        this.store = store;
        // channels and columns
        routes.put("channel/list", this::channels);
        routes.put("column/list", this::columns);
        // info lists, cards, search, messages, one item
        routes.put("info/list", this::infoList);
        routes.put("card/list", this::cards);
        routes.put("info/search", this::search);
        routes.put("info/messages", this::messages);
        routes.put("info/detail", this::infoDetail);
        // article and pictures
        routes.put("article", this::article);
        routes.put("article/pics", this::pictures);
        // comments, praise, statistics
        routes.put("comment/list", this::commentList);
        routes.put("comment/submit", this::commentSubmit);
        routes.put("praise", this::praise);
        routes.put("stats", this::stats);
        // user
        routes.put("user/login", this::login);
        routes.put("user/register", this::register);
        routes.put("user/password", this::changePassword);
        routes.put("user/phonecode", r -> sendCode(r.param("phone")));
        routes.put("user/emailcode", r -> sendCode(r.param("email")));
        // subscriptions
        routes.put("subscribe/classes", r -> flagged("classes", store.subscribe.getJSONArray("classes")));
        routes.put("subscribe/resources", r -> flagged("resource", store.subscribe.getJSONArray("resource")));
        routes.put("subscribe/mine", this::mySubscriptions);
        routes.put("subscribe/operate", this::subscribeOperate);
        // splash and update
        routes.put("splash", this::splash);
        routes.put("update", this::update);
        // weather
        routes.put("weather/cities", r -> flagged("citys", store.weather.getJSONArray("cities")));
        routes.put("weather", this::weather);
        // 12345 reports
        routes.put("report/classes", r -> store.reports.getJSONArray("classes"));
        routes.put("report/list", r -> reportList(r, false));
        routes.put("report/mine", r -> reportList(r, true));
        routes.put("report/detail", this::reportDetail);
        routes.put("report/submit", this::reportSubmit);
        // surveys
        routes.put("survey/questions", r -> surveyTitles(r.param("surveyid"), false));
        routes.put("survey/stats", r -> surveyTitles(r.param("surveyid"), true));
        routes.put("survey/submit", this::surveySubmit);
        // suggestions (意见征集)
        routes.put("suggestion/list", this::suggestionList);
        routes.put("suggestion/detail", this::suggestionDetail);
        routes.put("suggestion/submit", this::suggestionSubmit);
        routes.put("suggestion/save", this::suggestionSave);
        // feedback screen (意见反馈)
        routes.put("opinion/submit", this::opinionSubmit);
        routes.put("opinion/list", this::opinionList);
        // contacts
        routes.put("contacts/classes", this::contactClasses);
        routes.put("contacts/list", this::contactList);
        routes.put("contacts/detail", this::contactDetail);
        routes.put("contacts/search", this::contactSearch);
        // reader
        routes.put("reader/list", this::readerList);
        routes.put("reader/detail", this::readerDetail);
        // VIP interviews
        routes.put("vip/list", this::interviews);
        routes.put("vip/content", this::interviewContent);
        routes.put("vip/live", r -> interviewPosts(r, "0"));
        routes.put("vip/chat", r -> interviewPosts(r, "1"));
        routes.put("vip/say", this::interviewSay);
        // blog
        routes.put("blog/statuses", this::blogStatuses);
        routes.put("blog/infolist", this::blogInfos);
        // the web pages that channels open (互动、办事、网站)
        routes.put("web/page", r -> "<html><head><meta charset=\"utf-8\"></head><body><h3>" + r.param("title")
                + "</h3><p>" + r.param("siteid") + " / " + r.param("clienttype") + "</p></body></html>");
        // the robot page of the home screen's centre button
        routes.put("jrobot/robot/m/index.do", r -> "<html><head><meta charset=\"utf-8\"></head><body><h3>智能问答</h3><p>webid "
                + r.param("webid") + "</p></body></html>");
        // the map API's coordinate conversion (PlatformConfig.MAP_API_URL points here)
        routes.put("geoconv/v1/", this::geoconv);
        // the map API's route page that RouteFragment's web view opens: origin and destination are "latlng:LAT,LNG|name:NAME"
        routes.put("direction", r -> "<html><head><meta charset=\"utf-8\"></head><body><h3>" + placeName(r.param("origin"))
                + " → " + placeName(r.param("destination")) + "</h3><p>" + r.param("mode") + " / " + r.param("region")
                + "</p></body></html>");
    }

    Handler get(String path) {
        return routes.get(path);
    }

    static JSONObject error(String code, String message) {
        try {
            return new JSONObject().put("modecode", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject result(boolean ok, String message) throws JSONException {
        return new JSONObject().put("result", ok ? "true" : "false").put("message", message);
    }

    private static JSONObject flagged(String key, JSONArray data) throws JSONException {
        return new JSONObject().put("flag", digest(data)).put(key, data);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    // ---- channels and columns ----

    private Object channels(PortalServer.Request r) throws JSONException {
        return flagged("channels", array(sorted(list(store.channels.getJSONArray("channels")), byLong("orderid", false))));
    }

    /** Every column under the id, on all levels, each with its parid (mode 2: channel, mode 3: category). */
    private Object columns(PortalServer.Request r) throws JSONException {
        List<JSONObject> all = list(store.channels.getJSONArray("columns"));
        List<JSONObject> found = new ArrayList<>();
        List<String> parents = new ArrayList<>();
        parents.add(r.param("id"));
        for (int i = 0; i < parents.size(); i++) {
            for (JSONObject column : where(all, "parid", parents.get(i))) {
                found.add(column);
                parents.add(column.optString("resourceid"));
            }
        }
        return flagged("resource", array(sorted(found, byLong("orderid", false))));
    }

    // ---- info lists ----

    private String resourceName(String resourceId) {
        return store.infos.optJSONObject("resources").optString(resourceId, "");
    }

    /** The info items, and each survey of surveys.json as a row (info type 10) of the survey column. */
    private List<JSONObject> items() throws JSONException {
        List<JSONObject> items = list(store.infos.getJSONArray("items"));
        for (JSONObject survey : list(store.surveys.getJSONArray("surveys"))) {
            items.add(new JSONObject().put("titleid", survey.optString("surveyID")).put("titletext", survey.optString("titleStr"))
                    .put("time", String.valueOf(parseTime(survey.optString("time"), "yyyyMMdd")))
                    .put("orderid", survey.optInt("orderid")).put("topid", survey.optInt("topid"))
                    .put("resourceid", store.surveys.optString("resourceid")).put("infotype", "10").put("listtype", "2"));
        }
        return items;
    }

    private int commentCount(String titleId, String ctype) {
        int n = 0;
        for (JSONObject comment : store.comments) {
            if (titleId.equals(comment.optString("titleid")) && ctype.equals(comment.optString("ctype", "1"))) {
                n++;
            }
        }
        return n;
    }

    /** An item as the list parsers read it. */
    private JSONObject item(JSONObject source) throws JSONException {
        JSONObject item = pick(source, ITEM_KEYS);
        item.put("orderid", source.optInt("orderid"));
        item.put("topid", source.optInt("topid"));
        item.put("commentcount", commentCount(source.optString("titleid"), "1"));
        item.put("iscomment", source.optInt("iscomment", 1));
        return item;
    }

    private JSONArray itemArray(List<JSONObject> sources, String... extraKeys) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject source : sources) {
            JSONObject item = item(source);
            for (String key : extraKeys) {
                item.put(key, source.optString(key));
            }
            array.put(item);
        }
        return array;
    }

    private static Comparator<JSONObject> infoOrder(final int orderType) {
        return (a, b) -> {
            int c = Integer.compare(b.optInt("topid"), a.optInt("topid"));
            if (c != 0) return c;
            if (orderType == 1) return Integer.compare(a.optInt("orderid"), b.optInt("orderid"));
            return Long.compare(b.optLong("time"), a.optLong("time"));
        };
    }

    /** orderType 1: topid desc, orderid asc; 2: topid desc, time desc. pageType 2 continues strictly after the cursor. */
    private Object infoList(PortalServer.Request r) throws JSONException {
        String resourceId = r.param("resourceid");
        int orderType = r.intParam("ordertype", 1);
        int size = r.intParam("pagesize", PAGE_SIZE);
        List<JSONObject> all = where(items(), "resourceid", resourceId);
        List<JSONObject> ordered = sorted(all, infoOrder(orderType));
        List<JSONObject> rest = ordered;
        if (r.intParam("pagetype", 1) == 2) {
            JSONObject cursor = new JSONObject()
                    .put("topid", r.intParam("lasttopid", 0))
                    .put("orderid", r.intParam("lastorderid", 0))
                    .put("time", r.param("lasttime").isEmpty() ? 0 : Long.parseLong(r.param("lasttime")));
            if (orderType == 2) {
                for (JSONObject item : ordered) {
                    if (item.optString("time").equals(r.param("lasttime"))) {
                        cursor.put("topid", item.optInt("topid"));
                    }
                }
            }
            Comparator<JSONObject> order = infoOrder(orderType);
            rest = new ArrayList<>();
            for (JSONObject item : ordered) {
                if (order.compare(item, cursor) > 0) {
                    rest.add(item);
                }
            }
        }
        JSONObject resource = new JSONObject()
                .put("resourceid", resourceId)
                .put("resname", resourceName(resourceId))
                .put("infonum", String.valueOf(all.size()))
                .put("flag", digest(array(ordered)))
                .put("resourcetitle", itemArray(first(rest, size)));
        return new JSONObject().put("resource", new JSONArray().put(resource));
    }

    /** Card tags of the resource with orderid above the cursor, TAG_PAGE_SIZE per page, each with its items. */
    private Object cards(PortalServer.Request r) throws JSONException {
        String resourceId = r.param("resourceid");
        List<JSONObject> tags = sorted(where(list(store.infos.getJSONArray("tags")), "resourceid", resourceId), byLong("orderid", false));
        List<JSONObject> rest = new ArrayList<>();
        int cursor = r.param("cursor").isEmpty() || r.intParam("mode", 1) == 1 ? Integer.MIN_VALUE : r.intParam("cursor", 0);
        for (JSONObject tag : tags) {
            if (tag.optInt("orderid") > cursor) {
                rest.add(tag);
            }
        }
        List<JSONObject> items = where(items(), "resourceid", resourceId);
        int comments = 0;
        for (JSONObject item : items) {
            comments += commentCount(item.optString("titleid"), "1");
        }
        JSONArray tagArray = new JSONArray();
        for (JSONObject tag : first(rest, TAG_PAGE_SIZE)) {
            List<JSONObject> tagItems = new ArrayList<>();
            JSONArray ids = tag.getJSONArray("titleids");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject item = find(items, "titleid", ids.getString(i));
                if (item != null) {
                    tagItems.add(item);
                }
            }
            tagArray.put(pick(tag, "tagid", "tagname", "time", "orderid", "showtype").put("resourcetitle", itemArray(tagItems)));
        }
        return new JSONObject()
                .put("resourceid", resourceId)
                .put("resname", resourceName(resourceId))
                .put("infonum", String.valueOf(items.size()))
                .put("flag", digest(array(tags).toString() + array(items)))
                .put("commentcount", comments)
                .put("iscomment", 1)
                .put("tag", tagArray);
    }

    /** Items whose title or summary holds the keyword, within the resource when given, newest first. */
    private Object search(PortalServer.Request r) throws JSONException {
        String keyword = r.param("keyword");
        String resourceId = r.param("resourceid");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items()) {
            boolean inResource = resourceId.isEmpty() || resourceId.equals(item.optString("resourceid"));
            boolean matches = item.optString("titletext").contains(keyword) || item.optString("titlesubtext").contains(keyword);
            if (inResource && matches) {
                found.add(item);
            }
        }
        List<JSONObject> hits = page(sorted(found, byLong("time", true)), r.intParam("page", 1), PAGE_SIZE);
        JSONObject group = new JSONObject().put("resourceid", resourceId).put("resname", resourceName(resourceId))
                .put("resourcetitle", itemArray(hits, "resourceid"));
        return new JSONObject().put("resource", new JSONArray().put(group));
    }

    /** The site-wide message list: items with a sendtime, newest first, before lastsendtime when given. */
    private Object messages(PortalServer.Request r) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject item : items()) {
            if (!item.optString("sendtime").isEmpty()) {
                JSONObject message = copy(item);
                message.put("resname", resourceName(item.optString("resourceid")));
                all.add(message);
            }
        }
        all = sorted(all, byLong("sendtime", true));
        String last = r.param("lastsendtime");
        List<JSONObject> rest = new ArrayList<>();
        for (JSONObject message : all) {
            if (r.intParam("pagetype", 1) == 1 || last.isEmpty() || message.optLong("sendtime") < Long.parseLong(last)) {
                rest.add(message);
            }
        }
        JSONObject group = new JSONObject().put("flag", digest(array(all)))
                .put("resourcetitle", itemArray(first(rest, PAGE_SIZE), "resourceid", "resname", "sendtime"));
        return new JSONObject().put("resource", new JSONArray().put(group));
    }

    /** The item with this titleid, else the newest item of resource fid. */
    private Object infoDetail(PortalServer.Request r) throws JSONException {
        JSONObject found = null;
        if (!r.param("titleid").isEmpty()) {
            found = find(items(), "titleid", r.param("titleid"));
        } else {
            List<JSONObject> inResource = sorted(where(items(), "resourceid", r.param("resourceid")), byLong("time", true));
            found = inResource.isEmpty() ? null : inResource.get(0);
        }
        if (found == null) {
            return error("404", "信息不存在");
        }
        return item(found).put("resourceid", found.optString("resourceid"))
                .put("resname", resourceName(found.optString("resourceid")))
                .put("subtitle", found.optString("subtitle"));
    }

    // ---- article and pictures ----

    private Object article(PortalServer.Request r) throws JSONException {
        JSONObject item = find(items(), "titleid", r.param("titleid"));
        if (item == null) {
            return error("404", "文章不存在");
        }
        String titleId = item.optString("titleid");
        return pick(item, "titleid", "titletext", "subtitle", "time", "source", "titlesubtext", "url", "downurl",
                "poitype", "poilocation", "address")
                .put("titlecontent", item.optString("content"))
                .put("commentnum", String.valueOf(commentCount(titleId, "1")))
                .put("readnum", String.valueOf(count(store.reads, titleId, 1)));
    }

    /** The gallery of the item: its pics, or else the images of its imageurl list. */
    private Object pictures(PortalServer.Request r) throws JSONException {
        JSONObject item = find(items(), "titleid", r.param("titleid"));
        if (item == null) {
            return error("404", "图集不存在");
        }
        JSONArray pics = new JSONArray();
        JSONArray stored = item.optJSONArray("pics");
        int n = stored != null ? stored.length() : item.optString("imageurl").split(",").length;
        for (int i = 0; i < n; i++) {
            String url = stored != null ? stored.getJSONObject(i).optString("picurl") : item.optString("imageurl").split(",")[i];
            String text = stored != null ? stored.getJSONObject(i).optString("text") : item.optString("titlesubtext");
            pics.put(new JSONObject().put("picurl", url.replace("_middle", "_source")).put("source", item.optString("source"))
                    .put("time", item.optString("time")).put("titleid", item.optString("titleid"))
                    .put("titlesubtext", text).put("titletext", item.optString("titletext")));
        }
        return pick(item, "titletext", "time", "source", "url", "downurl").put("pics", pics);
    }

    // ---- comments, praise, statistics ----

    private JSONObject user(String loginId) {
        return loginId.isEmpty() ? null : find(store.users, "loginid", loginId);
    }

    /** Comments of (titleid, ctype), newest first; loadtype 1 continues below lastid. */
    private Object commentList(PortalServer.Request r) throws JSONException {
        String ctype = r.param("ctype").isEmpty() ? "1" : r.param("ctype");
        int lastId = r.intParam("lastid", 0);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject comment : sorted(store.comments, byLong("commentid", true))) {
            boolean after = r.intParam("loadtype", 0) == 0 || lastId <= 0 || comment.optInt("commentid") < lastId;
            if (comment.optString("titleid").equals(r.param("titleid")) && ctype.equals(comment.optString("ctype", "1")) && after) {
                found.add(comment);
            }
        }
        JSONArray infolist = new JSONArray();
        for (JSONObject comment : first(found, PAGE_SIZE)) {
            String id = comment.optString("commentid");
            int praised = store.praisers("3:" + id).size();
            infolist.put(pick(comment, "clienttype", "context", "infotime", "address", "nameimage", "name")
                    .put("commentid", id)
                    .put("goodnum", String.valueOf(comment.optInt("goodnum") + praised))
                    .put("isgood", String.valueOf(store.praisers("3:" + id).contains(r.uuid()))));
        }
        return new JSONObject().put("infolist", infolist);
    }

    private Object commentSubmit(PortalServer.Request r) throws JSONException {
        if (r.param("context").isEmpty() || r.param("titleid").isEmpty()) {
            return new JSONObject().put("result", "false").put("autoaudit", "false").put("message", "评论内容不能为空");
        }
        JSONObject author = user(r.param("lgname"));
        JSONObject comment = new JSONObject()
                .put("commentid", nextId(store.comments, "commentid"))
                .put("titleid", r.param("titleid"))
                .put("resourceid", r.param("resourceid"))
                .put("ctype", r.param("ctype").isEmpty() ? "1" : r.param("ctype"))
                .put("clienttype", r.param("clienttype"))
                .put("context", r.param("context"))
                .put("infotime", now())
                .put("address", r.param("address"))
                .put("name", author != null ? author.optString("name") : "网友")
                .put("nameimage", author != null ? author.optString("headurl") : "")
                .put("goodnum", 0)
                .put("uuid", r.uuid());
        store.comments.add(comment);
        return new JSONObject().put("result", "true").put("autoaudit", "true").put("message", "评论成功");
    }

    /** One praise per (target, uuid). */
    private Object praise(PortalServer.Request r) throws JSONException {
        String key = r.intParam("relateid", 1) + ":" + r.param("infoid");
        if (!store.praisers(key).add(r.uuid())) {
            return result(false, "您已经赞过了");
        }
        return result(true, "+1");
    }

    private Object stats(PortalServer.Request r) throws JSONException {
        String infoId = r.param("infoid");
        String key = r.intParam("relateid", 1) + ":" + infoId;
        return new JSONObject()
                .put("visitnum", String.valueOf(count(store.visits, infoId, 1)))
                .put("commentnum", String.valueOf(commentCount(infoId, "1")))
                .put("goodnum", String.valueOf(store.praisers(key).size()))
                .put("isgood", String.valueOf(store.praisers(key).contains(r.uuid())));
    }

    // ---- user ----

    private static JSONObject userReply(JSONObject user, String message) throws JSONException {
        return pick(user, "type", "loginid", "name", "headurl", "phone", "email").put("result", "true").put("message", message);
    }

    private Object login(PortalServer.Request r) throws JSONException {
        JSONObject user = user(r.param("loginid").replace(" ", ""));
        if (user == null || !user.optString("password").equalsIgnoreCase(r.param("password"))) {
            return result(false, "账号或密码错误");
        }
        return userReply(user, "登录成功");
    }

    private boolean codeMatches(PortalServer.Request r) {
        String code = r.param("phonecode");
        return !code.isEmpty() && (code.equals(store.codes.get(r.param("phone"))) || code.equals(store.codes.get(r.param("email")))
                || code.equals(store.codes.get(r.param("loginid"))));
    }

    /** Types 0 (e-mail) and 1 (phone, with its code) create an account; 2-5 (social) create or update it. */
    private Object register(PortalServer.Request r) throws JSONException {
        String type = r.param("type");
        String loginId = r.param("loginid");
        if (loginId.isEmpty()) {
            return result(false, "账号不能为空");
        }
        JSONObject user = user(loginId);
        boolean social = !"0".equals(type) && !"1".equals(type);
        if (user != null && !social) {
            return result(false, "该账号已注册");
        }
        if ("1".equals(type) && !codeMatches(r)) {
            return result(false, "验证码错误");
        }
        if (user == null) {
            user = new JSONObject().put("loginid", loginId);
            store.users.add(user);
        }
        user.put("type", type).put("name", r.param("name").isEmpty() ? loginId : r.param("name"))
                .put("headurl", r.param("headurl")).put("phone", r.param("phone")).put("email", r.param("email"))
                .put("password", r.param("password").isEmpty() ? "" : md5(r.param("password")));
        return result(true, "注册成功");
    }

    private Object changePassword(PortalServer.Request r) throws JSONException {
        JSONObject user = user(r.param("loginid"));
        if (user == null) {
            return result(false, "账号不存在");
        }
        if (!codeMatches(r)) {
            return result(false, "验证码错误");
        }
        user.put("password", md5(r.param("password")));
        return result(true, "密码修改成功");
    }

    /** No SMS or mail here: the code goes back in the reply, which the app shows. */
    private Object sendCode(String account) throws JSONException {
        if (account.isEmpty()) {
            return result(false, "账号不能为空");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        store.codes.put(account, code);
        return new JSONObject().put("result", "true").put("code", code);
    }

    // ---- subscriptions ----

    private String account(PortalServer.Request r) {
        return r.param("acctid").isEmpty() ? r.uuid() : r.param("acctid");
    }

    private Object mySubscriptions(PortalServer.Request r) throws JSONException {
        JSONArray mine = new JSONArray();
        for (JSONObject subscription : store.subscriptions) {
            if (subscription.optString("uuid").equals(r.uuid()) || subscription.optString("acctid").equals(r.uuid())) {
                mine.put(pick(subscription, "resourceid", "oprtime"));
            }
        }
        return new JSONObject().put("result", "success").put("resource", mine);
    }

    private Object subscribeOperate(PortalServer.Request r) throws JSONException {
        String resourceId = r.param("resourceid");
        if (find(list(store.subscribe.getJSONArray("resource")), "resourceid", resourceId) == null) {
            return new JSONObject().put("result", "false").put("message", "栏目不存在");
        }
        JSONObject existing = null;
        for (JSONObject subscription : store.subscriptions) {
            if (subscription.optString("resourceid").equals(resourceId) && subscription.optString("acctid").equals(account(r))) {
                existing = subscription;
            }
        }
        if (r.intParam("opertype", 1) == 1) {
            if (existing == null) {
                store.subscriptions.add(new JSONObject().put("resourceid", resourceId).put("acctid", account(r))
                        .put("uuid", r.uuid()).put("oprtime", now()));
            }
            return new JSONObject().put("result", "success").put("message", "订阅成功");
        }
        store.subscriptions.remove(existing);
        return new JSONObject().put("result", "success").put("message", "已取消订阅");
    }

    // ---- splash and update ----

    private Object splash(PortalServer.Request r) throws JSONException {
        JSONArray pics = store.splash.getJSONArray("pics");
        return new JSONObject().put("flag", digest(pics.toString() + store.splash.optString("logintype")))
                .put("pics", pics).put("logintype", store.splash.optString("logintype"));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** hasnew "0" when the client's version is the latest, else "1" (or "2" when the latest is forced). */
    private Object update(PortalServer.Request r) throws JSONException {
        JSONObject latest = store.splash.getJSONObject("latest");
        if (r.param("version").isEmpty()) {
            return error("400", "缺少版本号");
        }
        if (compareVersions(r.param("version"), latest.optString("version")) >= 0) {
            return new JSONObject().put("hasnew", "0");
        }
        return new JSONObject().put("hasnew", latest.optBoolean("force") ? "2" : "1")
                .put("updatemsg", new JSONObject().put("newversion", latest.optString("version")).put("prompt", latest.optString("prompt")))
                .put("downloadurl", "{base}files/" + latest.optString("file"))
                .put("html", latest.optString("html"));
    }

    // ---- weather ----

    private Object weather(PortalServer.Request r) throws JSONException {
        String cityId = r.param("cityid");
        if (cityId.isEmpty()) {
            JSONObject city = find(list(store.weather.getJSONArray("cities")), "cityname", r.param("cityname"));
            cityId = city == null ? "" : city.optString("cityid");
        }
        JSONObject forecast = store.weather.getJSONObject("weather").optJSONObject(cityId);
        if (forecast == null) {
            return new JSONObject().put("resultcode", "202").put("reason", "城市不存在");
        }
        return new JSONObject().put("resultcode", "200").put("reason", "successed").put("result", forecast);
    }

    // ---- 12345 reports ----

    private static String reportTime(JSONObject report) {
        return formatTime(report.optLong("time"), "yyyy-MM-dd HH:mm:ss");
    }

    /** Public (or this device's) reports, id desc, below lastid when lastid > 0, at most `size`, of classid when set. */
    private Object reportList(PortalServer.Request r, boolean mine) throws JSONException {
        int lastId = r.intParam("lastid", 0);
        String classId = r.param("classid");
        JSONArray infolist = new JSONArray();
        int size = r.intParam("size", PAGE_SIZE);
        for (JSONObject report : sorted(list(store.reports.getJSONArray("reports")), byLong("id", true))) {
            boolean visible = mine ? r.uuid().equals(report.optString("uuid")) || r.uuid().equals(report.optString("loginid"))
                    : "1".equals(report.optString("isopen")) && "1".equals(report.optString("audittag"));
            if (!visible || (lastId > 0 && report.optInt("id") >= lastId)
                    || (!classId.isEmpty() && !classId.equals(report.optString("classid"))) || infolist.length() >= size) {
                continue;
            }
            JSONObject classes = find(list(store.reports.getJSONArray("classes")), "classid", report.optString("classid"));
            infolist.put(pick(report, "title", "picpath", "audiopath", "videopath", "headurl", "name", "audittag")
                    .put("id", report.optInt("id"))
                    .put("classify", classes == null ? "" : classes.optString("classname"))
                    .put("time", reportTime(report))
                    .put("clinettype", report.optString("clienttype"))
                    .put("isreply", String.valueOf(!report.optString("replycontent").isEmpty())));
        }
        return new JSONObject().put("infolist", infolist);
    }

    private Object reportDetail(PortalServer.Request r) throws JSONException {
        JSONObject report = find(list(store.reports.getJSONArray("reports")), "id", r.param("reportid"));
        if (report == null) {
            return new JSONObject();
        }
        JSONObject detail = pick(report, "title", "content").put("createtime", report.optString("time"))
                .put("replytime", report.optString("replytime"));
        if (!report.optString("replycontent").isEmpty()) {
            detail.put("replycontent", report.optString("replycontent"));
        }
        return detail;
    }

    /** Stores the report (id = max + 1) with its picfile/audiofile/videofile parts saved under uploads/. */
    private Object reportSubmit(PortalServer.Request r) throws JSONException {
        String content = r.param("content");
        if (content.isEmpty()) {
            return new JSONObject().put("result", "false").put("autoaudit", "false").put("errorMsg", "内容不能为空");
        }
        JSONArray reports = store.reports.getJSONArray("reports");
        int id = nextId(list(reports), "id");
        JSONObject author = user(r.param("loginid"));
        JSONObject report = new JSONObject()
                .put("id", id)
                .put("title", content.length() > 20 ? content.substring(0, 20) : content)
                .put("content", content)
                .put("classid", r.param("classid"))
                .put("isopen", r.param("isopen").isEmpty() ? "1" : r.param("isopen"))
                .put("contact", r.param("contact"))
                .put("time", now())
                .put("clienttype", r.param("clienttype"))
                .put("uuid", r.uuid())
                .put("loginid", r.param("loginid"))
                .put("name", author != null ? author.optString("name") : "网友")
                .put("headurl", author != null ? author.optString("headurl") : "")
                .put("audittag", "1")
                .put("replycontent", "")
                .put("replytime", "");
        String[][] parts = {{"picfile", "picpath"}, {"audiofile", "audiopath"}, {"videofile", "videopath"}};
        for (String[] part : parts) {
            String url = "";
            List<PortalServer.Part> files = r.files.get(part[0]);
            for (int i = 0; files != null && i < files.size(); i++) {
                String name = "report" + id + "_" + part[0] + i + "_" + files.get(i).fileName.replaceAll("[^A-Za-z0-9._-]", "");
                store.uploads.put(name, files.get(i).data);
                url = url.isEmpty() ? "{base}uploads/" + name : url;
            }
            report.put(part[1], url);
        }
        reports.put(report);
        return new JSONObject().put("result", "true").put("autoaudit", "true").put("errorMsg", "");
    }

    // ---- surveys ----

    /** The questions of the survey; with counts, the seed votes plus those sent here. */
    private Object surveyTitles(String surveyId, boolean withCounts) throws JSONException {
        JSONObject survey = find(list(store.surveys.getJSONArray("surveys")), "surveyID", surveyId);
        JSONArray titles = new JSONArray();
        if (survey == null) {
            return titles;
        }
        Map<String, Map<String, Integer>> votes = store.surveyVotes.get(surveyId);
        for (JSONObject question : list(survey.getJSONArray("questions"))) {
            JSONArray answers = new JSONArray();
            int total = 0;
            for (JSONObject answer : list(question.getJSONArray("answerArray"))) {
                Integer sent = votes == null || votes.get(question.optString("titieId")) == null ? null
                        : votes.get(question.optString("titieId")).get(answer.optString("answerId"));
                int num = answer.optInt("answerNum") + (sent == null ? 0 : sent);
                total += num;
                JSONObject out = pick(answer, "answerId", "answerTitle");
                if (withCounts) {
                    out.put("answerNum", String.valueOf(num));
                }
                answers.put(out);
            }
            titles.put(pick(question, "titieId", "titieName", "type").put("total", String.valueOf(total)).put("answerArray", answers));
        }
        return titles;
    }

    /** Answers as "titleid:answerid[,answerid];…" for surveyid. */
    private Object surveySubmit(PortalServer.Request r) throws JSONException {
        String surveyId = r.param("surveyid");
        if (find(list(store.surveys.getJSONArray("surveys")), "surveyID", surveyId) == null || r.param("answers").isEmpty()) {
            return new JSONObject().put("result", "false").put("message", "提交失败");
        }
        if (!store.surveyVotes.containsKey(surveyId)) {
            store.surveyVotes.put(surveyId, new HashMap<String, Map<String, Integer>>());
        }
        for (String pair : r.param("answers").split(";")) {
            String[] titleAndAnswers = pair.split(":");
            if (titleAndAnswers.length < 2) continue;
            Map<String, Map<String, Integer>> byTitle = store.surveyVotes.get(surveyId);
            if (!byTitle.containsKey(titleAndAnswers[0])) {
                byTitle.put(titleAndAnswers[0], new HashMap<String, Integer>());
            }
            for (String answer : titleAndAnswers[1].split(",")) {
                count(byTitle.get(titleAndAnswers[0]), answer, 1);
            }
        }
        return new JSONObject().put("result", "success").put("message", "提交成功");
    }

    // ---- suggestions (意见征集) ----

    private Object suggestionList(PortalServer.Request r) throws JSONException {
        JSONArray info = new JSONArray();
        for (JSONObject suggestion : list(store.suggestions.getJSONArray("suggestions"))) {
            info.put(pick(suggestion, "solicitationID", "titleStr", "startTime", "endTime", "state", "orderid", "topid", "time"));
        }
        return new JSONObject().put("key", digest(info)).put("info", info);
    }

    private Object suggestionDetail(PortalServer.Request r) throws JSONException {
        JSONObject suggestion = find(list(store.suggestions.getJSONArray("suggestions")), "solicitationID", r.param("id"));
        return suggestion == null ? new JSONObject() : pick(suggestion, "title", "content");
    }

    private JSONObject storeOpinion(String solicitationId, String titleName, String personName, String email, String content) throws JSONException {
        JSONArray opinions = store.suggestions.getJSONArray("opinions");
        JSONObject opinion = new JSONObject().put("id", nextId(list(opinions), "id")).put("solicitationid", solicitationId)
                .put("titleName", titleName).put("personName", personName).put("email", email)
                .put("content", content).put("time", now());
        opinions.put(opinion);
        return opinion;
    }

    private Object suggestionSubmit(PortalServer.Request r) throws JSONException {
        if (r.param("content").isEmpty()) {
            return result(false, "意见内容不能为空");
        }
        storeOpinion(r.param("solicitationId"), r.param("titleName"), r.param("personName"), r.param("email"), r.param("content"));
        return result(true, "提交成功，感谢您的意见");
    }

    /** Stores the opinion when it has content, then lists the solicitation's opinions, newest first, below orderid when > 0. */
    private Object suggestionSave(PortalServer.Request r) throws JSONException {
        String solicitationId = r.param("solicitationid");
        if (!r.param("content").isEmpty()) {
            storeOpinion(solicitationId, r.param("titlename"), r.param("personname"), r.param("email"), r.param("content"));
        }
        int below = r.intParam("orderid", 0);
        JSONArray info = new JSONArray();
        for (JSONObject opinion : sorted(where(list(store.suggestions.getJSONArray("opinions")), "solicitationid", solicitationId), byLong("id", true))) {
            if ((below <= 0 || opinion.optInt("id") < below) && info.length() < PAGE_SIZE) {
                info.put(pick(opinion, "titleName", "personName")
                        .put("opinionTime", formatTime(opinion.optLong("time"), "yyyyMMdd"))
                        .put("orderid", opinion.optString("id")).put("topid", opinion.optString("id"))
                        .put("time", formatTime(opinion.optLong("time"), "yyyyMMdd")));
            }
        }
        return new JSONObject().put("key", digest(info)).put("info", info);
    }

    // ---- feedback screen (意见反馈) ----

    private Object opinionSubmit(PortalServer.Request r) throws JSONException {
        if (r.param("content").isEmpty()) {
            return result(false, "反馈内容不能为空");
        }
        store.opinions.add(new JSONObject().put("id", nextId(store.opinions, "id")).put("userid", r.param("userid"))
                .put("uuid", r.uuid()).put("content", r.param("content")).put("contact", r.param("contact"))
                .put("time", now()).put("replycontent", ""));
        return result(true, "提交成功");
    }

    /**
     * The user's feedback (by userid, else by this device), newest first; pageindex 2 continues below lastid.
     * The feedback screen sends the user's name as userid, so an entry stored under a loginid also matches that user's name.
     */
    private Object opinionList(PortalServer.Request r) throws JSONException {
        String userId = r.param("userid");
        int lastId = r.intParam("lastid", 0);
        JSONArray infolist = new JSONArray();
        for (JSONObject opinion : sorted(store.opinions, byLong("id", true))) {
            JSONObject author = user(opinion.optString("userid"));
            boolean own = userId.isEmpty() ? r.uuid().equals(opinion.optString("uuid"))
                    : userId.equals(opinion.optString("userid")) || (author != null && userId.equals(author.optString("name")));
            boolean after = r.intParam("pageindex", 1) == 1 || lastId <= 0 || opinion.optInt("id") < lastId;
            if (own && after && infolist.length() < PAGE_SIZE) {
                infolist.put(pick(opinion, "content", "contact", "time", "replycontent").put("id", opinion.optString("id"))
                        .put("username", opinion.optString("userid")));
            }
        }
        return new JSONObject().put("result", "true").put("infolist", infolist);
    }

    // ---- contacts ----

    private List<JSONObject> contactEntries() throws JSONException {
        return list(store.contacts.getJSONArray("entries"));
    }

    private static JSONArray contactRows(List<JSONObject> entries) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject entry : entries) {
            rows.put(pick(entry, "classid", "fixedphone", "classname", "location", "classpic", "mobilephone"));
        }
        return rows;
    }

    /** The departments under id ("0" = root). */
    private Object contactClasses(PortalServer.Request r) throws JSONException {
        List<JSONObject> classes = list(store.contacts.getJSONArray("classes"));
        JSONArray rows = new JSONArray();
        for (JSONObject department : where(classes, "parent", r.param("id").isEmpty() ? "0" : r.param("id"))) {
            boolean hasChild = !where(classes, "parent", department.optString("classid")).isEmpty();
            rows.put(pick(department, "classid", "classname", "classpic").put("haschild", hasChild ? "1" : "0"));
        }
        return rows;
    }

    private Object contactList(PortalServer.Request r) throws JSONException {
        return contactRows(page(where(contactEntries(), "cateid", r.param("cateid")), r.intParam("page", 1), PAGE_SIZE));
    }

    private Object contactDetail(PortalServer.Request r) throws JSONException {
        JSONObject entry = find(contactEntries(), "classid", r.param("id"));
        if (entry == null) {
            return new JSONObject().put("result", "false");
        }
        return pick(entry, "classid", "url", "fixedphone", "classname", "email", "location", "classpic", "detail", "mobilephone");
    }

    /** Entries whose name, address or phones hold the keyword. */
    private Object contactSearch(PortalServer.Request r) throws JSONException {
        String keyword = r.param("keyword");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject entry : contactEntries()) {
            String text = entry.optString("classname") + " " + entry.optString("location") + " "
                    + entry.optString("fixedphone") + " " + entry.optString("mobilephone");
            if (!keyword.isEmpty() && text.contains(keyword)) {
                found.add(entry);
            }
        }
        return contactRows(page(found, r.intParam("page", 1), PAGE_SIZE));
    }

    // ---- reader ----

    /** Every folder and book below classid, with its parent's name; flag = digest. */
    private Object readerList(PortalServer.Request r) throws JSONException {
        List<JSONObject> all = list(store.reader.getJSONArray("items"));
        JSONArray found = new JSONArray();
        List<String> parents = new ArrayList<>();
        parents.add(r.param("classid").isEmpty() ? "0" : r.param("classid"));
        for (int i = 0; i < parents.size(); i++) {
            JSONObject parent = find(all, "resourceid", parents.get(i));
            for (JSONObject item : sorted(where(all, "parid", parents.get(i)), byLong("orderid", false))) {
                found.put(pick(item, "resourceid", "changetime", "resourcename", "type", "parid", "cateimgurl", "orderid")
                        .put("parname", parent == null ? "" : parent.optString("resourcename")));
                parents.add(item.optString("resourceid"));
            }
        }
        return flagged("resource", found);
    }

    /** A book: its PDF URL and its version (the changetime). */
    private Object readerDetail(PortalServer.Request r) throws JSONException {
        JSONObject book = find(list(store.reader.getJSONArray("items")), "resourceid", r.param("resourceid"));
        if (book == null || !"1".equals(book.optString("type"))) {
            return error("404", "书籍不存在");
        }
        return pick(book, "resourceid", "resourcename", "cateimgurl", "parid", "summary")
                .put("version", book.optString("changetime"))
                .put("downloadurl", "{base}files/" + book.optString("file"));
    }

    // ---- VIP interviews ----

    private Object interviews(PortalServer.Request r) throws JSONException {
        List<JSONObject> all = sorted(list(store.vip.getJSONArray("interviews")), byLong("time", true));
        JSONArray infolist = new JSONArray();
        for (JSONObject interview : page(all, r.intParam("page", 1), r.intParam("pagesize", PAGE_SIZE))) {
            infolist.put(pick(interview, "id", "title", "subtext", "imgurl", "type", "imgarr", "video")
                    .put("time", formatTime(interview.optLong("time"), "yyyy-MM-dd HH:mm")));
        }
        return new JSONObject().put("infolist", infolist);
    }

    private Object interviewContent(PortalServer.Request r) throws JSONException {
        JSONObject interview = find(list(store.vip.getJSONArray("interviews")), "id", r.param("id"));
        if (interview == null) {
            return new JSONObject().put("infolist", new JSONArray());
        }
        int messages = where(where(list(store.vip.getJSONArray("posts")), "interview", r.param("id")), "showtype", "1").size();
        JSONObject content = pick(interview, "bigimg", "video", "subtext", "type")
                .put("number", String.valueOf(messages))
                .put("time", formatTime(interview.optLong("time"), "yyyy-MM-dd HH:mm"))
                .put("pics", interview.optJSONArray("pics") == null ? new JSONArray() : interview.getJSONArray("pics"));
        return new JSONObject().put("infolist", new JSONArray().put(content));
    }

    /** Host posts (showtype "0") or participants' messages ("1") of the interview, newest first, paged. */
    private Object interviewPosts(PortalServer.Request r, String showType) throws JSONException {
        List<JSONObject> posts = where(where(list(store.vip.getJSONArray("posts")), "interview", r.param("id")), "showtype", showType);
        JSONArray infolist = new JSONArray();
        for (JSONObject post : page(sorted(posts, byLong("time", true)), r.intParam("page", 1), r.intParam("pagesize", PAGE_SIZE))) {
            infolist.put(pick(post, "titleid", "titletext", "userheadimg", "usernickname", "name", "showtype")
                    .put("time", formatTime(post.optLong("time"), "yyyy-MM-dd HH:mm:ss")));
        }
        return new JSONObject().put("infolist", infolist);
    }

    private Object interviewSay(PortalServer.Request r) throws JSONException {
        if (find(list(store.vip.getJSONArray("interviews")), "id", r.param("id")) == null || r.param("content").isEmpty()) {
            return new JSONObject().put("result", "false").put("message", "发送失败");
        }
        JSONArray posts = store.vip.getJSONArray("posts");
        String name = r.param("name").isEmpty() ? "游客" : r.param("name");
        posts.put(new JSONObject().put("titleid", String.valueOf(nextId(list(posts), "titleid"))).put("interview", r.param("id"))
                .put("showtype", "1").put("titletext", r.param("content")).put("name", name).put("usernickname", name)
                .put("userheadimg", r.param("headurl")).put("time", System.currentTimeMillis()));
        return new JSONObject().put("result", "success").put("message", "发送成功，等待审核");
    }

    // ---- blog ----

    private List<JSONObject> blogPage(JSONObject byAccount, PortalServer.Request r, String textKey) throws JSONException {
        List<JSONObject> posts = list(byAccount.optJSONArray(r.param("resid")));
        String filter = r.param("filterword");
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject post : posts) {
            if (filter.isEmpty() || post.optString(textKey).contains(filter)) {
                kept.add(post);
            }
        }
        return page(sorted(kept, byLong("time", true)), r.intParam("page", 0) + 1, PAGE_SIZE);
    }

    /** Sina shape, newest first, page from 0. */
    private Object blogStatuses(PortalServer.Request r) throws JSONException {
        JSONArray statuses = new JSONArray();
        for (JSONObject post : blogPage(store.blog.getJSONObject("statuses"), r, "text")) {
            JSONObject status = copy(post);
            status.remove("time");
            status.put("created_at", formatTime(post.optLong("time"), "EEE MMM dd HH:mm:ss Z yyyy"));
            statuses.put(status);
        }
        return new JSONObject().put("statuses", statuses);
    }

    /** Tencent shape, newest first, page from 0, timestamp in seconds. */
    private Object blogInfos(PortalServer.Request r) throws JSONException {
        JSONArray info = new JSONArray();
        for (JSONObject post : blogPage(store.blog.getJSONObject("infos"), r, "text")) {
            JSONObject out = copy(post);
            out.remove("time");
            out.put("timestamp", post.optLong("time") / 1000);
            info.put(out);
        }
        return new JSONObject().put("data", new JSONObject().put("info", info));
    }

    // ---- map API ----

    /** The name part of a route end "latlng:LAT,LNG|name:NAME". */
    private static String placeName(String place) {
        return place.contains("name:") ? place.substring(place.indexOf("name:") + 5) : place;
    }

    /** coords "lng,lat;…" from 1 (GPS, WGS-84) or 3 (GCJ-02) to 5 (BD-09), in the map API's reply shape. */
    private Object geoconv(PortalServer.Request r) throws JSONException {
        int from = r.intParam("from", 1);
        // Only a conversion from 1 or 3 to 5 is handled here, and every other pair gets status 21;
        // the map API itself also converts from further coordinate systems.
        if ((from != 1 && from != 3) || r.intParam("to", 5) != 5) {
            return new JSONObject().put("status", 21).put("message", "from or to illegal");
        }
        JSONArray result = new JSONArray();
        try {
            for (String pair : r.param("coords").split(";")) {
                String[] xy = pair.split(",");
                double lng = Double.parseDouble(xy[0]);
                double lat = Double.parseDouble(xy[1]);
                if (from == 1) {
                    // WGS-84 -> GCJ-02
                    double a = 6378245.0, ee = 0.00669342162296594323;
                    double radLat = lat / 180.0 * Math.PI;
                    double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
                    double dLat = gcjOffset(lng - 105.0, lat - 35.0, true) * 180.0 / ((a * (1 - ee)) / (magic * Math.sqrt(magic)) * Math.PI);
                    double dLng = gcjOffset(lng - 105.0, lat - 35.0, false) * 180.0 / (a / Math.sqrt(magic) * Math.cos(radLat) * Math.PI);
                    lat += dLat;
                    lng += dLng;
                }
                // GCJ-02 -> BD-09
                double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * Math.PI * 3000.0 / 180.0);
                double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * Math.PI * 3000.0 / 180.0);
                result.put(new JSONObject().put("x", z * Math.cos(theta) + 0.0065).put("y", z * Math.sin(theta) + 0.006));
            }
        } catch (RuntimeException e) {
            return new JSONObject().put("status", 24).put("message", "coords format error");
        }
        return new JSONObject().put("status", 0).put("result", result);
    }

    private static double gcjOffset(double x, double y, boolean latitude) {
        double shared = 0.1 * x * y + (latitude ? 0.2 : 0.1) * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        if (latitude) {
            return -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + shared
                    + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                    + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        }
        return 300.0 + x + 2.0 * y + 0.1 * x * x + shared
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
    }
}
