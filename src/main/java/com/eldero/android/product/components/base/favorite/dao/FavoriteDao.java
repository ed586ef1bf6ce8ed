/*
 * Stores favorites as InfoEntity rows marked with mack f in a local xUtils database, and adds,
 * removes, checks or lists them. Listing runs on a new thread and reports back as message 123
 * through the Handler given at construction, while the other calls run synchronously on the
 * caller's thread. Database errors are printed and otherwise swallowed.
 */
package com.eldero.android.product.components.base.favorite.dao;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.product.components.base.info.cache.InfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * @数据库操作工具类
 */
public class FavoriteDao {

	private Handler handler;// mainhandler
	private DbManager.DaoConfig daoConfig;
	private DbManager db;

	/**
	 * 构造函数
	 * 
	 * @param act
	 */
	public FavoriteDao(Activity act, Handler mainhandler) {
		handler = mainhandler;
		// Opens the jmportal.db database at version 3 through xUtils, with transactions allowed.
		daoConfig = new DbManager.DaoConfig().setDbName("jmportal.db").setDbVersion(3)
				.setAllowTransaction(true);
		db = x.getDb(daoConfig);
	}

	public void loadFavorites() {
		Thread loadThread = new Thread() {
			@Override
			public void run() {
				// Starts as an empty list so the message still carries a list when the query
				// throws.
				List<InfoEntity> tempLists = new ArrayList<InfoEntity>();
				try {
					// Selects only rows marked f, newest collectiontime first, since the true flag
					// asks for descending order.
					tempLists = db.selector(InfoEntity.class)
							.where("mack", "=", "f")
							.orderBy("collectiontime", true).findAll();
					if (tempLists == null || tempLists.size() <= 0) {
						tempLists = new ArrayList<InfoEntity>();
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				// 收藏列表加载完成
				msg.what = 123;
				msg.obj = tempLists;
				handler.sendMessage(msg);
			}
		};
		loadThread.start();
	}

	public void addFavorite(InfoEntity info) {
		// The millisecond timestamp string is the sort key loadFavorites uses, and mack f makes
		// the row count as a favorite.
		info.setCollectionTime(String.valueOf(System.currentTimeMillis()));
		info.setMack("f");
		try {
			db.save(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void removeFavorite(String infoid) {

		try {
			// Deletes only favorite rows for the id, so rows with the same infoid but another mack
			// value are kept.
			db.delete(
					InfoEntity.class,
					WhereBuilder.b("infoid", "=", infoid).and("mack", "=", "f"));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when at least one favorite row matches the id; a query error also yields false.
	 */
	public boolean isFavorite(String infoid) {
		try {
			InfoEntity tempResourcesList = db
					.selector(InfoEntity.class).where(
							"infoid", "=", infoid).and("mack", "=","f").findFirst();
			if (tempResourcesList != null) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}
}
