/*
 * Small UI helpers: a global double-click guard and soft-keyboard hiding.
 */
package com.eldero.android.platform.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点击工具类：防止重复点击、隐藏软键盘
 */
public class ClickUtils {

    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Shared by every caller, so a click on one view can make a click on another view count as
     * fast.
     */
    private static long lastClickTime;

    /**
     * 两次点击间隔过短时返回 true，本次点击应忽略
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_CLICK_INTERVAL;
        // Updated even on rejected clicks: taps at 0, 400 and 800 ms return false, true, true,
        // since each gap is under 500 ms.
        lastClickTime = now;
        return fast;
    }

    public static void hideSoftInput(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 隐藏当前界面的软键盘
     */
    public void hideSoftInput(Activity activity) {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideSoftInput(focus, activity);
        }
    }
}
