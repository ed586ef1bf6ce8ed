/*
 * Shows one shelf book, fetches its detail, and downloads its PDF. Progress goes both to the ring
 * view on this page and to the shelf handler held by the application. The book arrives as a
 * serialized ResourceItem, and initData asks ReaderRequester for its detail; the reply enables the
 * download button only when it carries a URL. startDownload marks the row as downloading in
 * ReaderLocalStore, sets the activity result, and runs download on a worker thread, which posts
 * progress, completion or failure to uiHandler. handleMessage records the final state, updates the
 * screen and forwards the event to the shelf.
 */
package com.eldero.android.product.components.independent.reader.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ImageLoader2;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.components.independent.reader.data.bean.ResourceItem;
import com.eldero.android.product.components.independent.reader.db.ReaderLocalStore;
import com.eldero.android.product.components.independent.reader.request.ReaderRequester;
import com.eldero.android.product.components.independent.reader.view.ReaderTasksCompletedView;
import com.eldero.android.product.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 书的详情和下载：下载到 READER_BOOK_PATH + "book_source" + id + ".pdf"，
 * 进度通过 MyApplication 的阅读 handler 发给书架（103 进度、104 结束、105 刷新）
 */
@ContentView(R.layout.reader_detail_activity)
public class ReaderDetailActivity extends BaseActivity {

    // 发给书架的消息
    public static final int MSG_PROGRESS = 103;
    public static final int MSG_COMPLETE = 104;
    public static final int MSG_REFRESH = 105;
    // 下载线程发给本页的失败消息
    private static final int MSG_DOWNLOAD_FAILED = 106;
    // 书架据此刷新当前目录
    public static final int RESULT_REFRESH = 44;

    @ViewInject(R.id.top_back_rl)
    private RelativeLayout backLayout;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView arrowBackImage;
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    @ViewInject(R.id.reader_detail_cover)
    private ImageView coverImage;
    @ViewInject(R.id.reader_detail_progress)
    private ReaderTasksCompletedView progressView;
    @ViewInject(R.id.reader_detail_name)
    private TextView nameText;
    @ViewInject(R.id.reader_detail_download)
    private Button downloadButton;
    @ViewInject(R.id.reader_detail_summary)
    private TextView summaryText;

    private ResourceItem entity;
    // 在书架网格中的位置
    private int position;
    /**
     * Set from the detail reply. The same reply disables the download button when this value is
     * empty.
     */
    private String downloadUrl;

    @Override
    public void initIntentData() {
        // initView and initData both read entity, so the caller must supply it under
        // "shelfentity".
        entity = (ResourceItem) getIntent().getSerializableExtra("shelfentity");
        // Defaults to 0 when the caller passes no position.
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    public void initView() {
        arrowBackImage.setVisibility(View.VISIBLE);
        titleText.setText(entity.getResourceName());
        nameText.setText(entity.getResourceName());
        ImageLoader2.display(entity.getCateImgUrl(), coverImage);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
    }

    @Override
    public void initData() {
        new ReaderRequester(this, uiHandler).loadDetail(entity.getResourceId());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ReaderRequester.TYPE_DETAIL) {
            ResourceItem detail = (ResourceItem) msg.obj;
            // A null or empty summary shows a placeholder text instead.
            summaryText.setText(TextUtils.isEmpty(detail.getSummary()) ? "暂无简介" : detail.getSummary());
            downloadUrl = detail.getDownloadUrl();
            // Only a non-empty version replaces the changeTime that came from the shelf. A
            // completed download later copies that value into localChangeTime.
            if (!TextUtils.isEmpty(detail.getChangeTime())) {
                entity.setChangeTime(detail.getChangeTime());
            }
            downloadButton.setEnabled(!TextUtils.isEmpty(downloadUrl));
        } else if (msg.what == AppConfig.MSG_REQUEST_FAILED) {
            summaryText.setText("详情获取失败");
        } else if (msg.what == MSG_PROGRESS) {
            // arg1 is the 0 to 100 value from download, and it is forwarded to the shelf
            // unchanged.
            progressView.setProgress(msg.arg1);
            sendToShelf(MSG_PROGRESS, msg.arg1);
        } else if (msg.what == MSG_COMPLETE) {
            // 已下载：本地版本即服务器版本
            entity.setDownloadState("1");
            entity.setOpenFlag("1");
            entity.setLocalChangeTime(entity.getChangeTime());
            // updateResource writes only non-empty fields, so empty fields of entity leave their
            // columns as they are.
            new ReaderLocalStore(this).updateResource(entity);
            progressView.setVisibility(View.GONE);
            downloadButton.setText("下载完成");
            ToastHelper.getInstance().showToast("下载完成", this);
            sendToShelf(MSG_COMPLETE, position);
        } else if (msg.what == MSG_DOWNLOAD_FAILED) {
            // Sets the row back to "0" (not downloaded), and the button below is enabled again for
            // another attempt.
            entity.setDownloadState("0");
            new ReaderLocalStore(this).updateResource(entity);
            progressView.setVisibility(View.GONE);
            downloadButton.setText("下载");
            downloadButton.setEnabled(true);
            ToastHelper.getInstance().showToast("下载失败，请稍后重试", this);
            // The shelf gets the same code for a failure as for a success; only the download state
            // stored in the row tells the two apart.
            sendToShelf(MSG_COMPLETE, position);
        }
    }

