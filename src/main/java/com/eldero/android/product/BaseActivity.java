/*
 * An Activity base that records itself in static fields, binds its layout through xUtils and then
 * calls three hooks in a fixed order. Subclasses override the hooks and handleMessage. Messages
 * sent to uiHandler reach handleMessage on the main thread.
 */
package com.eldero.android.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import org.xutils.x;

/**
 * Activity 基类：注入布局和控件，依次调用 initIntentData、initView、initData
 */
public class BaseActivity extends FragmentActivity {

    // 当前显示的 Activity（对话框等以它为上下文）
    public static Activity currentActivity;
    public static Context context;

    // 消息处理，交给 handleMessage
    public UiHandler uiHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are set in onCreate and again in onResume, so returning to an earlier activity
        // points the statics back at it.
        currentActivity = this;
        context = this;
        // Injection runs before the hooks, so views bound by it are ready inside initView.
        x.view().inject(this);
        // Created on the main thread in onCreate, so it uses the main looper.
        uiHandler = new UiHandler(this);
        initIntentData();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
        context = this;
    }

    /**
     * 读取 Intent 传入的参数
     */
    public void initIntentData() {
    }

    /**
     * 初始化控件
     */
    public void initView() {
    }

    /**
     * 初始化数据
     */
    public void initData() {
    }

    public void handleMessage(Message msg) {
    }

    /**
     * Starts the activity from the given context rather than from this one.
     */
    public void openActivity(Context ctx, Class<?> cls) {
        ctx.startActivity(new Intent(ctx, cls));
    }

    public void openActivity(Context ctx, Intent intent) {
        ctx.startActivity(intent);
    }

    public static class UiHandler extends Handler {

        private final BaseActivity activity;

        public UiHandler(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.handleMessage(msg);
        }
    }
}
