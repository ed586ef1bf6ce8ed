/*
 * Turns server JSON for an article or a picture set into an ArticleDetail, and shows the server's
 * message as a toast when the reply carries an error code. Both methods always return a detail
 * object. A reply with a non-null "modecode", unparseable text, or a failure partway leaves that
 * object holding only the fields set so far.
 */
package com.eldero.android.product.components.base.article;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.eldero.android.platform.widget.ToastHelper;

public class ArticleParser {

    /**
     * Used only to show toasts for error replies.
     */
    private Context context;

    public ArticleParser(Context context) {
        this.context = context;
    }

    /**
     * isNull is true both for an absent key and for a JSON null, so any real modecode value marks
     * the reply as an error and no fields are copied.
     */
    public ArticleDetail parseArticle(String response) {
        ArticleDetail detail = new ArticleDetail();
        try {
            JSONObject object = new JSONObject(response);
            if (!object.isNull("modecode")) {
                String message = object.optString("message", "");
                // An error reply with an empty or missing message shows no toast and returns
                // without any notice.
                if (message != null && !"".equals(message)) {
                    ToastHelper.getInstance().showToast(message, context);
                }
            } else {

                // Each optString call defaults to "", so a missing key yields an empty string
                // rather than null; ArticleLoader's null-or-empty checks treat both cases alike.
                detail.setTitleId(object.optString("titleid", ""));
                detail.setTitle(object.optString("titletext", ""));
                detail.setSubtitle(object.optString("subtitle", ""));
                detail.setTime(object.optString("time", ""));
                detail.setSource(object.optString("source", ""));
                detail.setContent(object.optString("titlecontent", ""));
                detail.setDescription(object.optString("titlesubtext", ""));

                detail.setUrl(object.optString("url", ""));
                detail.setOriginalUrl(object.optString("downurl", ""));
                detail.setCommentNum(object.optString("commentnum", ""));

                detail.setReadNum(object.optString("readnum", ""));
                detail.setPoiType(object.optString("poitype", ""));
                detail.setPoiLocation(object.optString("poilocation", ""));
                detail.setAddress(object.optString("address", ""));

            }
        } catch (Exception e) {
            // Malformed JSON is only logged, and the partly filled detail is still returned.
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Reads the header fields and url only; content is never read, so a detail from here has no
     * content for the HTML builders.
     */
    public ArticleDetail parsePicArticle(String response) {

        ArticleDetail detail = new ArticleDetail();
        try {
            JSONObject object = new JSONObject(response);
            if (!object.isNull("modecode")) {
                String message = object.optString("message", "");
                if (message != null && !"".equals(message)) {
                    ToastHelper.getInstance().showToast(message, context);
                }
            } else {
                detail.setTitle(object.optString("titletext", ""));
                detail.setTime(object.optString("time", ""));
                detail.setSource(object.optString("source", ""));
                detail.setUrl(object.optString("url", ""));
                detail.setOriginalUrl(object.optString("downurl", ""));
                // Missing or empty pics leaves the pictures unset rather than setting an empty
                // list.
                JSONArray array = object.optJSONArray("pics");
                if (array != null && array.length() > 0) {
                    ArrayList<PhotoInfo> list = new ArrayList<PhotoInfo>();
                    for (int i = 0; i < array.length(); i++) {
                        // getJSONObject throws if an element is not an object; the catch then
                        // drops the whole list, because setPictures runs only after the loop
                        // finishes.
                        JSONObject jsonObject = array.getJSONObject(i);
                        PhotoInfo info = new PhotoInfo();
                        info.setPicUrl(jsonObject.optString("picurl", ""));
                        info.setSource(jsonObject.optString("source", ""));
                        info.setTime(jsonObject.optString("time", ""));
                        info.setTitleId(jsonObject.optString("titleid", ""));
                        info.setPicDesc(jsonObject.optString("titlesubtext", ""));
                        info.setPicTitle(jsonObject.optString("titletext", ""));
                        list.add(info);
                    }

                    detail.setPictures(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;

    }

}
