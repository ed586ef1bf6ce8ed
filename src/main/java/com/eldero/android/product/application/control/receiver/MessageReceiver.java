/*
 * Handles push-service callbacks and, when the user's push switch allows it, turns a clicked
 * notification into an opened screen. The click callback reads the switch from the "config_info"
 * preferences (default on), parses the notification's custom JSON for an "id", and asks
 * InfoRepository for that item's detail, passing this receiver's handler. When the repository
 * posts a TYPE_LIST message back, the handler builds an intent from the returned entity and starts
 * it. pushContext is state shared between the callback and the handler: the click callback stores
 * it before the request, and the handler uses it later.
 */
package com.eldero.android.product.application.control.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.ComponentNavigator;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoRepository;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MessageReceiver extends XGPushBaseReceiver {
	private String messageId;
	private SharedPreferences settings;
	private Boolean pushOpen;
	Context pushContext;
	InfoEntity pushEntity=new InfoEntity();
	
	
	/**
	 * 回调，用于判断通知信息（Notification）是否被点击或清除
	 */
	@Override
	public void onNotifactionClickedResult(Context context,XGPushClickedResult message) {
		// The switch is read again on every callback, so a change in settings takes effect on the
		// next notification.
		settings = context.getSharedPreferences("config_info", 0);
		pushOpen=settings.getBoolean("issetting_pushopen", true);
		Log.i("applog", "messageopen==" + pushOpen);
		if (pushOpen) {
			pushContext=context;
			// 通知被点击
			if (message.getActionType() == 0L) {
				String customConent = message.getCustomContent();
				try {
					JSONObject jsonObject = new JSONObject(customConent);
					// A payload without an "id" key, or with a null one, opens nothing. Invalid
					// JSON is only printed by the catch below.
					if (!jsonObject.isNull("id")) {
						messageId = jsonObject.getString("id");
						// The detail arrives later through handler, which is why pushContext has
						// to be stored before this call.
						new InfoRepository(pushContext,handler).requestDetail(messageId, "");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			Log.i("applog", "屏蔽消息");
		}
	}
	
	/**
	 * Only TYPE_LIST messages are acted on; any other what value is dropped.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == InfoRepository.TYPE_LIST) {
				pushEntity=(InfoEntity) msg.obj;
				// createIntent can return null for an entity it cannot route, and then nothing is
				// opened.
				Intent intent = ComponentNavigator.createIntent(pushContext, pushEntity, "push", AppConfig.pushExtra);
				if(intent!=null){
					// NEW_TASK is required because startActivity is called on a receiver context,
					// not an activity. CLEAR_TOP reuses an existing instance in the task by
					// closing the activities above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            pushContext.startActivity(intent);
				}
			}
		}
	};
	
	/*
	 * 回调，用于通知内容（Notification）展示
	 */
	@Override
	public void onNotifactionShowedResult(Context context,XGPushShowedResult message) {
		settings = context.getSharedPreferences("config_info", 0);
		pushOpen=settings.getBoolean("issetting_pushopen", true);
		// Shown notifications and pass-through messages only record the context; their content is
		// not read.
		if (pushOpen) {
			Log.i("applog", "ispushopen onNotifactionShowedResult");
			pushContext=context;
		} else {
			Log.i("applog", "ispushopen onNotifactionShowedResult return");
		}
	}
	
	/**
	 * 回调，用于判断透传信息（TextMessage）是否到达
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		settings = context.getSharedPreferences("config_info", 0);
		pushOpen=settings.getBoolean("issetting_pushopen", true);
		if (pushOpen) {
			Log.i("applog", "ispushopen onTextMessage");
			pushContext=context;
		} else {
			Log.i("applog", "ispushopen onTextMessage return");
		}
	}
	/**
	 * The tag and registration callbacks below are required by the base class and do nothing.
	 */
	@Override
	public void onDeleteTagResult(Context arg0, int arg1, String arg2) {
	}
	
	@Override
	public void onRegisterResult(Context arg0, int arg1, XGPushRegisterResult arg2) {
	}
	@Override
	public void onSetTagResult(Context arg0, int arg1, String arg2) {
	}
	@Override
	public void onUnregisterResult(Context arg0, int arg1) {
	}

}
