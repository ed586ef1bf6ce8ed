/*
 * Sends praise and statistics requests for an item as HTTP GETs through xUtils and reports the
 * results to the caller's Handler. requestPraise and requestStats build URLs through ApiUrls and
 * pass them to requestUrl with praiseCode or statsCode. That code selects how the response is
 * parsed, and it is also the what value of the Message sent to the handler. A successful praise
 * shows a floating "+1" through WindowToast, while a failed praise shows a regular toast.
 */
package com.eldero.android.product.components.interaction.praise;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.config.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 点赞统计
 */
public class PraiseManager {

	private Context context;
	
	private Handler handler;
	
	/**
	 * Holds the most recent WindowToast; each showToast call replaces it.
	 */
	WindowToast toast; 
	
	/**
	 * Request code and Message.what for praise replies; statsCode plays the same role for
	 * statistics replies.
	 */
	public static int praiseCode = 111;
	
	public static int statsCode = 222;
	
	public PraiseManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * 点赞
	 * @param infoid
	 * @param modecode
	 * @param relateid
	 */
	public void requestPraise(String infoid, String modecode, int relateid) {
		String path = ApiUrls.getInstance().getPraiseUrl(infoid, modecode, relateid);
		requestUrl(path, praiseCode);
	}
	
	/**
	 * 统计
	 * @param infoid
	 * @param modecode
	 * @param relateid
	 */
	public void requestStats(String infoid, String modecode, int relateid) {
		String path = ApiUrls.getInstance().getStatsUrl(infoid, modecode, relateid);
		requestUrl(path, statsCode);
	}
	
	
	public void requestUrl(String path, final int requestCode) {
		
		RequestParams params = new RequestParams(path);
		
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Statistics failures are silent; only a failed praise shows the failure toast.
				if (requestCode == statsCode) {
					
				} else if (requestCode == praiseCode) {
					ToastHelper.getInstance()
					.showToast(context.
							getString(R.string.parise_fail), context);
				}
				
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				
				// Only a result of "true" or "false" gives feedback; a missing result or any other
				// value is passed over with no message or toast.
				if (requestCode == praiseCode) {
					try {
						JSONObject json = new JSONObject(result);
						if (!json.isNull("result")) {
							String ok = json.getString("result");
							if ("true".equals(ok)) {
								showToast("+1");
								Message m = new Message();
								m.what = PraiseManager.praiseCode;
								handler.sendMessage(m);
							} else if ("false".equals(ok)) {
								String msg = "";
								if (!json.isNull("message")) {
									msg = json.getString("message");
								}
								
								// An empty or absent message falls back to the stock failure
								// string.
								if (msg == null || "".equals(msg)) {
									ToastHelper.getInstance()
									.showToast(context.
											getString(R.string.parise_fail), context);
								} else {
									ToastHelper.getInstance()
									.showToast(msg, context);
								}
							}
						
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				} else if(requestCode == statsCode) {
					try {
						
						JSONObject json = new JSONObject(result);
						CommentCount cc = new CommentCount();
						// A reply carrying both modecode and message returns here without sending
						// anything to the handler.
						if (!json.isNull("modecode") && !json.isNull("message")) {
							return;
						}
						// Missing counts default to empty strings, so once this point is reached
						// the handler receives a filled CommentCount.
						cc.setVisitNum(json.optString("visitnum", ""));
						cc.setCommentNum(json.optString("commentnum", ""));
						cc.setGoodNum(json.optString("goodnum", ""));
						cc.setIsGood(json.optString("isgood", ""));
						
						Message m = new Message();
						m.what = PraiseManager.statsCode;
						m.obj = cc;
						handler.sendMessage(m);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} 
				
				
			}
			
		});
	}
	
	public void showToast(String text) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.parise_toast_layout, null);
		TextView tip = (TextView) layout.findViewById(R.id.tip);
		tip.setText(text);
		// A new WindowToast is built on each call and shown for 2000 ms with the PariseToast
		// animation style.
		toast = new WindowToast(context);
		toast.setView(layout);
		toast.setDuration(2000);
		toast.setAnimation(R.style.PariseToast).show();
		
	}
	
}
