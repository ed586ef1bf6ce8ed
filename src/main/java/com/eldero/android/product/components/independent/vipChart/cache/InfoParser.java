/*
 * Turns JSON replies into NewsInfo objects. The result is either a list of items, each flagged
 * read or unread from the local read-record table, or one detail object with its picture entries.
 * parseInfoList posts its outcome straight to the given Handler. parseDetail returns its result
 * and leaves posting to the caller. The database passed in must already be open, because every
 * list item triggers a lookup by id.
 */
package com.eldero.android.product.components.independent.vipChart.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.FlagStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;

public class InfoParser {

    private DbManager db;
    private Context context;

    public InfoParser(Context context, DbManager db) {

        this.context = context;
        this.db = db;
    }

    /**
     * Posts the built list with what equal to requestCode. Any exception, from the JSON or from
     * the read-record lookup, drops the partial list, shows a server error toast and posts
     * AppConfig.MSG_REQUEST_FAILED instead.
     */
    public void parseInfoList(String json, Handler handler, int mPage, int requestCode) {
        Log.i("fpp123", "1122222221requestCode" + requestCode);
        ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();

        FlagStore flagStore = new FlagStore(context, db);
        try {
            JSONObject object = new JSONObject(json);
            // optJSONArray yields null when infolist is absent or not an array; an empty list is
            // then still posted as a success.
            JSONArray jarray = object.optJSONArray("infolist");
            if (null != jarray) {
                if (jarray.length() > 0) {
                    for (int i = 0; i < jarray.length(); i++) {
                        NewsInfo info = new NewsInfo();
                        JSONObject iobj = new JSONObject(jarray.get(i).toString());
                        info.setInfoId(iobj.optString("id", ""));
                        info.setTitle(iobj.optString("title", ""));
                        // Removes every space character, e.g. "a b c" becomes "abc".
                        info.setSubtext(iobj.optString("subtext", "").replaceAll(" ", ""));
                        info.setTime(iobj.optString("time", ""));
                        String imgurl = iobj.optString("imgurl", "");
                        // Points to the middle-size image, e.g. "x_source.jpg" becomes
                        // "x_middle.jpg"; the same rewrite is applied to imgarr below.
                        imgurl = imgurl.replaceAll("_source", "_middle");
                        info.setImageUrl(imgurl);
                        info.setType(iobj.optString("type", ""));
                        String imgurLattr = iobj.optString("imgarr", "");
                        imgurLattr = imgurLattr.replaceAll("_source", "_middle");
                        info.setImageAttr(imgurLattr);
                        info.setVideoUrl(iobj.optString("video", ""));


                        // An item counts as read whenever a ReadRecord with its id exists,
                        // whatever that record's stored flag is.
                        ReadRecord readed = db.findById(ReadRecord.class, info.getInfoId());
                        if (readed != null) {
                            info.setRead(true);
                        } else {
                            info.setRead(false);
                        }
                        list.add(info);
                    }

                }
            }

            Message msg = new Message();
            msg.what = requestCode;
            msg.obj = list;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.getInstance().showToast(context.getString(R.string.server_error), context);
            Message msg = new Message();
            msg.what = AppConfig.MSG_REQUEST_FAILED;
            handler.sendMessage(msg);
        }
    }

    /**
     * getJSONArray throws when infolist is missing; that error and any later one are only printed,
     * leaving the fields set before it. Every element writes into the same object, so the last
     * element's values remain, except pics, which comes from the last element that has them.
     */
    public NewsInfo parseDetail(String json) {
        NewsInfo info = new NewsInfo();
        try {
            JSONObject object = new JSONObject(json);
            JSONArray jarray = object.getJSONArray("infolist");

            if (null != jarray) {
                if (jarray.length() > 0) {
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject iobj = jarray.getJSONObject(i);
                        info.setImageUrl(iobj.optString("bigimg", ""));
                        info.setNumber(iobj.optString("number", ""));
                        info.setVideoUrl(iobj.optString("video", ""));
                        info.setSubtext(iobj.optString("subtext", "").replaceAll(" ", ""));
                        info.setType(iobj.optString("type", ""));
                        info.setTime(iobj.optString("time", ""));
                        if (!iobj.isNull("pics")) {
                            JSONArray array = iobj.getJSONArray("pics");
                            ArrayList<String[]> pics = new ArrayList<String[]>();
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject piObj = array.getJSONObject(j);
                                String p1 = piObj.optString("picUrl", "");
                                String p2 = piObj.optString("titleText", "");
                                String p3 = piObj.optString("titleSubtext", "");
                                // Each picture becomes a three-element array in the order url,
                                // title text, subtitle text, with empty strings for missing keys.
                                String[] p = {p1, p2, p3};
                                pics.add(p);
                            }
                            info.setPics(pics);
                        }
                    }

                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return info;
    }

}
