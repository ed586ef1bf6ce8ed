/* Stand-in for xUtils3 (org.xutils): SQLite column types used for table creation. */
package org.xutils.db.sqlite;

public enum ColumnDbType {
    INTEGER, TEXT
}
