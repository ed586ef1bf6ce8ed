/*
 * Fetches a resource site's article list page by page and reads the cached copy. The constructor
 * opens "jmportal.db" at version 3. fetchResources builds the list URL from the stored flag and
 * page, and requestUrl performs the GET and hands the body to ResourceParser. loadItems reads the
 * cached "m" rows on a worker thread, and markRead stores read records that both loadItems and the
 * parser consult.
 */
package com.eldero.android.product.components.base.resource.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.product.components.FlagStore;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoReadRecord;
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
 * Loads the resource-site article list from the server and from the local cache. Results reach the
 * caller only as Handler messages: resourceMsgWhat carries fresh server data, 123 carries the
 * cached list and AppConfig.MSG_REQUEST_FAILED marks a failed request.
 */
public class ResourceLoader {
    private DbManager.DaoConfig daoConfig;
    private Handler handler;
    private Activity activity;
    /**
     * Serves both as the request code passed to requestUrl and as the what of the parser's success
     * message.
     */
    public static int resourceMsgWhat = 111;
    private DbManager dbManager;
    /**
     * Remembered by fetchResources so the callback can pass the page to the parser; overlapping
     * requests share this one field.
     */
    private int page;

    public ResourceLoader(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        daoConfig = new DbManager.DaoConfig().setDbName("jmportal.db").setDbVersion(3).setAllowTransaction(true);
        dbManager = x.getDb(daoConfig);
    }

    /***
     * 通过资源站的ID nodeid 加载对应的文章列表
     */
    public void fetchResources(String nodeid, int curPage) {
        this.page = curPage;
        FlagStore flagDao = new FlagStore(activity, dbManager);
        // The same keys ResourceParser stores each response's flag under, so every request sends
        // the flag from the last parsed response.
        String flag = flagDao.getFlag("1", "7");
        String url = ApiUrls.getInstance().getResourceListUrl(nodeid, flag, curPage);
        requestUrl(url, resourceMsgWhat);
    }


    /**
     * 从本地数据库加载item
     */
    public void loadItems() {
        new Thread() {
            @Override
            public void run() {
                //封装成list信息对象
                ArrayList<InfoEntity> infoList = new ArrayList<>();
                try {
                    //查询本地缓存的信息，按发送时间倒序
                    List<InfoEntity> infos = dbManager.selector(InfoEntity.class)
                            .where("mack", "=", "m")
                            .orderBy("sendtime", true).findAll();
                    if (infos != null && infos.size() > 0) {
                        for (InfoEntity info : infos) {
                            //查询是否存在阅读记录
                            InfoReadRecord isRead = dbManager.findById(InfoReadRecord.class, info.getInfoId());
                            if (isRead != null) {
                                info.setRead(true);
                            }
                            infoList.add(info);
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Sent even after a database error, then with an empty or partial list.
                Message msg = new Message();
                msg.what = 123;
                msg.obj = infoList;
                handler.sendMessage(msg);
            }
        }.start();

    }


    /**
     * 保存一个已阅读记录到数据库
     *
     * @param id 信息ID
     */
    public void markRead(String id) {
        try {
            // saveOrUpdate keeps one record per id, so marking the same id twice does not
            // duplicate it.
            InfoReadRecord isRead = new InfoReadRecord();
            isRead.setInfoId(id);
            isRead.setRead(true);
            dbManager.saveOrUpdate(isRead);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求资源列表数据，成功后交给解析器处理
     */
    public void requestUrl(String url, final int what) {
        RequestParams requestParams = new RequestParams(url);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                ResourceParser parser = new ResourceParser(activity, dbManager);
                // Only resourceMsgWhat responses are parsed; any other code is ignored on success.
                if (what == resourceMsgWhat) {
                    parser.parseResponse(result, handler, page);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure sends only MSG_REQUEST_FAILED with no detail.
                Message msg = new Message();
                msg.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(msg);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });
    }

}
