/*
 * Holds one title entry from the list replies that InfoLoader parses inline, with xUtils
 * annotations mapping its fields to columns. InfoLoader sets a field only when the reply has that
 * key with a non-null value, so any field may be null.
 */
package com.eldero.android.product.components.independent.vipChart.cache;

import com.eldero.android.product.BaseEntity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 实体类
 */
@Table(name = "info")
public class TitleItem extends BaseEntity implements Serializable {

    /**
     * Primary key column, so saving two items with the same id through xUtils keeps a single row.
     */
    @Column(name = "titleid", isId = true)
    private String titleId;
    @Column(name = "user_headimg")
    private String userHeadImg;
    @Column(name = "user_nickname")
    private String userNickname;
    @Column(name = "name")
    private String name;
    @Column(name = "time")
    private String time;
    @Column(name = "titletext")
    private String titleText;
    @Column(name = "showtype")
    private String showType;

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

}
