/*
 * Sends feedback and fetches the feedback list over HTTP through xUtils, turning each response
 * into one Handler message. submit posts form fields, including a timestamp and a hash built from
 * it, and shows the server's message as a toast. load builds a paged URL and parses the JSON
 * through parseList. Any parse problem, or a result other than "true", becomes the failure
 * message. Cancellation sends no message in either call.
 */
package com.eldero.android.product.application.model.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.application.model.entity.OpinionItem;
import com.eldero.android.product.config.ApiUrls;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 意见反馈的请求：提交意见，读取用户的意见列表。
 * 结果发给调用方的 Handler：提交成功 REQUEST_SUBMIT；列表 REQUEST_LIST，obj 为 ArrayList<OpinionItem>（可为空，不为 null）；
 * 失败 AppConfig.MSG_REQUEST_FAILED。
 */
public class OpinionRequest {
    //定义请求码
    public static final int REQUEST_SUBMIT = 111;//提交意见
    public static final int REQUEST_LIST = 222;//意见列表

    private Context context;
    private Handler handler;

    public OpinionRequest(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    //提交意见，服务端的提示语（成功或失败）以 Toast 显示
    public void submit(String content, String contact, String userId) {
        RequestParams params = new RequestParams(ApiUrls.getInstance().getOpinionSubmitUrl());
        params.addBodyParameter("siteid", AppConfig.SITE_ID);
        params.addBodyParameter("clienttype", AppConfig.CLIENT_TYPE);
        params.addBodyParameter("uuid", AppConfig.UUID);
        params.addBodyParameter("version", AppConfig.VERSION);
        params.addBodyParameter("content", content);
        params.addBodyParameter("contact", contact);
        params.addBodyParameter("userid", userId);
        // A single Date is read once, so uniquecode and the hashed token carry the same
        // millisecond value.
        Date d = new Date();
        params.addBodyParameter("uniquecode", d.getTime() + "");
        // The token is the MD5 of that timestamp, a fixed string and the device uuid, so each
        // submit sends a different token.
        params.addBodyParameter("tokenuuid", MD5.md5(d.getTime() + "YOUR_TOKEN_SALT" + AppConfig.UUID));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Starts as failure; only a result field reading "true" switches it, so an
                // unparseable body or any other result reports failure.
                int what = AppConfig.MSG_REQUEST_FAILED;
                try {
                    JSONObject json = new JSONObject(result);
                    String message = json.optString("message", "");
                    // The toast shows for success and failure alike whenever the server sends a
                    // message.
                    if (!"".equals(message)) {
                        ToastHelper.getInstance().showToast(message, context);
                    }
                    // optString turns a JSON boolean true into "true", so a string result and a
                    // boolean result both count.
                    if ("true".equals(json.optString("result"))) {
                        what = REQUEST_SUBMIT;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Exactly one message is sent for each successful response.
                handler.sendEmptyMessage(what);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server errors show a fixed toast and report failure.
                ToastHelper.getInstance().showToast("提交失败，请检查网络", context);
                handler.sendEmptyMessage(AppConfig.MSG_REQUEST_FAILED);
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
     * 读取意见列表
     * @param lastId 已显示的最后一条意见id，刷新时为 ""
     * @param pageIndex 1 刷新，2 加载 lastId 之后的一页
     * @param userId 当前用户，未登录为 ""
     */
    public void load(String lastId, int pageIndex, String userId) {
        RequestParams params = new RequestParams(ApiUrls.getInstance().getOpinionListUrl(lastId, pageIndex, userId));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Message msg = new Message();
                try {
                    // Assigned after parsing, so if a JSONException is thrown, the catch sets the
                    // failure code and obj stays null.
                    msg.obj = parseList(result);
                    msg.what = REQUEST_LIST;
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = AppConfig.MSG_REQUEST_FAILED;
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(AppConfig.MSG_REQUEST_FAILED);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //解析 {result, infolist:[{id, content, time, replycontent}]}，result 不为 "true" 时按失败处理
    private ArrayList<OpinionItem> parseList(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        if (!"true".equals(json.optString("result"))) {
            // Throwing JSONException sends a server-side failure into the same catch branch in
            // load as malformed JSON.
            throw new JSONException(json.optString("message", "no list"));
        }
        ArrayList<OpinionItem> list = new ArrayList<OpinionItem>();
        JSONArray infolist = json.optJSONArray("infolist");
        // A missing infolist yields an empty list, so a success always carries a non-null list; an
        // element that is not an object throws and fails the whole load.
        for (int i = 0; infolist != null && i < infolist.length(); i++) {
            JSONObject obj = infolist.getJSONObject(i);
            OpinionItem item = new OpinionItem();
            item.setId(obj.optString("id", ""));
            item.setContent(obj.optString("content", ""));
            item.setTime(obj.optLong("time", 0));
            // For example, {"id":"9","content":"x","time":1000} gives an item with time 1000 and
            // reply "", which OpinionAdapter shows without a reply line.
            item.setReplyContent(obj.optString("replycontent", ""));
            list.add(item);
        }
        return list;
    }
}
