/*
 * Loads an article for display, reading cached server JSON from disk when present and otherwise
 * fetching it over HTTP, then turns the parsed ArticleDetail into a full HTML page and posts the
 * result to the caller's Handler. loadArticle and loadPicArticle first store the request in a
 * shared field. The HTTP success callback and both HTML builders read that field, so they see
 * whichever request was stored last. Replies with non-empty content are written to the cache so a
 * later load skips the network. Picture lists come only from the network and are posted as a bare
 * ArticleDetail rather than a Bundle.
 */
package com.eldero.android.product.components.base.article;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eldero.android.platform.config.BaseConfig;
import com.eldero.android.platform.util.DisplayUtils;
import com.eldero.android.platform.util.FileUtils;
import com.eldero.android.platform.util.TimeUtils;
import com.eldero.android.product.config.ApiUrls;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.base.info.cache.InfoEntity;

import java.util.Random;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Results reach the caller only through the handler. A message with what ARTICLE_TYPE carries a
 * Bundle with the "content" HTML and the "contentEntity" detail, PIC_TYPE carries an
 * ArticleDetail, 1 carries the same Bundle from the cached picture-article path, and
 * AppConfig.MSG_REQUEST_FAILED carries no payload.
 */
public class ArticleLoader {

    /**
     * Tags passed to requestUrl to choose which parser handles the reply; they are reused as
     * Message.what so the handler can tell the results apart.
     */
    public static int ARTICLE_TYPE = 0;
    public static int PIC_TYPE = 111;
    private Handler handler;
    /**
     * Holds the last request given to a load method; it starts as an empty InfoEntity so
     * buildArticleHtml and onSuccess have an object to read even before any load.
     */
    private InfoEntity request = new InfoEntity();
    private Activity activity;
    public ArticleLoader(Activity activity, Handler handler) {
        this.handler = handler;
        this.activity = activity;
    }

    /**
     * The cache key is the MD5 of the info id inside a folder per resource id, so resource "12"
     * gives RESOURCE_CACHE_PATH + "12/" + md5(infoId). A missing or empty file starts a network
     * fetch whose answer arrives later through onSuccess; otherwise the cached JSON is parsed and
     * the message is sent before this method returns.
     */
    public void loadArticle(InfoEntity request) {
        String articleId = request.getInfoId();
        String resourcesId = request.getResourceId();
        this.request = request;
        String fileName = MD5.md5(articleId);
        String file = com.eldero.android.platform.util.FileUtils.readFile(BaseConfig.RESOURCE_CACHE_PATH + resourcesId + "/" + fileName);
        if (file == null || "".equals(file)) {
            requestUrl(ApiUrls.getInstance().getArticleUrl(articleId, resourcesId), ARTICLE_TYPE);
        } else {
            Message msg = new Message();
            ArticleParser parser = new ArticleParser(activity);
            ArticleDetail detail = parser.parseArticle(file);
            String content = detail.getContent();
            String html = "";
            // Empty content gives an empty HTML string, but the detail is still sent so the
            // handler still receives the title and source.
            if (content != null && !"".equals(content)) {
                html = buildArticleHtml(content, detail);
            }
            Bundle bundle = new Bundle();
            bundle.putString("content", html);
            bundle.putSerializable("contentEntity", detail);
            msg.obj = bundle;
            msg.what = ArticleLoader.ARTICLE_TYPE;
            handler.sendMessage(msg);
        }

    }
    /**
     * Not cached, so every call goes to the network; the request field is left untouched because
     * the PIC_TYPE branch never reads it.
     */
    public void loadPics(String contentId ,String resourcesId) {

        requestUrl(ApiUrls.getInstance().getPicsUrl(contentId,resourcesId),PIC_TYPE);
    }

