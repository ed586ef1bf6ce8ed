/*
 * Coordinates subscription data between the server and the local jmportal.db database. Request
 * methods build a URL from ApiUrls, fetch it with the xUtils HTTP client, and pass the body to a
 * SubscribeParser that shares this manager's DbManager. Results reach the UI only as Handler
 * messages whose what is one of the four constants or AppConfig.MSG_REQUEST_FAILED. The read
 * methods query the tables directly, never return null, and on a DbException return whatever they
 * had gathered. toggleSubscribe changes my_subscribelist only after the server reports success.
 */
package com.eldero.android.product.components.base.subscribe.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.config.ApiUrls;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.FlagStore;
import com.eldero.android.product.components.base.subscribe.activity.SubscribeMyListActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 订阅数据管理类
 */
public class SubscribeManager {
	/**
	 * 栏目列表回调消息
	 */
	public static int CLASSIFY_MSG = 111;
	/**
	 * 资源列表回调消息
	 */
	public static int RESOURCE_MSG = 222;
	/**
	 * 已预定资源列表回调消息
	 */
	public static int MY_LIST_MSG = 333;
	/**
	 * 预定、取消预定资源结果回调消息
	 */
	public static int SUBSCRIBE_MSG = 444;
	private Context context;
	private DbManager db;
	private DbManager.DaoConfig daoConfig;
	private Handler handler;
	/**
	 * Holds the startid of the most recent requestMyList call; the callback reads it when the
	 * response arrives, so overlapping calls all parse with the latest value.
	 */
	private String classId = "";
	
