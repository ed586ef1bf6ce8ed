package com.eldero.android.product.components.independent.reader.request;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.android.product.config.ApiUrls;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.independent.reader.db.ReaderLocalStore;
import com.eldero.android.product.components.independent.reader.data.bean.ResourceItem;
import com.eldero.android.product.components.independent.reader.parse.DetailParser;
import com.eldero.android.product.components.independent.reader.parse.ResourceParser;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Issues list and detail requests for reader resources and passes each parsed result to the
 * supplied handler. Results come back asynchronously through the handler messages, not through
 * return values.
 */
public class ReaderRequester {
	public static int TYPE_LIST = 0;//读物栏目
	public static int TYPE_DETAIL = 111;
	private Activity activity;
	private Handler handler;
	private String resourceId;
	/**
	 * Sent with every list parse as the flag category. ResourceParser passes it to the flag
	 * comparison and the local existence check.
	 */
	private String resourceFlag = "3";

	public ReaderRequester(Activity activity,Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	/**
	 * Reads cached items from the local store without a network call.
	 */
	public ArrayList<ResourceItem> loadLocal(String cale){
		ReaderLocalStore localStore = new ReaderLocalStore(activity);
		
		ArrayList<ResourceItem> items = localStore.queryResources(cale);
		
		return items;
	}
	
	/**
	 * The class id is stored first because requestUrl reads resourceId when it sends. It becomes
	 * each item's column id and the key for the flag comparison.
	 */
	public void loadList(String classId){
		resourceId = classId;
		String strUrl = ApiUrls.getInstance().getResourceListUrl(classId);
		Log.i("sa", "栏目strUrl==="+strUrl);
		requestUrl(strUrl, TYPE_LIST);
	}
	
	public void loadDetail(String resourceId){
		this.resourceId = resourceId;
		String strUrl = ApiUrls.getInstance().getResourceDetailUrl(resourceId);
		Log.i("sa", "详细strUrl==="+strUrl);
		requestUrl(strUrl, TYPE_DETAIL);
	}
	
	/**
	 * The current resourceId is captured when the request is sent, so a later call does not
	 * change the id an earlier response is parsed against.
	 */
	public void requestUrl(String uri, final int type) {
		final String requestId = resourceId;
		RequestParams params = new RequestParams(uri);
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				if(type == TYPE_LIST){
					new ResourceParser(activity).parseResources(result, handler, requestId, resourceFlag);
				}else if(type == TYPE_DETAIL){
					new DetailParser(activity).parseDetail(result, handler);
				}
			
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On a network error MSG_FAIL is the only signal sent. Cancellation and finish
				// send nothing.
				Message msg = new Message();
				msg.what = AppConfig.MSG_REQUEST_FAILED;
				handler.sendMessage(msg);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
