/*
 * Turns server JSON for information lists into InfoEntity items and reports the outcome to a
 * Handler. For each resource in a response, it updates the stored flag and item count through
 * FlagStore and the database, and it deletes the resource's cache files when the flag changes. A
 * refresh (request type 1) also replaces that resource's cached rows. Read state comes from the
 * inforead table. The result goes back as a Message: the caller's code with a bundle on success,
 * or MSG_REQUEST_FAILED on a server error or any exception. parseResource builds a single entry
 * from one flat object.
 */
package com.eldero.android.product.components.base.info.cache;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.android.R;
import com.eldero.android.platform.config.BaseConfig;
import com.eldero.android.platform.util.FileUtils;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.components.FlagEntity;
import com.eldero.android.product.components.FlagStore;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

public class InfoListLoader{
	private  Context mContext;
	private  DbManager mDB;
	public InfoListLoader(Context context,DbManager db) {
		this.mContext=context;
		this.mDB=db;
	}
	/**
	 * Every database write below runs in the calling thread; the handler only receives the
	 * finished result.
	 */
	public void handleResponse(String response,Handler mhandler,int reqestType,int what){
		// Each resource with an infonum overwrites these two, so the bundle carries the values of
		// the last such resource.
		String infonewnum="";
		String infoisnull="0";
		ArrayList<InfoEntity> infoList=new ArrayList<>();
		FlagStore store=new FlagStore(mContext,mDB);
		try {
			JSONObject obj = new JSONObject(response);
			// A present modecode marks a server-side error; its message, if not empty, is shown
			// and no list is parsed.
			if (!obj.isNull("modecode")) {// 表示出错
				String message = obj.optString("message", "");
				if (message != null && !"".equals(message)) {
					ToastHelper.getInstance().showToast(message, mContext);
				}
				Message msg = new Message();
				msg.what = AppConfig.MSG_REQUEST_FAILED;
				mhandler.sendMessage(msg);
			} else {
				JSONArray resource = obj.optJSONArray("resource");
				if (resource != null && resource.length() > 0) {
					for (int i = 0; i < resource.length(); i++) {
						JSONObject girdobj = new JSONObject(resource.get(i).toString());
						String	resourceid = girdobj.optString("resourceid", "");
						String resourceName = girdobj.optString("resname", "");
						// Both values are read before this resource's row is rewritten, so they
						// describe the previous response.
						String flag = store.getFlag(resourceid, "4");
						String newnum=store.getInfoNum(resourceid, "4");
						if (!girdobj.isNull("infonum")){
							String	totalnum = girdobj.optString("infonum", "");
							// With no saved count the total itself is reported; for example, 7
							// gives "7" and 25 gives "10+". infoisnull "1" marks that case.
							if (StringUtils.isEmpty(newnum)) {//本地没有保存过条数
								infoisnull="1";
								// A non-numeric infonum throws NumberFormatException here, which
								// ends in the generic failure path below.
								int totalnum1 = Integer.parseInt(totalnum);
								if(totalnum1 >= 0 && totalnum1 <= 10){
									infonewnum="" + totalnum;
								} else {
									infonewnum = "10+";
								}
							}else {
								// With a saved count the growth is reported; saved 12 and total 15
								// gives "3", while saved 20 and total 15 gives -5, which is
								// outside 0 to 10 and so becomes "10+".
								infoisnull="0";//本地已保存过条数，计算新增条数
								int oldnum = Integer.parseInt(newnum);
								int totalnum1 = Integer.parseInt(totalnum)-oldnum;
								if(totalnum1 >= 0 && totalnum1 <= 10){
									infonewnum="" + totalnum1;
								} else {
									infonewnum = "10+";
								}
							}
							FlagEntity flagInfo = new FlagEntity();
							flagInfo.setInfoNum(girdobj.optString("infonum", ""));
							flagInfo.setFlagType("4");
							flagInfo.setFlagId(resourceid);
							// Keeps the previously stored flag when the response carries none.
							flagInfo.setFlagValue(girdobj.optString("flag", flag));
							if (!StringUtils.isEmpty(flag)) {//已有记录则更新，否则保存
								mDB.update(flagInfo, WhereBuilder.b("id", "=", resourceid).and("type", "=", "4"));
							} else {
								mDB.saveOrUpdate(flagInfo);
							}
						}
						if (!girdobj.isNull("flag")){//按标记的处理结果删除该资源的缓存文件
							String	flagvalue = girdobj.getString("flag");
							// The flag row was already rewritten above, so the change is also judged against the flag read before it.
							if (!store.saveFlag(resourceid, "4",flagvalue) || !flagvalue.equals(flag)) {
								FileUtils.deleteFile(BaseConfig.RESOURCE_CACHE_PATH + resourceid);
							}
						}
						// A refresh drops this resource's cached rows marked "c" before the new
						// ones are saved.
						if (reqestType == 1) {
							mDB.delete(InfoEntity.class, WhereBuilder.b("resourceid", "=", resourceid).and("mack", "=", "c"));
						}
						JSONArray resourceTitleArray = girdobj.optJSONArray("resourcetitle");
						if (resourceTitleArray != null && resourceTitleArray.length() > 0) {
							for (int j = 0; j < resourceTitleArray.length(); j++) {
								InfoEntity infoEntity = new InfoEntity();
								JSONObject obj2 = new JSONObject(resourceTitleArray.get(j).toString());
								infoEntity.setMack("c");
								infoEntity.setResourceId(resourceid);
								infoEntity.setResourceName(resourceName);
								infoEntity.setInfoId(obj2.optString("titleid", ""));// 解析某个标签下的资源id
								infoEntity.setInfoTitle(obj2.optString("titletext", ""));// 解析某个标签下的资源的名字
								// Spaces are stripped from the subtext before it is stored.
								infoEntity.setTitleSubtext(obj2.optString("titlesubtext", "").replaceAll(" ", ""));
								infoEntity.setTime(obj2.optString("time", ""));
								infoEntity.setSource(obj2.optString("source", ""));

								infoEntity.setOrderId(obj2.optInt("orderid", 0));
								// Image URLs are switched from the _source variant to the _middle
								// variant.
								infoEntity.setImageUrl(obj2.optString("imageurl", "").replaceAll("_source", "_middle"));
								infoEntity.setUrl(obj2.optString("url", ""));
								infoEntity.setTopId(obj2.optInt("topid", 0));
								infoEntity.setPoiLocation(obj2.optString("poilocation", ""));
								infoEntity.setPoiType(obj2.optString("poitype", ""));
								infoEntity.setAddress(obj2.optString("address", ""));
								infoEntity.setInfoType(obj2.optString("infotype", ""));
								infoEntity.setListType(obj2.optString("listtype", ""));
								infoEntity.setZtId(obj2.optString("ztid", ""));
								infoEntity.setZName(obj2.optString("zname", ""));
								infoEntity.setCommentCount(obj2.optInt("commentcount", 0));
								// iscomment defaults to 1 when absent, while the other numeric
								// fields default to 0.
								infoEntity.setIsComment(obj2.optInt("iscomment", 1));
								// An entry counts as read whenever a read record exists under its
								// info id, whatever that record's isRead value.
								InfoReadRecord r = mDB.findById(InfoReadRecord.class, infoEntity.getInfoId());
								if (r != null) {
									infoEntity.setRead(true);
								} else {
									infoEntity.setRead(false);
								}
									// infoList collects entries across all resources, not just the
									// current one.
									infoList.add(infoEntity);
							}
							if (reqestType == 1){
								// The whole list gathered so far is passed on each pass, so
								// entries from earlier resources are handed over again with each
								// later resource.
								mDB.saveOrUpdate(infoList);
								Log.i("fpp123", "type==1+db.saveorupdate");
							}
						}
					}
				}
				Bundle bundle=new Bundle();
				bundle.putString("infonewnum", infonewnum);
				bundle.putString("infoisnull", infoisnull); 
				bundle.putSerializable("infolist", infoList);
				Message msg = new Message();
				msg.what =what;
				msg.setData(bundle);
				mhandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.getInstance().showToast(mContext.getString(R.string.server_error), mContext);
			Message msg = new Message();
			msg.what = AppConfig.MSG_REQUEST_FAILED;
			mhandler.sendMessage(msg);
		}
		
		
	}
	/**
	 * Unlike handleResponse it also reads subtitle, keeps the image URL unchanged, and sets
	 * neither mack nor read state; on a parse error it returns the partly filled entity, not null.
	 */
	public InfoEntity parseResource(String response){
		InfoEntity itemEntity = new InfoEntity();
		try {
			JSONObject obj=new JSONObject(response);
			itemEntity.setResourceId(obj.optString("resourceid", ""));
			itemEntity.setResourceName(obj.optString("resname", ""));
			itemEntity.setInfoId(obj.optString("titleid", ""));// 解析某个标签下的资源id
			itemEntity.setInfoTitle(obj.optString("titletext", ""));// 解析某个标签下的资源的名字
			itemEntity.setTitleSubtext(obj.optString("titlesubtext", "").replaceAll(" ", ""));
			itemEntity.setSubTitle(obj.optString("subtitle", ""));
			itemEntity.setTime(obj.optString("time", ""));
			itemEntity.setSource(obj.optString("source", ""));
			itemEntity.setOrderId(obj.optInt("orderid", 0));
			itemEntity.setImageUrl(obj.optString("imageurl", ""));
			itemEntity.setUrl(obj.optString("url", ""));
			itemEntity.setTopId(obj.optInt("topid", 0));
			itemEntity.setPoiLocation(obj.optString("poilocation", ""));
			itemEntity.setPoiType(obj.optString("poitype", ""));
			itemEntity.setAddress(obj.optString("address", ""));
			itemEntity.setInfoType(obj.optString("infotype", ""));
			itemEntity.setListType(obj.optString("listtype", ""));
			itemEntity.setZtId(obj.optString("ztid", ""));
			itemEntity.setZName(obj.optString("zname", ""));
			itemEntity.setCommentCount(obj.optInt("commentcount", 0));
			itemEntity.setIsComment(obj.optInt("iscomment", 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return itemEntity;
	}

}
