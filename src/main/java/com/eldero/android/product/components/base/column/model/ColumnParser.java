/*
 * Parses a column-list JSON reply, replaces the stored resource rows of one channel, and reports
 * the outcome on the given Handler. A non-null modecode ends the call as a failure, optionally
 * showing the server's message as a toast. Next the reply's flag is handed to FlagStore, and a
 * true return also ends as a failure. Otherwise every entry of the resource array becomes a
 * ResourceEntity, all rows for the channel are deleted, the new ones are saved, and
 * ColumnLoader.successWhat is sent. Each call sends exactly one message, either success or
 * MSG_REQUEST_FAILED.
 */
package com.eldero.android.product.components.base.column.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.FlagStore;

/**
 * 栏目列表数据Json解析类
 */
public class ColumnParser {

    private Context mContext;
    private DbManager db;

    public ColumnParser(Context context,DbManager db) {
        mContext = context;
        this.db = db;
    }

    /**
     * @param json, string to be parsed
     * @param handler 接收解析结果
     * @param channelId 频道id
     * @param dataMode 数据模式
     */
    public void parseAndSave(String json, Handler handler,String channelId,String dataMode) {

        List<ResourceEntity> entitys = new ArrayList<ResourceEntity>();
        FlagStore flagStore = new FlagStore(mContext,db);
        // One Message object serves every exit path; each path sends it once and returns, because
        // an Android Message cannot be sent twice.
        Message msg = new Message();
        try {
            JSONObject json1 = new JSONObject(json);
            //解析modecode
            if(!json1.isNull("modecode")){
                String message = json1.optString("message", "");
                // optString never returns null here, so this only skips an empty message.
                if(message != null && !"".equals(message)) {
                    ToastHelper.getInstance().showToast(message, mContext);
                }
                msg.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(msg);
                return;
            }
            //解析flag
            String flag = json1.optString("flag", "");
            // When saveFlag returns true the stored rows are left as they were and failure is
            // reported.
            if(flagStore.saveFlag(channelId, dataMode, flag)){
                msg.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(msg);
                return;
            }
            //解析resource
            // getJSONArray throws when "resource" is missing, which reaches the catch and reports
            // an error before any rows are removed.
            JSONArray rs = json1.getJSONArray("resource");
            if (rs != null && rs.length() > 0) {
                for (int i = 0; i < rs.length(); i++) {
                    JSONObject r = rs.getJSONObject(i);
                    ResourceEntity item = new ResourceEntity();
                    // Missing keys fall back to defaults: "" for text, orderid 0, ordertype 1,
                    // iscomment 1, issearch 0; channelId comes from the argument, not the JSON.
                    item.setResourceId(r.optString("resourceid", ""));
                    item.setResourceName(r.optString("resourcename", ""));
                    item.setCommonType(r.optString("commontype", ""));
                    item.setHudongType(r.optString("hudongtype", ""));
                    item.setParId(r.optString("parid", ""));
                    item.setChannelId(channelId);
                    item.setHudongUrl(r.optString("hudongurl", ""));
                    item.setResourceType(r.optString("resourcetype", ""));
                    item.setCateImgUrl(r.optString("cateimgurl", ""));
                    item.setIsLogin(r.optString("islogin", ""));
                    item.setBannerId(r.optString("bannerid", ""));
                    item.setOrderId(r.optInt("orderid",0));
                    item.setOrderType(r.optInt("ordertype",1));
                    item.setWeiboType(r.optString("weibotype",""));
                    item.setCommentFlag(r.optInt("iscomment",1));
                    item.setSearchFlag(r.optInt("issearch",0));
                    entitys.add(item);
                }
            }
            // Runs even when the array is empty, so an empty resource array clears the channel; if
            // save then throws, the rows are already gone and failure is sent.
            db.delete(ResourceEntity.class, WhereBuilder.b("channelid", "=", channelId));
            if (!entitys.isEmpty()) {
                db.save(entitys);
            }
            msg.what = ColumnLoader.successWhat;
            handler.sendMessage(msg);
        }catch (Exception e) {
            // Any JSON or database exception lands here, including a non-object reply, and ends in
            // MSG_REQUEST_FAILED.
            Log.i("fpp123", "columnException");
            e.printStackTrace();
            msg.what = AppConfig.MSG_REQUEST_FAILED;
            handler.sendMessage(msg);
        }
    }
}
