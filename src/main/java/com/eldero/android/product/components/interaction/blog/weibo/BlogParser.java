/*
 * Turns a JSON response string in one of two blog feed formats into a list of WeiboEntity rows,
 * writes them to the xUtils database, and reports the outcome through the Handler given to the
 * constructor. Both parse methods follow the same shape. An error object carrying modecode and
 * message shows that message as a toast and sends MSG_REQUEST_FAILED. A recognised payload is
 * mapped entry by entry, and a page of 0 first deletes the rows stored for the same resId. Any
 * other body shows the server_error toast and fails, and any exception, including malformed JSON,
 * also sends MSG_REQUEST_FAILED.
 */
package com.eldero.android.product.components.interaction.blog.weibo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.R;
import com.eldero.android.platform.util.TimeUtils;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 功能：微博解析类
 */
public class BlogParser {
    /**
     * Used only to resolve strings and show toasts. The fields are set once in the constructor and
     * the parser keeps no per-call state, so one instance can serve several requests in turn.
     */
    private Context context;
    /**
     * Gets a Message on every path of each parse call: the failure code, or 111 with the parsed
     * list in obj.
     */
    private Handler handler;
    private DbManager dbManager;
    public BlogParser(Context context, Handler handler, DbManager dbManager) {
        this.context = context;
        this.handler = handler;
        this.dbManager = dbManager;
    }
    /**
     * 功能：解析微博statuses返回数据
     */
    public void parseStatuses(String result, final String resId, final int page) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            // An error body is recognised only when both keys are present and non-null. A body
            // with just one of them falls through to the statuses check.
            if (!jsonObject.isNull("modecode") && !jsonObject.isNull("message")) {
                ToastHelper.getInstance().showToast(jsonObject.getString("message"), context);
                Message msg = new Message();
                msg.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(msg);
            } else if (!jsonObject.isNull("statuses")) {
                JSONArray jsonArray = jsonObject.getJSONArray("statuses");

                // 如果是刷新 则删除原有数据
                if (page == 0) {
                    // Page 0 means a refresh, so rows saved earlier under this resId are removed
                    // before the new ones are saved. Later pages skip this and their rows are
                    // added to the stored ones.
                    dbManager.delete(WeiboEntity.class, WhereBuilder.b("weiboresid", "=", resId));
                }

                WeiboEntity weiboEntity = null;
                JSONObject object = null;
                List<WeiboEntity> weiboList = new ArrayList<WeiboEntity>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    weiboEntity = new WeiboEntity();

                    object = jsonArray.getJSONObject(i);
                    // For a repost, text and pictures come from the nested retweeted_status. Each
                    // picture falls back to the outer post's field when the nested one is missing.
                    if (!object.isNull("retweeted_status")) {
                        weiboEntity.setTransform("true");
                        object = object.getJSONObject("retweeted_status");
                        if (!object.isNull("text")) {
                            weiboEntity.setText(object.getString("text"));
                        }
                        if (!object.isNull("bmiddle_pic")) {
                            weiboEntity.setPic(object
                                    .getString("bmiddle_pic"));
                        } else if (!jsonArray.getJSONObject(i).isNull("bmiddle_pic")) {
                            weiboEntity.setPic(jsonArray.getJSONObject(i)
                                    .getString("bmiddle_pic"));
                        }
                        if (!object.isNull("original_pic")) {
                            weiboEntity.setBigPic(object.getString("original_pic"));
                        } else if (!jsonArray.getJSONObject(i).isNull("original_pic")) {
                            weiboEntity.setBigPic(jsonArray.getJSONObject(i)
                                    .getString("original_pic"));
                        }
                    } else {
                        weiboEntity.setTransform("false");
                        if (!jsonArray.getJSONObject(i).isNull("bmiddle_pic")) {
                            weiboEntity.setPic(jsonArray.getJSONObject(i)
                                    .getString("bmiddle_pic"));
                        }
                        if (!jsonArray.getJSONObject(i).isNull("original_pic")) {
                            weiboEntity.setBigPic(jsonArray.getJSONObject(i)
                                    .getString("original_pic"));
                        }
                    }

                    // object may now point at the nested repost, so the outer post is re-read by
                    // index. Id, source, subText, time and user therefore always come from the
                    // outer post.
                    if (!jsonArray.getJSONObject(i).isNull("id")) {
                        weiboEntity.setWeiboId(jsonArray.getJSONObject(i)
                                .getString("id"));
                    }
                    if (!jsonArray.getJSONObject(i).isNull("source")) {
                        weiboEntity.setFrom(jsonArray.getJSONObject(i)
                                .getString("source"));
                    }

                    weiboEntity.setResId(resId);

                    // The outer text goes to subText. For a repost, text already holds the nested
                    // post's text; for an original post, text stays at its empty default.
                    if (!jsonArray.getJSONObject(i).isNull("text")) {
                        weiboEntity.setSubText(jsonArray.getJSONObject(i)
                                .getString("text"));
                    }
                    // When created_at is absent, time stays null.
                    if (!jsonArray.getJSONObject(i).isNull("created_at")) {
                        weiboEntity.setTime(TimeUtils.parseTime(jsonArray.getJSONObject(i)
                                .getString("created_at")));
                    }
                    if (!jsonArray.getJSONObject(i).isNull("user")) {
                        // user is read as a string and parsed again. org.json's getString returns
                        // the nested object's JSON text, so this yields the same fields.
                        JSONObject object2 = new JSONObject(jsonArray.getJSONObject(i)
                                .getString("user"));
                        if (!object2.isNull("name")) {
                            weiboEntity.setUserName(object2.getString("name"));
                        }
                        if (!object2.isNull("profile_image_url")) {
                            weiboEntity.setHeadUrl(object2.getString("profile_image_url"));
                        }
                    }
                    weiboList.add(weiboEntity);
                }

