/*
 * Fetches suggestion data over HTTP with xUtils and reports every result to the caller's Handler
 * as a Message. loadDetail serves a detail page from a cached HTML file when present, or downloads
 * it, builds the HTML and writes that file for next time. submitOpinion and saveOpinion both go
 * through postRequest, which chooses the parser by request type and sets Message.what to that same
 * type. Failed requests send AppConfig.MSG_REQUEST_FAILED instead. The activity supplies resources
 * and the parser context, and one DbManager opened in the constructor is shared with each parser.
 */
package com.eldero.android.product.components.interaction.suggestion.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.R;
import com.eldero.android.platform.util.FileUtils;
import com.eldero.android.product.config.ApiUrls;
import com.eldero.android.product.config.AppConfig;

import java.util.Date;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 意见征集
 */
public class SuggestionLoader {
    /**
     * These values serve both as request types for postRequest and as Message.what codes the
     * handler receives. They must stay distinct from each other and from
     * AppConfig.MSG_REQUEST_FAILED.
     */
    public static int TYPE_SUGGESTION_LIST = 0;
    public static int TYPE_SUBMIT_OPINION = 111;
    public static int MSG_DETAIL_LOADED = 222;
    public static int TYPE_OPINION_LIST = 333;

    /**
     * Passed to saveSuggestionList as cacheTag; only the value 1 lets a changed list key clear the
     * cached table.
     */
    private int cacheMode;

    private Handler handler;
    private DbManager dbManager;
    private DbManager.DaoConfig daoConfig;
    private Activity activity;

    public SuggestionLoader(Activity activity, Handler handler) {
        this.handler = handler;
        this.activity = activity;
        // Opens jmportal.db at version 3 with transactions allowed; the table for
        // SuggestionListEntity lives in this database.
        daoConfig = new DbManager.DaoConfig().setAllowTransaction(true)
                .setDbName("jmportal.db").setDbVersion(3);

        dbManager = x.getDb(daoConfig);
    }

