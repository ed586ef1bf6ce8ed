/*
 * Runs the report HTTP requests through xUtils and turns each reply into model objects or text,
 * which it posts to the Handler given at construction. The message's what code carries the
 * outcome: 456 for a list, a detail or an accepted submission, 123 for the class list, 111 for a
 * detail or submission that was rejected or could not be read, and 0 for request errors and some
 * unreadable replies. Requests run asynchronously, so callers see results only through the
 * handler, and a cancelled request posts nothing. It also fills a RadioGroup with class buttons
 * whose text colour follows their checked state. The classList, items and detail fields hold the
 * latest parsed results, and these same objects are sent in the messages.
 */
package com.eldero.android.product.components.interaction.report.model;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eldero.android.R;
import com.eldero.android.product.config.ApiUrls;
import com.eldero.android.product.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReportApi {
    /**
     * Joined between the timestamp and AppConfig.UUID when submitReport computes tokenuuid.
     */
    private static final String ENCRPTKEY = "TOKEN_SALT_PLACEHOLDER";

    private String requestUrl = "";//数据地址
    /**
     * Cleared on each reply, so each call to loadClassList replaces the entries already held.
     */
    private ArrayList<ReportClass> classList = new ArrayList<ReportClass>();
    private Activity activity;
    private Handler handler;
    /**
     * items and detail keep the most recent parsed list and detail; each reply replaces them, and
     * the same objects are put in the handler message.
     */
    private ArrayList<ReportItem> items;
    private ReportItem detail;


    /**
     * Every result of this object's requests is delivered to this handler as a Message.
     */
    public ReportApi(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 填充分类，以Radio呈现
     *
     * @param rg
     * @param activity
     * @param list
     */
    public void fillClassifyButtons(RadioGroup rg, Activity activity, ArrayList<ReportClass> list) {
        // Child 0 stays as the template whose layout params the new buttons copy, and all other
        // children are removed so repeated calls do not pile up buttons; for example, 4 children
        // and 2 classes end as 3 children. rg must have at least one child, and child 0 must be a
        // RadioButton.
        if (rg.getChildCount() > 1) {
            rg.removeViews(1, rg.getChildCount() - 1);

        }
        RadioButton rb2 = (RadioButton) rg.getChildAt(0);
        rb2.setPadding(8, 0, 8, 0);
        rb2.setTextSize(18);
        for (int i = 0; i < list.size(); i++) {
            RadioButton rb = new RadioButton(activity);

            // The first class starts checked; setChecked runs before the listener is attached, so
            // its white colour is set here directly.
            if (i == 0) {
                rb.setChecked(true);
                rb.setTextColor(Color.WHITE);
            } else {
                rb.setTextColor(Color.GRAY);
            }
            rb.setText(list.get(i).getClassName());
            rb.setOnCheckedChangeListener(checkChangeListener);
            rb.setPadding(8, 0, 8, 0);
            rb.setTextSize(18);
            rb.setButtonDrawable(android.R.color.transparent);
            rb.setBackgroundResource(R.drawable.report_classifybg_selector);
            // The view id is the class id parsed as an int, so each classId must be a decimal
            // integer string; the tag keeps the same id as text.
            rb.setId(Integer.parseInt(list.get(i).getClassId()));
            rb.setTag("" + list.get(i).getClassId());
            rb.setLayoutParams(rb2.getLayoutParams());
            rg.addView(rb);
        }
    }

    /**
     * 选择分类变化，触发事件，设置不同字体颜色
     */
    CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // These are the same colours fillClassifyButtons gives checked and unchecked buttons
            // when it builds them.
            if (isChecked) {
                buttonView.setTextColor(Color.WHITE);
            } else {
                buttonView.setTextColor(Color.GRAY);
            }
        }
    };
    /**
     * Sends what 123 with classList after any reply and what 0 with no object after a request
     * error.
     */
    public void loadClassList() {

        String classInfoListUrl = ApiUrls.getInstance().getReportClassUrl();//请求分类的接口
        RequestParams params = new RequestParams(classInfoListUrl);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String arg0) {
                // A JSONException stops the loop, so classList then holds only the entries parsed
                // before it and what 123 is still sent; a missing or null classid or classname
                // leaves that field null.
                if(arg0!=null){
                    classList.clear();
                    JSONArray array;
                    try {
                        array = new JSONArray(arg0);

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            ReportClass entity = new ReportClass();
                            if (!jsonObject.isNull("classid")) {
                                entity.setClassId(jsonObject.getString("classid"));
                            }
                            if (!jsonObject.isNull("classname")) {
                                entity.setClassName(jsonObject.getString("classname"));
                            }
                            classList.add(entity);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Message message = new Message();
                message.what = 123;
                // The message carries the classList object itself, so the receiver holds the same
                // list that the next reply clears and refills.
                message.obj = classList;
                ReportApi.this.handler.sendMessage(message);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Message message = new Message();
                message.what = 0;
                ReportApi.this.handler.sendMessage(message);
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 获得全部列表
     */
    public void loadReportList(String color, int page, String classid) {
        // The three arguments go unchanged to ApiUrls; ReportListFragment passes "10", a page
        // value and an empty classid.
        String url = ApiUrls.getInstance().getReportListUrl(color, page, classid);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String arg0) {
                // ReportListParser never returns null and yields an empty list for unreadable
                // JSON, so a bad body is reported as a what-456 empty page, not as an error.
                ReportListParser parser = new ReportListParser(activity);
                items = parser.parseReportList(arg0);//调用解析类方法
                Message message = new Message();
                message.what = 456;
                message.obj = items;
                ReportApi.this.handler.sendMessage(message);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // Request errors send what 0 with no object.
                Message message = new Message();
                message.what = 0;
                ReportApi.this.handler.sendMessage(message);
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 获取我的提问列表
     *
     * @param color
     * @param page
     * @param classid
     */
    public void loadMyReportList(String color, int page, String classid) {
        // Same flow as loadReportList on a different URL, with the same what codes and the shared
        // items field, so a handler cannot tell the two replies apart by message.
        String myUrl = ApiUrls.getInstance().getMyReportListUrl(color, page, classid);
        RequestParams params = new RequestParams(myUrl);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String arg0) {
                ReportListParser parser = new ReportListParser(activity);
                items = parser.parseReportList(arg0);//调用解析类方法
                Message message = new Message();
                message.what = 456;
                message.obj = items;
                ReportApi.this.handler.sendMessage(message);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Message message = new Message();
                message.what = 0;
                ReportApi.this.handler.sendMessage(message);
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 获取详情
     *
     * @param reportid
     */
    public void loadReportDetail(String reportid) {

        String detailUrl = ApiUrls.getInstance().getReportDetailUrl(reportid);

        RequestParams params = new RequestParams(detailUrl);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String arg0) {
                // A new ReportItem is made for each reply, so detail objects handed out earlier
                // are not changed.
                detail = new ReportItem();
                // When the reply is null or empty, or the JSON is invalid, what 111 is sent.
                if (!"".equals(arg0) && arg0 != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(arg0);
                        if (!jsonObject.isNull("content")) {
                            detail.setContent(jsonObject.getString("content"));
                        }
                        if (!jsonObject.isNull("replycontent")) {
                            detail.setReplyContent(jsonObject.getString("replycontent"));
                        }
                        if (!jsonObject.isNull("createtime")) {
                            // setCreateTime stores into createTime2, which is separate from the
                            // createTime field that getId reads.
                            detail.setCreateTime(jsonObject.getString("createtime"));
                        }
                        if (!jsonObject.isNull("title")) {
                            detail.setTitle(jsonObject.getString("title"));
                        }
                        if (!jsonObject.isNull("replytime")) {
                            detail.setReplyTime(jsonObject.getString("replytime"));
                        }
                        Message message = new Message();
                        message.what = 456;
                        message.obj = detail;
                        ReportApi.this.handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message message = new Message();
                        message.what = 111;
                        ReportApi.this.handler.sendMessage(message);
                    }
                } else {
                    Message message = new Message();
                    message.what = 111;
                    ReportApi.this.handler.sendMessage(message);
                }

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Message message = new Message();
                message.what = 0;
                ReportApi.this.handler.sendMessage(message);
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 发送信息、语音、图片信息
     * @param loginID
     * @param content 内容
     * @param fileArr 附件的集合
     * @param categoryid 分类id
     * @param isviewable 是否公开
     * @param phone 联系方式
     */
    public void submitReport(String loginID, String content, File[] fileArr, String categoryid, final String isviewable, String phone) {

       // The URL is read from a new AppConfig instance on each call.
       requestUrl=new AppConfig().reportSubmitUrl;

        RequestParams params = new RequestParams(requestUrl);
        params.addBodyParameter("siteid", AppConfig.SITE_ID);//站点id
        params.addBodyParameter("clienttype", AppConfig.CLIENT_TYPE);//客户端类型
        params.addBodyParameter("uuid", AppConfig.UUID);
        params.addBodyParameter("version", AppConfig.VERSION);


        // "".equals is tested first, so a null loginID is handled; an empty or null loginID falls
        // back to AppConfig.UUID.
        if ("".equals(loginID) || loginID == null) {
            params.addBodyParameter("loginid", AppConfig.UUID);
        } else {
            params.addBodyParameter("loginid", loginID);
        }
        params.addBodyParameter("content", content);
        params.addBodyParameter("classid", categoryid);// 分类id
        params.addBodyParameter("isopen", isviewable);// 是否公开
        params.addBodyParameter("contact", phone);// 联系方式
        // One Date supplies both uniquecode and the token input, so both carry the same
        // millisecond value t; the token is the MD5 of t, then ENCRPTKEY, then AppConfig.UUID,
        // joined as text.
        Date date = new Date();
        params.addBodyParameter("uniquecode", date.getTime() + "");
        //添加MD5加密
        String temp = date.getTime() + ENCRPTKEY + AppConfig.UUID;
        String finish = MD5.md5(temp);
        params.addBodyParameter("tokenuuid", finish);
        //下面是循环添加 图片视频音频
        for (int i = 0; i < fileArr.length; i++) {
            // fileArr must be non-null, and an empty array sends no attachments; each file has its
            // own try, so if getCanonicalPath throws, that file is skipped and the rest are still
            // added.
            try {
                Log.i("fpp123", "files[i]getAbsolutePath====" + fileArr[i].getPath() + "getCanonicalPath" + fileArr[i].getCanonicalPath());

                // The field name is chosen by a case-sensitive extension match: a.jpg goes to
                // picfile, b.mp3 to audiofile and c.mp4 to videofile, while a.JPG or any other
                // extension is not sent.
                if (fileArr[i].getName().endsWith(".jpg") || fileArr[i].getName().endsWith(".png")) {
                    params.addBodyParameter("picfile", new File(fileArr[i].getCanonicalPath()), null);
                } else if (fileArr[i].getName().endsWith(".amr") || fileArr[i].getName().endsWith(".mp3") || fileArr[i].getName().endsWith(".m4a") || fileArr[i].getName().endsWith(".wav")) {
                    params.addBodyParameter("audiofile", new File(fileArr[i].getCanonicalPath()), null);
                } else if (fileArr[i].getName().endsWith(".3gp") || fileArr[i].getName().endsWith(".mp4")) {
                    params.addBodyParameter("videofile", new File(fileArr[i].getCanonicalPath()), null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String arg0) {
                // temp first holds autoaudit, then is replaced by errorMsg or a status text before
                // it is sent.
                String temp = "";
                // An empty or unreadable reply sends what 0, the same as a request error.
                if ("".equals(arg0) || arg0 == null) {
                    Message message = new Message();
                    message.what = 0;
                    ReportApi.this.handler.sendMessage(message);
                } else if (arg0 != null) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(arg0);
                        // getString throws when result is missing, which goes to the catch and
                        // sends what 0.
                        String result = obj.getString("result");
                        if (!obj.isNull("autoaudit")) {
                            temp = obj.getString("autoaudit");
                        }

                        if ("false".equals(result)) {//结果为false的话是失败，返回一串文字
                            // If errorMsg is missing, the message carries the autoaudit value, or
                            // an empty string when that is absent too.
                            if (!obj.isNull("errorMsg")) {
                                temp = obj.getString("errorMsg");
                            }
                            Message message = new Message();
                            message.what = 111;
                            message.obj = temp;
                            ReportApi.this.handler.sendMessage(message);
                        } else {
                            // autoaudit "true" becomes the upload-success text and "false" the
                            // under-review text, and any other value, or "" when absent, is sent
                            // unchanged; for example, {"result":"true","autoaudit":"false"} gives
                            // what 456 with the under-review text.
                            if ("true".equals(temp)) {
                                temp = "上传成功";
                            } else if ("false".equals(temp)) {
                                temp = "正在审核中。。。";
                            }
                            Message message = new Message();
                            message.what = 456;
                            message.obj = temp;
                            ReportApi.this.handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message message = new Message();
                        message.what = 0;
                        ReportApi.this.handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Message message = new Message();
                message.what = 0;
                ReportApi.this.handler.sendMessage(message);
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

}
