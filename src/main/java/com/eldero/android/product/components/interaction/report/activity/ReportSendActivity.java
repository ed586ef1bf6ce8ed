/*
 * Collects a report's text, category, public flag and contact, plus at most one picture, one
 * recording and one video, and hands them to ReportApi.submitReport. The reply arrives in
 * handleMessage. Categories come from the launching intent's bundle or, if it has none, from a
 * loadClassList request whose reply fills the radio group. Picked pictures and videos are copied
 * into the cache directory under a fixed name, with an extension taken from the MIME type;
 * recordings come from RecordDialog. The three file fields feed both the attachment label and the
 * submit call. The submit button stays disabled from a submission until its reply arrives.
 */
package com.eldero.android.product.components.interaction.report.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.record.RecordDialog;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.base.user.account.UserAccountManager;
import com.eldero.android.product.components.base.user.account.UserInfo;
import com.eldero.android.product.components.interaction.report.fragment.ReportListFragment;
import com.eldero.android.product.components.interaction.report.model.ReportApi;
import com.eldero.android.product.components.interaction.report.model.ReportClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我要提问：内容、分类、是否公开、联系方式，可附图片、录音、视频，经 ReportApi.submitReport 提交
 */
@ContentView(R.layout.report_send)
public class ReportSendActivity extends BaseActivity {

    /**
     * These request codes tell onActivityResult whether a picked item is the picture or the video.
     */
    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_VIDEO = 2;

    @ViewInject(R.id.top_arrow_back_img)
    private ImageView backImg;
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    @ViewInject(R.id.report_send_content)
    private EditText contentEdit;
    @ViewInject(R.id.report_send_classify)
    private RadioGroup classifyGroup;
    @ViewInject(R.id.report_send_contact)
    private EditText contactEdit;
    @ViewInject(R.id.report_send_isopen)
    private CheckBox openCheck;
    @ViewInject(R.id.report_send_files)
    private TextView filesText;
    @ViewInject(R.id.report_send_submit)
    private Button submitButton;

    /**
     * Stays empty until the intent or the category reply supplies entries. Its size decides in
     * initData whether a request is needed.
     */
    private ArrayList<ReportClass> classes = new ArrayList<ReportClass>();
    private ReportApi reportApi;
    // 附件：图片、录音、视频各一个，按扩展名分到 picfile/audiofile/videofile
    private File picFile;
    private File audioFile;
    private File videoFile;

    @SuppressWarnings("unchecked")
    @Override
    public void initIntentData() {
        super.initIntentData();
        // Without this bundle, or without a sortList in it, classes stays empty and initData
        // requests the categories.
        Bundle bundle = getIntent().getBundleExtra("tragetBundle");
        if (bundle != null && bundle.getSerializable("sortList") != null) {
            classes = (ArrayList<ReportClass>) bundle.getSerializable("sortList");
        }
    }

    @Override
    public void initView() {
        super.initView();
        backImg.setVisibility(View.VISIBLE);
        titleText.setText("我要提问");
    }

    @Override
    public void initData() {
        super.initData();
        reportApi = new ReportApi(this, uiHandler);
        // 列表页还没收到分类时在这里请求
        if (classes.size() > 0) {
            reportApi.fillClassifyButtons(classifyGroup, this, classes);
        } else {
            reportApi.loadClassList();
        }
    }

