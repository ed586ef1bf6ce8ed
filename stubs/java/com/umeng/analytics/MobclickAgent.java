/* Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): page-session calls that record nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /** 页面恢复时统计（此处不记录） */
    public static void onResume(Context context) {
    }

    /** 页面暂停时统计（此处不记录） */
    public static void onPause(Context context) {
    }
}
