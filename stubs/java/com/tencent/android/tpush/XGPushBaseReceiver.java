/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush): the app's push receiver, declared in its manifest for the
 * actions below. A broadcast of ACTION_NOTIFICATION_CLICKED (extras EXTRA_ACTION_TYPE long, default 0, and
 * EXTRA_CUSTOM_CONTENT, a JSON text such as {"id":"..."}) reaches onNotifactionClickedResult;
 * ACTION_NOTIFICATION_SHOWED and ACTION_TEXT_MESSAGE reach onNotifactionShowedResult and onTextMessage.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION_CLICKED = "com.tencent.android.tpush.action.NOTIFICATION_CLICKED";
    public static final String ACTION_NOTIFICATION_SHOWED = "com.tencent.android.tpush.action.NOTIFICATION_SHOWED";
    public static final String ACTION_TEXT_MESSAGE = "com.tencent.android.tpush.action.TEXT_MESSAGE";
    public static final String EXTRA_ACTION_TYPE = "actionType";
    public static final String EXTRA_CUSTOM_CONTENT = "customContent";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(intent.getLongExtra(EXTRA_ACTION_TYPE, 0L),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        } else if (ACTION_NOTIFICATION_SHOWED.equals(action)) {
            onNotifactionShowedResult(context, new XGPushShowedResult());
        } else if (ACTION_TEXT_MESSAGE.equals(action)) {
            // The message passed here carries nothing in this stub, while XG push's
            // XGPushTextMessage holds the title, content and custom content.
            onTextMessage(context, new XGPushTextMessage());
        }
    }

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    /**
     * No broadcast reaches the tag, register or unregister callbacks in this stub, while XG push
     * reports those results through this receiver.
     */
    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onUnregisterResult(Context context, int errorCode);
}
