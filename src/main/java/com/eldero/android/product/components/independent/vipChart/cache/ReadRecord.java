/*
 * Row of the inforead table marking one item as read; infoId is the primary key, so each item has
 * at most one row.
 */
package com.eldero.android.product.components.independent.vipChart.cache;

import com.eldero.android.product.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 阅读记录
 */
@Table(name = "inforead")
public class ReadRecord extends BaseEntity {
    @Column(name = "infoid", isId = true)
    private String infoId;
    @Column(name = "isRead")
    private boolean read;

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

}