    private void startDownload() {
        // The button is disabled first, so a second tap cannot start another download of the same
        // file.
        downloadButton.setEnabled(false);
        downloadButton.setText("下载中");
        progressView.setProgress(0);
        progressView.setVisibility(View.VISIBLE);
        // "2" is saved before the thread starts, so the row already shows as in progress if this
        // page is left.
        entity.setDownloadState("2");
        new ReaderLocalStore(this).updateResource(entity);
        // 返回书架时刷新该书所在的目录
        Intent data = new Intent();
        data.putExtra("parid", entity.getParId());
        data.putExtra("position", position);
        // The result is set when the download starts, not when it ends, so leaving the page early
        // still passes the folder and position back.
        setResult(RESULT_REFRESH, data);
        sendToShelf(MSG_REFRESH, position);
        // The worker thread gets final copies of the URL and the target file taken here. entity
        // itself is changed only on the UI thread.
        final String url = downloadUrl;
        // Example: resource id 57 gives READER_BOOK_PATH + "book_source57.pdf".
        final File file = new File(AppConfig.READER_BOOK_PATH + "book_source" + entity.getResourceId() + ".pdf");
        new Thread() {
            @Override
            public void run() {
                try {
                    download(url, file);
                    // Completion is posted only after download has returned, which is after the
                    // temp file has been renamed.
                    uiHandler.sendEmptyMessage(MSG_COMPLETE);
                } catch (IOException e) {
                    e.printStackTrace();
                    uiHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                }
            }
        }.start();
    }

    /**
     * 先写入临时文件，完成后改名，书架不会打开下载了一半的文件；进度每变化 1% 发一次
     */
    private void download(String url, File file) throws IOException {
        File temp = new File(file.getPath() + ".tmp");
        // Creates the target folder first. The temp file sits in the same folder, so the rename
        // stays within one directory.
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 fails the download before any file is created.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + ": " + url);
            }
            // This is -1 when the server sends no length; progress then stays at 0 for the whole
            // transfer.
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: 2,500,000 of 10,000,000 bytes gives 25. Keeping done as a long
                    // stops done * 100 from overflowing an int once more than about 21 MB has been
                    // read.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Only changes are posted. With a known length the value only rises from 0 to
                    // 100, so a download sends at most 101 progress messages.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        uiHandler.obtainMessage(MSG_PROGRESS, progress, 0).sendToTarget();
                    }
                }
            } finally {
                // Both streams are closed before the rename, so all written data is in the temp
                // file by then.
                out.close();
                in.close();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("cannot rename " + temp + " to " + file);
            }
        } catch (IOException e) {
            // Any IOException, including a failed rename, deletes the partial temp file and is
            // rethrown. The worker thread then posts the failure message.
            temp.delete();
            throw e;
        } finally {
            // The connection is disconnected on every path, whether the download succeeds or
            // fails.
            connection.disconnect();
        }
    }

    /**
     * 103 带进度和资源、目录id；104、105 的 arg1 为书在网格中的位置
     */
    private void sendToShelf(int what, int arg1) {
        // When the application holds no reader handler, the message is dropped without being sent.
        Handler shelfHandler = ((MyApplication) getApplication()).getReaderHandler();
        if (shelfHandler == null) {
            return;
        }
        Message msg = shelfHandler.obtainMessage(what, arg1, 0);
        if (what == MSG_PROGRESS) {
            Bundle bundle = new Bundle();
            bundle.putInt("progressnum", arg1);
            bundle.putString("resourceId", entity.getResourceId());
            bundle.putString("parId", entity.getParId());
            msg.setData(bundle);
        }
        msg.sendToTarget();
    }
}
