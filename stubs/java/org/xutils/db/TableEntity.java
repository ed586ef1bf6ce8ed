/* Stand-in for xUtils3 (org.xutils): the table of an entity class, read from @Table and the @Column fields of the class chain. */
package org.xutils.db;

import android.database.Cursor;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;
import org.xutils.ex.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class TableEntity<T> {
    private static final Map<Class<?>, TableEntity<?>> TABLES = new ConcurrentHashMap<Class<?>, TableEntity<?>>();

    final String name;
    final String onCreated;
    final List<ColumnEntity> columns = new ArrayList<ColumnEntity>();
    ColumnEntity id;
    private final Constructor<T> constructor;

    @SuppressWarnings("unchecked")
    static <T> TableEntity<T> get(Class<T> type) throws DbException {
        TableEntity<T> table = (TableEntity<T>) TABLES.get(type);
        if (table == null) {
            table = new TableEntity<T>(type);
            TABLES.put(type, table);
        }
        return table;
    }

    private TableEntity(Class<T> type) throws DbException {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new DbException(type.getName() + " has no @Table");
        }
        name = table.name();
        onCreated = table.onCreated();
        try {
            constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new DbException(e);
        }
        Set<String> names = new HashSet<String>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null && names.add(column.name())) {
                    ColumnEntity entity = new ColumnEntity(column, field);
                    columns.add(entity);
                    if (entity.isId) {
                        id = entity;
                    }
                }
            }
        }
    }

    String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
        for (int i = 0; i < columns.size(); i++) {
            ColumnEntity column = columns.get(i);
            sql.append(i == 0 ? "" : ", ").append('"').append(column.name).append("\" ").append(column.dbType.name());
            if (column.isId) {
                sql.append(column.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        return sql.append(')').toString();
    }

    ColumnEntity column(String columnName) throws DbException {
        for (ColumnEntity column : columns) {
            if (column.name.equals(columnName)) {
                return column;
            }
        }
        throw new DbException("no column " + columnName + " in table " + name);
    }

    T read(Cursor cursor) throws Exception {
        T entity = constructor.newInstance();
        for (ColumnEntity column : columns) {
            int index = cursor.getColumnIndex(column.name);
            if (index >= 0 && !cursor.isNull(index)) {
                column.setFromCursor(entity, cursor, index);
            }
        }
        return entity;
    }

    static final class ColumnEntity {
        final String name;
        final boolean isId;
        final boolean autoId;
        final ColumnDbType dbType;
        private final Field field;
        private final Class<?> type;
        private final ColumnConverter<Object> converter;

        @SuppressWarnings("unchecked")
        ColumnEntity(Column column, Field field) throws DbException {
            this.name = column.name();
            this.isId = column.isId();
            this.field = field;
            this.type = field.getType();
            field.setAccessible(true);
            // Only String, int, long, Long and boolean are mapped without a converter in this
            // stub, so a field of type Integer, double or Date needs its own converter class;
            // xUtils3 ships built-in converters for the boxed and primitive number types,
            // Character, byte[], String and Date.
            if (type == String.class) {
                dbType = ColumnDbType.TEXT;
                converter = null;
            } else if (type == int.class || type == long.class || type == Long.class || type == boolean.class) {
                dbType = ColumnDbType.INTEGER;
                converter = null;
            } else {
                // Nothing registers converters: the one for a type is the class <type name>Converter beside it.
                try {
                    converter = (ColumnConverter<Object>) Class.forName(type.getName() + "Converter", true,
                            type.getClassLoader()).getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    throw new DbException("no ColumnConverter for " + type.getName() + " (" + field + ")");
                }
                dbType = converter.getColumnDbType();
            }
            // Here an int, long or Long id column is always generated; in xUtils3 it is generated
            // only when @Column autoGen is true, which is its default, and Integer ids qualify
            // too.
            this.autoId = isId && (type == int.class || type == long.class || type == Long.class);
        }

        Object getDbValue(Object entity) throws IllegalAccessException {
            Object value = field.get(entity);
            if (value == null) {
                return null;
            }
            if (converter != null) {
                return converter.fieldValue2DbValue(value);
            }
            if (value instanceof Boolean) {
                return (Boolean) value ? 1 : 0;
            }
            return value;
        }

        /** For a generated id: true when it is still unset (0 or null). */
        boolean isUnsetId(Object entity) throws IllegalAccessException {
            Object value = field.get(entity);
            return value == null || ((Number) value).longValue() == 0;
        }

        void setId(Object entity, long rowId) throws IllegalAccessException {
            if (type == int.class) {
                field.setInt(entity, (int) rowId);
            } else if (type == long.class) {
                field.setLong(entity, rowId);
            } else {
                field.set(entity, rowId);
            }
        }

        void setFromCursor(Object entity, Cursor cursor, int index) throws IllegalAccessException {
            if (converter != null) {
                field.set(entity, converter.getFieldValue(cursor, index));
            } else if (type == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (type == int.class) {
                field.setInt(entity, cursor.getInt(index));
            } else if (type == boolean.class) {
                field.setBoolean(entity, cursor.getInt(index) == 1);
            } else if (type == long.class) {
                field.setLong(entity, cursor.getLong(index));
            } else {
                field.set(entity, cursor.getLong(index));
            }
        }
    }
}