    /**
     * 本地获取或在网络获取详情内容
     */
    public void loadDetail(final int position, String id) {
        // The cache file is BASE_DIR/suggestion/<id>.html, the same path onSuccess writes to
        // below, so a detail is downloaded only until one non-empty copy is saved.
        String mHtmlStr = FileUtils.readFile(com.eldero.android.product.config.AppConfig.BASE_DIR + "/suggestion/" + id + ".html");
        String url = ApiUrls.getInstance().getSuggestionDetailUrl(id);

        // A cached page is sent at once with arg1 set to the caller's position, so the handler can
        // tell which item the HTML belongs to.
        if (mHtmlStr != null && !"".equals(mHtmlStr)) {
            Message message = new Message();
            message.what = MSG_DETAIL_LOADED;
            message.obj = mHtmlStr;
            message.arg1 = position;
            handler.sendMessage(message);
        } else {
            RequestParams requestParams = new RequestParams(url);
            x.http().get(requestParams, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    Message message = new Message();
                    SuggestionJsonParser parser = new SuggestionJsonParser(activity, dbManager);
                    message.what = MSG_DETAIL_LOADED;

                    SuggestionDetail detail = parser.parseDetail(result);

                    // The HTML is built, saved and sent only from the parsed title and content. A
                    // response that fails to parse still produces a page with empty text.
                    String mHTML = "";
                    if (detail != null) {
                        mHTML = buildDetailHtml(detail);
                        // 别忘了保存内容为(.html)文件
                        if (!"".equals(mHTML)) {
                            FileUtils.writeFile(mHTML, com.eldero.android.product.config.AppConfig.BASE_DIR + "/suggestion", id + ".html");
                        }
                    }
                    message.obj = mHTML;
                    message.arg1 = position;
                    handler.sendMessage(message);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // This failure message carries no arg1 or obj, so the handler cannot tell
                    // which position failed.
                    Message message = new Message();
                    message.what = AppConfig.MSG_REQUEST_FAILED;
                    handler.sendMessage(message);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * 提交意见
     */
    public void submitOpinion(String solicitationId, String titleName, String personName,
                              String email, String content) {
        String url = ApiUrls.getInstance().getSubmitOpinionUrl();
        RequestParams requestParams = new RequestParams(url);
        // Sent as form body fields; the opinion itself follows the four app-identity fields.
        requestParams.addBodyParameter("siteId", AppConfig.SITE_ID);
        requestParams.addBodyParameter("clientType", AppConfig.CLIENT_TYPE);
        requestParams.addBodyParameter("uuid", AppConfig.UUID);
        requestParams.addBodyParameter("version", AppConfig.VERSION);
        requestParams.addBodyParameter("solicitationId", solicitationId);
        requestParams.addBodyParameter("titleName", titleName);
        requestParams.addBodyParameter("personName", personName);
        requestParams.addBodyParameter("email", email);
        requestParams.addBodyParameter("content", content);
        // App参数验证
        Date timeStamp = new Date();
        // uniquecode and tokenuuid share one millisecond timestamp. For a time of 1000, uniquecode
        // is "1000" and tokenuuid is the MD5 of "1000" followed by the fixed string and
        // AppConfig.UUID, so the two values stay paired.
        requestParams.addBodyParameter("uniquecode", timeStamp.getTime() + "");
        requestParams.addBodyParameter("tokenuuid",
                MD5.md5((timeStamp.getTime()) + "YOUR_TOKEN_SALT" + AppConfig.UUID));
        postRequest(requestParams, TYPE_SUBMIT_OPINION);
    }

    public void saveOpinion(String solicitationId, int orderId, String titleName, String personName,
                            String email, String content, int topId) {
        // Every value is passed to ApiUrls to build the URL, and the POST carries no body fields.
        // The reply is parsed as an opinion list.
        String url = ApiUrls.getInstance().getSaveOpinionUrl(solicitationId, orderId, titleName, personName, email, content, topId);
        RequestParams requestParams = new RequestParams(url);
        postRequest(requestParams, TYPE_OPINION_LIST);
    }

    /**
     * 根据请求的类型解析不同的结果
     */
    public void postRequest(final RequestParams requestParams, final int requestType) {
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SuggestionJsonParser parser = new SuggestionJsonParser(activity, dbManager);
                Message message = new Message();
                // A TYPE_SUGGESTION_LIST reply is stored in the database and its message carries
                // no obj. Submit replies carry the message text, and opinion-list replies carry
                // the parsed ArrayList. Any other requestType still sends a message with the
                // default what of 0, the same code as TYPE_SUGGESTION_LIST.
                if (requestType == TYPE_SUGGESTION_LIST) {
                    parser.saveSuggestionList(result, cacheMode);
                    message.what = TYPE_SUGGESTION_LIST;
                } else if (requestType == TYPE_SUBMIT_OPINION) {
                    String tip = parser.parseSubmitMessage(result);
                    message.what = TYPE_SUBMIT_OPINION;
                    message.obj = tip;
                } else if (requestType == TYPE_OPINION_LIST) {
                    message.what = TYPE_OPINION_LIST;
                    message.obj = parser.parseOpinionList(result);

                }
                handler.sendMessage(message);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Message message = new Message();
                message.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(message);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 构建详情页面的HTML
     */
    private String buildDetailHtml(SuggestionDetail detail) {
        // The two resource colors are read as ints and inserted directly into the CSS string; the
        // title and content are concatenated into the page unchanged.
        int backgroundColor = activity.getResources()
                .getColor(R.color.app_bg_color);
        int fontColor = activity.getResources().getColor(R.color.list_title_color);
        return "<html><meta name='viewport' content='width=device-width; initial-scale=1.0; maximum-scale=1.0;'>" +

                "<head><style type=\"text/css\">body {" + "background-color: "
                + backgroundColor
                + ";font-family: 'LTHYSZK';margin-top: 0px;line-height: 30px;font-color:" + fontColor
                + ";font-size: 17px;" + "word-wrap: break-word;overflow: hidden;"
                + "}.hr1 {height: 1px;border: none;border-top: 1px solid #dcdcdc;}img {max-width: 320px;}</style></head>" +
                "<body><div align='left' style='font-size: 22px ;margin-top: 15px;padding-right: 15px; padding-left: 15px; position: relative;  width: inherit;'><p style='color: #333333;'>"
                + detail.getTitle()
                + "</p></div><div style='font-size: 17px; color: #616161;padding-right: 15px; padding-left: 15px; position: relative;  width: inherit;'><p>"
                + detail.getContent()
                + "</p></div></body></html>";
    }


}
