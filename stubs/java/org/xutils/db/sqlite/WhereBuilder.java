/* Stand-in for xUtils3 (org.xutils): WHERE clause with "?" placeholders; values are bound, never written into the SQL. */
package org.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> bindArgs = new ArrayList<Object>();

    private WhereBuilder() {
    }

    /** op: "=", "!=", "<", ">", "<=", ">=", "like", or "in" / "not in" with an array or Iterable. */
    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    public String getSql() {
        return sql.toString();
    }

    public Object[] getBindArgs() {
        return bindArgs.toArray();
    }

    private WhereBuilder append(String conjunction, String columnName, String op, Object value) {
        if (conjunction != null && sql.length() > 0) {
            sql.append(' ').append(conjunction).append(' ');
        }
        sql.append('"').append(columnName).append('"');
        String operator = op.trim().toUpperCase();
        if (value == null && ("=".equals(operator) || "!=".equals(operator))) {
            sql.append("=".equals(operator) ? " IS NULL" : " IS NOT NULL");
        } else if ("IN".equals(operator) || "NOT IN".equals(operator)) {
            sql.append(' ').append(operator).append(" (");
            List<Object> values = new ArrayList<Object>();
            if (value instanceof Iterable) {
                for (Object item : (Iterable<?>) value) {
                    values.add(item);
                }
            } else if (value != null && value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    values.add(Array.get(value, i));
                }
            } else {
                values.add(value);
            }
            for (int i = 0; i < values.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                bindArgs.add(toDbValue(values.get(i)));
            }
            sql.append(')');
        } else {
            sql.append(' ').append(operator).append(" ?");
            bindArgs.add(toDbValue(value));
        }
        return this;
    }

    private static Object toDbValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return value;
    }
}
