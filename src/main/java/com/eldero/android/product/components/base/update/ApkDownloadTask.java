/*
 * Downloads an APK from a URL into the app's download folder while showing a custom progress
 * notification, then opens the system installer on the saved file. onPreExecute builds the
 * notification and its click intent on the UI thread. doInBackground streams the body to disk
 * while a Timer pushes the byte count through publishProgress every two seconds, and
 * onProgressUpdate redraws the bar and the percentage. onPostExecute passes the "downover" or
 * "downfail" result to onDownloadFinished. The byte counters are read by the timer thread while
 * the download loop updates them.
 */
package com.eldero.android.product.components.base.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.eldero.android.R;
import com.eldero.android.product.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * APK的异步下载。
 */
public class ApkDownloadTask extends AsyncTask<Void, Integer, String> {
    private Context context;
    private String url;
    /**
     * Formats the percentage with at most two decimals once onPreExecute has configured it.
     */
    private NumberFormat percentFormat = NumberFormat.getInstance();
    /**
     * Used both to post and to update the notification; onDownloadFinished cancels the literal 1,
     * which equals this value.
     */
    private final int notificationId = 1;
    private Timer progressTimer;
    /**
     * Filled from Content-Length in doInBackground, which is -1 when the server omits it; it is
     * still 0 when onPreExecute draws the first bar.
     */
    private int totalBytes;
    private int downloadedBytes;
    private NotificationManager notificationManager;
    private String apkPath;
    private Notification notification;
    private String apkFileName = "weidoor_product.apk";

    public ApkDownloadTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        // Construct Pending Intent for Notification.
        final Intent viewApkIntent = new Intent(Intent.ACTION_VIEW);
        apkPath = "file://" + AppConfig.downloadPath + apkFileName;
        viewApkIntent.setDataAndType(Uri.parse(apkPath), "application/vnd.android.package-archive");
        PendingIntent viewApkPending = PendingIntent.getActivity(context, 0, viewApkIntent, 0);
        // Create Notification.
        notification = new Notification(R.drawable.version_download,
                context.getResources().getString(R.string.check_version_download_now),
                System.currentTimeMillis());
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        final RemoteViews notificationView = new RemoteViews(context.getPackageName(),
                R.layout.version_download_notify);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // totalBytes is still 0 here, so the bar has no real maximum until the first progress
        // update.
        notificationView.setProgressBar(R.id.notify_pb, totalBytes, 0, false);
        notificationView.setImageViewResource(R.id.notify_image, R.drawable.icon);
        String downloadedStr = context.getResources().getString(R.string.check_version_downloaded) + "：0%";
        notificationView.setTextViewText(R.id.notify_tv, downloadedStr);
        notification.contentView = notificationView;
        notification.contentView.setOnClickPendingIntent(R.id.update_layout, viewApkPending);
        notification.contentIntent = viewApkPending;
        notificationManager.notify(notificationId, notification);
        percentFormat.setMaximumFractionDigits(2);
    }

    @Override
    protected String doInBackground(Void... arg0) {
        try {
            URL apkUrl = new URL(url);
            URLConnection conn = apkUrl.openConnection();
            // Only the connect timeout is set; reads are not bounded by this value.
            conn.setConnectTimeout(4000);
            totalBytes = conn.getContentLength();
            progressTimer = new Timer();
            final File apkfile = new File(AppConfig.downloadPath, apkFileName);
            // 每2秒刷新一次通知栏进度
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Skips updates once the count passes the reported length. With a length of -1
                    // no update is ever posted, since the count starts at 0.
                    if (downloadedBytes <= totalBytes) {
                        publishProgress(downloadedBytes);
                    }
                }
            }, 2000, 2000);
            // 保存下载的APK，保存完成后才打开安装
            apkfile.getParentFile().mkdirs();
            InputStream input = conn.getInputStream();
            OutputStream output = new FileOutputStream(apkfile);
            byte[] buffer = new byte[8192];
            int count;
            // Reads up to 8 KB at a time, e.g. a 20000-byte file arrives as 8192, 8192 and 3616
            // bytes.
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
                downloadedBytes += count;
            }
            output.close();
            input.close();
            // Reaching this line means the whole stream was written; any exception instead falls
            // through to "downfail" after the finally block.
            return "downover";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The timer is cancelled on success and failure alike, so no progress posts follow the
            // download.
            if (progressTimer != null) {
                progressTimer.cancel();
            }
        }
        return "downfail";
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        notification.contentView.setProgressBar(R.id.notify_pb, totalBytes, values[0], false);
        // Percentage is bytes divided by total times 100, e.g. 4096 of 8192 bytes gives 50.
        String percent = percentFormat.format((double) values[0] / totalBytes * 100);
        String progress = context.getResources().getString(R.string.check_version_downloaded) + "：" + percent + "%";
        notification.contentView.setTextViewText(R.id.notify_tv, progress);
        notificationManager.notify(notificationId, notification);
    }

    @Override
    protected void onPostExecute(String result) {
        onDownloadFinished(result);
    }

    /**
     * Only "downover" acts; on "downfail" the notification is left as it was.
     */
    protected void onDownloadFinished(String resultString) {
        if ("downover".equals(resultString)) {
            publishProgress(totalBytes);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
            // The package-archive type on the saved file's URI lets the system installer handle
            // it.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse(apkPath), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}
