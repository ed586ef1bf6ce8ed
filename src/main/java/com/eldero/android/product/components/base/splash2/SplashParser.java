/*
 * Turns the splash feed's JSON body into SplashEntity records and, as side effects, replaces the
 * stored splash table and the saved login type. Slides are rebuilt only when the response has both
 * "pics" and "flag" and FlagStore.saveFlag returns false. In that case the table is cleared,
 * entries with a non-empty picture address are kept, and that list is saved and returned. Any
 * exception is printed and whatever was collected so far is returned, so callers treat an empty
 * list as nothing new.
 */
package com.eldero.android.product.components.base.splash2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.eldero.android.product.components.FlagStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;

/**
 * 起屏数据Parser
 */
public class SplashParser {
    private Context context;
    private DbManager database;
    public static int savedCount = 0;
    public static int parsedCount = 0;
    /**
     * Reassigned on every parse that sees a logintype; being static, the value is shared by all
     * instances.
     */
    public static SharedPreferences prefs;

    public SplashParser(Context context, DbManager database) {
        this.context = context;
        this.database = database;
    }

    /**
     * 解析起屏接口返回的json，保存起屏数据，并同步登录类型login_type
     *
     * @param resultResponse 接口返回的json
     * @return 解析出的起屏数据
     */
    public ArrayList<SplashEntity> parseSplashJson(String resultResponse) {
        ArrayList<SplashEntity> listSplashEntity = new ArrayList<SplashEntity>();

        // Null, empty and "{}" bodies skip parsing entirely and yield an empty list.
        if (resultResponse != null && !"".equals(resultResponse)
                && !"{}".equals(resultResponse)) {
            try {
                JSONObject obj = new JSONObject(resultResponse);
                JSONObject item = null;
                if (!obj.isNull("pics")) {
                    FlagStore flagStore = new FlagStore(context, database);
                    // Only a false result from saveFlag for the received flag rebuilds the slides;
                    // a true result keeps the stored table and returns an empty list.
                    if (!obj.isNull("flag") && !flagStore.saveFlag("1", "5", obj.getString("flag"))) {
                        Log.i("fpp123", "asdddddddddd");
                        // 先删除数据；然后覆盖，存储起屏里面的数据，存放到数据库里
                        database.delete(SplashEntity.class);
                        JSONArray array = obj.getJSONArray("pics");
                        for (int i = 0; i < array.length(); i++) {
                            item = array.getJSONObject(i);
                            SplashEntity splashEntity = new SplashEntity();
                            String pic = item.optString("pic", "");
                            String text = item.optString("text", "");
                            String link = item.optString("link", "");
                            // Entries without a picture address are dropped, so 3 array items with
                            // one blank pic give 2 slides.
                            if (!(pic == null || "".equals(pic))) {
                                splashEntity.setPicUrl(pic);
                                splashEntity.setText(text);
                                splashEntity.setLink(link);
                                listSplashEntity.add(splashEntity);
                                Log.i("fpp123", "list.add(splashEntity)" + splashEntity.toString());
                            } else {
                                continue;
                            }
                        }
                        // The table was emptied above, so after this the stored rows are exactly
                        // the kept slides.
                        database.saveOrUpdate(listSplashEntity);
                    }
                    // The login type is synced regardless of the flag outcome, but only when
                    // "pics" is present.
                    if (!obj.isNull("logintype")) {
                        // 与本地保存的login_type不同时更新
                        String logintype = obj.optString("logintype", "4");
                        prefs = context.getSharedPreferences("config_info", context.MODE_PRIVATE);
                        String sharepre_logintype = prefs.getString("login_type", "4");
                        Log.i("fpp123", "sharepre_logintype====" + sharepre_logintype + "====logintype" + logintype);
                        // Writes only on a change; the stored value is read as "4" when nothing
                        // has been saved yet.
                        if (!sharepre_logintype.equals(logintype)) {
                            prefs.edit().putString("login_type", logintype).commit();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listSplashEntity;
    }

}
