/*
 * Lists the download states, each tied to a fixed integer code that is stored in place of the
 * state, with a lookup back from a code to its state.
 */
package com.eldero.android.product.components.base.download;

/**
 * 下载状态
 */
public enum DownloadState {

    /**
     * 等待
     */
    WAITING(0),

    /**
     * 开始
     */
    STARTED(1),

    /**
     * 完成
     */
    FINISHED(2),

    /**
     * 停止
     */
    STOPPED(3),

    /**
     * 出错
     */
    ERROR(4);

    private final int code;

    DownloadState(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Any code outside 0 to 4, such as 7 or -1, falls back to STOPPED instead of failing.
     */
    public static DownloadState fromCode(int code) {
        switch (code) {
            case 0:
                return WAITING;
            case 1:
                return STARTED;
            case 2:
                return FINISHED;
            case 3:
                return STOPPED;
            case 4:
                return ERROR;
            default:
                return STOPPED;
        }
    }
}
