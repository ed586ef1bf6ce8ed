/*
 * Holds one interview or info item as parsed by InfoParser, with xUtils annotations mapping its
 * fields onto the info table. The two fields without @Column, pics and read, are not mapped and
 * exist only in memory. read is set from the read-record table each time a list is parsed. The
 * class implements Serializable, so an item can be written with Java serialization.
 */
package com.eldero.android.product.components.independent.vipChart.cache;

import com.eldero.android.product.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 实体类
 */
@Table(name = "info")
public class NewsInfo extends BaseEntity implements Serializable {

    @Column(name = "infoid")
    private String infoId;
    @Column(name = "resourceid")
    private String resourceId;
    @Column(name = "infotitle")
    private String title;
    @Column(name = "titlesubtext")
    private String subtext;
    /**
     * Each entry is {picture url, title text, subtitle text}, filled only by parseDetail and null
     * when the detail has no pics.
     */
    private ArrayList<String[]> pics;
    @Column(name = "imageurl")
    private String imageUrl;
    @Column(name = "imageurlattr")
    private String imageAttr;
    @Column(name = "videourl")
    private String videoUrl;
    @Column(name = "time")
    private String time;
    @Column(name = "infotype")
    private String type;
    /**
     * Starts false; InfoParser sets it from whether a ReadRecord with this item's id exists.
     */
    private boolean read = false;
    @Column(name = "number")
    private String number;

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtext() {
        return subtext;
    }

    public ArrayList<String[]> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String[]> pics) {
        this.pics = pics;
    }

    public void setSubtext(String subtext) {
        this.subtext = subtext;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getImageAttr() {
        return imageAttr;
    }

    public void setImageAttr(String imageAttr) {
        this.imageAttr = imageAttr;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
