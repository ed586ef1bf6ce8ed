/*
 * Holds one shelf entry, either a folder or a book, as a row of the readerresource table and as a
 * Serializable intent extra. ReaderLocalStore reads and writes the annotated columns. The two
 * detail fields have no column; they pass from DetailParser to the detail page in memory only.
 * Download status is kept in changeTime versus localChangeTime and in the downloadState and
 * openFlag codes, all stored as strings.
 */
package com.eldero.android.product.components.independent.reader.data.bean;

import com.eldero.android.product.BaseEntity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 书架资源（文件夹或书），保存在本地数据库，作为下载页的参数传递
 */
@Table(name = "readerresource")
public class ResourceItem extends BaseEntity implements Serializable {

    /**
     * This is the table's id column. ReaderLocalStore looks up and updates rows by resourceid and
     * parid instead.
     */
    @Column(name = "tid", isId = true)
    private int tid;
    /**
     * Together with parId, this picks out the row in ReaderLocalStore's exists and updateResource.
     */
    @Column(name = "resourceid")
    private String resourceId;
    @Column(name = "resourcename")
    private String resourceName;
    // "0" 文件夹，"1" 书（文件）
    @Column(name = "type")
    private String type;
    // 父目录id，最外层为 "0"
    @Column(name = "parid")
    private String parId;
    @Column(name = "parname")
    private String parName;
    // 请求列表时的栏目id
    @Column(name = "columnid")
    private String columnId;
    @Column(name = "cateimgurl")
    private String cateImgUrl;
    /**
     * Stored as text but sorted as a number: ReaderLocalStore casts it to an integer, so "10"
     * comes after "9".
     */
    @Column(name = "orderid")
    private String orderId;
    // 服务器上的版本（更新时间）
    @Column(name = "changetime")
    private String changeTime;
    // 本地已下载的版本，与 changeTime 不同时提示更新
    @Column(name = "localchangetime")
    private String localChangeTime;
    // "1" 已打开（下载）过
    @Column(name = "openflag")
    private String openFlag;
    // "0" 未下载，"1" 已下载，"2" 下载中
    @Column(name = "downloadstate")
    private String downloadState;
    // 详情：简介和下载地址（只来自详情接口，不保存）
    private String summary;
    /**
     * Like summary, this has no column, so it is not stored in the table; the detail page gets it
     * from the detail reply.
     */
    private String downloadUrl;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParId() {
        return parId;
    }

    public void setParId(String parId) {
        this.parId = parId;
    }

    public String getParName() {
        return parName;
    }

    public void setParName(String parName) {
        this.parName = parName;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getCateImgUrl() {
        return cateImgUrl;
    }

    public void setCateImgUrl(String cateImgUrl) {
        this.cateImgUrl = cateImgUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getChangeTime() {
        return changeTime;
    }

    /**
     * DetailParser fills this from the "version" key of the detail reply.
     */
    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public String getLocalChangeTime() {
        return localChangeTime;
    }

    /**
     * ReaderDetailActivity sets this equal to changeTime when a download completes.
     */
    public void setLocalChangeTime(String localChangeTime) {
        this.localChangeTime = localChangeTime;
    }

    public String getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }

    public String getDownloadState() {
        return downloadState;
    }

    /**
     * ReaderDetailActivity writes "2" when a download starts, "1" on success and "0" on failure.
     */
    public void setDownloadState(String downloadState) {
        this.downloadState = downloadState;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