    /**
     * what 123 分类列表；456 提交成功（obj 为提示文字）；111 提交失败（obj 为服务端的错误信息）；0 网络错误
     */
    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 123) {
            classes = (ArrayList<ReportClass>) msg.obj;
            // Category replies return early so they never touch the submit button, which only a
            // submission disables.
            reportApi.fillClassifyButtons(classifyGroup, this, classes);
            return;
        }
        // Re-enabled after success, server failure and network error alike, so the user can retry;
        // on success the screen closes anyway.
        submitButton.setEnabled(true);
        if (msg.what == 456) {
            showMessage((String) msg.obj, "提交成功");
            ReportListFragment.needsReload = true;
            finish();
        } else if (msg.what == 111) {
            showMessage((String) msg.obj, "提交失败");
        } else {
            ToastHelper.getInstance().showToast(getString(R.string.bad_net), this);
        }
    }

    private void showMessage(String text, String defaultText) {
        // Falls back to the default text when the server sends null or an empty string. For
        // example, a 456 reply with "" shows 提交成功.
        ToastHelper.getInstance().showToast(text == null || "".equals(text) ? defaultText : text, this);
    }

    @Event(R.id.top_back_rl)
    private void onBackClick(View view) {
        // Closes the soft keyboard opened by the edit fields before leaving the screen.
        new ClickUtils().hideSoftInput(this);
        finish();
    }

    @Event(R.id.report_send_pic)
    private void onPictureClick(View view) {
        pickContent("image/*", REQUEST_PICTURE);
    }

    @Event(R.id.report_send_video)
    private void onVideoClick(View view) {
        pickContent("video/*", REQUEST_VIDEO);
    }

    @Event(R.id.report_send_audio)
    private void onAudioClick(View view) {
        // The dialog reports the path of the recording, and a later recording replaces the earlier
        // one in audioFile.
        new RecordDialog(this, new RecordDialog.RecordCallback() {
            @Override
            public void onRecordComplete(String recordPath) {
                File file = new File(recordPath);
                // 未录音就点完成时文件为空，不作为附件
                if (file.exists() && file.length() > 0) {
                    audioFile = file;
                    showFiles();
                }
            }
        }).show();
    }

    @Event(R.id.report_send_submit)
    private void onSubmitClick(View view) {
        // Returns early when ClickUtils reports a fast double click, so rapid taps do not send
        // duplicate submissions.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        String content = contentEdit.getText().toString().trim();
        if ("".equals(content)) {
            ToastHelper.getInstance().showToast("请输入提问内容", this);
            return;
        }
        String classId = "";
        // With nothing checked the id is -1, no view is found, and classId stays empty. Otherwise
        // the checked button's tag becomes the category id.
        View checked = classifyGroup.findViewById(classifyGroup.getCheckedRadioButtonId());
        if (checked != null && checked.getTag() != null) {
            classId = checked.getTag().toString();
        }
        ArrayList<File> files = new ArrayList<File>();
        // Files are gathered in picture, recording, video order, with empty slots skipped. For
        // example, only a recording gives an array with one element.
        for (File file : new File[]{picFile, audioFile, videoFile}) {
            if (file != null) {
                files.add(file);
            }
        }
        String loginId = "";
        // With no signed-in user, the login id is sent empty.
        UserInfo userInfo = new UserAccountManager(this, null).getCurrentUser();
        if (userInfo != null) {
            loginId = userInfo.getUserId();
        }
        // Disabled until handleMessage gets a submission reply, so no second submit can start in
        // the meantime.
        submitButton.setEnabled(false);
        reportApi.submitReport(loginId, content, files.toArray(new File[files.size()]), classId,
                openCheck.isChecked() ? "1" : "0", contactEdit.getText().toString().trim());
    }

    private void pickContent(String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // If no app can supply content of this type, nothing opens and no
        // ActivityNotFoundException is thrown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, leaves the current attachments unchanged.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        String mimeType = getContentResolver().getType(uri);
        if (requestCode == REQUEST_PICTURE) {
            // ReportApi 按扩展名识别图片（.jpg/.png）
            String name = "report_picture" + ("image/png".equals(mimeType) ? ".png" : ".jpg");
            // A PNG type gives report_picture.png, and any other or unknown type gives
            // report_picture.jpg. Because the name is fixed, a new pick overwrites the earlier
            // copy, and a failed copy sets picFile to null.
            picFile = copyToCache(uri, name);
        } else if (requestCode == REQUEST_VIDEO) {
            // Video follows the same scheme: video/3gpp gives report_video.3gp, and anything else
            // gives report_video.mp4.
            String name = "report_video" + ("video/3gpp".equals(mimeType) ? ".3gp" : ".mp4");
            videoFile = copyToCache(uri, name);
        }
        // Refreshes the label for both request codes, including when a failed copy has just
        // cleared an attachment.
        showFiles();
    }

    /**
     * 选中的内容复制到缓存目录，得到带扩展名的文件供上传
     */
    private File copyToCache(Uri uri, String name) {
        // Creates the target file in the cache directory, or overwrites it if it already exists.
        File file = new File(getCacheDir(), name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.getInstance().showToast("附件读取失败", this);
            return null;
        } finally {
            // Both streams are closed however the copy ended, and an error while closing is only
            // logged.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showFiles() {
        StringBuilder text = new StringBuilder();
        if (picFile != null) {
            text.append("图片 ");
        }
        if (audioFile != null) {
            text.append("录音 ");
        }
        if (videoFile != null) {
            text.append("视频");
        }
        // Labels are joined with spaces and trimmed. Picture and video give 附件：图片 视频, a picture
        // alone gives 附件：图片 without the trailing space, and no attachment clears the text.
        filesText.setText(text.length() > 0 ? "附件：" + text.toString().trim() : "");
    }
}
