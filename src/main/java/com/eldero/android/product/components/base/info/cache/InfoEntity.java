/*
 * Maps one row of the xUtils "info" table holding an article list item, and also serves as the
 * in-memory list item shared by the repository, the list fragment and the adapter. Cached reads
 * pick rows by resourceid and mack = "c", then sort by topid and then by orderid or time, so those
 * columns decide both order and paging. isRead and isCollection have no @Column, so they live only
 * in memory; isRead is filled in from a separate read-record lookup after each cached load. Being
 * Serializable lets entities and lists travel in Bundle and Intent extras.
 */
package com.eldero.android.product.components.base.info.cache;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import com.eldero.android.product.BaseEntity;

/**
 * 定义表info的结构，用于存储和读取
 */
@Table(name = "info")
public class InfoEntity extends BaseEntity implements Serializable {

    /**
     * Table primary key, stored as tid. It is separate from infoId, which is the key the
     * read-record lookup uses.
     */
    @Column(isId = true, name = "tid")
    private int entityId; // id 表主键

    /**
     * Server-side article identifier. saveRead stores it, and the cached load looks it up with
     * findById on the read-record table, so read marks survive only while this value stays the
     * same across refreshes.
     */
    @Column(name = "infoid")
    private String infoId;

    /**
     * Cached queries filter on this column, so lists for different resources share one table and
     * are told apart only by this value.
     */
    @Column(name = "resourceid")
    private String resourceId;

    @Column(name = "resourcename")
    private String resourceName;

    @Column(name = "infotitle")
    private String infoTitle;

    @Column(name = "titlesubtext")
    private String titleSubtext;

    @Column(name = "subtitle")
    private String subTitle;

    @Column(name = "imageurl")
    private String imageUrl;

    @Column(name = "source")
    private String source;

    /**
     * Stored as text. The time-ordered cached query sorts on it with "time desc", and the fragment
     * sends the last item's value as the paging cursor, so the string format decides the order.
     */
    @Column(name = "time")
    private String time;

    @Column(name = "url")
    private String url;

    @Column(name = "contenturl")
    private String contentUrl;

    @Column(name = "downurl")
    private String downUrl;

    /**
     * First sort key, descending, in both cached orderings, so rows with a larger topid always
     * come before the rest. When orderType is 1 it is also sent, as text, as half of the next-page
     * cursor.
     */
    @Column(name = "topid")
    private int topId;

    /**
     * Second sort key, ascending, when orderType is 1, and the other half of that next-page
     * cursor.
     */
    @Column(name = "orderid")
    private int orderId;

    @Column(name = "poitype")
    private String poiType;

    @Column(name = "poiLocation")
    private String poiLocation;

    @Column(name = "address")
    private String address;

    @Column(name = "infotype")
    private String infoType;

    @Column(name = "listtype")
    private String listType;

    @Column(name = "ztid")
    private String ztId;

    @Column(name = "zname")
    private String zName;

    @Column(name = "commentcount")
    private int commentCount;

    @Column(name = "iscomment")
    private int isComment; //是否可以评论

    @Column(name = "sendtime")
    private String sendTime;

    @Column(name = "collectiontime")
    private String collectionTime;

    /**
     * Cached list queries return only rows whose mack equals "c". Rows with any other value stay
     * in the table but are never shown from the cache.
     */
    @Column(name = "mack")
    private String mack;

    @Column(name = "tagid")
    private String tagId;

    /**
     * Not column-mapped, so the info table never stores it. Read state is kept in InfoReadRecord
     * rows and copied here on each cached load, or set by a returning detail screen.
     */
    private boolean isRead = false;

    /**
     * Also unmapped, so an entity rebuilt from the database starts with false.
     */
    private boolean isCollection; //是否已收藏

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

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

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getTitleSubtext() {
        return titleSubtext;
    }

    public void setTitleSubtext(String titleSubtext) {
        this.titleSubtext = titleSubtext;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setCollectionTime(String collectionTime) {
        this.collectionTime = collectionTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTopId() {
        return topId;
    }

    public void setTopId(int topId) {
        this.topId = topId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getPoiType() {
        return poiType;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }

    public String getPoiLocation() {
        return poiLocation;
    }

    public void setPoiLocation(String poiLocation) {
        this.poiLocation = poiLocation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public String getZtId() {
        return ztId;
    }

    public void setZtId(String ztId) {
        this.ztId = ztId;
    }

    public String getZName() {
        return zName;
    }

    public void setZName(String zName) {
        this.zName = zName;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    /**
     * The fragment checks this after a detail screen returns, to decide whether to save the read
     * mark and replace the row.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public void setCollection(boolean collection) {
        isCollection = collection;
    }

    public void setMack(String mack) {
        this.mack = mack;
    }

    /**
     * Builds a one-line dump of every field, including the two unmapped flags. String values are
     * quoted and numbers and booleans are printed bare.
     */
    @Override
    public String toString() {
        return "InfoListEntity{" +
                "id=" + entityId +
                ", infoId='" + infoId + '\'' +
                ", resourceId='" + resourceId + '\'' +
                ", resName='" + resourceName + '\'' +
                ", infotitle='" + infoTitle + '\'' +
                ", titleSubtext='" + titleSubtext + '\'' +
                ", subTilte='" + subTitle + '\'' +
                ", imageurl='" + imageUrl + '\'' +
                ", source='" + source + '\'' +
                ", time='" + time + '\'' +
                ", url='" + url + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                ", downUrl='" + downUrl + '\'' +
                ", topId=" + topId +
                ", orderId=" + orderId +
                ", poitype='" + poiType + '\'' +
                ", poiLocation='" + poiLocation + '\'' +
                ", address='" + address + '\'' +
                ", infoType='" + infoType + '\'' +
                ", listType='" + listType + '\'' +
                ", ztid='" + ztId + '\'' +
                ", zname='" + zName + '\'' +
                ", commentcount=" + commentCount +
                ", iscomment=" + isComment +
                ", sendtime='" + sendTime + '\'' +
                ", collectionTime='" + collectionTime + '\'' +
                ", mack='" + mack + '\'' +
                ", tagid='" + tagId + '\'' +
                ", isRead=" + isRead +
                ", isCollection=" + isCollection +
                '}';
    }
}