                // 保存至数据库
                dbManager.save(weiboList);

                Message msg = new Message();
                msg.obj = weiboList;
                // Success is signalled with the literal 111 rather than an AppConfig constant, so
                // receivers must match this exact value.
                msg.what = 111;
                handler.sendMessage(msg);
            } else {
                ToastHelper.getInstance().showToast(context.getString(R.string.server_error), context);
                Message msg = new Message();
                msg.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // This catch covers malformed JSON, a wrong type for a key that is read, and database
            // errors alike. Work already done, such as the page-0 delete, is not undone.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = AppConfig.MSG_REQUEST_FAILED;
            handler.sendMessage(msg);
        }
    }
    /**
     * 功能：解析微博infolist返回数据
     */
    public void parseInfoList(String result, final String resId, final int page) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (!jsonObject.isNull("modecode") && !jsonObject.isNull("message")) {
                ToastHelper.getInstance().showToast(jsonObject.getString("message"), context);
                Message msg = new Message();
                msg.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(msg);
            } else if (!jsonObject.isNull("data")) {
                // 如果是刷新 则删除原有数据
                if (page == 0) {
                    // The delete runs as soon as a data object exists, even without an info array.
                    // A refresh with no info therefore clears the stored rows and sends an empty
                    // list with 111.
                    dbManager.delete(WeiboEntity.class, WhereBuilder.b("weiboresid", "=", resId));
                }
                List<WeiboEntity> weiboList = new ArrayList<WeiboEntity>();
                JSONObject data = jsonObject.getJSONObject("data");
                if (!data.isNull("info")) {
                    JSONArray jsonArray = data.getJSONArray("info");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        WeiboEntity weiboEntity = new WeiboEntity();
                        JSONObject object = jsonArray.getJSONObject(i);
                        if (!object.isNull("text")) {
                            weiboEntity.setText(object.getString("text"));
                        }
                        if (!object.isNull("origtext")) {
                            weiboEntity.setSubText(object.getString("origtext"));
                        }
                        if (!object.isNull("from")) {
                            weiboEntity.setFrom(object.getString("from"));
                        }
                        if (!object.isNull("nick")) {
                            weiboEntity.setUserName(object.getString("nick"));
                        }
                        // Each image URL gets /460 appended. pic takes the first one, and bigPic
                        // joins all of them with semicolons: ["a","b"] gives pic "a/460" and
                        // bigPic "a/460;b/460". An empty array leaves both as empty strings.
                        if (!object.isNull("image")) {
                            StringBuffer buffer = new StringBuffer();
                            JSONArray array = object.getJSONArray("image");
                            String thumbnailUrl = "";
                            for (int h = 0; h < array.length(); h++) {
                                thumbnailUrl = array.get(0) + "/460";
                                if (h == 0) {
                                    buffer.append(array.get(0).toString() + "/460");
                                } else {
                                    buffer.append(";" + array.get(h).toString() + "/460");
                                }
                            }
                            weiboEntity.setPic(thumbnailUrl);
                            weiboEntity.setBigPic(buffer.toString());
                        }

                        weiboEntity.setResId(resId);

                        if (!object.isNull("id")) {
                            weiboEntity.setWeiboId(object.getString("id"));
                        }
                        if (!object.isNull("head")) {
                            String str = object.getString("head");
                            // A non-empty head gets /100 appended, so "h" becomes "h/100". An
                            // empty one is stored as an empty string.
                            if (str != null && !"".equals(str)) {
                                weiboEntity.setHeadUrl(str + "/100");
                            } else {
                                weiboEntity.setHeadUrl("");
                            }
                        }
                        if (!object.isNull("timestamp")) {
                            // timestamp is scaled by 1000, so 1500 becomes 1500000.
                            weiboEntity.setTime(object.getLong("timestamp")*1000L);
                        }
                        // This format is not checked for reposts, so every entry is marked
                        // "false".
                        weiboEntity.setTransform("false");
                        weiboList.add(weiboEntity);
                    }

                    // 保存至数据库
                    if (page == 0) {
                        dbManager.save(weiboList);
                    }

                }
                Message msg = new Message();
                msg.obj = weiboList;
                msg.what = 111;
                handler.sendMessage(msg);
            } else {
                ToastHelper.getInstance().showToast(context.getString(R.string.server_error), context);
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
}
