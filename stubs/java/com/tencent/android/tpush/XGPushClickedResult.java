/* Stand-in for Tencent XG push (com.tencent.android.tpush): a clicked notification, built by XGPushBaseReceiver from the broadcast's extras. */
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private final long actionType;
    private final String customContent;

    XGPushClickedResult(long actionType, String customContent) {
        this.actionType = actionType;
        this.customContent = customContent;
    }

    /** 0 = the notification was opened */
    public long getActionType() {
        return actionType;
    }

    /** the message's custom content, a JSON object text */
    public String getCustomContent() {
        return customContent;
    }
}
