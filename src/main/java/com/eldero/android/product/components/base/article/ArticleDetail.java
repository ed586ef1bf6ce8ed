/*
 * A plain serializable article record: every value is a String apart from the picture list, and
 * Bundle transport serializes the whole object, picture list included. Several fields have setters
 * but no getters, so their values travel with the object but nothing in this class exposes them.
 */
package com.eldero.android.product.components.base.article;

import java.io.Serializable;
import java.util.ArrayList;

import com.eldero.android.product.BaseEntity;

/**
 * 文章详情（正文、图集），由ArticleParser解析接口返回的数据得到，
 * 以"contentEntity"放入Bundle传给详情页面
 */
public class ArticleDetail extends BaseEntity implements Serializable {

    private String titleId; // 信息ID
    private String title; // 标题
    private String subtitle; // 副标题
    /**
     * Kept as text, so any caller that needs a number must parse it and handle a null or malformed
     * value.
     */
    private String time; // 发布时间（毫秒）
    private String source; // 来源
    private String content; // 正文HTML
    private String description; // 摘要（接口字段titlesubtext），用作分享文本
    private String url; // 分享链接
    private String originalUrl; // 原文地址（接口字段downurl）
    /**
     * The counts are strings too, stored as given with no parsing or range check.
     */
    private String commentNum; // 评论数
    private String readNum; // 阅读数
    private String poiType;
    private String poiLocation;
    private String address;
    /**
     * Serializing this object serializes the list too, so every PhotoInfo in it must itself be
     * Serializable, or serialization fails when the Bundle is written.
     */
    private ArrayList<PhotoInfo> pictures; // 图集图片

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }

    public void setPoiLocation(String poiLocation) {
        this.poiLocation = poiLocation;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the stored list itself, or null if setPictures was never called.
     */
    public ArrayList<PhotoInfo> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<PhotoInfo> pictures) {
        this.pictures = pictures;
    }
}
