/*
 * Keeps splash-screen pictures on disk in two alternating cache folders, picked by a stored
 * "index" preference, and keeps their slide records in the local xUtils database. refreshSplash
 * reads the stored slides and fetches the remote splash feed using the saved flag, then hands the
 * body to SplashParser. When the parser returns new slides, the index flips to the other folder,
 * that folder is emptied and the new pictures are downloaded into it. Otherwise the stored slides
 * are downloaded again if the current folder's file count differs from the number of records.
 * Downloads run on a worker thread and end by sending message 123 to the caller's Handler, and
 * listCachedPictures lists whichever folder the index points at.
 */
package com.eldero.android.product.components.base.splash2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.android.product.config.AppConfig;
import com.eldero.android.platform.util.BitmapUtils;
import com.eldero.android.platform.util.FileUtils;
import com.eldero.android.platform.util.NetworkUtils;
import com.eldero.android.platform.util.SpUtils;
import com.eldero.android.product.config.ApiUrls;
import com.eldero.android.product.components.FlagStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * APP的起屏manager
 * 用于加载数据库里的数据
 * 设置起屏
 */
public class SplashManager {
    private Context context;
    private DbManager.DaoConfig daoConfig;
    private DbManager database;

    private String responseData = "";

    /**
     * The DbManager opened here is also handed to FlagStore and SplashParser, so flags and slides
     * are read and written through the same database.
     */
    public SplashManager(Context context) {
        this.context = context;
        daoConfig = new DbManager.DaoConfig()
                .setDbName("jmportal.db").setDbVersion(3).setAllowTransaction(true);
        database = x.getDb(daoConfig);
    }


    /**
     * 返回当前index对应文件夹下缓存图片的路径list
     */
    public List<String> listCachedPictures() {
        // The index defaults to 1 when none has been stored yet; refreshSplash is what switches
        // it.
        int index = (Integer) SpUtils.get(context, "index", 1);

        List<String> listCachedPics = new ArrayList<String>();
        File fileCache = new File(AppConfig.splashPath + index + "/");
        if (!fileCache.exists()) {
            // A missing folder is created and an empty list is returned, so callers get no paths
            // rather than an error.
            fileCache.mkdirs();
        } else {
            String[] str = fileCache.list();
            if (str != null && str.length > 0) {
                Arrays.sort(str);// 按文件名顺序，与幻灯片文字的顺序一致
                for (int i = 0; i < str.length; i++) {
                    listCachedPics.add(AppConfig.splashPath + index + "/" + str[i]);
                }
            }
        }
        return listCachedPics;

    }

    /**
     * 加载数据库数据
     */
    public List<SplashEntity> loadSplashes() {
        List<SplashEntity> listSplashes = new ArrayList<>();
        try {
            // On a DbException the empty list created above is returned, so callers see no slides
            // instead of an exception.
            listSplashes = database.selector(SplashEntity.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }//这个表示查询SplashEntity这张表的所有数据，返回一个数组
        return listSplashes;
    }

    /**
     * 在新线程中下载起屏图，保存到index对应的文件夹下，完成后向handler发送消息123。
     */
    public void downloadSplashImages(final Handler handler,
                                     final List<SplashEntity> listSplashes,
                                     final int index) {

        new Thread() {
            @Override
            public void run() {

                // Each picture is saved as "splash" plus its list position, so file names follow
                // the slide order, e.g. the third slide becomes splash2.
                for (int i = 0; i < listSplashes.size(); i++) {
                    BitmapUtils.downloadBitmap(listSplashes.get(i).getPicUrl(), AppConfig.splashPath + index + "/", "splash" + i);
                }

                // Message 123 is sent once the loop ends, and the Handler reacts on its own
                // thread.
                Message msg = new Message();
                msg.what = 123;
                handler.sendMessage(msg);
            }
        }.start();
    }


    /**
     * 刷新起屏。
     * 首先从数据库取出数据，然后获取flag并与接口地址拼接，请求成功后解析返回的数据。
     * 有新数据时切换存放图片的文件夹，清空后再下载；否则在缓存数量不一致时重新下载数据库里的起屏图。
     */
    public void refreshSplash(final Handler handler) {
        // Slides are read before the request so that the fallback branch can compare their count
        // with the cached file count.
        final List<SplashEntity> listSplashes = loadSplashes();
        FlagStore flagStore = new FlagStore(context, database);
        // The flag stored under keys "1" and "5" goes into the request URL; the parser later saves
        // the server's flag under the same keys.
        final String flag = flagStore.getFlag("1", "5");
        String urlSplash = ApiUrls.getInstance().getSplashUrl(flag);
        // Without a network connection nothing is requested and no message ever reaches the
        // handler.
        if (NetworkUtils.isNetworkAvailable(AppConfig.appContext)) {
            RequestParams params = new RequestParams(urlSplash);
            x.http().get(params, new Callback.CommonCallback<String>() {
                // Cancellation, errors and completion are all ignored, so on failure the current
                // cache simply stays in use.
                @Override
                public void onCancelled(CancelledException arg0) {
                }

                @Override
                public void onError(Throwable throwable, boolean arg1) {
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String arg0) {
                    responseData = arg0;
                    int index = (Integer) SpUtils.get(context, "index", 1);

                    // splashCache stays empty when the folder had to be created, so a fresh folder
                    // counts as zero cached files.
                    String[] splashCache = new String[0];
                    File fileCache = new File(AppConfig.splashPath + index + "/");
                    if (!fileCache.exists()) {
                        fileCache.mkdirs();
                    } else {
                        splashCache = fileCache.list();
                    }
                    // 这里返回的是存放起屏url路径的list
                    ArrayList<SplashEntity> picArrayList = new SplashParser(context, database).parseSplashJson(responseData);
                    // An empty result means the parser stored nothing new, so only a repair runs.
                    // For example, 3 stored slides with 2 cached files trigger a full re-download
                    // into the same folder.
                    if (picArrayList == null || picArrayList.size() == 0) {
                        Log.i("fpp123", "picArrayList == null");
                        if (listSplashes != null) {
                            if (splashCache == null
                                    || splashCache.length != listSplashes.size()) {
                                // 缓存数量与数据库不一致时重新下载，每条数据的picUrl是图片地址
                                downloadSplashImages(handler, listSplashes, index);
                            }
                        }
                    } else {

                        // Maps 1 to 2 and any other value to 1, so the new pictures never land in
                        // the folder that the current index names.
                        int indexnew;
                        if (index == 1) {
                            indexnew = 2;
                        } else {
                            indexnew = 1;
                        }
                        // The new index is stored before the downloads start, so from here on
                        // listCachedPictures reads the new folder.
                        SpUtils.put(context, "index", indexnew);

                        FileUtils.clearDirectory(AppConfig.splashPath + indexnew + "/");
                        downloadSplashImages(handler, picArrayList, indexnew);
                    }
                }
            });
        }
    }

}
