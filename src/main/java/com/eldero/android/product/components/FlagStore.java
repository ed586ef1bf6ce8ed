/*
 * Reads and writes FlagEntity rows through an xUtils DbManager, using the id and type pair as the
 * lookup key. The getters return the first matching row's value, or an empty string when no row
 * matches or the query fails. saveFlag compares the new value with the stored one to choose
 * between insert, update or no write.
 */
package com.eldero.android.product.components;

import android.content.Context;
import android.util.Log;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * @ClassName FlagStore
 * @Description 标记信息
 */
public class FlagStore {
	private DbManager db;

	public FlagStore(Context context, DbManager db) {
		this.db = db;
	}

	public String getFlag(String id, String type) {
		String flagValue = "";
		try {
			FlagEntity flagEntity = db.selector(FlagEntity.class).where("id", "=", id).and("type", "=", type).findFirst();
			if (flagEntity != null) {
				flagValue = flagEntity.getFlagValue();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return flagValue;
	}

    public String getInfoNum(String id, String type) {
        String infoNum = "";
        try {
            FlagEntity flagEntity = db.selector(FlagEntity.class).where("type", "=", type).and("id", "=", id).findFirst();
            if (flagEntity != null) {
                infoNum = flagEntity.getInfoNum();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return infoNum;
    }

	/**
	 * Returns true only when the stored value already equals flag and nothing was written. Any
	 * insert, update or database error returns false. Example: with "a" stored, saving "a" returns
	 * true, and saving "b" updates that row and returns false. An empty stored value counts as
	 * missing, so saveOrUpdate writes a new entity.
	 */
	public boolean saveFlag(String id, String type, String flag) {
		boolean result = true;
		FlagEntity flagEntity = new FlagEntity();
		flagEntity.setFlagId(id);
		flagEntity.setFlagType(type);
		flagEntity.setFlagValue(flag);
		Log.i("applog", "newflagEntity" + flagEntity.toString());
		try {
			String oldValue = getFlag(id, type);
			if (oldValue != null && !"".equals(oldValue)) {
				if (!flag.equals(oldValue)) {
					FlagEntity stored = db.selector(FlagEntity.class).where("id", "=", id).and("type", "=", type).findFirst();
					if (stored != null) {
						stored.setFlagValue(flag);
						flagEntity = stored;
					}
					db.update(flagEntity, WhereBuilder.b("id", "=", id).and("type", "=", type));
					result = false;
				}
			} else {
				db.saveOrUpdate(flagEntity);
				result = false;
			}
		} catch (DbException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

}
