/*
 * Loads article lists for one screen from two sources and reports each result by posting a Message
 * to the Handler given at construction. The cached path queries the "info" table on a new
 * background thread and posts what 123, with read flags filled in, or what 456, without them. The
 * network path builds a URL through ApiUrls, fetches it with xUtils HTTP and passes the body, the
 * handler and the stored pageType to InfoListLoader. saveRead writes read marks into the same
 * database that loadLocalList checks.
 */
package com.eldero.android.product.components.base.info.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.product.config.ApiUrls;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.FlagStore;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 用于加载文章列表，读取和保存文章已读状态
 */
public class InfoRepository {
    /**
     * These double as request kinds in sendRequest. TYPE_NORMAL and TYPE_MORE go to the loader's
     * list handling, while TYPE_LIST goes to resource parsing and is also the what code of the
     * message that path posts.
     */
    public static int TYPE_NORMAL = 0; //一般列表数据
    public static int TYPE_LIST = 111; //专题数据
    public static int TYPE_MORE = 222; //搜索列表数据

    private Context context;
    /**
     * Holds the value from the latest requestList call. The HTTP success callback reads it when
     * the response arrives.
     */
    private int pageType;
    private Handler handler;
    // DbManager
    private DbManager db;
    private DbManager.DaoConfig daoConfig;

    /**
     * The handler receives every message this class posts, so it must be ready before any load or
     * request starts.
     */
    public InfoRepository(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

        //创建DbManager
        daoConfig = new DbManager.DaoConfig().setDbName("jmportal.db")
                .setDbVersion(3)
                .setAllowTransaction(true)
                .setDbUpgradeListener(null);

        db = x.getDb(daoConfig);
    }

    /**
     * 保存一条新闻的阅读状态
     */
    public void saveRead(String infoid) {

        try {
            InfoReadRecord record = new InfoReadRecord();
            record.setInfoId(infoid);
            record.setRead(true);
            db.saveOrUpdate(record);
        } catch (DbException dbe) {
            dbe.printStackTrace();
        }

    }

    /**
     * 读取本地存储的文章列表
     */

    public void loadLocalList(final String resourceid, final int orderType) {

        new Thread() {
            @Override
            public void run() {

                List<InfoEntity> pendingList = new ArrayList<>();
                try {
                    List<InfoEntity> list = new ArrayList<>();
                    // orderType 1 puts the highest topid first and then orders by ascending
                    // orderid. Any other value falls back to newest time first. Either way at most
                    // LIST_PAGE_SIZE rows come back.
                    if (1 == orderType) {
                        list = db.selector(InfoEntity.class).where("resourceid", "=", resourceid).and("mack", "=", "c").orderBy("topid desc,orderid").limit(AppConfig.LIST_PAGE_SIZE).findAll();
                    } else {
                        list = db.selector(InfoEntity.class).where("resourceid", "=", resourceid).and("mack", "=", "c").orderBy("topid desc,time desc").limit(AppConfig.LIST_PAGE_SIZE).findAll();
                    }

                    if (list != null && list.size() > 0) {
                        for (InfoEntity entity : list) {

                            // Each row costs one more query, so a page of N rows makes N+1 queries
                            // in all. The mere presence of a record counts as read; the record's
                            // own flag is not checked.
                            InfoReadRecord record = db.findById(InfoReadRecord.class, entity.getInfoId());
                            if (record != null) {
                                entity.setRead(true);
                            } else {
                                entity.setRead(false);
                            }
                            pendingList.add(entity);
                        }


                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Built outside the try block, so the handler still hears back when the query
                // throws.
                Message msg = new Message();
                msg.what = 123;
                msg.obj = pendingList;
                handler.sendMessage(msg);

            }
        }.start();


    }

    /**
     * 查询本地的列表数据
     *
     */

    public void queryLocalList(final String resourceid, final int orderType) {

        new Thread() {
            @Override
            public void run() {

                List<InfoEntity> pendingList = new ArrayList<>();
                try {

                    List<InfoEntity> list = new ArrayList<>();
                    if (1 == orderType) {
                        list = db.selector(InfoEntity.class).where("resourceid", "=", resourceid).and("mack", "=", "c").orderBy("topid desc,orderid").limit(AppConfig.SEARCH_PAGE_SIZE).findAll();
                    } else {
                        list = db.selector(InfoEntity.class).where("resourceid", "=", resourceid).and("mack", "=", "c").orderBy("topid desc,time desc").limit(AppConfig.SEARCH_PAGE_SIZE).findAll();
                    }
                    if (list != null && list.size() > 0) {
                        pendingList = list;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Message msg = new Message();
                msg.what = 456;
                msg.obj = pendingList;
                handler.sendMessage(msg);

            }
        }.start();


    }

    /**
     * 请求一般列表数据
     */

    public void requestList(String resourceId, int orderType, String lastTopId, String lastOrderId, String lastTime, int pageType, boolean isSearchList) {

        this.pageType = pageType;
        String flag = new FlagStore(context, db).getFlag(resourceId, "4");

        String url = "";
        if (isSearchList) {
            url = ApiUrls.getInstance().getInfoListUrl(resourceId, orderType, lastTopId, lastOrderId, lastTime, flag, pageType, AppConfig.SEARCH_PAGE_SIZE);
            sendRequest(url, InfoRepository.TYPE_MORE);
        } else {
            url = ApiUrls.getInstance().getInfoListUrl(resourceId, orderType, lastTopId, lastOrderId, lastTime, flag, pageType, AppConfig.LIST_PAGE_SIZE);
            sendRequest(url, InfoRepository.TYPE_NORMAL);
        }


    }

    /**
     * 请求专题数据
     */
    public void requestDetail(String id, String fid) {
        // The result comes back as what TYPE_LIST, with the parsed InfoEntity in obj.
        String url = ApiUrls.getInstance().getResourceDetailUrl(id, fid);
        sendRequest(url, TYPE_LIST);
    }


    /**
     * 发送请求
     */
    public void sendRequest(String url, final int type) {
        RequestParams params = new RequestParams(url);

        // Any failure posts AppConfig.MSG_REQUEST_FAILED with no payload. Cancel and finish post
        // nothing, so a cancelled request produces no message at all.
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                // A new loader is made for each response. On success, a type other than the three
                // constants posts nothing.
                InfoListLoader loader = new InfoListLoader(context, db);
                if (type == InfoRepository.TYPE_NORMAL || type == InfoRepository.TYPE_MORE) {

                    loader.handleResponse(s, handler, pageType, type);
                } else if (type == TYPE_LIST) {
                    InfoEntity infoEntity = loader.parseResource(s);
                    Message msg = new Message();
                    msg.what = TYPE_LIST;
                    msg.obj = infoEntity;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Message msg = new Message();
                msg.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


}
