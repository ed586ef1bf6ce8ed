/*
 * Serializable entity for one gallery picture: address, name, title, description, source, time and
 * the id of the item it belongs to. Being Serializable, an instance can travel as a serializable
 * extra in a Bundle or Intent. Address, title and description have getters; name, source, time and
 * owning id have only setters in this class.
 */
package com.eldero.android.product.components.base.article;

import java.io.Serializable;

import com.eldero.android.product.BaseEntity;

/**
 * 图集中的一张图片
 */
public class PhotoInfo extends BaseEntity implements Serializable {

    private String picUrl; // 图片地址
    private String picName; // 图片名称
    private String picTitle; // 图片标题
    private String picDesc; // 图片描述（接口字段titlesubtext）
    private String source; // 来源
    private String time; // 时间
    /**
     * Id of the item the picture belongs to, kept as a string like the other fields.
     */
    private String titleId; // 所属信息ID

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getPicTitle() {
        return picTitle;
    }

    public void setPicTitle(String picTitle) {
        this.picTitle = picTitle;
    }

    public String getPicDesc() {
        return picDesc;
    }

    public void setPicDesc(String picDesc) {
        this.picDesc = picDesc;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }
}
