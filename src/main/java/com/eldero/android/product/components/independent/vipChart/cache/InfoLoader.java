/*
 * Fetches interview lists, interview detail, title lists and comment submissions over HTTP with
 * xUtils, and reports every outcome to the caller's Handler as a Message. Each public load or
 * submit method only builds a URL through ApiUrls and passes it to request together with a type
 * code. The asynchronous callback then uses that code to pick how the body is parsed. Interview
 * lists and detail go through InfoParser, which checks the read-record table of the local
 * database. Title lists and submit replies are parsed inline here, so callers must read
 * Message.what to tell the replies apart.
 */
package com.eldero.android.product.components.independent.vipChart.cache;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.config.ApiUrls;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class InfoLoader {
    /**
     * Request codes passed to request; most are also reused as Message.what on success, and the
     * value 0 of TYPE_NONE is the what of interview-list messages posted by InfoParser.
     */
    public static int TYPE_NONE = 0;
    public static int TYPE_CONTENT = 111;
    public static int TYPE_SPECIAL = 222;
    public static int TYPE_LIST = 1231;
    public static int TYPE_LIST_MORE = 1232;
    public static int TYPE_SUBMIT = 1234;

    private Context context;
    private Handler handler;
    /**
     * Set by loadList and only read back for logging in onSuccess.
     */
    private int pageNum = 1;
    private int pageSize = 1;
    // 声明数据库模块
    private DbManager.DaoConfig daoConfig;
    /**
     * Opened once in the constructor and handed to every InfoParser as well as used by markRead,
     * so read marks and list parsing work on the same database.
     */
    private DbManager db;
    /**
     * Filled only by TYPE_SUBMIT replies and reset to null at the start of each one.
     */
    private String result;
    private String message;
    /**
     * Replaced by a new list on every TYPE_LIST or TYPE_LIST_MORE reply, so a list already posted
     * to the handler is not changed by a later reply.
     */
    private ArrayList<TitleItem> infoList;

    /**
     * Opens the xUtils database at version 3 with transactions allowed; the context is kept for
     * toasts and InfoParser, the handler for posting every reply.
     */
    public InfoLoader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        daoConfig = new DbManager.DaoConfig()
                .setDbName("jmportal.db")
                .setDbVersion(3)
                .setAllowTransaction(true);
        db = x.getDb(daoConfig);
    }

    /**
     * Stores a read mark keyed by infoId; because infoId is the ReadRecord id column, saveOrUpdate
     * replaces an existing mark instead of adding a second row. A database failure is only
     * printed, and the item then stays unread in later list parses.
     */
    public void markRead(String infoId) {
        try {
            ReadRecord rr = new ReadRecord();
            rr.setInfoId(infoId);
            rr.setRead(true);
            db.saveOrUpdate(rr);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * requestCode is only a URL parameter here; the reply is always parsed as TYPE_NONE and
     * arrives as a list of NewsInfo with what 0.
     */
    public void loadList(int requestCode, int pageNum) {
        String url = ApiUrls.getInstance().getInterviewListUrl(pageNum, requestCode);
        Log.i("fpp123", "在线访谈列表" + url);
        Log.i("fpp123", "在线访谈列表pagenum" + pageNum);
        this.pageNum = pageNum;
        request(url, InfoLoader.TYPE_NONE);
    }

    /**
     * The reply arrives as one NewsInfo in a TYPE_CONTENT message, or as
     * AppConfig.MSG_REQUEST_FAILED on a network error.
     */
    public void loadContent(String infoId, String userId) {
        String detailUrl = ApiUrls.getInstance().getInterviewContentUrl(infoId, userId);
        Log.i("fpp123", "在线访谈正文" + detailUrl);
        request(detailUrl, InfoLoader.TYPE_CONTENT);
    }

    /**
     * Issues an asynchronous GET and returns at once; requestCode decides how onSuccess parses the
     * body and which what code onError posts.
     */
    public void request(String url, final int requestCode) {
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.i("fpp123", "在线访谈列表type" + pageNum);
                InfoParser infoParser = new InfoParser(context, db);
                NewsInfo info = null;
                // TYPE_SPECIAL replies are parsed like TYPE_NONE and are also posted with what
                // TYPE_NONE.
                if (requestCode == InfoLoader.TYPE_NONE || requestCode == InfoLoader.TYPE_SPECIAL) {
                    Log.i("fpp123", "11111111111");
                    infoParser.parseInfoList(result, handler, 1, InfoLoader.TYPE_NONE);
                } else if (requestCode == InfoLoader.TYPE_CONTENT) {
                    info = new NewsInfo();
                    // parseDetail catches its own errors and returns a NewsInfo even for malformed
                    // JSON, so obj is never null here.
                    NewsInfo localData = infoParser.parseDetail(result);
                    Message msg = new Message();
                    msg.what = InfoLoader.TYPE_CONTENT;
                    msg.obj = localData;
                    handler.sendMessage(msg);
                } else if (requestCode == TYPE_LIST) {
                    JSONObject object;
                    infoList = new ArrayList<>();
                    // A missing or null infolist posts an empty list; a JSON error part way
                    // through posts the items parsed before it. Keys that are absent or JSON null
                    // leave the matching TitleItem field null.
                    try {
                        object = new JSONObject(result);
                        if (!object.isNull("infolist")) {
                            JSONArray array = object.getJSONArray("infolist");
                            for (int i = 0; i < array.length(); i++) {
                                TitleItem data = new TitleItem();
                                JSONObject tip = array.getJSONObject(i);
                                if (!tip.isNull("titleid")) {
                                    data.setTitleId(tip.getString("titleid"));
                                }
                                if (!tip.isNull("titletext")) {
                                    data.setTitleText(tip.getString("titletext"));
                                }
                                if (!tip.isNull("userheadimg")) {
                                    data.setUserHeadImg(tip.getString("userheadimg"));
                                }
                                if (!tip.isNull("usernickname")) {
                                    data.setUserNickname(tip.getString("usernickname"));
                                }
                                if (!tip.isNull("name")) {
                                    data.setName(tip.getString("name"));
                                }
                                if (!tip.isNull("time")) {

                                    data.setTime(tip.getString("time"));
                                }
                                if (!tip.isNull("showtype")) {
                                    data.setShowType(tip.getString("showtype"));
                                }
                                infoList.add(data);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.obj = infoList;
                    msg.what = TYPE_LIST;
                    handler.sendMessage(msg);
                } else if (requestCode == TYPE_LIST_MORE) {
                    JSONObject object;
                    infoList = new ArrayList<>();
                    try {
                        object = new JSONObject(result);
                        if (!object.isNull("infolist")) {
                            JSONArray array = object.getJSONArray("infolist");
                            for (int i = 0; i < array.length(); i++) {
                                TitleItem data = new TitleItem();
                                JSONObject tip = array.getJSONObject(i);
                                if (!tip.isNull("titleid")) {
                                    data.setTitleId(tip.getString("titleid"));
                                }
                                if (!tip.isNull("titletext")) {
                                    data.setTitleText(tip.getString("titletext"));
                                }
                                if (!tip.isNull("userheadimg")) {
                                    data.setUserHeadImg(tip.getString("userheadimg"));
                                }
                                if (!tip.isNull("usernickname")) {
                                    data.setUserNickname(tip.getString("usernickname"));
                                }
                                if (!tip.isNull("name")) {
                                    data.setName(tip.getString("name"));
                                }
                                if (!tip.isNull("time")) {

                                    data.setTime(tip.getString("time"));
                                }
                                if (!tip.isNull("showtype")) {
                                    data.setShowType(tip.getString("showtype"));
                                }
                                infoList.add(data);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.obj = infoList;
                    msg.what = TYPE_LIST_MORE;
                    handler.sendMessage(msg);
                } else if (requestCode == TYPE_SUBMIT) {
                    JSONObject object;
                    InfoLoader.this.result = null;
                    message = null;
                    try {
                        object = new JSONObject(result);
                        if (!object.isNull("result")) {
                            // The result and message fields are cleared for each submit; a reply
                            // that lacks a key leaves that value null.
                            InfoLoader.this.result = object.getString("result");
                            Log.i("fpp123", "send_txt submitcontent" + InfoLoader.this.result);
                        }
                        if (!object.isNull("message")) {
                            message = object.getString("message");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Submit replies use what 444 and carry result and message in the data Bundle
                    // rather than obj; either value may be null.
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    b.putString("result", InfoLoader.this.result);
                    b.putString("message", message);
                    msg.what = 444;
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            }

            // List, more-list and submit failures all post what 333 with no toast. Every other
            // code posts AppConfig.MSG_REQUEST_FAILED and shows the data error toast only when
            // isOnCallback is false, that is, when the failure did not come from inside onSuccess.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Message msg = new Message();
                if (requestCode == TYPE_LIST) {
                    msg.what = 333;
                } else if (requestCode == TYPE_LIST_MORE) {

                    //刷新异常
                    msg.what = 333;
                } else if (requestCode == TYPE_SUBMIT) {
                    //提交异常
                    msg.what = 333;
                } else {
                    msg.what = AppConfig.MSG_REQUEST_FAILED;
                    if (!isOnCallback) {
                        ToastHelper.getInstance().showToast(context.getString(R.string.data_error), context);
                    }
                }
                handler.sendMessage(msg);
            }

            // Cancellation posts no message, so the handler receives nothing for a cancelled
            // request.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /*
   * 根据id查询消息列表
   * */
    public void loadInfoList(String resourceId, int pageSize, int pageNum, int type) {
        String infolistUrl = ApiUrls.getInstance().getInfoListUrl(resourceId, pageNum, pageSize, type);
        request(infolistUrl, TYPE_LIST);
    }

    /*
    * 加载更多
    * */
    public void loadMoreList(String resourceId, int pageSize, int pageNum, int type) {
        // Takes the same arguments as loadInfoList but uses the recommend-read URL, and replies
        // with what TYPE_LIST_MORE.
        String recommendreadUrl = ApiUrls.getInstance().getRecommendReadUrl(resourceId, pageNum, pageSize, type);

        request(recommendreadUrl, TYPE_LIST_MORE);
    }

    /**
     * All four values go into the URL built by ApiUrls; the reply is posted with what 444, or 333
     * on failure.
     */
    public void submitComment(String interviewid, String interview_shoucangnum, String interview_dianzannum, String touristid) {


        String loadforward = ApiUrls.getInstance().getInterviewSubmitUrl(interviewid, interview_shoucangnum, interview_dianzannum, touristid);
        request(loadforward, TYPE_SUBMIT);
    }
}
