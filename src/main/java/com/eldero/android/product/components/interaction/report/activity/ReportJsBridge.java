/*
 * Exposes two no-argument methods to the detail page's JavaScript. The bridge keeps the hosting
 * activity and the report's id and name given at construction, and each call starts another
 * activity from that activity.
 */
package com.eldero.android.product.components.interaction.report.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.eldero.android.product.components.interaction.comment.activity.CommentListActivity;
import com.eldero.android.product.config.AppConfig;

/**
 * 提问详情页注入网页的js接口（"js1"）：method() 打开全部评论，method1() 播放提问的视频
 */
public class ReportJsBridge {

    private Activity activity;
    private String reportId;
    private String reportName;

    public ReportJsBridge(Activity activity, String reportId, String reportName) {
        this.activity = activity;
        this.reportId = reportId;
        this.reportName = reportName;
    }

    /**
     * 更多评论：与详情页加载评论用同样的参数（提问 ctype 为 "2"）
     */
    @JavascriptInterface
    public void method() {
        Intent intent = new Intent(activity, CommentListActivity.class);
        // The report id is sent as titleid and the report name as resourceid.
        intent.putExtra("titleid", reportId);
        intent.putExtra("resourceid", reportName);
        intent.putExtra("ctype", "2");
        activity.startActivity(intent);
    }

    /**
     * 点击视频默认图片，调用本地播放器播放列表页传来的视频地址
     */
    @JavascriptInterface
    public void method1() {
        // Reads the static path that ReportMyListActivity stores when a row is tapped, so it
        // belongs to the last report opened from that list. Nothing happens when the path is empty
        // or when no installed app can play video/mp4.
        if (!TextUtils.isEmpty(AppConfig.reportVideoPath)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(AppConfig.reportVideoPath), "video/mp4");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }
    }
}
