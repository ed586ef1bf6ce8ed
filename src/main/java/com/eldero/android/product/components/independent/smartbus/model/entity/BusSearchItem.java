/*
 * Maps one bus_history row for xUtils' DbManager with id as the key column; the same object also
 * serves as a plain list item that holds only a keyword.
 */
package com.eldero.android.product.components.independent.smartbus.model.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 公交搜索记录（站点、线路、换乘终点），也用作站点列表的一项
 */
@Table(name = "bus_history")
public class BusSearchItem {

    @Column(name = "id", isId = true)
    private int id;
    /** 搜索的关键字：站点名、线路名或换乘终点 */
    @Column(name = "keyword")
    private String keyword;
    /** 搜索时间 */
    @Column(name = "time")
    private String time;
    /** 记录类型：2 站点，3 线路，4 换乘终点 */
    @Column(name = "type")
    private int type;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Stored as text, so newest-first ordering in queryHistory relies on the format sorting
     * correctly as a string.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
