/*
 * One shared instance shows short toasts; the caller passes a Context each time, so the helper
 * keeps no state.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具类
 */
public class ToastHelper {

    private static final ToastHelper INSTANCE = new ToastHelper();

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    public void showToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
