/*
 * Turns server JSON for the suggestion feature into objects. saveSuggestionList parses a
 * suggestion list and writes it to the xUtils database, while parseOpinionList and parseDetail
 * return parsed objects without storing anything. parseSubmitMessage pulls out the server's
 * message text. The context is used only to reach the "flags" SharedPreferences, where the last
 * list key is remembered, and the DbManager is the store for SuggestionListEntity rows. Parse
 * failures are caught and printed inside each method, so callers get partial or default results
 * instead of an exception.
 */
package com.eldero.android.product.components.interaction.suggestion.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;

/**
 * 意见征集JSON解析
 */
public class SuggestionJsonParser {
    private Context mContext;
    /**
     * Shared with the loader that builds this parser; deletes and saves in saveSuggestionList go
     * straight to that database.
     */
    private DbManager dbManager;

    public SuggestionJsonParser(Context context, DbManager dbManager) {
        this.mContext = context;
        this.dbManager = dbManager;
    }

    /**
     * 保存缓存列表到数据库中
     *
     * @param json     要保存的数据
     * @param cacheTag 为1且key变化时先清空已缓存的列表
     */
    public void saveSuggestionList(String json, int cacheTag) {
        try {
            JSONObject obj = new JSONObject(json);
            // A "key" in the response is compared with the stored "ideakey" (default "0"). Only
            // when they differ and cacheTag is 1 is the new key stored and the whole suggestion
            // table emptied, so the incoming list replaces the cache instead of being merged into
            // it. Example: stored "0", key "5", cacheTag 1 gives a saved "5" and a cleared table;
            // with cacheTag 0 nothing changes and "0" stays stored.
            if (!obj.isNull("key")) {
                SharedPreferences prefs = mContext.getSharedPreferences(
                        "flags", Context.MODE_PRIVATE);
                String ideakey = prefs.getString("ideakey", "0");
                String key = obj.getString("key");
                if (!ideakey.equals(key) && cacheTag == 1) {
                    // commit() writes synchronously, so the new key is on disk before the table is
                    // cleared.
                    prefs.edit().putString("ideakey", key).commit();
                    dbManager.delete(SuggestionListEntity.class);
                }
            }
            if (!obj.isNull("info")) {
                JSONArray array = obj.getJSONArray("info");
                ArrayList<SuggestionListEntity> list = new ArrayList<SuggestionListEntity>();
                SuggestionListEntity stl = null;
                JSONObject _obj = null;
                // Each array entry becomes a fresh entity; any field absent or JSON null keeps the
                // entity's default, "" for most and null for solicitationId.
                for (int i = 0; i < array.length(); i++) {
                    _obj = array.getJSONObject(i);
                    stl = new SuggestionListEntity();
                    if (!_obj.isNull("solicitationID")) {
                        stl.setSolicitationId(_obj.getString("solicitationID"));
                    }
                    if (!_obj.isNull("titleStr")) {
                        stl.setTitleStr(_obj.getString("titleStr"));
                    }
                    if (!_obj.isNull("startTime")) {
                        stl.setStartTime(_obj.getString("startTime"));
                    }
                    if (!_obj.isNull("endTime")) {
                        stl.setEndTime(_obj.getString("endTime"));
                    }
                    if (!_obj.isNull("state")) {
                        stl.setState(_obj.getString("state"));
                    }
                    if (!_obj.isNull("orderid")) {
                        stl.setOrderId(_obj.getString("orderid"));
                    }
                    if (!_obj.isNull("topid")) {
                        stl.setTopId(_obj.getString("topid"));
                    }
                    if (!_obj.isNull("time")) {
                        stl.setTime(_obj.getString("time"));
                    }
                    list.add(stl);
                }
                // 保存到数据库
                dbManager.saveOrUpdate(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 解析意见征集的详情json
     *
     * @param json 获取的返回json数据
     */
    public SuggestionDetail parseDetail(String json) {
        // Created before parsing, so a response that isn't JSON still yields a detail with empty
        // title and content instead of null.
        SuggestionDetail detail = new SuggestionDetail();
        try {
            JSONObject obj = new JSONObject(json);

            if (!obj.isNull("title")) {
                detail.setTitle(obj.getString("title"));
            }
            if (!obj.isNull("content")) {
                detail.setContent(obj.getString("content"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * 解析意见的列表数据
     */
    public ArrayList<SuggestionListEntity> parseOpinionList(String json) {
        // Reads a different field set from saveSuggestionList (titleName, opinionTime, personName)
        // and stores nothing in the database. If an entry fails mid-array, the entries already
        // added are still returned.
        ArrayList<SuggestionListEntity> list = new ArrayList<SuggestionListEntity>();
        try {

            JSONObject obj = new JSONObject(json);
            if (!obj.isNull("key")) {
                String key = obj.getString("key");
            }

            if (!obj.isNull("info")) {
                JSONArray array = obj.getJSONArray("info");
                for (int i = 0; i < array.length(); i++) {
                    SuggestionListEntity sle = new SuggestionListEntity();
                    JSONObject _obj = array.getJSONObject(i);
                    if (!_obj.isNull("titleName")) {
                        sle.setTitleName(_obj.getString("titleName"));
                    }
                    if (!_obj.isNull("opinionTime")) {
                        sle.setOpinionTime(_obj.getString("opinionTime"));
                    }
                    if (!_obj.isNull("personName")) {
                        sle.setPersonName(_obj.getString("personName"));
                    }
                    if (!_obj.isNull("orderid")) {
                        sle.setOrderId(_obj.getString("orderid"));
                    }
                    if (!_obj.isNull("topid")) {
                        sle.setTopId(_obj.getString("topid"));
                    }
                    if (!_obj.isNull("time")) {
                        sle.setTime(_obj.getString("time"));
                    }
                    list.add(sle);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 提交意见之后JSON获取
     */
    public String parseSubmitMessage(String json) {
        // Stays "" when the response has no "message" or cannot be parsed, so callers always get a
        // string.
        String tip = "";
        try {
            JSONObject obj = new JSONObject(json);
            if (!obj.isNull("result")) {
                String result = obj.getString("result");
            }
            if (!obj.isNull("message")) {
                tip = obj.getString("message");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tip;
    }
}
