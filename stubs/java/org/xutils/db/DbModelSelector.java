/* Stand-in for xUtils3 (org.xutils): SELECT of column expressions, read as DbModel rows. */
package org.xutils.db;

import android.database.Cursor;

import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

public final class DbModelSelector {
    private final Selector<?> selector;
    private final String[] columnExpressions;

    DbModelSelector(Selector<?> selector, String[] columnExpressions) {
        this.selector = selector;
        this.columnExpressions = columnExpressions;
    }

    /** Null when the table was never created or there is no row. */
    public DbModel findFirst() throws DbException {
        return DbManagerImpl.call(() -> {
            if (!selector.db.tableExists(selector.table.name)) {
                return null;
            }
            String columns = columnExpressions.length == 0 ? "*" : String.join(", ", columnExpressions);
            Cursor cursor = selector.db.query(selector.toSql(columns, 1), selector.bindArgs());
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    model.add(cursor.getColumnName(i), cursor.isNull(i) ? null : cursor.getString(i));
                }
                return model;
            } finally {
                cursor.close();
            }
        });
    }
}
