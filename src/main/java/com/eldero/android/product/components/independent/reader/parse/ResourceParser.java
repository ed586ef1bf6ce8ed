/*
 * Parses a resource-list JSON response for one column, merges it with the local reader store and
 * reports the outcome to a Handler. An error payload sends MSG_REQUEST_FAILED and shows the server
 * message as a toast. A list whose flag FlagStore reports as equal also sends MSG_REQUEST_FAILED,
 * and its entries are not parsed. Otherwise each array entry becomes a ResourceItem that is
 * inserted into or updated in ReaderLocalStore, and ReaderRequester.TYPE_LIST is sent once at the
 * end.
 */
package com.eldero.android.product.components.independent.reader.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.FlagStore;
import com.eldero.android.product.components.independent.reader.db.ReaderLocalStore;
import com.eldero.android.product.components.independent.reader.data.bean.ResourceItem;
import com.eldero.android.product.components.independent.reader.request.ReaderRequester;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.x;

/**
 * 
 * 解析栏目列表
 * 
 *
 */
public class ResourceParser {

	private Context context;

	public ResourceParser(Context context) {
		this.context = context;
	}

	/**
	 * resourceId is the column id: it keys the flag comparison and is copied into every item. If
	 * the response lacks either resource or flag, the method ends without sending any message.
	 */
	public void parseResources(String result, Handler handler,
			String resourceId, String resourceFlag) {
		// 设置数据源
		ArrayList<ResourceItem> items = new ArrayList<ResourceItem>();
		ReaderLocalStore localStore = new ReaderLocalStore(context);
		// Opens the xUtils database by name and version for the flag store; item rows go through
		// ReaderLocalStore instead.
		FlagStore flagStore = new FlagStore(context, x.getDb(new DbManager.DaoConfig().setDbName("jmportal.db").setDbVersion(3)));

		// 开始解析
		try {
			JSONObject json = new JSONObject(result);

			// 解析错误
			if (!json.isNull("modecode") && !json.isNull("message")) {
				// This branch needs both modecode and message; the failure message is sent to the
				// handler before the toast is shown.
				Message msg = new Message();
				msg.what = AppConfig.MSG_REQUEST_FAILED;
				handler.sendMessage(msg);

				ToastHelper.getInstance().showToast(json.getString("message"), context);
			} else {
				// 解析flag
				if (!json.isNull("resource") && !json.isNull("flag")) {
					// 与本地flag比较
					boolean equal = flagStore.saveFlag(resourceId,resourceFlag,json.getString("flag"));
					// A true result means the server flag matches. The handler then gets the same
					// what value as in the error branch, so the two cases reach it as identical
					// messages.
					if (equal) {
						// 跟服务器一致，不需要解析数据
						Message msg = new Message();
						msg.what = AppConfig.MSG_REQUEST_FAILED;
						handler.sendMessage(msg);
					} else {
						// 解析服务器json
						JSONArray resourceArr = json.getJSONArray("resource");
						for (int i = 0; i < resourceArr.length(); i++) {
							// Each element is turned into a string and parsed again into its own
							// JSONObject.
							JSONObject itemObject = new JSONObject(
									resourceArr.get(i).toString());

							// 子栏目信息
							ResourceItem item = new ResourceItem();

							// 一些标识
							if (!itemObject.isNull("resourceid")) {
								// Without resourceid, the item gets no id and no change times, but
								// it is still added to the list and stored.
								String mResourceId = itemObject
										.getString("resourceid");
								item.setResourceId(mResourceId);
								if (!itemObject.isNull("changetime")) {
									String changetime = itemObject
											.getString("changetime");
									String changetimeLocal = localStore
											.getLocalChangeTime(mResourceId);
									String isOpened = localStore
											.getOpenFlag(mResourceId);
									// Only opened items can keep a stored change time that differs
									// from the server's; for unopened items both fields take the
									// server value.
									if ("1".equals(isOpened)) {
										item.setOpenFlag("1");
									
										if (TextUtils
												.isEmpty(changetimeLocal)) {
											item.setLocalChangeTime(changetime);
											item.setChangeTime(changetime);
										} else {
											if (localStore.isChangeTimeSame(
													mResourceId,changetime)) {
												item.setLocalChangeTime(changetime);
												item.setChangeTime(changetime);
											} else {
												// This is the only branch where localChangeTime and
												// changeTime can differ: the stored time is kept and
												// the new server time is recorded beside it.
												item.setLocalChangeTime(changetimeLocal);
												item.setChangeTime(changetime);
											}
										}
									} else {
										item.setLocalChangeTime(changetime);
										item.setChangeTime(changetime);
									}

								}
							}

							// 基本信息
							if (!itemObject.isNull("resourcename")) {
								item.setResourceName(itemObject.getString("resourcename"));
							}
							if (!itemObject.isNull("type")) {
								item.setType(itemObject.getString("type"));
							}
							if (!itemObject.isNull("parid")) {
								item.setParId(itemObject.getString("parid"));
							}
							if (!itemObject.isNull("parname")) {
								item.setParName(itemObject.getString("parname"));
							}
							// Every item is tagged with the requested column id rather than a
							// value taken from the JSON.
							item.setColumnId(resourceId);
							if (!itemObject.isNull("cateimgurl")) {
								item.setCateImgUrl(itemObject.getString("cateimgurl"));
							}

							if (!itemObject.isNull("orderid")) {
								item.setOrderId(itemObject.getString("orderid"));
							}
							items.add(item);

							// 存入local数据库
							if (!localStore.exists(item.getResourceId(),item.getParId(),resourceFlag)) {
								localStore.insert(item);
							} else {
								localStore.updateResource(item);
							}
						}//for

						// 完成
						Message msg = new Message();
						// Sent once, after every entry has been stored, so the store is complete
						// before the handler is told.
						msg.what = ReaderRequester.TYPE_LIST;
						handler.sendMessage(msg);
					}

				}// if
			}
		} catch (Exception e) {
			// Malformed JSON, a field read by getString that is missing, or a store failure ends
			// here, and no message is sent to the handler.
			e.printStackTrace();
		}

	}

}
