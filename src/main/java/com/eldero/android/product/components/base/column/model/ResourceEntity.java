/*
 * Maps one row of the xUtils resource table, holding one entry of a channel's column list.
 * ColumnParser fills each field from the matching JSON key and saves the list. ColumnLoader reads
 * rows back by channelid, optionally with parid, sorted by orderid. String fields start as "" and
 * int fields as 0, though the parser writes its own defaults for some int fields. The class is
 * Serializable, so an entity can be placed in an Intent or Bundle.
 */
package com.eldero.android.product.components.base.column.model;

import java.io.Serializable;

import com.eldero.android.product.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 栏目列表数据操作实体类
 */
@Table(name = "resource")
public class ResourceEntity extends BaseEntity implements Serializable {
    /**
     * Row key column tid; nothing in this class sets it, and toString prints it.
     */
    @Column(name = "tid", isId = true)
    private int id;

    /**
     * Filled from the JSON key resourceid; the column names here are the ones ColumnParser reads.
     */
    @Column(name = "resourceid")
    private String resourceId = "";
    @Column(name = "resourcename")
    private String resourceName = "";
    @Column(name = "resourcetype")
    private String resourceType = "";
    @Column(name = "commontype")
    private String commonType = "";
    @Column(name = "hudongtype")
    private String hudongType = "";
    @Column(name = "hudongurl")
    private String hudongUrl = "";
    @Column(name = "cateimgurl")
    private String cateImgUrl = "";
    /**
     * Kept as text, not a boolean, because the JSON value is copied through as a string.
     */
    @Column(name = "islogin")
    private String isLogin = "";
//    代表从servies接收的orderid参数
    @Column(name = "orderid")
    private int orderId ;
    @Column(name = "bannerid")
    private String bannerId = "";
    /**
     * queryResources selects rows by this value together with channelid.
     */
    @Column(name = "parid")
    private String parId = "";
    /**
     * Set from the requested channel id rather than the JSON; ColumnParser deletes and replaces
     * all rows by this column.
     */
    @Column(name = "channelid")
    private String channelId = "";
    @Column(name = "weibotype")
    private String weiboType = "";
    /**
     * The field starts at 0, but ColumnParser writes 1 when iscomment is absent, so a parsed row
     * without the key stores 1.
     */
    @Column(name = "iscomment")
    private int commentFlag;
    /**
     * Parsed with default 0, the same as the field's own start value.
     */
    @Column(name = "issearch")
    private int searchFlag;
    /**
     * The field starts at 0, but ColumnParser writes 1 when ordertype is absent.
     */
    @Column(name = "ordertype")
    private int orderType;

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

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getCommonType() {
        return commonType;
    }

    public void setCommonType(String commonType) {
        this.commonType = commonType;
    }

    public String getHudongType() {
        return hudongType;
    }

    public void setHudongType(String hudongType) {
        this.hudongType = hudongType;
    }

    public String getHudongUrl() {
        return hudongUrl;
    }

    public void setHudongUrl(String hudongUrl) {
        this.hudongUrl = hudongUrl;
    }

    public String getCateImgUrl() {
        return cateImgUrl;
    }

    public void setCateImgUrl(String cateImgUrl) {
        this.cateImgUrl = cateImgUrl;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setParId(String parId) {
        this.parId = parId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getWeiboType() {
        return weiboType;
    }

    public void setWeiboType(String weiboType) {
        this.weiboType = weiboType;
    }

    public void setCommentFlag(int commentFlag) {
        this.commentFlag = commentFlag;
    }

    public int getSearchFlag() {
        return searchFlag;
    }

    public void setSearchFlag(int searchFlag) {
        this.searchFlag = searchFlag;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    @Override
    public String toString() {
        // Lists every mapped column, including tid and the fields with no getter, so a logged
        // entity shows its whole row.
        return "ColumnEntity{" +
                "id=" + id +
                ", resourceId='" + resourceId + '\'' +
                ", resourceName='" + resourceName + '\'' +
                ", resourceType='" + resourceType + '\'' +
                ", commonType='" + commonType + '\'' +
                ", hudongType='" + hudongType + '\'' +
                ", hudongUrl='" + hudongUrl + '\'' +
                ", cateimgUrl='" + cateImgUrl + '\'' +
                ", islogin='" + isLogin + '\'' +
                ", ordertype=" + orderType +
                ", orderid=" + orderId +
                ", bannerid='" + bannerId + '\'' +
                ", parid='" + parId + '\'' +
                ", channelid='" + channelId + '\'' +
                ", weibotype='" + weiboType + '\'' +
                ", iscomment=" + commentFlag +
                ", issearch=" + searchFlag +
                '}';
    }
}
