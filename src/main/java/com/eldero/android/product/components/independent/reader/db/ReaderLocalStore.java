/*
 * Wraps the readerresource table for the shelf, using the same database name and version as the
 * offline download list. Reads fall back to an empty list, an empty string or false when a query
 * throws. Writes log any DbException and swallow it, so callers never see a database error.
 * updateResource is a partial update keyed on resource id and parent id that touches only the
 * columns set in the given item. find, which the single-value getters use, matches on resource id
 * alone.
 */
package com.eldero.android.product.components.independent.reader.db;

import android.content.Context;
import android.text.TextUtils;

import com.eldero.android.product.components.independent.reader.data.bean.ResourceItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 书架资源的本地存储（jmportal.db 的 readerresource 表）；一行由资源id和父目录id确定
 */
public class ReaderLocalStore {

    /**
     * Opened for each store instance; ReaderDetailActivity creates a new store for every update it
     * makes.
     */
    private DbManager db;

    public ReaderLocalStore(Context context) {
        db = x.getDb(new DbManager.DaoConfig().setDbName("jmportal.db").setDbVersion(3));
    }

    /**
     * 某个目录下的资源，按排序号排列；出错或没有时为空列表
     */
    public ArrayList<ResourceItem> queryResources(String parentId) {
        ArrayList<ResourceItem> items = new ArrayList<ResourceItem>();
        try {
            List<ResourceItem> rows = db.selector(ResourceItem.class).where("parid", "=", parentId)
                    .orderBy("CAST(orderid AS INTEGER)").findAll();
            // The null check makes sure an empty result still comes back as an empty list.
            if (rows != null) {
                items.addAll(rows);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return items;
    }

    private ResourceItem find(String resourceId) {
        try {
            // If the same resource id is stored under more than one parent, the first row found is
            // used.
            return db.selector(ResourceItem.class).where("resourceid", "=", resourceId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 本地已下载的版本；没有时为空串
     */
    public String getLocalChangeTime(String resourceId) {
        ResourceItem item = find(resourceId);
        // A missing row and a null column both give "", so callers never get null here.
        return item == null || item.getLocalChangeTime() == null ? "" : item.getLocalChangeTime();
    }

    /**
     * 是否打开（下载）过："1" 是；没有时为空串
     */
    public String getOpenFlag(String resourceId) {
        ResourceItem item = find(resourceId);
        return item == null || item.getOpenFlag() == null ? "" : item.getOpenFlag();
    }

    /**
     * 本地版本是否就是服务器的这个版本
     */
    public boolean isChangeTimeSame(String resourceId, String changeTime) {
        // With no local version, the answer is true only when changeTime is itself "". For
        // example, local "" against server "v3" gives false.
        return getLocalChangeTime(resourceId).equals(changeTime);
    }

    /**
     * flagType 是列表所属的标记类型（书架为 "3"）；本表只存书架资源，所以只按资源id和父目录id查找
     */
    public boolean exists(String resourceId, String parId, String flagType) {
        try {
            return db.selector(ResourceItem.class).where("resourceid", "=", resourceId)
                    .and("parid", "=", parId).findFirst() != null;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void insert(ResourceItem item) {
        try {
            // save adds a new row without checking for an existing pair of resource id and parent
            // id; exists is the method that checks for one.
            db.save(item);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入这一行中资源持有的值；为空的值（例如服务器列表从不带下载状态）保持原样
     */
    public void updateResource(ResourceItem item) {
        List<String> columns = new ArrayList<String>();
        addIfSet(columns, "resourcename", item.getResourceName());
        addIfSet(columns, "type", item.getType());
        addIfSet(columns, "parname", item.getParName());
        addIfSet(columns, "columnid", item.getColumnId());
        addIfSet(columns, "cateimgurl", item.getCateImgUrl());
        addIfSet(columns, "orderid", item.getOrderId());
        addIfSet(columns, "changetime", item.getChangeTime());
        addIfSet(columns, "localchangetime", item.getLocalChangeTime());
        addIfSet(columns, "openflag", item.getOpenFlag());
        addIfSet(columns, "downloadstate", item.getDownloadState());
        // If every listed field is empty, no update is run at all.
        if (columns.isEmpty()) {
            return;
        }
        try {
            // Both resourceid and parid must match, so the same book under another folder keeps
            // its own row and state.
            db.update(item, WhereBuilder.b("resourceid", "=", item.getResourceId()).and("parid", "=", item.getParId()),
                    columns.toArray(new String[columns.size()]));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private static void addIfSet(List<String> columns, String column, String value) {
        // Null and "" both count as unset, so this method cannot clear a column to empty. "0" is
        // not empty and is written.
        if (!TextUtils.isEmpty(value)) {
            columns.add(column);
        }
    }
}
