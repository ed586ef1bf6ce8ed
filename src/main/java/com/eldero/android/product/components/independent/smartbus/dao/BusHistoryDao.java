/*
 * Keeps bus search history in the bus_history table through xUtils' DbManager, tagging every row
 * with a type code. The typed insert and update wrappers all go through the private insert and
 * update, which set the type on the item passed in. queryHistory reads one type back, newest
 * first. Database errors are caught and printed, so callers get an empty list or nothing done
 * instead of an exception.
 */
package com.eldero.android.product.components.independent.smartbus.dao;

import android.content.Context;

import com.eldero.android.product.components.independent.smartbus.model.entity.BusSearchItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 公交搜索记录（jmportal.db 的 bus_history 表）：类型 2 站点，3 线路，4 换乘终点
 */
public class BusHistoryDao {

    private static final int TYPE_STATION = 2;
    private static final int TYPE_LINE = 3;
    private static final int TYPE_TRANSFER = 4;

    private DbManager db;

    public BusHistoryDao(Context context) {
        // 与其它模块共用同一个数据库
        db = x.getDb(new DbManager.DaoConfig().setDbName("jmportal.db").setDbVersion(3));
    }

    /**
     * 某类记录，最近的在前
     */
    public ArrayList<BusSearchItem> queryHistory(int type) {
        ArrayList<BusSearchItem> items = new ArrayList<BusSearchItem>();
        try {
            List<BusSearchItem> found = db.selector(BusSearchItem.class).where("type", "=", type)
                    .orderBy("time desc,id desc").findAll();
            // When findAll returns null the caller still gets an empty list.
            if (found != null) {
                items.addAll(found);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return items;
    }

    public void insertStationHistory(BusSearchItem item) {
        insert(item, TYPE_STATION);
    }

    public void insertLineHistory(BusSearchItem item) {
        insert(item, TYPE_LINE);
    }

    public void insertHistory(BusSearchItem item) {
        insert(item, TYPE_TRANSFER);
    }

    /**
     * 已有的站点记录：记下新的搜索时间
     */
    public void updateStationHistory(BusSearchItem item) {
        update(item, TYPE_STATION);
    }

    public void updateLineHistory(BusSearchItem item) {
        update(item, TYPE_LINE);
    }

    public void updateHistory(BusSearchItem item) {
        update(item, TYPE_TRANSFER);
    }

    /**
     * 删除一条记录；传 null 时删除全部记录
     */
    public void deleteHistory(BusSearchItem item) {
        try {
            if (item == null) {
                db.delete(BusSearchItem.class);
            } else {
                // Matches on keyword alone, so that keyword is removed from every type.
                db.delete(BusSearchItem.class, WhereBuilder.b("keyword", "=", item.getKeyword()));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据库为各模块共用，这里只放开引用，不关闭它
     */
    public void close() {
        db = null;
    }

    private void insert(BusSearchItem item, int type) {
        // The caller's item is changed: its type is overwritten before saving.
        item.setType(type);
        try {
            db.save(item);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void update(BusSearchItem item, int type) {
        item.setType(type);
        try {
            // Only the time column is written, on every row with this keyword and type, and the
            // item's id plays no part. For example, updateLineHistory with keyword "3路" refreshes
            // the time of each type-3 row named 3路.
            db.update(item, WhereBuilder.b("keyword", "=", item.getKeyword()).and("type", "=", type), "time");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
