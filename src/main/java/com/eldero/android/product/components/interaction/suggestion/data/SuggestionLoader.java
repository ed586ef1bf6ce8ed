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
     * Message codes shared with the handler: list results, submit results, detail HTML, and
     * opinion lists. They are mutable statics, so changing one at runtime shifts how every later
     * message is routed.
     */
    public static int TYPE_SUGGESTION_LIST = 0;
    public static int TYPE_SUBMIT_OPINION = 111;
    public static int MSG_DETAIL_LOADED = 222;
    public static int TYPE_OPINION_LIST = 333;

    /**
     * Forwarded to saveSuggestionList as its cacheTag. Nothing shown here assigns it, so it stays
     * 0 and the cache is never cleared on a key change.
     */
    private int cacheMode;

    private Handler handler;
    private DbManager dbManager;
    private DbManager.DaoConfig daoConfig;
    private Activity activity;

    public SuggestionLoader(Activity activity, Handler handler) {
        this.handler = handler;
        this.activity = activity;
        // Opens the shared "jmportal.db" at version 3. Every loader instance must use the same
        // name and version, or the suggestion table is read from a different or migrated database.
        daoConfig = new DbManager.DaoConfig().setAllowTransaction(true)
                .setDbName("jmportal.db").setDbVersion(3);

        dbManager = x.getDb(daoConfig);
    }

    /**
     * 本地获取或在网络获取详情内容
     */
    public void loadDetail(final int position, String id) {
        // The cached detail file is named by id, so the same id must be used both here and when
        // writing the file after a network load.
        String mHtmlStr = FileUtils.readFile(com.eldero.android.platform.config.AppConfig.BASE_DIR + "/suggestion/" + id + ".html");
        // The returned URL is discarded; the request below is built from its own fixed address.
        ApiUrls.getInstance().getSuggestionDetailUrl(id);

        // Both a null and an empty file count as "not cached", so a detail written as empty is
        // fetched again every time.
        if (mHtmlStr != null && !"".equals(mHtmlStr)) {
            Message message = new Message();
            message.what = MSG_DETAIL_LOADED;
            message.obj = mHtmlStr;
            // arg1 carries the list position back so the handler can tell which row the HTML
            // belongs to.
            message.arg1 = position;
            handler.sendMessage(message);
        } else {
            RequestParams requestParams = new RequestParams("http://www.baidu.com");
            // The callback runs after loadDetail returns, so the handler gets the cached and
            // network results through the same MSG_DETAIL_LOADED path, just later for the network
            // case.
            x.http().get(requestParams, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    Message message = new Message();
                    SuggestionJsonParser parser = new SuggestionJsonParser(activity, dbManager);
                    message.what = MSG_DETAIL_LOADED;

                    // The server response in result is not used; the detail is always parsed from
                    // this fixed JSON.
                    SuggestionDetail detail = parser.parseDetail("{\"title\":\"内地居民与港澳台居民离婚登记\",\"time\":\"2014-10-01 -- 2014-11-01\",\"levydept\":\"成都市旅游局\",\"material\":\"成都市旅游业促进条例\",\"content\":\"<a style='color: #555555'>办理机构：</a>&nbsp;杭州市民政局婚姻登记处<br/><a style='color: #555555'>受理范围：</a>&nbsp;个人<br/><a style='color: #555555'>咨询电话：</a>&nbsp;0571-87008174，0571-87008123<br/><a style='color: #555555'>监督投诉电话：</a>0571-85159141<br/><a style='color: #555555'>受理接待时间：</a>&nbsp;上午:9:00-12:00下午:2:00-5:00(夏令时间)下午:1:30-5:00(冬令时间)<br/><a style='color: #555555'>办理者到办事窗口次数：</a>&nbsp;1次<br/><a style='color: #555555'>办理时限：</a>&nbsp;0工作日<br/><a style='color: #555555'>网上办理：</a>&nbsp;无<br/><a style='color: #555555'>网上查询：</a>&nbsp;无<br/><a style='color: #555555'>所需材料：</a>&nbsp;一、当事人一方是香港或澳门居民需提供下列证件1、港澳居民来往内地通行证或者港澳同胞回乡证原件（同时提交复印件1份）；2、居民身份证原件（同时提交复印件1份）；3、本人结婚证原件。二、当事人一方是台湾居民需提供下列证件1、台湾居民来往大陆通行证或者其他有效旅行证件原件（同时提交复印件1份）；2、台湾居民身份证原件（同时提交复印件1份）；3、本人结婚证原件。三、办理离婚登记的内地居民需提供下列证件1、户口簿、身份证原件（同时提交复印件1份）；2、本人结婚证原件。四、离婚协议书一式三份，协议书载明双方自愿离婚的意思表示以及对子女抚养、财产及债务处理等事项协商一致的意见。五、双方各提交2寸的近期半身免冠单人彩色照片2张。<br/><astyle='color: #555555'>受理条件：</a>&nbsp;一、婚姻登记处具有管辖权；二、要求离婚的夫妻双方共同到婚姻登记处提出申请；三、双方均具有完全民事行为能力；四、当事人自愿离婚，并对子女抚养、财产、债务等问题达成一致处理意见。<br/><a style='color: #555555'>办理程序：</a>&nbsp;离婚登记按照初审—受理—审查—登记（发证）的程序办理。<br/><a style='color: #555555'>收费情况：</a>&nbsp;<a style='color: #555555'>是否收费：</a>是<br/><a style='color: #555555'>收费依据：</a><br/><a style='color: #555555'>收费项目：</a><br/>\"}");

                    String mHTML = "";
                    // parseDetail never returns null, so this branch always runs. Its title and
                    // content default to "" when absent.
                    if (detail != null) {
                        mHTML = buildDetailHtml(detail);
                        // 别忘了保存内容为(.html)文件
                        if (!"".equals(mHTML)) {
                            FileUtils.writeFile(mHTML, com.eldero.android.platform.config.AppConfig.BASE_DIR + "/suggestion", id + ".html");
                        }
                    }
                    // On an empty build the handler still receives MSG_DETAIL_LOADED, with obj set
                    // to "".
                    message.obj = mHTML;
                    message.arg1 = position;
                    handler.sendMessage(message);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Message message = new Message();
                    // The failure message carries no position or type, so the handler cannot tell
                    // which request failed.
                    message.what = AppConfig.MSG_REQUEST_FAIL;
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
        // Posted as form body fields. The server response is handled in postRequest under
        // TYPE_SUBMIT_OPINION.
        String url = ApiUrls.getInstance().getSubmitOpinionUrl();
        RequestParams requestParams = new RequestParams(url);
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
        requestParams.addBodyParameter("uniquecode", timeStamp.getTime() + "");
        // Token is the MD5 of millis + salt + UUID. For example, 1000 with salt "S" and UUID "U"
        // hashes the string "1000SU".
        requestParams.addBodyParameter("tokenuuid",
                MD5.md5((timeStamp.getTime()) + "YOUR_TOKEN_SALT" + AppConfig.UUID));
        postRequest(requestParams, TYPE_SUBMIT_OPINION);
    }

    public void saveOpinion(String solicitationId, int orderId, String titleName, String personName,
                            String email, String content, int topId) {
        // The built URL is unused; the post goes to the fixed address below.
        ApiUrls.getInstance().getSaveOpinionUrl(solicitationId, orderId, titleName, personName, email, content, topId);
        RequestParams requestParams = new RequestParams("http://www.baidu.com");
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
                if (requestType == TYPE_SUGGESTION_LIST) {
                    // Saves fixed JSON, not result, into the database. The handler then gets only
                    // the code and has to read the list from the database itself.
                    parser.saveSuggestionList("{\"key\":\"1\",\"info\":[{\"solicitationID\":\"10559\",\"titleStr\":\"浙江南都酒店有限公司申报省部属单位实行不定时工作制或综合计算工时工作制审批\",\"startTime\":\"20141009\",\"endTime\":\"20141009\",\"state\":\"1\",\"orderid\":\"1\",\"topid\":\"\",\"time\":\"20141009\"},{\"solicitationID\":\"10560\",\"titleStr\":\"我姐2014年公务员考录面试考生上下午分组名单\",\"startTime\":\"20141009\",\"endTime\":\"20141009\",\"state\":\"1\",\"orderid\":\"1\",\"topid\":\"\",\"time\":\"20141009\"},{\"solicitationID\":\"10561\",\"titleStr\":\"我姐2014年公务员考录面试考生上下午分组名单\",\"startTime\":\"20141009\",\"endTime\":\"20141009\",\"state\":\"2\",\"orderid\":\"1\",\"topid\":\"\",\"time\":\"20141009\"}]}", cacheMode);
                    message.what = TYPE_SUGGESTION_LIST;
                } else if (requestType == TYPE_SUBMIT_OPINION) {
                    String tip = parser.parseSubmitMessage(result);
                    message.what = TYPE_SUBMIT_OPINION;
                    message.obj = tip;
                } else if (requestType == TYPE_OPINION_LIST) {
                    message.what = TYPE_OPINION_LIST;
                    // The opinion list is parsed from this fixed JSON, not from the response.
                    String json = "{\"key\":\"0\",\"info\":[{\"titleName\":\"加强旅游基础设施建设\",\"opinionTime\":\"20141010\",\"personName\":\"张三\",\"orderid\":\"1\",\"topid\":\"1\",\"time\":\"20141010\"},{\"titleName\":\"加强旅游基础设施建设\",\"opinionTime\":\"20141009\",\"personName\":\"张三\",\"orderid\":\"2\",\"topid\":\"2\",\"time\":\"20141009\"}]}";
                    message.obj = parser.parseOpinionList(json);

                }
                handler.sendMessage(message);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Message message = new Message();
                message.what = AppConfig.MSG_REQUEST_FAIL;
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
        // The colors are resource ints, concatenated as decimal numbers rather than CSS hex
        // values.
        int backgroundColor = activity.getResources()
                .getColor(R.color.app_bg_color);
        int fontColor = activity.getResources().getColor(R.color.list_title_color);
        // Title and content are inserted without escaping, so any markup they contain is rendered
        // as HTML.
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
