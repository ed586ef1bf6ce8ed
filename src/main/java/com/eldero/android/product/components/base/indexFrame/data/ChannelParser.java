/*
 * Turns the menu JSON into Channel rows, replaces the stored channel table and reports the outcome
 * to the caller's Handler. A present, non-null "modecode" marks a server error: the optional
 * "message" text is shown as a toast and MSG_REQUEST_FAILED is sent. Otherwise the "flag" value
 * goes to FlagStore, and the table is deleted and refilled from "channels" only when saveFlag
 * returns false. Each path ends in a single sendMessage.
 */
package com.eldero.android.product.components.base.indexFrame.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.FlagStore;
import com.eldero.android.platform.util.ImageLoader2;
import com.eldero.android.platform.widget.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;

/**
 * @Title: ChannelParser.java
 * @Description: 解析菜单数据
 */
public class ChannelParser {
    private Context context;
    private DbManager dbManager;

    public ChannelParser(Context context, DbManager dbManager) {
        this.context = context;
        this.dbManager = dbManager;
    }

    // 解析左侧菜单，比对flag
    public void parseChannels(String json, Handler handler) {
        List<Channel> channels = new ArrayList<Channel>();
        FlagStore store = new FlagStore(context, dbManager);
        Log.i("tag123", "parserChannles1");
        // One Message serves whichever branch runs; its what is set just before it is sent.
        Message message = new Message();
        try {
            JSONObject jo = new JSONObject(json);
            // isNull is true both for a missing key and for a JSON null, so only a real value
            // counts as the error case.
            if (!jo.isNull("modecode")) {
                String st = jo.optString("message", "");
                // An empty or missing "message" shows no toast but still reports failure.
                if (st != null && !"".equals(st)) {
                    ToastHelper.getInstance().showToast(st, context);
                }
                message.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(message);
            } else {
                String flag = jo.optString("flag", "");
                // Uses the fixed keys "1","1" for the left menu flag; a true result skips the
                // rewrite and sends MSG_REQUEST_FAILED.
                boolean isNeedUpdate = store.saveFlag("1", "1", flag);
                if (!isNeedUpdate) {
                    // The old rows are deleted before the array is checked. A response whose
                    // "channels" array is missing or empty therefore leaves the table empty and
                    // still reports ChannelLoader.errorWhat.
                    dbManager.delete(Channel.class);
                    JSONArray ja = jo.optJSONArray("channels");
                    if (ja != null && ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            Channel channel = new Channel();
                            // optJSONObject yields null for a non-object entry; the next line then
                            // throws and the catch below sends MSG_REQUEST_FAILED.
                            JSONObject tempjo = ja.optJSONObject(i);
                            channel.setId(tempjo.optString("id", ""));
                            channel.setName(tempjo.optString("name", ""));
                            channel.setType(tempjo.optString("type", ""));
                            channel.setChannelType(tempjo.optInt("channeltype", 2));
                            channel.setColType(tempjo.optString("coltype", ""));
                            channel.setCommonType(tempjo.optString("commontype", ""));
                            channel.setHudongType(tempjo.optString("hudongtype", ""));
                            channel.setHudongUrl(tempjo.optString("hudongurl", ""));
                            String url = tempjo.optString("firstpic", "");
                            // Preloading starts for each channel as it is parsed, before any row
                            // is saved; a missing "firstpic" passes an empty string.
                            ImageLoader2.preload(url);
                            channel.setFirstPic(url);
                            channel.setBannerId(tempjo.optString("bannerid", ""));
                            channel.setIsLogin(tempjo.optString("islogin", ""));
                            channel.setOrderId(tempjo.optInt("orderid", 0));
                            channel.setOrderType(tempjo.optInt("ordertype",1));
                            channel.setHaveNew(tempjo.optString("havenew", ""));
                            channel.setWeiboType(tempjo.optString("weibotype", ""));
                            channel.setIsSearch(tempjo.optInt("issearch",0));
                            channels.add(channel);
                        }
                        // All channels are written in one call after the loop. An exception
                        // partway through the array therefore saves none of them, while the delete
                        // above has already run.
                        dbManager.saveOrUpdate(channels);
                    }
                    message.what = ChannelLoader.errorWhat;
                } else {
                    message.what = AppConfig.MSG_REQUEST_FAILED;
                }
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any JSON, database or toast exception, including one raised after the delete, ends
            // here as MSG_REQUEST_FAILED.
            message.what = AppConfig.MSG_REQUEST_FAILED;
            handler.sendMessage(message);
        }


    }
}
