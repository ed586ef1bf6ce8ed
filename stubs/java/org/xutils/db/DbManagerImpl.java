/* Stand-in for xUtils3 (org.xutils): the DbManager over one SQLiteDatabase per database name; all values are bound parameters. */
package org.xutils.db;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DbManagerImpl implements DbManager {
    private static final Map<String, DbManagerImpl> INSTANCES = new HashMap<String, DbManagerImpl>();

    private final Application app;
    private final SQLiteDatabase database;
    private final boolean allowTransaction;
    private final Set<String> existingTables = Collections.synchronizedSet(new HashSet<String>());

    /** One manager per database name (opened again if the app context changed or the database was closed). */
    public static synchronized DbManager getInstance(DaoConfig config) {
        DbManagerImpl manager = INSTANCES.get(config.getDbName());
        if (manager == null || manager.app != x.app() || !manager.database.isOpen()) {
            if (manager != null && manager.database.isOpen()) {
                manager.database.close();
            }
            manager = new DbManagerImpl(config);
            INSTANCES.put(config.getDbName(), manager);
        }
        return manager;
    }

    private DbManagerImpl(DaoConfig config) {
        app = x.app();
        database = app.openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
        allowTransaction = config.isAllowTransaction();
        int oldVersion = database.getVersion();
        // When the version changes and no upgrade listener is set, this stub keeps the existing
        // tables; xUtils3 drops every table of the database in that case.
        if (oldVersion != config.getDbVersion()) {
            if (oldVersion != 0 && config.getDbUpgradeListener() != null) {
                config.getDbUpgradeListener().onUpgrade(this, oldVersion, config.getDbVersion());
            }
            database.setVersion(config.getDbVersion());
        }
    }

    /** A unit of database work; any exception it throws reaches the caller as a DbException. */
    interface Work<R> {
        R run() throws Exception;
    }

    static <R> R call(Work<R> work) throws DbException {
        try {
            return work.run();
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    boolean tableExists(String tableName) {
        if (existingTables.contains(tableName)) {
            return true;
        }
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName});
        try {
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                existingTables.add(tableName);
                return true;
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    /** Creation runs in a database transaction, which serialises it across threads without a Java lock (a lock here
     *  could deadlock against another thread's open transaction). */
    private void createTableIfNotExists(TableEntity<?> table) {
        if (existingTables.contains(table.name)) {
            return;
        }
        database.beginTransaction();
        try {
            if (!tableExists(table.name)) {
                database.execSQL(table.createTableSql());
                if (table.onCreated.length() > 0) {
                    database.execSQL(table.onCreated);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        existingTables.add(table.name);
    }

    /** Query arguments go in as strings; SQLite applies the column's affinity when comparing. */
    Cursor query(String sql, Object[] bindArgs) {
        String[] args = new String[bindArgs.length];
        for (int i = 0; i < bindArgs.length; i++) {
            args[i] = bindArgs[i] == null ? null : String.valueOf(bindArgs[i]);
        }
        return database.rawQuery(sql, args);
    }

    private long execute(String sql, List<Object> bindArgs, boolean insert) {
        SQLiteStatement statement = database.compileStatement(sql);
        try {
            for (int i = 0; i < bindArgs.size(); i++) {
                Object value = bindArgs.get(i);
                if (value == null) {
                    statement.bindNull(i + 1);
                } else if (value instanceof Double || value instanceof Float) {
                    statement.bindDouble(i + 1, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    statement.bindLong(i + 1, ((Number) value).longValue());
                } else {
                    statement.bindString(i + 1, value.toString());
                }
            }
            return insert ? statement.executeInsert() : statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return call(() -> new Selector<T>(this, TableEntity.get(entityType)));
    }

    @Override
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        return call(() -> {
            TableEntity<T> table = TableEntity.get(entityType);
            if (table.id == null || !tableExists(table.name)) {
                return null;
            }
            Cursor cursor = query("SELECT * FROM \"" + table.name + "\" WHERE \"" + table.id.name + "\" = ? LIMIT 1",
                    new Object[]{idValue});
            try {
                return cursor.moveToFirst() ? table.read(cursor) : null;
            } finally {
                cursor.close();
            }
        });
    }

    @Override
    public void save(Object entity) throws DbException {
        store(entity, false);
    }

    @Override
    public void saveOrUpdate(Object entity) throws DbException {
        store(entity, true);
    }

    private void store(Object entityOrList, boolean orUpdate) throws DbException {
        call(() -> {
            if (!(entityOrList instanceof List)) {
                storeOne(entityOrList, orUpdate);
                return null;
            }
            List<?> entities = (List<?>) entityOrList;
            if (entities.isEmpty()) {
                return null;
            }
            for (Object entity : entities) {
                createTableIfNotExists(TableEntity.get(entity.getClass()));
            }
            if (allowTransaction) {
                database.beginTransaction();
            }
            try {
                for (Object entity : entities) {
                    storeOne(entity, orUpdate);
                }
                if (allowTransaction) {
                    database.setTransactionSuccessful();
                }
            } finally {
                if (allowTransaction) {
                    database.endTransaction();
                }
            }
            return null;
        });
    }

    private void storeOne(Object entity, boolean orUpdate) throws Exception {
        TableEntity<?> table = TableEntity.get(entity.getClass());
        createTableIfNotExists(table);
        TableEntity.ColumnEntity id = table.id;
        if (orUpdate && id != null && id.autoId && !id.isUnsetId(entity)) {
            updateWhere(table, entity, "\"" + id.name + "\" = ?", new Object[]{id.getDbValue(entity)}, new String[0]);
            return;
        }
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<Object>();
        for (TableEntity.ColumnEntity column : table.columns) {
            if (column.autoId) {
                continue;
            }
            names.append(values.isEmpty() ? "\"" : ", \"").append(column.name).append('"');
            marks.append(values.isEmpty() ? "?" : ", ?");
            values.add(column.getDbValue(entity));
        }
        String verb = orUpdate ? "INSERT OR REPLACE INTO \"" : "INSERT INTO \"";
        long rowId = execute(verb + table.name + "\" (" + names + ") VALUES (" + marks + ")", values, true);
        if (rowId == -1) {
            throw new DbException("insert into " + table.name + " failed");
        }
        // Here plain save() also writes the generated row id back into the entity; in xUtils3 only
        // saveBindingId and the insert branch of saveOrUpdate do that, and save() leaves the id
        // field as it was.
        if (id != null && id.autoId) {
            id.setId(entity, rowId);
        }
    }

    private void updateWhere(TableEntity<?> table, Object entity, String where, Object[] whereArgs,
                             String[] columnNames) throws Exception {
        List<TableEntity.ColumnEntity> columns = new ArrayList<TableEntity.ColumnEntity>();
        if (columnNames.length == 0) {
            for (TableEntity.ColumnEntity column : table.columns) {
                if (!column.isId) {
                    columns.add(column);
                }
            }
        } else {
            for (String columnName : columnNames) {
                columns.add(table.column(columnName));
            }
        }
        StringBuilder sql = new StringBuilder("UPDATE \"").append(table.name).append("\" SET ");
        List<Object> values = new ArrayList<Object>();
        for (TableEntity.ColumnEntity column : columns) {
            sql.append(values.isEmpty() ? "\"" : ", \"").append(column.name).append("\" = ?");
            values.add(column.getDbValue(entity));
        }
        sql.append(" WHERE ").append(where);
        Collections.addAll(values, whereArgs);
        execute(sql.toString(), values, false);
    }

    @Override
    public void update(Object entity, String... updateColumnNames) throws DbException {
        call(() -> {
            TableEntity<?> table = TableEntity.get(entity.getClass());
            if (table.id == null) {
                throw new DbException("table " + table.name + " has no id column");
            }
            if (tableExists(table.name)) {
                updateWhere(table, entity, "\"" + table.id.name + "\" = ?", new Object[]{table.id.getDbValue(entity)},
                        updateColumnNames);
            }
            return null;
        });
    }

    @Override
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        call(() -> {
            TableEntity<?> table = TableEntity.get(entity.getClass());
            if (tableExists(table.name)) {
                updateWhere(table, entity, whereBuilder.getSql(), whereBuilder.getBindArgs(), updateColumnNames);
            }
            return null;
        });
    }

    @Override
    public void delete(Class<?> entityType) throws DbException {
        deleteWhere(entityType, null, new Object[0]);
    }

    @Override
    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        deleteWhere(entityType, whereBuilder.getSql(), whereBuilder.getBindArgs());
    }

    @Override
    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        TableEntity<?> table = call(() -> TableEntity.get(entityType));
        if (table.id == null) {
            throw new DbException("table " + table.name + " has no id column");
        }
        deleteWhere(entityType, "\"" + table.id.name + "\" = ?", new Object[]{idValue});
    }

    private void deleteWhere(Class<?> entityType, String where, Object[] whereArgs) throws DbException {
        call(() -> {
            TableEntity<?> table = TableEntity.get(entityType);
            if (tableExists(table.name)) {
                List<Object> args = new ArrayList<Object>();
                Collections.addAll(args, whereArgs);
                execute("DELETE FROM \"" + table.name + "\"" + (where == null ? "" : " WHERE " + where), args, false);
            }
            return null;
        });
    }
}
