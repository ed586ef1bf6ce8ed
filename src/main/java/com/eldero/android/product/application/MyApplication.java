/*
 * Runs at process start. It sets up xUtils, puts the application context and a device id into
 * AppConfig, sets up the shared image loader, and registers push only when the saved setting
 * allows it. It also holds a cache map and the reader handler, which other screens share through
 * this object.
 */
package com.eldero.android.product.application;

import android.app.Application;
import android.os.Handler;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.eldero.android.platform.util.SpUtils;
import com.eldero.android.product.application.control.receiver.PushSwitch;
import com.eldero.android.product.config.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xutils.x;

/**
 * 应用入口：初始化 xUtils、图片加载
 */
public class MyApplication extends Application {

    // 进程内缓存（定位城市、坐标等）
    public Map<String, Object> cacheMap = new HashMap<String, Object>();

    // 百度全景引擎，首次进入街景时创建
    public BMapManager mapManager;

    // 阅读下载进度的消息处理
    private Handler readerHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, so xUtils is ready before any screen uses its http or view helpers.
        x.Ext.init(this);
        AppConfig.appContext = getApplicationContext();
        // 设备标识：首次启动时生成并保存
        AppConfig.UUID = (String) SpUtils.get(this, "uuid", "");
        // An empty stored value means this is the first run; the new id is saved, so later starts
        // and OpinionRequest keep sending the same uuid.
        if ("".equals(AppConfig.UUID)) {
            AppConfig.UUID = UUID.randomUUID().toString();
            SpUtils.put(this, "uuid", AppConfig.UUID);
        }
        // Must run before any ImageLoader.getInstance() use, such as the cache sizing in
        // CacheManager.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 推送：设置里的推送开关打开时（默认打开）注册
        if (getSharedPreferences("config_info", MODE_PRIVATE).getBoolean("issetting_pushopen", true)) {
            new PushSwitch(new Handler(), this);
            PushSwitch.register();
        }
    }

    public void setReaderHandler(Handler handler) {
        this.readerHandler = handler;
    }

    public Handler getReaderHandler() {
        return readerHandler;
    }

    /**
     * 百度全景引擎初始化的监听
     */
    public static class MyApplicationKeyListener implements MKGeneralListener {
    }
}
