/*
 * Loads a channel's resource rows, either from the local xUtils SQLite database or from the
 * network, and reports results through the Handler passed in by the caller. loadFromDatabase reads
 * on a background thread and posts the list with what 123, while queryResources reads
 * synchronously on the calling thread. The fetch methods store channelId and dataMode in fields,
 * look up the stored flag for that pair, and build a URL. requestColumns then sends the request,
 * and its callback reads those fields to let ColumnParser save the reply. Another fetch started
 * before the reply arrives replaces the values the earlier reply is parsed with.
 */
package com.eldero.android.product.components.base.column.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.eldero.android.product.config.ApiUrls;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.FlagStore;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 栏目数据加载类
 */
public class ColumnLoader {

    private Activity mContext;
    private Handler mHandler;
    /**
     * What code for a successful network load: requestColumns only parses when its requestWhat
     * equals this, and ColumnParser sends it after saving.
     */
    public static int successWhat = 0;

    private DbManager db;
    private DbManager.DaoConfig daoConfig;
    private String channelId, dataMode;

    public ColumnLoader(Activity mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        // Allows transactions, uses schema version 3 and opens the named database file; x.getDb
        // returns the manager used by every query here and by ColumnParser.
        daoConfig = new DbManager.DaoConfig()
                .setAllowTransaction(true)
                .setDbVersion(3)
                .setDbName("jmportal.db");
        db = x.getDb(daoConfig);
    }

    /**
     * 从资源表中取出模块资源
     * @param channelId 频道id
     */
    public void loadFromDatabase(final String channelId){
        dataMode = "2";
        new Thread(){
            @Override
            public void run() {
                List<ResourceEntity> list = new ArrayList<>();
                try {
                    // Waits half a second before querying; this runs on its own thread, so the
                    // caller's thread is not held.
                    Thread.sleep(500);
                    List<ResourceEntity> result = db.selector(ResourceEntity.class).where("channelid", "=", channelId).orderBy("orderid").findAll();
                    // A null or empty result, or any exception, leaves the empty list, so the
                    // handler always receives a non-null list.
                    if (result != null && result.size() > 0) {
                        list = result;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                Message msg = new Message();
                // 123 is a fixed code that keeps database results apart from the network codes
                // successWhat and MSG_REQUEST_FAILED.
                msg.what = 123;
                msg.obj = list;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 单个查询频道内资源
     */
    public List<ResourceEntity> queryResources(String channelid,String parId){
        dataMode = "3";
        List<ResourceEntity> list = new ArrayList<>();
        try {
            // Matches both parid and channelid, ordered by orderid; on no rows or a DbException
            // the caller gets an empty list, never null.
            List<ResourceEntity> result = db.selector(ResourceEntity.class).where("parid", "=", parId).and("channelid","=",channelid).orderBy("orderid").findAll();
            if (result != null && result.size() > 0) {
                return result;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    //网络请求实现columnMode2方法
    public void fetchColumnsMode2(String channelId) {
        // Kept in fields because the HTTP callback reads channelId and dataMode later to decide
        // which rows to replace.
        this.channelId = channelId;
        dataMode = "2";
        FlagStore fs = new FlagStore(mContext,db);
        // The flag saved from the previous reply for this channel and mode goes into the URL of
        // the next request.
        String flag = fs.getFlag(channelId,dataMode);
        String url = ApiUrls.getInstance().columnUrl(channelId, flag);
        requestColumns(url, successWhat);
    }
    //网络请求实现columnMode3方法
    public void fetchColumnsMode3(String pushNavId) {
        this.channelId = pushNavId;
        dataMode = "3";
        FlagStore fs = new FlagStore(mContext,db);
        String flag = fs.getFlag(pushNavId,dataMode);
        String url = ApiUrls.getInstance().columnUrlMode3(pushNavId, flag);
        requestColumns(url, successWhat);
    }

    public void requestColumns(String url, final int requestWhat) {
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.i("fpp123", "ColumnParserJson_successJson" + s);
                ColumnParser parser = new ColumnParser(mContext,db);
                // Any other requestWhat makes a successful reply do nothing; parse results and
                // failures are then sent by ColumnParser.
                if(requestWhat == successWhat) {
                    parser.parseAndSave(s, mHandler,channelId,dataMode);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network error sends MSG_REQUEST_FAILED with no payload; cancellation and
                // completion send nothing.
                Message msg = new Message();
                msg.what = AppConfig.MSG_REQUEST_FAILED;
                mHandler.sendMessage(msg);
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
