/*
 * Holds one tag of a card resource as a row of table card_tag, with each field mapped to a column
 * by its annotation. CardResourceLoader fills it from a response tag object and uses its tag id to
 * link the tag's InfoEntity rows. For full loads it saves the tag together with those rows.
 * Instances also travel as the node of InfoItem lists placed in a bundle as Serializable.
 */
package com.eldero.android.product.components.base.card2;

import java.io.Serializable;

import com.eldero.android.product.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * @category 卡片标签实体类
 */
@Table(name="card_tag")
public class CardTag extends BaseEntity implements Serializable {

    @Column(name = "resourceid")
    private String resourceId;
    @Column(name = "resname")
    private String resName;
    @Column(name = "tagid")
    private String tagId;
    @Column(name = "tagname")
    private String tagName;
    /**
     * tid is the table's id column; CardResourceLoader never sets it.
     */
    @Column(name = "tid", isId = true)
    private int tid;
    @Column(name = "time")
    private String time;
    /**
     * orderid and showtype are read from the response with optInt, so absent values arrive as 0.
     */
    @Column(name = "orderid")
    private int orderId;
    @Column(name = "showtype")
    private int showType;

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getTagId() {
        return this.tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return this.tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getOrderId() {
        return this.orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getShowType() {
        return showType;
    }

    @Override
    public String toString() {
        // The string lists every column, tid included, under the lowercase column names rather
        // than the field names.
        return "CardTagEntity{" +
                "tid=" + tid +
                ", tagid='" + tagId + '\'' +
                ", tagname='" + tagName + '\'' +
                ", resourceid='" + resourceId + '\'' +
                ", resname='" + resName + '\'' +
                ", time='" + time + '\'' +
                ", orderid=" + orderId +
                ", showtype=" + showType +
                '}';
    }
}
