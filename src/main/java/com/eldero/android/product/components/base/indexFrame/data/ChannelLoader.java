/*
 * Gets the menu channels either from the local "jmportal.db" database on a worker thread or from
 * the server over xUtils HTTP. Both routes report through the Handler given to the constructor. A
 * server response goes to a ChannelParser that shares this loader's DbManager; the parser rewrites
 * the channels table and sends the result message, so a later loadCachedChannels reads what that
 * fetch stored.
 */
package com.eldero.android.product.components.base.indexFrame.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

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
 * @Title: ChannelLoader.java
 * @Description: 菜单获取类
 */
public class ChannelLoader {
    /**
     * Outbound messages all go to this handler; the cached list uses what 123, while a fresh fetch
     * reports errorWhat on success or AppConfig.MSG_REQUEST_FAILED on failure.
     */
    private Context context;
    private Handler handler;
    private DbManager.DaoConfig daoConfig;
    private DbManager dbManager;
    /**
     * This value is public, static and shared: fetchChannels parses only when its what equals the
     * value at that moment, and ChannelParser sends it as the success code. Changing it therefore
     * affects every loader.
     */
    public static int errorWhat = 0;

    public ChannelLoader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        daoConfig = new DbManager.DaoConfig()
                .setDbName("jmportal.db")
                .setDbVersion(3)
                .setAllowTransaction(true)
                .setDbUpgradeListener(null);
        // x.getDb requires xUtils to have been initialized beforehand; each parser this loader
        // creates reuses this manager.
        dbManager = x.getDb(daoConfig);
    }

    public void loadCachedChannels() {
        new Thread() {
            public void run() {
                List<Channel> channles = new ArrayList<Channel>();
                try {
                    // If the query throws, the empty list made just above is what gets sent, so a
                    // database error reaches the receiver as an empty cache.
                    channles = dbManager.selector(Channel.class).findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = 123;
                message.obj = channles;
                // The message is queued to the handler's own thread, so the list read here on the
                // worker thread is delivered on that thread.
                handler.sendMessage(message);
            }
        }.start();
    }

    // 请求左侧菜单数据
    public void requestChannels() {
        String url = ApiUrls.getInstance().getChannelUrl();
        Log.i("tag123", "左侧" + url);
        fetchChannels(url, errorWhat);
    }

    public void fetchChannels(String url, final int what) {
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Message message = new Message();
                message.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(message);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String json) {
                Log.i("tag123", "左侧successJson" + json);
                ChannelParser parser = new ChannelParser(context, dbManager);
                // With the default errorWhat of 0, requestChannels passes 0 and this test passes.
                // Any other what drops the response, and no message is sent.
                if (what == errorWhat) {
                    parser.parseChannels(json, handler);
                }
            }
        });
    }
}
