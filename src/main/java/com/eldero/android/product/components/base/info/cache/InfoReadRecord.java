/*
 * Maps a row of the inforead table keyed by info id; the list loader marks an item read whenever a
 * row exists for its id, without looking at isRead.
 */
package com.eldero.android.product.components.base.info.cache;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import com.eldero.android.product.BaseEntity;

@Table(name = "inforead")
public class InfoReadRecord extends BaseEntity {
    @Column(isId = true, name = "infoid")
    private String infoId;
    @Column(name = "isRead")
    private boolean isRead;

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
