/*
 * Holds a list of download records and a map from each record to its callback. Cancelling walks
 * the list and cancels each record's callback that is present.
 */
package com.eldero.android.product.components.base.download;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.common.Callback;

/**
 * 下载注册表
 */
public final class DownloadTaskRegistry {
    private List<DownloadInfo> tasks = new ArrayList<>();
    /**
     * Keys compare by id through DownloadInfo.equals, so records that share an id share one entry.
     */
    private ConcurrentHashMap<DownloadInfo, Object> callbacks = new ConcurrentHashMap<>();

    /**
     * 取消所有任务
     */
    public void cancelAll() {
        for (DownloadInfo info : tasks) {
            // Values are stored as Object and cast here, so a value that is not a
            // Callback.Cancelable throws ClassCastException.
            Callback.Cancelable cancelable = (Callback.Cancelable) callbacks.get(info);
            if (cancelable != null) cancelable.cancel();
        }
    }
}
