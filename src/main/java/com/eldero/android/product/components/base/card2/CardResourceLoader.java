/*
 * Parses one card response. An error body (any non-null modecode) shows its message and posts
 * MSG_REQUEST_FAILED. A normal body updates the stored count and flag for the resource, turns each
 * tag and its titles into CardTag and InfoEntity objects, and posts the grouped display list to
 * the handler as CardListLoader.LOAD_REQUEST. The caller's DbManager is shared by FlagStore and by
 * the direct saves, updates and deletes. With type 1 the resource's stored tags and 't'-marked
 * infos are cleared and rewritten, while other types only build the list. Any exception, including
 * a JSON or number parsing error, shows a server-error toast and posts MSG_REQUEST_FAILED.
 */
package com.eldero.android.product.components.base.card2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.R;
import com.eldero.android.platform.config.BaseConfig;
import com.eldero.android.platform.util.FileUtils;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.FlagEntity;
import com.eldero.android.product.components.FlagStore;
import com.eldero.android.product.components.base.info.cache.InfoEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * @category 卡片资源信息加载器
 */
public class CardResourceLoader {

    private Context loadingContext;
    private DbManager dbManager;

    /**
     * Both arguments are kept for every later call: the context for toasts and strings, and the
     * DbManager for FlagStore and for direct table writes.
     */
    public CardResourceLoader(Context loadingContext, DbManager db) {
        this.loadingContext = loadingContext;
        this.dbManager = db;
    }