	public SubscribeManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		daoConfig = new DbManager.DaoConfig()
		.setDbName("jmportal.db")
		.setDbVersion(3)
		.setAllowTransaction(true);
		db = x.getDb(daoConfig);
	}
	/**
	 * 获取订阅栏目列表
	 * @return
	 */
	public List<SubscribeClassify> getClassifies() {
		List<SubscribeClassify> list = new ArrayList<SubscribeClassify>();
		try {
			List<SubscribeClassify> dbList = db.selector(SubscribeClassify.class).orderBy("orderid").findAll();
			if(dbList!=null && dbList.size()>0)
			return dbList;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 获取订阅资源列表
	 * @return
	 */
	public List<SubscribeInfo> getSubscribeInfos(String classid) {
		List<SubscribeInfo> list = new ArrayList<SubscribeInfo>();
		List<SubscribeInfo> dbInfos = new ArrayList<SubscribeInfo>();
		try {
			// Filters by category and orders by orderid; each row then costs one findById in
			// isSubscribed to set its display-only subscribed flag.
			dbInfos = db.selector(SubscribeInfo.class).where("classid", "=", classid).orderBy("orderid").findAll();
			if (dbInfos != null && dbInfos.size() > 0) {
				for (SubscribeInfo info : dbInfos) {
					boolean subscribed = isSubscribed(info.getResourceId());
					info.setSubscribed(subscribed);
					list.add(info);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 判断某资源是否已被预定
	 * @param id
	 * @return
	 */
	public boolean isSubscribed(String id) {
		boolean flag = false;
		try {
			// The whole test is whether a my_subscribelist row with this primary key exists; a
			// DbException is logged and reported as not subscribed.
			SubscribeList db_sl = db.findById(SubscribeList.class, id);
			if(db_sl != null)
				flag = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return flag;
	}
	/**
	 * 更新置顶资源
	 * @param id
	 */
	public void updateTop(String id, int topid) {
		// Builds a detached entity holding only the key and topid, then updates just the topid
		// column of the row with that resourceid; if no such row exists, no row is changed.
		SubscribeList sl = new SubscribeList();
		sl.setResourceId(id);
		sl.setTopId(topid);
		try {
			db.selector(SubscribeList.class).select("MAX(topid)").findFirst();
			db.update(sl, "topid");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取订阅列表最大topid
	 */
	public int getTopId() {
		int top = 0;
		try {
			// The alias lets DbModel read the maximum by the name topid; the method falls back to
			// 0 when no row comes back or the query throws.
			DbModel dm = db.selector(SubscribeList.class).select("MAX(topid) as topid").findFirst();
			if(dm != null)
				top = dm.getInt("topid");
		} catch (DbException e) {
			e.printStackTrace();
		}
		return top;
	}
	/**
	 * 清空我的预定
	 */
	public void clearMyList() {
		try {
			// Deletes every my_subscribelist row locally; nothing is sent to the server.
			db.delete(SubscribeList.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取已预定的资源列表
	 * @return
	 */
	public ArrayList<SubscribeInfo> getMyList() {
		ArrayList<SubscribeInfo> mylist = new ArrayList<SubscribeInfo>();
		List<SubscribeList> dblist = new ArrayList<SubscribeList>();
		try {
			dblist = db.selector(SubscribeList.class).orderBy("topid desc, oprtime", true).findAll();
			if(dblist != null && dblist.size() > 0) {
				for(SubscribeList sl : dblist) {
					// Subscriptions whose resource is absent from subscribeinfo are skipped, so
					// the result can be shorter than the subscription table.
					SubscribeInfo info = db.findById(SubscribeInfo.class, sl.getResourceId());
					if(info != null) {
						// topid is stored only in my_subscribelist, so it is copied onto the
						// display object here.
						int topid = sl.getTopId();
						info.setTopId(topid);
						mylist.add(info);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mylist;
	}
	/**
	 * 请求栏目列表
	 * @return
	 */
	public void requestClassifies() {
		// FlagStore keys "1","8" hold the classify flag sent with the request; parseClassifies
		// saves the returned flag under the same keys, so the two must stay matched.
		FlagStore flagStore = new FlagStore(context, db);
		String classflag = flagStore.getFlag("1", "8");
		String url = ApiUrls.getInstance().getSubscribeClassifyUrl(classflag);
		requestAndParse(url, CLASSIFY_MSG);
	}
	/**
	 * 请求资源列表
	 * @return
	 */
	public void requestResources() {
		FlagStore flagStore = new FlagStore(context, db);
		String resflag = flagStore.getFlag("1", "9");
		String url = ApiUrls.getInstance().getSubscribeResourceUrl(resflag);
		requestAndParse(url, RESOURCE_MSG);
	}
	
	/**
	 * 请求已订阅信息列表
	 * @param startid
	 */
	public void requestMyList(String startid) {
		// Stored before the request so that the asynchronous callback can hand it to parseMyList.
		this.classId = startid;
		String url = ApiUrls.getInstance().getMySubscribeUrl(startid);
		requestAndParse(url, MY_LIST_MSG);
	}
	
	/**
	 * 添加订阅
	 * @param resourceid 所订阅的频道ID
	 * @param acctid 当前登陆用户的acctid
	 * @param opertype 操作类型： 1表示添加，2表示取消
	 */
	public void toggleSubscribe(final String resourceid,String acctid,final int opertype,
			final int position,final ImageView addbtn,final ProgressBar bar) {
		// opertype goes to the server unchanged; on success only the values 1 and 2 change local
		// state.
		String url = ApiUrls.getInstance().getSubscribeOperateUrl(resourceid, acctid, opertype);
		RequestParams params = new RequestParams(url);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// On a network failure: restore the add button, hide the spinner and report
				// MSG_REQUEST_FAILED without touching the database.
				if(addbtn!=null)
				addbtn.setVisibility(View.VISIBLE);
				bar.setVisibility(View.GONE);
				Message msg = new Message();
				msg.what = AppConfig.MSG_REQUEST_FAILED;
				handler.sendMessage(msg);
			}

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String res) {
				SubscribeParser parser = new SubscribeParser(context, db);
				bar.setVisibility(View.GONE);
				// A malformed body leaves the bundle empty, so result is null and the success
				// branch is skipped; message is null too, so no toast appears.
				Bundle b = parser.parseResultBundle(res);
				String result = b.getString("result");
				if(addbtn!=null)
				addbtn.setVisibility(View.VISIBLE);
				bar.setVisibility(View.GONE);
				if("success".equals(result)) {
					// 请求预定或取消预定成功
					if(opertype == 1) {
						// 添加预定
						long opertime = System.currentTimeMillis();
						SubscribeList sl = new SubscribeList();
						sl.setResourceId(resourceid);
						sl.setOprTime(String.valueOf(opertime));
						try {
							db.save(sl);
						} catch (DbException e) {
							e.printStackTrace();
						}
						if(addbtn!=null)
						addbtn.setBackgroundResource(R.drawable.subscribe_cancel);
						ToastHelper.getInstance().showToast(context.getString(R.string.subscribe_success),
								context);
					} else if(opertype == 2) {
						// 取消预定
						try {
							db.deleteById(SubscribeList.class, resourceid);
						} catch (DbException e) {
							e.printStackTrace();
						}
						if(addbtn!=null)
						addbtn.setBackgroundResource(R.drawable.subscribe_addbtn_selector);
						ToastHelper.getInstance().showToast(context.getString(R.string.subscribe_cancle),
								context);
					}
					// Marks the my-list screen for reload, then tells the handler which operation
					// (arg1) succeeded for which list position (arg2).
					SubscribeMyListActivity.needRefresh = true;
					Message msg = new Message();
					msg.what = SUBSCRIBE_MSG;
					msg.arg1 = opertype;
					msg.arg2 = position;
					handler.sendMessage(msg);
				} else {
					// 请求预定/取消预定失败
					String message = b.getString("message");
					if(message != null && !"".equals(message))
					ToastHelper.getInstance().showToast(message, context);
				}
			}
		});
	}
	
	/**
	 * 请求网络数据并解析
	 * @param url
	 * @param msgType
	 */
	public void requestAndParse(String url, final int msgType) {
		RequestParams params = new RequestParams(url);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Message msg = new Message();
				msg.what = AppConfig.MSG_REQUEST_FAILED;
				handler.sendMessage(msg);
			}

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String res) {
				SubscribeParser parser = new SubscribeParser(context, db);
				// Dispatches on the constant passed in; any other msgType leaves the response
				// unparsed and sends nothing.
				if(msgType == CLASSIFY_MSG) {
					parser.parseClassifies(res, handler);
				} else if(msgType == RESOURCE_MSG) {
					parser.parseResources(res, handler);
				} else if(msgType == MY_LIST_MSG) {
					parser.parseMyList(res, classId, handler);
				}
			}
		});
	}

}
