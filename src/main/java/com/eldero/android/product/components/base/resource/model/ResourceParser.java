/*
 * Turns one JSON page of the resource list into InfoEntity objects, stores the server's flag,
 * rewrites the "m" rows in the local cache on page 1 and reports to the handler. ResourceLoader
 * creates it per response and passes its own DbManager, so parser and loader share one database.
 * Read state comes from InfoReadRecord rows that ResourceLoader.markRead writes.
 */
package com.eldero.android.product.components.base.resource.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.components.FlagStore;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoReadRecord;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/***
 * parse the data of resource list
 */
public class ResourceParser {
    private Context context;
    private DbManager dbManager;

    public ResourceParser(Context context, DbManager dbManager) {
        this.context = context;
        this.dbManager = dbManager;
    }

    /**
     * Parses one page of the resource list, refreshes the "m" cache on page 1 and always ends by
     * sending exactly one message: resourceMsgWhat with the list on success, or
     * AppConfig.MSG_REQUEST_FAILED after a server error message or an exception.
     */
    public void parseResponse(String response, Handler handler, int curPage) {
        //封装成list信息对象
        ArrayList<InfoEntity> infoList = new ArrayList<InfoEntity>();
        FlagStore flagDao = new FlagStore(context, dbManager);
        try {
            JSONObject allObject = new JSONObject(response);
            //如果返回的是一个出错信息的json解析后提示用户
            if (allObject.isNull("modecode") || allObject.isNull("message")) {
                // A missing or empty "resource" array still sends a success message with an empty
                // list.
                JSONArray resArray = allObject.optJSONArray("resource");
                if (null != resArray && resArray.length() > 0) {
                    for (int child = 0; child < resArray.length(); child++) {
                        JSONObject resObjectChild = new JSONObject(resArray.get(child).toString());
                        // Each element's flag is saved in turn under the same keys, so the last
                        // element's flag is the one kept.
                        if (!resObjectChild.isNull("flag")) {
                            String idFlag = resObjectChild.getString("flag");
                            boolean isSuc = flagDao.saveFlag("1", "7", idFlag);
                            if (!isSuc) {
                            }
                        }
                        //如果是点击首页刷新就需要清除删除本地数据
                        if (curPage == 1 && child == 0) {
                            // This runs once, for the first resource element. Each later save on
                            // page 1 clears the rows again just before writing the whole list.
                            dbManager.delete(InfoEntity.class, WhereBuilder.b("mack", "=", "m"));
                        }
                        // A missing "resourcetitle" throws and ends in the failure branch.
                        JSONArray infoArray = new JSONArray(resObjectChild.getString("resourcetitle"));
                        if (null != infoArray && infoArray.length() > 0) {
                            for (int i = 0; i < infoArray.length(); i++) {
                                InfoEntity infoEntity = new InfoEntity();
                                JSONObject infosObjectChild = new JSONObject(infoArray.get(i).toString());
                                infoEntity.setMack("m");
                                infoEntity.setResourceId(infosObjectChild.optString("resourceid", ""));
                                infoEntity.setResourceName(infosObjectChild.optString("resname", ""));
                                infoEntity.setInfoId(infosObjectChild.optString("titleid", ""));
                                infoEntity.setInfoTitle(infosObjectChild.optString("titletext", ""));
                                // Removes all spaces from the subtitle.
                                infoEntity.setTitleSubtext(infosObjectChild.optString("titlesubtext", "").replaceAll(" ", ""));
                                infoEntity.setTime(infosObjectChild.optString("time", ""));
                                infoEntity.setSendTime(infosObjectChild.optString("sendtime", ""));
                                infoEntity.setSource(infosObjectChild.optString("source", ""));
                                infoEntity.setOrderId(infosObjectChild.optInt("orderid", 0));
                                // Switches the image URL to its middle size, so "a_source.jpg"
                                // becomes "a_middle.jpg".
                                infoEntity.setImageUrl(infosObjectChild.optString("imageurl", "").replaceAll("_source", "_middle"));
                                infoEntity.setUrl(infosObjectChild.optString("url", ""));
                                infoEntity.setTopId(infosObjectChild.optInt("topid", 0));
                                infoEntity.setPoiLocation(infosObjectChild.optString("poilocation", ""));
                                infoEntity.setPoiType(infosObjectChild.optString("poitype", ""));
                                infoEntity.setAddress(infosObjectChild.optString("address", ""));
                                infoEntity.setInfoType(infosObjectChild.optString("infotype", ""));
                                infoEntity.setListType(infosObjectChild.optString("listtype", ""));
                                infoEntity.setZtId(infosObjectChild.optString("ztid", ""));
                                infoEntity.setZName(infosObjectChild.optString("zname", ""));
                                // Items with a stored read record come out marked read, and all
                                // others unread.
                                InfoReadRecord isRead = dbManager.findById(InfoReadRecord.class, infoEntity.getInfoId());
                                if (isRead != null) {
                                    infoEntity.setRead(true);
                                } else {
                                    infoEntity.setRead(false);
                                }
                                infoList.add(infoEntity);
                            }
                            // infoList accumulates across elements, so each save on page 1 writes
                            // every item parsed so far.
                            if (curPage == 1) {
                                dbManager.delete(InfoEntity.class, WhereBuilder.b("mack", "=", "m"));
                                dbManager.save(infoList);
                            }
                        }
                    }
                }
                //加载新的信息
                Message msg = new Message();
                msg.what = ResourceLoader.resourceMsgWhat;
                msg.obj = infoList;
                handler.sendMessage(msg);
            } else {
                // Shows the server's own message text.
                ToastHelper.getInstance().showToast(allObject.getString("message"), context);
                Message msg = new Message();
                msg.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any JSON or database error ends here, so the handler still receives exactly one
            // failure message.
            e.printStackTrace();
            ToastHelper.getInstance().showToast(context.getString(R.string.server_error), context);
            Message msg = new Message();
            msg.what = AppConfig.MSG_REQUEST_FAILED;
            handler.sendMessage(msg);
        }
    }
}
