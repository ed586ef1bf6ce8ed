/* Stand-in for xUtils3 (org.xutils): entity database over SQLite; tables come from @Table/@Column and are created on first save. */
package org.xutils;

import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public interface DbManager {

    /** Finding on a table that was never created gives null. */
    <T> Selector<T> selector(Class<T> entityType) throws DbException;

    <T> T findById(Class<T> entityType, Object idValue) throws DbException;

    /** An entity or a List of entities (an empty list does nothing); a generated id is set back on the entity. */
    void save(Object entity) throws DbException;

    /** String id: INSERT OR REPLACE. Generated id: insert when it is 0, else update by id. */
    void saveOrUpdate(Object entity) throws DbException;

    /** Updates the row with the entity's id; no column names means every column but the id. */
    void update(Object entity, String... updateColumnNames) throws DbException;

    /** Updates the rows matching whereBuilder with the entity's values; no column names means every column but the id. */
    void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException;

    void delete(Class<?> entityType) throws DbException;

    void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException;

    void deleteById(Class<?> entityType, Object idValue) throws DbException;

    interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }

    /**
     * Unlike xUtils3's DaoConfig, there is no setDbDir, open listener or table-create listener.
     */
    class DaoConfig {
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private boolean allowTransaction = true;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DaoConfig setAllowTransaction(boolean allowTransaction) {
            this.allowTransaction = allowTransaction;
            return this;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
            return this;
        }

        public String getDbName() {
            return dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public boolean isAllowTransaction() {
            return allowTransaction;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }
    }
}
