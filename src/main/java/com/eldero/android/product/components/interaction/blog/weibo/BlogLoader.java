/*
 * Loads microblog posts for a resource id and builds an HTML page for a single post. Cached posts
 * are read from a local xUtils database on a background thread and handed to the caller's Handler
 * as message 123. Network loads fetch a URL from ApiUrls and pass the response body to BlogParser
 * along with the same Handler and database, or send MSG_REQUEST_FAILED on error. The Handler,
 * Activity and DbManager set in the constructor are shared by every path. buildHtml does not
 * depend on loading; it escapes each string field it takes from the entity except the formatted
 * time.
 */
package com.eldero.android.product.components.interaction.blog.weibo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.R;
import com.eldero.android.platform.util.TimeUtils;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.config.ApiUrls;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：微博业务处理
 */
public class BlogLoader {
    /**
     * Receives every result and failure message from this class; messages are sent from a worker
     * thread and from HTTP callbacks, and the Handler's own looper decides where they are handled.
     */
    private Handler handler;
    private Activity activity;
    private DbManager dbManager;
    private DbManager.DaoConfig daoConfig;

    public BlogLoader(Activity context, Handler handler) {
        this.handler = handler;
        this.activity = context;
        // 数据库管理配置
        daoConfig = new DbManager.DaoConfig()
                .setAllowTransaction(true)
                .setDbName("jmportal.db")
                .setDbVersion(3);
        // Opens or reuses the database named in daoConfig; this same manager is passed to each
        // BlogParser, so parsed results and cached reads use one database.
        dbManager = x.getDb(daoConfig);
    }
    /**
     * 功能：获取缓存的微博数据
     */
    public void loadCachedBlogs(final String resId) {
        // The query runs off the caller's thread, and its result comes back only through the
        // handler.
        new Thread() {
            @Override
            public void run() {
                List<WeiboEntity> blogList = new ArrayList<WeiboEntity>();
                try {
                    // Rows for this resId, newest first by weibotime, capped at
                    // AppConfig.LIST_COUNT rows.
                    blogList = dbManager.selector(WeiboEntity.class)
                            .where("weiboresid", "=", resId)
                            .orderBy("weibotime", true)
                            .limit(AppConfig.LIST_COUNT).findAll();
                    // findAll can return null when nothing matches, so the list is replaced to
                    // make sure the receiver always gets a List.
                    if (blogList == null) {
                        blogList = new ArrayList<WeiboEntity>();
                    }
                } catch (DbException e) {
                    // After a DbException the message is still sent, carrying the empty list
                    // created above, so the receiver sees a failed read the same way as an empty
                    // cache.
                    e.printStackTrace();
                }
                Message msg = new Message();
                // A literal code; the receiving Handler must switch on the same number to pick up
                // the cached list.
                msg.what = 123;
                msg.obj = blogList;
                handler.sendMessage(msg);
            }
        }.start();
    }
    /**
     * 功能：获取微博数据
     */
    public void loadBlogs(final String resId, final int page) {
        // resId and page go into the URL and are also passed on to the parser for the response.
        String url = ApiUrls.getInstance().getStatusesUrl(resId, page);
        RequestParams entity = new RequestParams(url);
        x.http().get(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A new parser is made for each response, and it takes over all further handling,
                // including any message to the handler.
                new BlogParser(activity, handler, dbManager).parseStatuses(result, resId, page);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast is skipped when the error came from inside onSuccess, that is from
                // parsing, but the failure message below is sent in both cases.
                if(!isOnCallback){
                    ToastHelper.getInstance().showToast(activity.getString(R.string.data_error), activity);
                }
                Message msg = new Message();
                msg.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(msg);
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * 功能：获取微博数据
     */
    public void loadBlogsFiltered(final String resId, final int page, String filterWord, String filterType) {
        // Same flow as loadBlogs, but the URL also carries filterWord and filterType, and the body
        // goes to parseInfoList.
        String url = ApiUrls.getInstance().getInfoListUrl(resId, page, filterWord, filterType);
        RequestParams entity = new RequestParams(url);
        x.http().get(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                new BlogParser(activity, handler, dbManager).parseInfoList(result, resId, page);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(!isOnCallback){
                    ToastHelper.getInstance().showToast(activity.getString(R.string.data_error), activity);
                }
                Message msg = new Message();
                msg.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(msg);
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * 功能：构建微博详情界面、用于显示
     */
    public String buildHtml(WeiboEntity weiboEntity) {
        // The page is built in this order: head with viewport, script and styles, then a header
        // table, a divider image, the post text, and an optional forwarded block and picture.
        String headBr = "<br>";
        String headMetaViewport = "<html><head><meta name='viewport' content='width=device-width, minimum-scale=1.0, maximum-scale=1.0, user-scalable=yes??target-densitydpi= device-width'>";
        String getImageJS = "<script type=\"text/javascript\">" +
                "function geturls() {" +
                "var images = document.getElementsByTagName('img');" +
                "var list = '';" +
                "for (var i = 0; i < images.length; i++) {" +
                "list += images[i].src + \";\";" +
                "}"+
                "window.methods.getUrl(list);"+
                "}"+
                "</script>";
        String cssImg = "<style type=\"text/css\">body {"
                + "margin: 0px;"
                + "line-height: "
                + AppConfig.CONTENT_LINE_HEIGHT
                + ";"
                + "font-family: KannadaSangamMN;font-color: #555555;word-wrap: break-word;overflow: auto;"
                + "background: #EEEEEE; }"
                + "img {padding: 0px;border: 0px solid #eee;"
                + "-moz-box-shadow: 3px 3px 4px #eee;"
                + "-webkit-box-shadow: 3px 3px 4px #eee;"
                + "background: #fff;"
                + "filter: progid : DXImageTransform.Microsoft.Shadow ( Strength = 4,"
                + "Direction = 135, Color = '#eee' );"
                + "}"
                + "a {text-decoration: none;}"
                + "* {-webkit-tap-highlight-color: rgba(0,0,0,0);}</style></head>";

        // The geturls function defined here is separate from the click-handler script added at the
        // end of the page.
        final String headHtml = headMetaViewport + getImageJS + cssImg;

        String bodyHtml = headHtml;
        // The header table has a narrow bar in TITLE_BAR_COLOR beside the user name, then a row
        // with the formatted time and the source.
        bodyHtml += "<body>"
                + headBr
                + "<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">"
                + "<tr>"
                + "<td width=\"4\" valign=\"middle\" bgcolor=\"" + AppConfig.TITLE_BAR_COLOR + "\"></td>"
                + "<td valign=\"middle\"><div style=\"color: #333333;font-size: " +
                AppConfig.TITLE_FONT_SIZE +
                ";padding-left:10px;padding-right:10px\">"
                + escapeHtml(weiboEntity.getUserName())
                + "</div>"
                + "</td>"
                + "</tr>"
                + "<tr>"
                + "<td width=\"4\"></td>"
                + "<td valign=\"middle\">"
                + "<div style=\"padding:10px;"
                + " font-size: "
                + AppConfig.INFO_FONT_SIZE
                + ";color: #808080;\">"
                + TimeUtils.formatTime(weiboEntity.getTime())
                + "&nbsp&nbsp"
                + "来自:"
                + escapeHtml(weiboEntity.getFrom())
                + "</div>"
                + "</td>"
                + "</tr>"
                + "</table>";

        // 分割线
        bodyHtml += "<center style='padding-right: 15px; padding-left: 15px;'>"
                + "<input style=\"width:100%; outline: none;"
                + "BORDER-BOTTOM: 0px; BORDER-LEFT: 0px;"
                + "BORDER-TOP: 0px; BORDER-RIGHT: 0px\" type=\"image\" "
                + "src=\"file:///android_asset/images/line.png\" /></center>";

        // 微博内容
        bodyHtml += "<div style='padding-right: 15px; padding-left: 15px; font-size: "
                + AppConfig.CONTENT_FONT_SIZE
                + "; position: relative;  width: inherit;'>"
                + "<p>"
                + escapeHtml(weiboEntity.getSubText()) + "</p></div>";

        String transform = weiboEntity.getTransform();
        String strBigPic = weiboEntity.getBigPic();

        // Only the exact string "false" takes this branch; any other value, including null, goes
        // to the else branch, which also shows getText above the picture.
        if ("false".equals(transform)) {
            // The picture is added only when the URL is neither null nor empty.
            if (strBigPic != null && !"".equals(strBigPic)) {
                bodyHtml += "<center style='padding-right: 15px; padding-left: 15px;'>"
                        + "<img alt=\"\" "
                        + "src=\"" + escapeHtml(weiboEntity.getBigPic()) + "\" " +
                        "style=\"width:100%;\">" + "</center>";
            }
        } else {
            bodyHtml += "<div style='padding-right: 15px; padding-left: 15px; font-size: "
                    + AppConfig.CONTENT_FONT_SIZE
                    + "; position: relative;  width: inherit;'>"
                    + "<p>" + escapeHtml(weiboEntity.getText()) + "</p></div>";
            if (strBigPic != null && !"".equals(strBigPic)) {
                bodyHtml += "<center style='padding-right: 15px; padding-left: 15px;'>"
                        + "<img alt=\"\" " + "src=\"" + escapeHtml(weiboEntity.getBigPic()) + "\" " + "style=\"width:100%;\">"
                        + "</center>";
            }
        }
        bodyHtml += "</body></html>";
        // Added after the closing html tag. It joins every img src into one string ending in ';',
        // so images a.jpg and b.jpg give "a.jpg;b.jpg;". Each click then calls
        // window.methods.getUrl with that list, the clicked src and an empty string, so the
        // WebView must expose an object under the name methods.
        bodyHtml += "<script type=\"text/javascript\">"+
                "var picBrowseNeed = '';"+
                "var list = '';"+
                "var images = document.getElementsByTagName(\"img\");"+
                "for (var k = 0; " +
                "k < images.length; " +
                "k++){" +
                "list = list + images[k].src+';';" +
                "}" +
                "c();" +
                "function c(){" +
                "for (var j = 0; " +
                "j < images.length; " +
                "j++){" +
                "images[j].onclick = function test() {" +
                "window.methods.getUrl(list,this.src,picBrowseNeed);" +
                "}" +
                "}" +
                "}" +
                "</script>";

        return bodyHtml;
    }

    /**
     * Turns null into "" and replaces &, <, >, double quote and single quote with entities, so a
     * value stays text inside element content and inside the double-quoted src attribute; for
     * example a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return "";
        }
        // Capacity starts at the input length; each replaced character adds several characters,
        // and the builder grows past that length as needed.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
