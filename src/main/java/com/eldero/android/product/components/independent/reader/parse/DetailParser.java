/*
 * Parses the detail reply JSON and sends exactly one message to the given handler: a ResourceItem
 * on success, or a failure code otherwise.
 */
package com.eldero.android.product.components.independent.reader.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.components.independent.reader.data.bean.ResourceItem;
import com.eldero.android.product.components.independent.reader.request.ReaderRequester;
import com.eldero.android.product.config.AppConfig;

import org.json.JSONObject;

/**
 * 解析书的详情：{resourceid, resourcename, cateimgurl, parid, summary, version, downloadurl}
 */
public class DetailParser {

    private Context context;

    public DetailParser(Context context) {
        this.context = context;
    }

    /**
     * 成功时发 ReaderRequester.TYPE_DETAIL，obj 为 ResourceItem（version 即服务器版本 changeTime）；
     * 服务器返回错误或无法解析时提示并发 AppConfig.MSG_REQUEST_FAILED
     */
    public void parseDetail(String result, Handler handler) {
        // One message object serves both outcomes, and every path sets what before it is sent.
        Message msg = new Message();
        try {
            JSONObject json = new JSONObject(result);
            // The reply counts as an error only when modecode and message are both present and not
            // null. The server's message text is then shown as a toast.
            if (!json.isNull("modecode") && !json.isNull("message")) {
                ToastHelper.getInstance().showToast(json.getString("message"), context);
                msg.what = AppConfig.MSG_REQUEST_FAILED;
            } else {
                ResourceItem item = new ResourceItem();
                // Keys that are missing from the reply become empty strings rather than null.
                item.setResourceId(json.optString("resourceid", ""));
                item.setResourceName(json.optString("resourcename", ""));
                item.setCateImgUrl(json.optString("cateimgurl", ""));
                item.setParId(json.optString("parid", ""));
                item.setSummary(json.optString("summary", ""));
                item.setChangeTime(json.optString("version", ""));
                item.setDownloadUrl(json.optString("downloadurl", ""));
                msg.what = ReaderRequester.TYPE_DETAIL;
                msg.obj = item;
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = AppConfig.MSG_REQUEST_FAILED;
        }
        // Sent from the calling thread; the handler delivers it on its own thread.
        handler.sendMessage(msg);
    }
}
