/* Stand-in for xUtils3 (org.xutils): one row of a select(...) query, read by column name or alias. */
package org.xutils.db.table;

import java.util.HashMap;
import java.util.Map;

public final class DbModel {
    private final Map<String, String> values = new HashMap<String, String>();

    public void add(String columnName, String value) {
        values.put(columnName, value);
    }

    /** A NULL value (e.g. MAX over an empty table) reads as 0. */
    public int getInt(String columnName) {
        String value = values.get(columnName);
        return value == null ? 0 : Integer.parseInt(value);
    }
}
