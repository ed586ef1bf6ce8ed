package com.eldero.android.product.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;
import org.xutils.x;

/**
 * The flag protocol the loaders rest on: saveFlag tells an unchanged flag from a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class FlagStoreTest {

    @Test
    public void saveFlagIsTrueOnlyForTheStoredValue() {
        DbManager db = x.getDb(new DbManager.DaoConfig().setDbName("jmportal.db").setDbVersion(3));
        FlagStore store = new FlagStore(RuntimeEnvironment.getApplication(), db);

        // A flag that was never saved reads as empty.
        assertEquals("", store.getFlag("1", "1"));
        // A value unlike the stored one returns false and is stored, so saving the same value
        // again returns true.
        assertFalse(store.saveFlag("1", "1", "a1"));
        assertTrue(store.saveFlag("1", "1", "a1"));
        // Another type under the same id is a separate flag.
        assertFalse(store.saveFlag("1", "2", "a1"));
        // A new value under the same id and type returns false and replaces the old one; the flag
        // of type 2 is kept.
        assertFalse(store.saveFlag("1", "1", "b2"));
        assertEquals("b2", store.getFlag("1", "1"));
        assertEquals("a1", store.getFlag("1", "2"));
    }
}