    /**
     * The type should be ARTICLE_TYPE or PIC_TYPE; any other value falls through both branches in
     * onSuccess and sends an empty Message whose what stays 0.
     */
    public void requestUrl(String url, final int type) {
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            // A cancelled request posts nothing, so the handler gets no reply in that case.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

                // The failure message has no payload, so the handler cannot tell which kind of
                // request failed.
                Message msg=new Message();
                msg.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(msg);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String resultString) {
                ArticleParser parser = new ArticleParser(activity);
                Message msg = new Message();
                // Picture results skip HTML building and caching; the parsed detail itself is the
                // payload.
                if (type == PIC_TYPE) {
                    ArticleDetail detail = parser.parsePicArticle(resultString);
                    msg.what = PIC_TYPE;
                    msg.obj = detail;

                } else if (type == ARTICLE_TYPE) {
                    ArticleDetail detail = parser.parseArticle(resultString);
                    String content = detail.getContent();
                    String html = "";
                    // Only replies with content are cached, so an error reply, which parses to a
                    // detail without content, is never written and is fetched again on the next
                    // load.
                    if (content != null && !"".equals(content)) {
                        // The request is read when the reply arrives, not when the fetch started,
                        // so the folder and file name come from the request stored most recently.
                        String fileName = MD5.md5(request.getInfoId());
                        // The raw JSON is stored, not the HTML, so a cached load reparses it and
                        // rebuilds the page with the current screen width and config.
                        FileUtils.writeFile(resultString, BaseConfig.RESOURCE_CACHE_PATH + request.getResourceId() + "/", fileName);
                        html = buildArticleHtml(content, detail);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("content", html);
                    bundle.putSerializable("contentEntity", detail);
                    msg.obj = bundle;
                    msg.what = ARTICLE_TYPE;

                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Builds a self-contained page: a head with styles and doZoom, a header block chosen by the
     * request's info type, the content unescaped inside the div with id zoom, then a script that
     * wires image clicks.
     */
    private String buildArticleHtml(String content, ArticleDetail detail) {
        // 屏幕宽度
        int width = DisplayUtils.px2dip(
                activity,
                DisplayUtils.getScreenWidth(activity)) - 30;

        // 新闻的显示类型
        String type = request.getInfoType();
        // A missing info type falls back to layout "1"; a value other than 1, 2 or 3 adds no body
        // at all, leaving only the head and the trailing script.
        if (type == null || "".equals(type)) {
            type = "1";
        }
        // 查看详细信息列表键值
        String allKeyString = escapeJsString(buildBrowseKey(detail));

        // 文章各种信息
        String title = detail.getTitle();
        // 新闻类型，时间，发布方
        String source = detail.getSource();
        if (source == null || "".equals(source)) {
            source = request.getResourceName();
        }
        // Title and source are HTML-encoded because they land in markup; content is inserted as
        // given because it is already HTML.
        title = encodeHtml(title);
        source = encodeHtml(source);
        String pubTime = detail.getTime();
        if (pubTime == null || "".equals(pubTime)) {
            pubTime = "";
        } else {
            // The time is expected as a numeric string; a non-numeric value makes Long.parseLong
            // throw NumberFormatException, which this method does not catch.
            pubTime = TimeUtils.formatTime(Long.parseLong(pubTime));
        }

        // doZoom looks up the element with id zoom, so each layout below keeps a div with that id
        // for a font size change to take effect.
        String barStyleStr = "<html><head><meta name='viewport' content='width=device-width, minimum-scale=1.0, maximum-scale=1.0, user-scalable=yes??target-densitydpi= device-width'>"
                + "<script type=\"text/javascript\">function doZoom(fontSize){ var divNode = document.getElementById('zoom');divNode.style.fontSize=fontSize;}</script>"
                + "<style type=\"text/css\">body {margin: 0px;line-height: "
                + AppConfig.CONTENT_LINE_HEIGHT
                + ";font-family: KannadaSangamMN;font-color: #333333;word-wrap: break-word;overflow: auto;background: #F6F6F6; }"
                + "img {padding: 0px;border: 0px solid #eee;max-width: "
                + width
                + ";}a {text-decoration: none;}"
                + "* {-webkit-tap-highlight-color: rgba(0,0,0,0);}</style></head>";
        StringBuffer sb = new StringBuffer(barStyleStr);
        if ("1".equals(type)) {
            sb.append("<body><br><table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td width=\"4\" valign=\"middle\" bgcolor=\""
                    + AppConfig.TITLE_BAR_COLOR
                    + "\"></td><td valign=\"middle\"><div style=\"padding-left:10px;padding-right:10px;font-size: "
                    + AppConfig.TITLE_FONT_SIZE
                    + ";color: #333333;\">" + title + "</div></td></tr><tr><td width=\"4\"></td><td valign=\"middle\"><div style=\"padding:10px;font-size: "
                    + AppConfig.INFO_FONT_SIZE + ";color: #808080;\">" + pubTime
                    + "&nbsp&nbsp" + source
                    + "</div></td></tr></table>"
                    + "<center style='padding-right: 15px; padding-left: 15px;'><input style=\"width:100%; outline: none;BORDER-BOTTOM: 0px; BORDER-LEFT: 0px;BORDER-TOP: 0px; BORDER-RIGHT: 0px\" "
                    + "type=\"image\" src=\"file:///android_asset/images/line.png\" /></center>"
                    + "<div id='zoom' style='color: #333333;font-size: "
                    + AppConfig.CONTENT_FONT_SIZE
                    + "; padding-right: 15px; padding-left: 15px; position: relative;  width: inherit;'><p>"
                    + content + "</p></div></body></html>");
        } else if ("2".equals(type)) {
            sb.append("<body>"
                    + "<table width='100%' border='0' cellspacing='0' cellpadding='1' height='4' bgcolor='"
                    + AppConfig.HEADER_COLOR
                    + "'><tr><td bgcolor='"
                    + AppConfig.HEADER_COLOR
                    + "' ></td></tr></table>"
                    + "<div style='background-color:"
                    + AppConfig.HEADER_COLOR
                    + "; position:absolute; left:10px ;top:0px; width:inherit; height:30px'><font style='padding:5px 10px; margin-left:6px; text-align:center;font-size: "
                    + AppConfig.INFO_FONT_SIZE
                    + ";' color='#fff'>"
                    + source
                    + "</font></div>"
                    + "<div style='position:absolute; right:10px;top:0px ;width:inherit;height:30px'><font align='right' style='margin-right:5px; font-size: "
                    + AppConfig.INFO_FONT_SIZE
                    + "; color: #808080;'>"
                    + pubTime
                    + "</font>"
                    + "</div><div align='left' style='color: #333333;"
                    + "font-size: "
                    + AppConfig.TITLE_FONT_SIZE
                    + "; padding-right: 15px; padding-left: 15px;top:45px; position: relative;  width: inherit;'>"
                    + title
                    + "</div>"
                    + "<div id='zoom' style='color: #333333;font-size: "
                    + AppConfig.CONTENT_FONT_SIZE
                    + "; padding-right: 15px; padding-left: 15px;top:45px; position: relative;  width: inherit;'><p>"
                    + content + "</p></div></body></html>");
        } else if ("3".equals(type)) {
            // Picks one of the first five entries of HEADER_COLORS at random, so the same article
            // can show a different header color on each load.
            int x = new Random().nextInt(5);
            sb.append("<body><div style='background-color:"
                    + AppConfig.HEADER_COLORS[x]
                    + ";padding-top:35px;padding-bottom:30px;padding-left:15px;padding-right:15px;color:white'><div "
                    + "style='font-size: " + AppConfig.TITLE_FONT_SIZE + ";'>"
                    + title
                    + "</div><div><span style='font-size: "
                    + AppConfig.INFO_FONT_SIZE + ";color:white;'>" + pubTime
                    + "</span><span>&nbsp;&nbsp;&nbsp;&nbsp;</span><span style='font-size:"
                    + AppConfig.INFO_FONT_SIZE + ";color:white;'>" + source
                    + "</span></div></div>"
                    + "<div id='zoom' style='font-size: "
                    + AppConfig.CONTENT_FONT_SIZE
                    + "; padding-right: 15px; padding-left: 15px; position: relative;  width: inherit;'><p>"
                    + content + "</p></div></body></html>");
        }
        // The script collects every img src into one string ending in ';' (images a.jpg and b.jpg
        // give "a.jpg;b.jpg;") and makes each image call window.methods.getUrl with that list, the
        // clicked src and the browse key.
        sb.append("<script type=\"text/javascript\">")
                .append("var picBrowseNeed = '")
                .append(allKeyString)
                .append("';")
                .append("var list = '';var images = document.getElementsByTagName(\"img\");for (var k = 0; k < images.length; k++){list = list + images[k].src+';';}c();function c(){for (var j = 0; j < images.length; j++){images[j].onclick = function test() {window.methods.getUrl(list,this.src,picBrowseNeed);}}}")
                .append("</script>");
        return sb.toString();
    }

    /**
     * Uses the same cache lookup as loadArticle, but a cache hit builds the picture layout and
     * posts what 1; a miss fetches with ARTICLE_TYPE, so that reply comes back through the regular
     * article path.
     */
    public void loadPicArticle(InfoEntity request) {
        String articleId = request.getInfoId();
        String resourcesId = request.getResourceId();
        this.request = request;
        String fileName = MD5.md5(articleId);
        String file = com.eldero.android.platform.util.FileUtils.readFile(BaseConfig.RESOURCE_CACHE_PATH + resourcesId + "/" + fileName);
        if (file == null || "".equals(file)) {
            requestUrl(ApiUrls.getInstance().getArticleUrl(articleId, resourcesId), ARTICLE_TYPE);
        } else {
            Message msg = new Message();
            ArticleParser parser = new ArticleParser(activity);
            ArticleDetail detail = parser.parseArticle(file);
            String content = detail.getContent();
            String html = "";
            if (content != null && !"".equals(content)) {
                html = buildPicArticleHtml(content, detail);
            }
            Bundle bundle = new Bundle();
            bundle.putString("content", html);
            bundle.putSerializable("contentEntity", detail);
            msg.obj = bundle;
            msg.what = 1;
            handler.sendMessage(msg);
        }

    }

    /**
     * Picture layout: there is no title, time or source header, just the divider image, the zoom
     * div with the content, and the same click script.
     */
    private String buildPicArticleHtml(String content, ArticleDetail detail) {
        // 屏幕宽度
        int width = 0;
        // Without an activity the width stays 0, which becomes the CSS max-width.
        if (activity != null) {
            width = DisplayUtils.px2dip(
                    activity,
                    DisplayUtils.getScreenWidth(activity)) - 30;
        }

        // 新闻的显示类型
        String type = request.getInfoType();
        if (type != null && "".equals(type)) {
        }
        // 查看详细信息列表键值
        String allKeyString = escapeJsString(buildBrowseKey(detail));

        String barStyleStr = "<html><head><meta name='viewport' content='width=device-width, minimum-scale=1.0, maximum-scale=1.0, user-scalable=yes??"
                + "target-densitydpi= device-width'>"
                + "<script type=\"text/javascript\">function doZoom(fontSize){ var divNode = document.getElementById('zoom');divNode.style.fontSize=fontSize;}</script>"
                + "<style type=\"text/css\">body {margin: 0px;line-height: "
                + AppConfig.CONTENT_LINE_HEIGHT
                + ";font-family: KannadaSangamMN;"
                + "font-color: #333333;word-wrap: break-word;overflow: auto;background: #F6F6F6; }"
                + "img {padding: 0px;border: 0px solid #eee;max-width: " + width + ";}"
                + "a {text-decoration: none;}"
                + "* {-webkit-tap-highlight-color: rgba(0,0,0,0);}</style>"
                + "</head>";
        StringBuffer sb = new StringBuffer(barStyleStr);

        sb.append(
                "<body><center style='padding-right: 15px; padding-left: 15px;'><input style=\"width:100%; outline: none;BORDER-BOTTOM: 0px; BORDER-LEFT: 0px;BORDER-TOP: 0px; BORDER-RIGHT: 0px\" "
                        + "type=\"image\" src=\"file:///android_asset/images/line.png\" /></center>"
                        + "<div id='zoom' style='color: #333333;font-size: "
                        + AppConfig.CONTENT_FONT_SIZE
                        + "; padding-right: 15px; padding-left: 15px; position: relative;  width: inherit;'><p>"
                        + content + "</p></div></body></html>");

        // Same click script as the article layout, so image taps reach window.methods.getUrl the
        // same way in both layouts.
        sb.append("<script type=\"text/javascript\">")
                .append("var picBrowseNeed = '")
                .append(allKeyString)
                .append("';")
                .append("var list = '';var images = document.getElementsByTagName(\"img\");for (var k = 0; k < images.length; k++){list = list + images[k].src+';';}c();function c(){for (var j = 0; j < images.length; j++){images[j].onclick = function test() {window.methods.getUrl(list,this.src,picBrowseNeed);}}}")
                .append("</script>");

        return sb.toString();
    }

    /**
     * Joins the url and title with ';', so url "u" and title "T" give "u;T"; StringBuffer appends
     * a null part as the text "null".
     */
    public String buildBrowseKey(ArticleDetail list) {
        StringBuffer sBuffer = new StringBuffer();
        String title = list.getTitle();
        String url = list.getUrl();
        sBuffer.append(url).append(";");
        sBuffer.append(title);
        return sBuffer.toString();
    }

    /**
     * A null value passes through unchanged, and the later string concatenation renders it as
     * "null".
     */
    private static String encodeHtml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Escapes text for a single-quoted JavaScript string in an inline script. Quotes, backslashes
     * and line breaks would end or break the literal, and '<' and '>' become Unicode escapes so a
     * "</script>" inside a title cannot close the block. U+2028 and U+2029 are escaped because
     * older JavaScript treats them as line terminators. For example, It's becomes It\'s. A null
     * value throws NullPointerException.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


}
