/*
 * Maps one row of the download table through xUtils, holding the row id, its state, a label and a
 * save path; a unique index over label and save path is created along with the table. Equality and
 * hashing use only the id, so any two records whose id is still 0 compare equal.
 */
package com.eldero.android.product.components.base.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 下载管理
 */
@Table(name = "download",
        onCreated = "CREATE UNIQUE INDEX index_name ON download(label,fileSavePath)")
public class DownloadInfo {

    @Column(name = "id", isId = true)
    private long id;

    /**
     * A new record starts as STOPPED until another state is set on it.
     */
    @Column(name = "state")
    private DownloadState state = DownloadState.STOPPED;

    // 下载项名称（与保存路径一起构成唯一索引）
    @Column(name = "label")
    private String label;

    // 文件保存路径
    @Column(name = "fileSavePath")
    private String fileSavePath;

    public DownloadState getState() {
        return state;
    }

    public String getLabel() {
        return label;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadInfo)) return false;

        DownloadInfo that = (DownloadInfo) o;

        return this.id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of the id into the low 32 bits; for example, id 5 hashes to 5.
        return (int) (id ^ (id >>> 32));
    }
}