    /**
     * @category 处理接口返回的信息
     */
    public void handleResponse(String response, Handler handler, int type) {
        final JSONObject resourceObj;
        FlagStore flagStore = new FlagStore(this.loadingContext, this.dbManager);
        // Stays empty unless the response carries infonum; it is sent to the handler as
        // infonewnum.
        String infoNewNum = "";
        // Becomes 1 only when no count was stored before for this resource, marking this as the
        // first count seen.
        String infoIsNull = "0";

        try {
            resourceObj = new JSONObject(response);
            // A modecode key that is present and not JSON null marks a failure, whatever its
            // value.
            if (!resourceObj.isNull("modecode")) {
                String msg = resourceObj.optString("message", "");
                if (msg != null && !"".equals(msg)) {
                    ToastHelper.getInstance().showToast(msg, this.loadingContext);
                }
                Message mssage = new Message();
                mssage.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(mssage);
            } else {
                String resourceId = resourceObj.optString("resourceid", "");
                String resName = resourceObj.optString("resname", "");
                // Both values are read before anything is written, so they describe the state left
                // by the previous response.
                String flag = flagStore.getFlag(resourceId, "10");
                String numTemp = flagStore.getInfoNum(resourceId, "10");
                if (!resourceObj.isNull("infonum")) {
                    String infoNum = resourceObj.optString("infonum", "");
                    //判断之前是否保存过
                    if (!StringUtils.isEmpty(numTemp)) {
                        // Example: a stored 5 and a received 12 give 7, shown as '7'; a received
                        // 40 gives 35, shown as '10+'. A non-numeric count throws and ends in the
                        // catch block.
                        int tempNum = Integer.parseInt(numTemp);
                        int newNum = Integer.parseInt(infoNum) - tempNum;
                        //将最新值减去原值 得到更新新增数目 添加更新特殊标记
                        if (newNum >= 0 && newNum <= 10) {
                            infoNewNum = newNum + "";
                        } else {
                            infoNewNum = "10+";
                        }
                    } else {
                        //标记是第一次更新
                        infoIsNull = "1";
                        // With nothing stored, the whole received count is treated as new: 8 shows
                        // as '8' and 15 as '10+'.
                        int newNum = Integer.parseInt(infoNum);
                        if (newNum >= 0 && newNum <= 10) {
                            infoNewNum = infoNum + "";
                        } else {
                            infoNewNum = "10+";
                        }
                    }
                    // The row keeps the raw received count, so the next response is measured
                    // against it. Its flag is the response's flag, or the previously stored one
                    // when the response has none.
                    FlagEntity entity = new FlagEntity();
                    entity.setInfoNum(resourceObj.optString("infonum", ""));
                    entity.setFlagType("10");
                    entity.setFlagId(resourceId);
                    entity.setFlagValue(resourceObj.optString("flag", flag));
                    // A non-empty stored flag is taken to mean a row exists, so that row is
                    // updated by id and type '10'; otherwise a new row is inserted.
                    if (!StringUtils.isEmpty(flag)) {
                        this.dbManager.update(entity, WhereBuilder.b("id", "=", resourceId).and("type", "=", "10"));
                    } else {
                        this.dbManager.save(entity);
                    }
                }
                if (!resourceObj.isNull("flag")) {
                    boolean isEq = flagStore.saveFlag(resourceId, "10", resourceObj.optString("flag", ""));
                    // The flag row was already rewritten above, so the change is also judged against the flag read before it.
                    if (!isEq || !resourceObj.optString("flag", "").equals(flag)) {
                        // If either test reports a change, the resource's cached file under
                        // RESOURCE_CACHE_PATH is deleted.
                        FileUtils.deleteFile(BaseConfig.RESOURCE_CACHE_PATH + resourceId);
                    }
                }
                // Clearing happens before the tag loop, so a type 1 response with no tag array
                // leaves the resource with no stored tags and no 't' infos.
                if (type == 1) {
                    // 删除该栏目下所有tag信息
                    this.dbManager.delete(CardTag.class,
                            WhereBuilder.b("resourceid", "=", resourceId));
                    // 删除该栏目下所有内容信息
                    this.dbManager.delete(InfoEntity.class, WhereBuilder.b("resourceid", "=", resourceId).and("mack", "=", "t"));
                }
                if (!resourceObj.isNull("tag")) {
                    ArrayList<InfoItem> list = new ArrayList<>();
                    // getJSONArray throws when tag is not an array, which lands in the catch block
                    // and posts a failure.
                    JSONArray tagArray = resourceObj.getJSONArray("tag");
                    for (int i = 0; i < tagArray.length(); i++) {
                        JSONObject tagObj = tagArray.getJSONObject(i);
                        CardTag entity = new CardTag();
                        entity.setResourceId(resourceId);
                        entity.setResName(resName);
                        entity.setTagId(tagObj.optString("tagid", ""));
                        entity.setTagName(tagObj.optString("tagname", ""));
                        entity.setTime(tagObj.optString("time", ""));
                        entity.setOrderId(tagObj.optInt("orderid"));
                        entity.setShowType(tagObj.optInt("showtype"));
                        // resourcetitle is read as a string and reparsed, so it may arrive either
                        // as a JSON array or as text holding one. A missing key yields an empty
                        // string, which throws.
                        JSONArray resourceArr = new JSONArray(tagObj.optString("resourcetitle"));
                        if (resourceArr != null && resourceArr.length() > 0) {
                            ArrayList<InfoEntity> infoList = new ArrayList<>();
                            for (int j = 0; j < resourceArr.length(); j++) {
                                // Each element is also turned back into text before being parsed
                                // as an object.
                                JSONObject infoObj = new JSONObject(resourceArr.get(j).toString());
                                InfoEntity tentity = new InfoEntity();
                                // Marking the info 't' matches the delete filter used for type 1,
                                // so these tag infos are the ones cleared on the next full load.
                                tentity.setMack("t");
                                tentity.setResourceId(resourceId);
                                tentity.setResourceName(resName);
                                tentity.setTagId(entity.getTagId());
                                tentity.setInfoId(infoObj.optString("titleid"));
                                tentity.setInfoTitle(infoObj.optString("titletext"));
                                // Spaces are stripped from the subtitle.
                                tentity.setTitleSubtext(infoObj.optString("titlesubtext").replaceAll(" ", ""));
                                tentity.setTime(infoObj.optString("time"));
                                tentity.setSource(infoObj.optString("source"));
                                tentity.setOrderId(infoObj.optInt("orderid", 0));
                                // Every '_source' in the image URL is replaced with '_middle'.
                                tentity.setImageUrl(infoObj.optString("imageurl").replaceAll("_source", "_middle"));
                                tentity.setUrl(infoObj.optString("url"));
                                tentity.setTopId(infoObj.optInt("topid", 0));
                                //地图
                                tentity.setPoiLocation(infoObj.optString("poilocation"));
                                tentity.setPoiType(infoObj.optString("poitype"));
                                tentity.setAddress(infoObj.optString("address"));
                                tentity.setInfoType(infoObj.optString("infotype"));
                                //听报
                                tentity.setListType(infoObj.optString("listtype"));
                                tentity.setZtId(infoObj.optString("ztid"));
                                tentity.setZName(infoObj.optString("zname"));
                                //评论数
                                tentity.setCommentCount(infoObj.optInt("commentcount", 0));
                                // A missing iscomment defaults to 1, while missing counts and ids
                                // default to 0.
                                tentity.setIsComment(infoObj.optInt("iscomment", 1));
                                infoList.add(tentity);
                            }
                            // A tag with an empty title array adds no items and, for type 1, is
                            // not saved.
                            list.addAll(buildItems(entity, infoList));
                            if (type == 1) {
                                this.dbManager.save(entity);
                                this.dbManager.save(infoList);
                            }

                        }
                    }
                    // The bundle is sent only when a tag array exists; a success response without
                    // one posts no message.
                    Bundle bundle = new Bundle();
                    bundle.putString("infonewnum", infoNewNum);
                    bundle.putString("infoisnull", infoIsNull);
                    // infolist holds the grouped items of all tags, in tag order.
                    bundle.putSerializable("infolist", list);
                    Message msg = new Message();
                    msg.what = CardListLoader.LOAD_REQUEST;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.getInstance().showToast(this.loadingContext.getString(R.string.server_error), loadingContext);
            Message msg = new Message();
            msg.what = AppConfig.MSG_REQUEST_FAILED;
            handler.sendMessage(msg);
        }
    }

    /**
     * @category 将tag下的内容转换并分组
     */
    public ArrayList<InfoItem> buildItems(CardTag tag, ArrayList<InfoEntity> sourceList) {
        // The first entries go into a type 1 header that holds them as children and is placed
        // first; the rest become single rows of type 2, with the last row of type 4. Example: 7
        // entries give a header holding entries 0–2 and rows 3–6 typed 2, 2, 2, 4, five items in
        // all.
        ArrayList<InfoItem> itemList = new ArrayList<>();
        ArrayList<InfoEntity> infoList = new ArrayList<>();
        // A single entry becomes one type 3 item with no header.
        if (sourceList.size() == 1) {
            //当内容只有1条时，直接显示
            InfoItem item = new InfoItem();
            item.setNode(tag);
            item.setInfo(sourceList.get(0));
            item.setType(3);
            itemList.add(item);

        } else {
            // The header size grows with the list: one entry for 2–4, two for 5, three for 6 or
            // more. With exactly 2 entries the only row is type 4.
            if (sourceList.size() > 1 && sourceList.size() <= 4) {
                //当内容2~4条时
                for (int i = 0; i < sourceList.size(); i++) {
                    if (i == 0) {//第一条放头部
                        infoList.add(sourceList.get(0));
                    } else {//其余显示
                        InfoItem item = new InfoItem();
                        item.setNode(tag);
                        item.setInfo(sourceList.get(i));
                        if (i == sourceList.size() - 1) {
                            item.setType(4);
                        } else {
                            item.setType(2);
                        }
                        itemList.add(item);
                    }
                }

            } else if (sourceList.size() == 5) {
                //当内容5条时
                for (int i = 0; i < sourceList.size(); i++) {
                    if (i <= 1) {//前两条放头部
                        infoList.add(sourceList.get(i));
                    } else {//其余显示
                        InfoItem item = new InfoItem();
                        item.setNode(tag);
                        item.setInfo(sourceList.get(i));
                        if (i == sourceList.size() - 1) {
                            item.setType(4);
                        } else {
                            item.setType(2);
                        }
                        itemList.add(item);
                    }
                }
            } else if (sourceList.size() >= 6) {
                //当内容6条及以上时
                for (int i = 0; i < sourceList.size(); i++) {
                    if (i <= 2) {//前3条放在头部
                        infoList.add(sourceList.get(i));
                    } else {//其余显示
                        InfoItem item = new InfoItem();
                        item.setNode(tag);
                        item.setInfo(sourceList.get(i));
                        if (i == sourceList.size() - 1) {
                            item.setType(4);
                        } else {
                            item.setType(2);
                        }
                        itemList.add(item);
                    }
                }
            }
            //头部条目放在首位
            InfoItem parent = new InfoItem();
            parent.setNode(tag);
            parent.setType(1);
            parent.setChildren(infoList);
            itemList.add(0, parent);
        }
        return itemList;
    }

}
