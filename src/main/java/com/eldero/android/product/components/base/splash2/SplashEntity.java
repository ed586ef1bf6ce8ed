/*
 * Maps one splash-screen slide to a row of the xUtils "splash" table: an integer id column plus
 * picture address, caption text and link. Each text field starts as an empty string rather than
 * null. Instances are built by the parser, stored in and read back from the database, and passed
 * around as a Serializable value.
 */
package com.eldero.android.product.components.base.splash2;

import java.io.Serializable;

import com.eldero.android.product.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "splash")
public class SplashEntity extends BaseEntity implements Serializable {
    /**
     * Marked as the table's id column; it has no setter, so it is only filled when rows are read
     * back from the database.
     */
    @Column(name = "id", isId = true)
    private int splashId;
    @Column(name = "pic")
    public String picUrl = "";
    @Column(name = "text")
    public String text = "";
    @Column(name = "link")
    public String link = "";

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public String toString() {
        // Prints the picture address under the label infoImg; the parser logs each kept slide
        // through this.
        return "SplashEntity{" +
                "id=" + splashId +
                ", infoImg='" + picUrl + '\'' +
                ", text='" + text + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
