/*
 * Builds a search URL from a resource id, title id and page size, fetches it with an asynchronous
 * GET, and hands the outcome to the Handler given at construction. On success the body goes
 * through ResourceParser and the list is posted under REQUEST_CODE; on error a bare
 * MSG_REQUEST_FAILED message is posted instead.
 */
package com.eldero.android.product.components.base.resource;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import com.eldero.android.product.config.ApiUrls;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.base.info.cache.InfoEntity;

public class ResourceLoader
{

    /**
     * Message code the handler receives with the parsed list in msg.obj; a failure arrives as
     * AppConfig.MSG_REQUEST_FAILED with no obj.
     */
    public static int REQUEST_CODE = 111;

    private Activity activity;

    private Handler handler;

    public ResourceLoader(Activity activity, Handler handler)
    {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 获取新闻列表、专题列表
     */
    public void load(String resourceid, String titleid, int pagesize)
    {
    	// The resource id is URL-encoded before it goes into the query, so characters such as
    	// spaces or ampersands cannot split the URL.
    	String fromcode = URLEncoder.encode(resourceid);
    	Log.i("csj123", fromcode);
        String requestUrl = ApiUrls.getInstance().getSearchUrl(fromcode, titleid, pagesize);
        fetch(requestUrl, REQUEST_CODE);
    }

    /**
     * 异步获取数据
     */
    public void fetch(String url, final int requestCode)
    {
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                // The parser is built with the activity so it can show a server-sent notice as a
                // toast.
                ResourceParser resourceParser = new ResourceParser(activity);
                Message msg = new Message();
                // Only REQUEST_CODE gets a parsed payload; any other requestCode posts a Message
                // whose what stays 0 and whose obj stays null.
                if (requestCode == REQUEST_CODE)
                {
                    @SuppressWarnings("unused")
                    ArrayList<InfoEntity> resources = resourceParser.parseResources(result);
                    msg.what = REQUEST_CODE;
                    msg.obj = resources;
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Message msg = new Message();
                msg.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {
            }
        });
    }
}
