/*
 * Registers or unregisters the device with the push service, mirrors the outcome in the
 * "issuccess" preference, and reports it to the caller's handler. The constructor stores the
 * context and handler in static fields, so it must run before either static method, and each later
 * construction replaces them for all callers. Each method first reads the stored flag and skips
 * the service call when the flag already matches the wanted state. The result callbacks update the
 * flag and post a message whose what is 0 when the flag ends true and 111 when it ends false.
 */
package com.eldero.android.product.application.control.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.android.platform.util.SpUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

public class PushSwitch {
	public static Context appContext;
	private static boolean registered = false;
	private static Handler handler;
	public PushSwitch(Handler handler, Context context ) {
		this.appContext = context;
		this.handler=handler;
	}

	public static void register(){
		// The default is false, so on a first run registration is always attempted.
		registered = (boolean) SpUtils.get(appContext, "issuccess", false);
		Log.i("applog", " XGPushSwitch registerSuccessed" + registered);
		if (!registered) {
			XGPushManager.registerPush(appContext, new XGIOperateCallback() {
				@Override
				public void onFail(Object data, int errCode, String msg) {
						SpUtils.put(appContext, "issuccess", false);
						Log.i("applog", "initXGPush false");
					Message message=new Message();
					message.what=111;
					message.obj="fail";
					handler.sendMessage(message);
					}
				
				@Override
				public void onSuccess(Object data, int flag) {
						SpUtils.put(appContext, "issuccess", true);
						Log.i("applog", "initXGPush success");
					Message message=new Message();
					message.what=0;
					message.obj="success";
					handler.sendMessage(message);
				}
			});
		}
	}

	public static void unregister(){
		// Only a device recorded as registered is unregistered; otherwise no message is posted.
		registered = (boolean) SpUtils.get(appContext, "issuccess", false);
		Log.i("applog", " 反 XGPushSwitch registerSuccessed" + registered);
		if (registered) {
			XGPushManager.unregisterPush(appContext, new XGIOperateCallback() {
				@Override
				public void onSuccess(Object paramObject, int paramInt) {
					{
						SpUtils.put(appContext, "issuccess", false);
						Message message=new Message();
						message.what=111;
						message.obj="success";
						handler.sendMessage(message);
					}
				}

				@Override
				public void onFail(Object paramObject, int paramInt,String paramString) {
					{
						SpUtils.put(appContext, "issuccess", true);
						Message message=new Message();
						message.what=0;
						message.obj="success";
						handler.sendMessage(message);
					}
				}
			});
		}
	}
}
