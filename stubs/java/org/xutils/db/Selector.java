/* Stand-in for xUtils3 (org.xutils): SELECT of entities; orderBy takes a raw SQL fragment such as "topid desc,orderid". */
package org.xutils.db;

import android.database.Cursor;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

public final class Selector<T> {
    final DbManagerImpl db;
    final TableEntity<T> table;
    private WhereBuilder whereBuilder;
    private final List<String> orderBy = new ArrayList<String>();
    private int limit = -1;

    Selector(DbManagerImpl db, TableEntity<T> table) {
        this.db = db;
        this.table = table;
    }

    public Selector<T> where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector<T> and(String columnName, String op, Object value) {
        if (whereBuilder == null) {
            return where(columnName, op, value);
        }
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector<T> orderBy(String orderByFragment) {
        orderBy.add(orderByFragment);
        return this;
    }

    /** desc appends DESC to the fragment: orderBy("topid desc, oprtime", true) orders by topid desc, oprtime DESC. */
    public Selector<T> orderBy(String orderByFragment, boolean desc) {
        orderBy.add(desc ? orderByFragment + " DESC" : orderByFragment);
        return this;
    }

    public Selector<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** Column expressions are SQL as written, e.g. "MAX(topid) as topid". */
    public DbModelSelector select(String... columnExpressions) {
        return new DbModelSelector(this, columnExpressions);
    }

    /** Null when the table was never created or no row matches. */
    public T findFirst() throws DbException {
        List<T> rows = find(1);
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    /** Null when the table was never created. */
    public List<T> findAll() throws DbException {
        return find(limit);
    }

    private List<T> find(int rowLimit) throws DbException {
        return DbManagerImpl.call(() -> {
            if (!db.tableExists(table.name)) {
                return null;
            }
            List<T> rows = new ArrayList<T>();
            Cursor cursor = db.query(toSql("*", rowLimit), bindArgs());
            try {
                while (cursor.moveToNext()) {
                    rows.add(table.read(cursor));
                }
            } finally {
                cursor.close();
            }
            return rows;
        });
    }

    String toSql(String columns, int rowLimit) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM \"").append(table.name).append('"');
        if (whereBuilder != null) {
            sql.append(" WHERE ").append(whereBuilder.getSql());
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
        }
        if (rowLimit >= 0) {
            sql.append(" LIMIT ").append(rowLimit);
        }
        return sql.toString();
    }

    Object[] bindArgs() {
        return whereBuilder == null ? new Object[0] : whereBuilder.getBindArgs();
    }
}
