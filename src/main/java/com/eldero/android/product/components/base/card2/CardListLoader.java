/*
 * Loads card rows for a resource, either from the local xUtils database or over HTTP, and delivers
 * them to the caller's Handler as Messages. loadFromDb runs on a worker thread, turns cached
 * entries into InfoItem rows tag by tag through buildItems, and posts code 123. requestList and
 * fetchUrl issue a GET and pass a successful body to CardResourceLoader, or post
 * AppConfig.MSG_REQUEST_FAILED on error. requestMode is shared between requestList and the
 * callback, so a reply is handled with the most recently requested mode.
 */
package com.eldero.android.product.components.base.card2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.product.config.ApiUrls;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.base.info.cache.InfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CardListLoader {
	/**
	 * What value of the handler message carries a network list result; failures arrive as
	 * AppConfig.MSG_REQUEST_FAILED.
	 */
	public static int LOAD_REQUEST = 111;

	/**
	 * Receives every result; its thread is where the caller handles them.
	 */
	private Handler handler;
	private Context context;
	private DbManager.DaoConfig daoConfig;
	private DbManager db;

	private int requestMode;

	public CardListLoader (Context mContext, Handler mHandler){
		context = mContext;
		handler = mHandler;

		// Every loader opens the same database file with version 3 and transactions allowed.
		daoConfig = new DbManager.DaoConfig()
				.setAllowTransaction(true)
				.setDbVersion(3)
				.setDbName("jmportal.db");
		db = x.getDb(daoConfig);
	}

	/**
	 * 从本地读取第一页数据
	 * @param resourceId  栏目id
	 */
	public void loadFromDb(final String resourceId, final int offset){
		new Thread(){
			@Override
			public void run() {
				try{
					List<CardTag> pageTags = new ArrayList<>();
					ArrayList<InfoItem> newItems = new ArrayList<>();
					List<CardTag> fetchedTags = db.selector(CardTag.class).where("resourceid", "=", resourceId).orderBy("orderid").limit(AppConfig.CARD_TAG_LIMIT).findAll();
					if (fetchedTags != null && fetchedTags.size() > 0){
						pageTags = fetchedTags;
					}
					for (int i = 0; i < pageTags.size(); i++){
						List<InfoItem> infoItems = new ArrayList<>();
						List<InfoEntity> tagInfos = db.selector(InfoEntity.class).where("tagid", "=", pageTags.get(i).getTagId()).and("resourceid", "=", resourceId)
								.and("mack", "=", "t").orderBy("orderid").findAll();
						if (tagInfos != null && tagInfos.size() > 0){
							infoItems = buildItems(pageTags.get(i), tagInfos);
							newItems.addAll(infoItems);
						}
					}
					// Code 123 is posted even when newItems is empty.
					Message msg = new Message();
					msg.what = 123;
					msg.obj = newItems;
					handler.sendMessage(msg);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 把数据转换成Items结构
	 */
	public List<InfoItem> buildItems(CardTag node, List<InfoEntity> children){
		List<InfoItem> items = new ArrayList<>();
		List<InfoEntity> subInfo = new ArrayList<>();

		if (children.size() == 1){
			InfoItem item = new InfoItem();
			item.setNode(node);
			item.setInfo(children.get(0));
			item.setType(3);
			items.add(0, item);
		} else {
			if (children.size() > 1 && children.size() <= 4) {
				for (int i = 0; i < children.size(); i++) {
					if (i == 0) {
						subInfo.add(children.get(0));
					} else {
						InfoItem item = new InfoItem();
						item.setNode(node);
						item.setInfo(children.get(i));
						if (i == children.size() - 1) {
							item.setType(4);
						} else {
							item.setType(2);
						}
						items.add(item);
					}
				}
			} else if (children.size() == 5) {
				for (int i = 0; i < children.size(); i++) {
					if (i <= 1) {
						subInfo.add(children.get(i));
					} else {
						InfoItem item = new InfoItem();
						item.setNode(node);
						item.setInfo(children.get(i));
						if (i == children.size() - 1) {
							item.setType(4);
						} else {
							item.setType(2);
						}
						items.add(item);
					}
				}
			} else if (children.size() >= 6) {
				for (int i = 0; i < children.size(); i++) {
					if (i <= 2) {
						subInfo.add(children.get(i));
					} else {
						InfoItem item = new InfoItem();
						item.setNode(node);
						item.setInfo(children.get(i));
						if (i == children.size() - 1) {
							item.setType(4);
						} else {
							item.setType(2);
						}
						items.add(item);
					}
				}
			}
			InfoItem item = new InfoItem();
			item.setNode(node);
			item.setType(1);
			item.setChildren(subInfo);
			items.add(0, item);
		}
		return items;
	}

	public void requestList(final String resourceId,final String pageCursor, int mode){
		// Stored for the success callback, which runs later.
		this.requestMode = mode;
		String infoListUrl = ApiUrls.getInstance().getInfoListUrl(resourceId, pageCursor, mode);
		fetchUrl(infoListUrl, LOAD_REQUEST);
	}

	/**
	 * Only LOAD_REQUEST bodies are parsed on success, but any error posts the failure code
	 * whatever the request type. A cancelled request posts nothing.
	 */
	public void fetchUrl(String url, final int requestType) {
		RequestParams params = new RequestParams(url);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				CardResourceLoader cardResourceLoader = new CardResourceLoader(context, db);
				if (requestType == LOAD_REQUEST) {
					cardResourceLoader.handleResponse(result, handler, requestMode);
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Message message = new Message();
				message.what = AppConfig.MSG_REQUEST_FAILED;
				handler.sendMessage(message);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
