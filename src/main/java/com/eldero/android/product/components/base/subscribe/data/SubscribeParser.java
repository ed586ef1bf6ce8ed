/*
 * Turns server JSON into rows of the subscription tables and reports each outcome through a
 * Handler. parseClassifies and parseResources follow one pattern: a non-null modecode means an
 * error; otherwise the response flag goes to FlagStore, and the table is replaced wholesale only
 * when the flag is non-empty and saveFlag returns false. parseMyList merges the server's
 * subscription list into my_subscribelist, and parseResultBundle reduces a toggle response to its
 * result and message strings. Each of the three methods that take a Handler sends it exactly one
 * message on every path, exceptions included.
 */
package com.eldero.android.product.components.base.subscribe.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;

import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.FlagStore;

/**
 * 返回数据解析类
 */
public class SubscribeParser {
	private DbManager dbManager;
	private Context context;
	public SubscribeParser(Context context, DbManager db) {
		this.context = context;
		dbManager = db;
	}

	/**
	 * 解析栏目列表并保存
	 * @param response
	 */
	public void parseClassifies(String response, Handler handler) {
		FlagStore flagStore = new FlagStore(context, dbManager);
		try {
			JSONObject jso = new JSONObject(response);
			// Any non-null modecode marks an error body, whatever its value; a non-empty message
			// is shown as a toast before MSG_REQUEST_FAILED is sent.
			if (!jso.isNull("modecode")) {
				String errstring = jso.optString("message", "");
				if (errstring != null && !"".equals(errstring)) {
					ToastHelper.getInstance().showToast(errstring, context);
				}
				Message msg = new Message();
				msg.what = AppConfig.MSG_REQUEST_FAILED;
				handler.sendMessage(msg);
			} else {
				String flag = jso.optString("flag", "");
				// Replacement happens only for a non-empty flag when saveFlag returns false;
				// otherwise nothing is deleted and the handler gets MSG_REQUEST_FAILED, so an
				// empty flag is reported as a failure, not as success.
				if (!"".equals(flag) && !flagStore.saveFlag("1", "8", flag)) {
					dbManager.delete(SubscribeClassify.class);
					List<SubscribeClassify> 
					classifies = new ArrayList<SubscribeClassify>();
					JSONArray jarr = jso.optJSONArray("classes");
					for (int i = 0; i < jarr.length(); i++) {
						// Each element is re-parsed from its string form; missing fields fall back
						// to empty strings and orderid to 0.
						JSONObject classObj = new JSONObject(jarr.get(i)
								.toString());
						SubscribeClassify classify = new SubscribeClassify();
						classify.setId(classObj.optString("classid", ""));
						classify.setName(classObj.optString("classname", ""));
						classify.setOrderid(classObj.optInt("orderid", 0));
						classify.setBgColor(classObj.optString("classbgcolor", ""));
						classifies.add(classify);
					}
					// Saves the whole list in one call, then sends CLASSIFY_MSG with no payload;
					// receivers read the rows back from the database.
					dbManager.save(classifies);
					Message msg = new Message();
					msg.what = SubscribeManager.CLASSIFY_MSG;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = AppConfig.MSG_REQUEST_FAILED;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = AppConfig.MSG_REQUEST_FAILED;
			handler.sendMessage(msg);
		}
	}
	public void parseResources(String response, Handler handler) {
		FlagStore flagStore = new FlagStore(context, dbManager);
		try {
			JSONObject jso = new JSONObject(response);
			if (!jso.isNull("modecode")) {
				String errstring = jso.optString("message", "");
				if (errstring != null && !"".equals(errstring)) {
					ToastHelper.getInstance().showToast(errstring, context);
				}
				Message msg = new Message();
				msg.what = AppConfig.MSG_REQUEST_FAILED;
				handler.sendMessage(msg);
			} else {
				String flag = jso.optString("flag", "");
				// Same flag gate as parseClassifies, under keys "1","9"; on success subscribeinfo
				// is fully replaced from the resource array.
				if (!"".equals(flag) && !flagStore.saveFlag("1", "9", flag)) {
					dbManager.delete(SubscribeInfo.class);
					List<SubscribeInfo> 
					resources = new ArrayList<SubscribeInfo>();
					JSONArray jarr = jso.optJSONArray("resource");
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject classObj = new JSONObject(jarr.get(i)
								.toString());
						SubscribeInfo info = new SubscribeInfo();
						// JSON keys map one to one onto the column names; topId and subscribed are
						// not parsed and keep their defaults.
						info.setResourceId(classObj.optString("resourceid", ""));
						info.setResourceName(classObj.optString("resourcename", ""));
						info.setCommonType(classObj.optString("commontype", ""));
						info.setHudongType(classObj.optString("hudongtype", ""));
						info.setHudongUrl(classObj.optString("hudongurl", ""));
						info.setResourceType(classObj.optString("resourcetype", ""));
						info.setCateImgUrl(classObj.optString("cateimgurl", ""));
						info.setIsLogin(classObj.optString("islogin", ""));
						info.setOrderId(classObj.optInt("orderid", 0));
						info.setWeiboType(classObj.optString("weibotype", ""));
						info.setParId(classObj.optString("parid", ""));
						info.setClassId(classObj.optString("classid", ""));
						info.setBannerId(classObj.optString("bannerid", ""));
						info.setIsSearch(classObj.optInt("issearch", 0));
						resources.add(info);
					}
					dbManager.save(resources);
					Message msg = new Message();
					msg.what = SubscribeManager.RESOURCE_MSG;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = AppConfig.MSG_REQUEST_FAILED;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = AppConfig.MSG_REQUEST_FAILED;
			handler.sendMessage(msg);
		}
	}
	
	public void parseMyList(String response, String startid, Handler handler) {
		try {
			JSONObject jso = new JSONObject(response);
			// This response signals success through result=success instead of through modecode.
			String result = jso.optString("result", "");
			if ("success".equals(result)) {
				JSONArray jarr = jso.optJSONArray("resource");
				// A missing or empty resource array still counts as success and sends MY_LIST_MSG
				// without changing the table.
				if(jarr != null && jarr.length() > 0) {
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject jo = jarr.getJSONObject(i);
						SubscribeList dbsl = new SubscribeList();
						String id = jo.optString("resourceid", "");
						String optime = jo.optString("oprtime", "");
						// Upsert by resourceid: existing rows get only oprtime updated and keep
						// their local topid, while unknown ids are inserted with topid 0; rows
						// absent from the response are left in place.
						dbsl = dbManager.findById(SubscribeList.class, id);
						if(dbsl != null) {
							dbsl.setOprTime(optime);
							dbManager.update(dbsl, "oprtime");
						} else {
							SubscribeList sl = new SubscribeList();
							sl.setResourceId(id);
							sl.setOprTime(optime);
							dbManager.save(sl);
						}
					}
				}
				Message msg = new Message();
				msg.what = SubscribeManager.MY_LIST_MSG;
				handler.sendMessage(msg);
			} else {
				String errstring = jso.optString("message", "");
				if (errstring != null && !"".equals(errstring)) {
					ToastHelper.getInstance().showToast(errstring, context);
				}
				Message msg = new Message();
				msg.what = AppConfig.MSG_REQUEST_FAILED;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = AppConfig.MSG_REQUEST_FAILED;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Never throws: unparseable input yields an empty Bundle, and a parsed body lacking either key
	 * stores an empty string for it.
	 */
	public Bundle parseResultBundle(String response) {
		Bundle b = new Bundle();
		try {
			JSONObject jso = new JSONObject(response);
			b.putString("result", jso.optString("result", ""));
			b.putString("message", jso.optString("message", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
}
