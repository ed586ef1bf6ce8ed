/*
 * Shows one question entry as a generated HTML page in a WebView and lets the user add comments to
 * it. The list item passed in the intent supplies the id, category and author, and both ReportApi
 * and CommentApi post their results to one shared Handler. Each detail or comment reply calls
 * loadHtml, which rebuilds the whole page from the detail, the latest comment list and
 * HTML-encoded user text. A bottom dialog submits new comments, and its success message reloads
 * the comments, which redraws the page. A bridge object registered as "js1" lets links in the page
 * call back into Java.
 */
package com.eldero.android.product.components.interaction.report.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.util.TimeUtils;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.base.user.account.UserAccountManager;
import com.eldero.android.product.components.base.user.account.UserInfo;
import com.eldero.android.product.components.interaction.comment.data.Comment;
import com.eldero.android.product.components.interaction.comment.data.CommentApi;
import com.eldero.android.product.components.interaction.report.model.ReportApi;
import com.eldero.android.product.components.interaction.report.model.ReportItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 
 * @ClassName: ReportDetailActivity
 * @Description: 提问详情界面
 *
 */
@ContentView(R.layout.report_detail)
@SuppressLint("NewApi")
public class ReportDetailActivity extends BaseActivity {

    @ViewInject(R.id.top_arrow_back_img)
    private ImageView backImg;
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    @ViewInject(R.id.fact_content_webview)
    private WebView webView;

    /**
     * Created in initData and passed to both API services, so every network reply for this screen
     * is handled on this Handler's thread in handleMessage.
     */
    private Handler handler;

    /**
     * Summary passed in by the list screen; it supplies the id, category, author name and avatar
     * used before the detail arrives.
     */
    private ReportItem listItem;
    /**
     * Stays null until message 456 arrives, and loadHtml dereferences it, so every loadHtml call
     * waits for the detail first.
     */
    private ReportItem detailEntity;
    /**
     * Null until the first comment reply; buildReplies treats null and empty alike and then
     * renders no comment section.
     */
    private ArrayList<Comment> comments;

    private String userName;
    private String userAvatar;
    /**
     * Formatted by the handler from the detail and read only when loadHtml builds the page.
     */
    private String userTime;
    private String replyContent;
    private String replyTime;
    private String reportId;
    private String reportName;

    private UserAccountManager userManager;
    private UserInfo userInfo;
    private String userId;

    private ReportJsBridge jsbridge;

    //提交评论
    private AlertDialog commentDialog;
    /**
     * Editor text taken just before the last non-emoji change, restored when an emoji insertion is
     * rejected.
     */
    private String lastText;

    private ReportApi reportService;
    private CommentApi commentService;

    /**
     * Static, so it outlives this activity: cleared on each launch in initIntentData and set by
     * onBackPressed when a nickname is stored.
     */
    public static boolean loginRedirect = false;
    /**
     * Carries the emoji check from onTextChanged to afterTextChanged and to the next
     * beforeTextChanged call.
     */
    private boolean isEmojiInput = false;

    @Override
    public void initIntentData() {
        super.initIntentData();
        loginRedirect = false;
        // The "listEntity" extra is required: without it listItem is null and the next line
        // throws.
        listItem = (ReportItem) getIntent().getSerializableExtra("listEntity");
        reportId = listItem.getId();
        reportName = listItem.getClassify();
        userName = listItem.getName();
        userAvatar = listItem.getHeadUrl();
        // A null or empty author name is shown as the guest label in the page header.
        if (userName == null || "".equals(userName)) {
            userName = "游客";
        }
        userManager = new UserAccountManager(ReportDetailActivity.this, null);
        userInfo = userManager.getCurrentUser();
        // With no logged-in user userId stays null and is passed to submitComment unchanged.
        if (userInfo != null) {
            userId = userInfo.getUserId();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        super.initView();

        backImg.setVisibility(View.VISIBLE);
        titleText.setText("提问详情");

        // The bridge gets the id and category so calls from the page (window.js1.method and
        // method1) can act on this question.
        jsbridge = new ReportJsBridge(ReportDetailActivity.this, reportId, reportName);

        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//js新建窗口
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The name "js1" must match the onclick handlers written by buildReplies and
        // replaceVideoTags.
        webView.addJavascriptInterface(jsbridge, "js1");
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }


    @SuppressLint("HandlerLeak")
    @Override
    public void initData() {
        super.initData();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 456 carries the detail. A time string is parsed with Long.valueOf, so a
                // non-numeric value throws. An empty string matches neither branch, and the field
                // keeps its earlier value.
                if (msg.what == 456) {
                    detailEntity = (ReportItem) msg.obj;
                    if (!"".equals(detailEntity.getCreateTime()) && detailEntity.getCreateTime() != null) {
                        userTime = TimeUtils.formatTime(Long.valueOf(detailEntity.getCreateTime()));
                    } else if (detailEntity.getCreateTime() == null) {
                        userTime = "";
                    }
                    if (!"".equals(detailEntity.getReplyTime()) && detailEntity.getReplyTime() != null) {
                        replyTime = TimeUtils.formatTime(Long.valueOf(detailEntity.getReplyTime()));
                    } else if (detailEntity.getReplyTime() == null) {
                        replyTime = "";
                    }
                    // Only null gets the no-reply placeholder; an empty reply string is kept and
                    // shows as blank.
                    if (detailEntity.getReplyContent() == null) {
                        replyContent = "暂无回复";
                    } else {
                        replyContent = detailEntity.getReplyContent();
                    }
                    loadHtml();

                } else if (msg.what == 111) {
                    //评论
                    comments = (ArrayList<Comment>) msg.obj;
                    // 评论可能先于详情返回，详情到达(456)时再一并显示
                    if (detailEntity != null) {
                        loadHtml();
                    }
                } else if (msg.what == CommentApi.SUBMIT_TYPE) {
                    // Comments are reloaded with the same arguments as the first request, so the
                    // new comment appears through message 111 and loadHtml.
                    if (commentDialog != null) {
                        commentDialog.dismiss();
                        commentService.loadComments(reportId, reportName, "0", "2", 0);
                    }
                } else {
                    // Every other message code, including failure replies from either service,
                    // shows the network error toast.
                    Toast.makeText(ReportDetailActivity.this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                }
            }

        };

        reportService = new ReportApi(ReportDetailActivity.this, handler);
        // Detail and comment requests run at the same time and can answer in either order, which
        // the 111 branch allows for.
        reportService.loadReportDetail(reportId);

        commentService = new CommentApi(ReportDetailActivity.this, handler);
        commentService.loadComments(reportId, reportName, "0", "2", 0);        //提问 科目传0

    }

    @Event(R.id.top_back_rl)
    private void top_back_rlonClick(View view) {
        // The keyboard is hidden before finishing so it does not stay on screen over the previous
        // activity.
        new ClickUtils().hideSoftInput(ReportDetailActivity.this);
        finish();
    }

    @Event(R.id.comment_write_linear)
    private void comment_write_linearonClick(View view) {
        showCommentDialog();
    }

    //初始化dialog
    private void showCommentDialog() {
        // A new dialog is built on each tap and replaces the field, which the submit-success
        // branch later dismisses.
        commentDialog = new AlertDialog.Builder(this).create();
        commentDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = commentDialog.getWindow();
        // show() runs before setContentView because AlertDialog installs its own content when
        // first shown; the custom layout set afterwards stays in place.
        commentDialog.show();
        dialogWindow.setContentView(R.layout.comment_dialog);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.GeneralDialogAnimation);
        // Without clearing this flag the EditText inside an AlertDialog window would not bring up
        // the soft keyboard.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //弹出虚拟键盘
        //show the softkey board
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggling here opens the keyboard; the dismiss listener toggles again to close it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sets the dialog to the full display width so the bottom panel spans the screen.
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);
        ImageView cancel = (ImageView) dialogWindow.findViewById(R.id.cancle);
        ImageView submit = (ImageView) dialogWindow.findViewById(R.id.submit);
        final EditText commentEdit = (EditText) dialogWindow.findViewById(R.id.comment_edit);
        final TextView changeTextNum = (TextView) dialogWindow.findViewById(R.id.change_text_num);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped so one comment is not submitted twice.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }

                // Empty text shows the first toast, whitespace-only text shows the second, and
                // anything else is trimmed and submitted. The dialog stays open until the
                // submit-success message closes it.
                String cmCont = commentEdit.getText().toString();
                if (!"".equals(cmCont)) {
                    String finalCont = cmCont.trim();
                    if (!"".equals(finalCont)) {
                        commentService.submitComment(reportId, reportName, finalCont, "", userId, "2");
                    } else {
                        ToastHelper.getInstance()
                                .showToast(getString(R.string.comment_toast_two), ReportDetailActivity.this);
                    }
                } else {
                    ToastHelper.getInstance()
                            .showToast(getString(R.string.comment_toast_one), ReportDetailActivity.this);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentDialog.dismiss();
            }
        });


        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // before == 0 means nothing was replaced, only inserted. The text from the
                // insertion point to the end is checked, so typing "c" into "ab" at position 2
                // checks "c".
                if (before == 0) {
                    CharSequence afterText = s.subSequence(start, s.length());
                    isEmojiInput = StringUtils.containsEmoji(afterText.toString());
                } else {
                    isEmojiInput = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before onTextChanged, so the flag still holds the previous edit's result;
                // after a rejected emoji the snapshot is skipped and lastText keeps the good text.
                if (!isEmojiInput) {
                    lastText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isEmojiInput) {
                    // setText runs this watcher again: beforeTextChanged skips the snapshot,
                    // onTextChanged sees a replacement (before > 0) and clears the flag, and this
                    // method then updates the counter.
                    commentEdit.setText(lastText);
                    commentEdit.setSelection(lastText.length());
                    commentEdit.invalidate();
                    ToastHelper.getInstance().showToast("不支持表情输入", ReportDetailActivity.this);
                } else {
                    int number = s.length();
                    // The counter changes only up to 140 characters; for 100 characters it reads
                    // 40 left, and above 140 it keeps its last text.
                    if (number <= 140) {
                        changeTextNum.setText("还可以输入" + (140 - number) + "字");
                        changeTextNum.setTextColor(Color.BLACK);
                    }
                }
            }
        });
    }

    /**
     * 拼接详情HTML并加载到WebView
     */
    public void loadHtml() {
        // Needs detailEntity to be set. The header closes the top div, and the detail content
        // passes through replaceVideoTags. buildReplies adds the comment block and the closing
        // body and html tags.
        String s = "<!DOCTYPE><html><head><meta name='viewport' content='width=device-width, minimum-scale=1.0, maximum-scale=1.0, user-scalable=yes??target-densitydpi= device-width'><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'><title>报料详情</title><style type='text/css'>body{" +
                "\tpadding:0;" +
                "\tmargin:0;" +
                "\tbackground: #EEEEEE;" +
                "}" +
                ".top{" +
                "\tmargin-top:10px;" +
                "\tmargin-left:2%;" +
                "\tmargin-right:2%;" +
                "\theight: 40px;" +
                "\tbackground-color: white;" +
                "\tpadding:10px;" +
                "} " +
                ".name{" +
                "\tpadding-left: 60px;" +
                " }" +
                ".left{" +
                "\tfloat: left;" +
                " }" +
                ".time{" +
                "\tcolor: #7F7F7F;" +
                "}" +
                ".body{" +
                "\tmargin-top:10px;" +
                "\tmargin-left:2%;" +
                "\tmargin-right:2%;" +
                "\tpadding:10px;" +
                "\tmin-height: 60px;" +
                "\tbackground-color: white; word-break:break-all;" +
                "}" +
                ".hf{" +
                "\tmargin-left:2%;" +
                "\tmargin-right:2%;" +
                "\tpadding:10px; \tpadding-bottom:0px;" +
                "\tbackground-color: #EEEEEE;" +
                "}" +
                ".line{float: top; }" +
                ".hfc{" +
                "\tline-height: 25px;" +
                "}" +
                ".reply{ " +
                "\tmargin-top:10px;" +
                "\tmargin-left:2%;" +
                "\tmargin-right:2%;" +
                "\tbackground-color: white;" +
                "\tpadding:10px; word-break:break-all;" +
                "} " +
                ".more{" +
                "font-family:微软雅黑;" +
                "float: right; " +
                "line-height:18px;" +
                "}" +
                "</style> </head><body>" +
                "<div class='top'>  " +
                buildUserHeader() +
                "<div class='body'>" + replaceVideoTags(detailEntity.getContent()) + "</div>" +
                "<div class='hf'> \t<img src='file:///android_asset/images/4.png' style='height: 20px;'/>  </div>" +
                "<div class='body'>  " +
                "\t<span class='time'>" + replyTime + "</span> " +
                "\t<div class='hfc'>" + replyContent + "\t</div>" +
                buildReplies();
        // Clears the old page before loading the rebuilt one, since this method runs again on
        // every detail or comment reply.
        webView.clearView();
        webView.loadDataWithBaseURL("", s, "text/html", "utf-8", "");//加载HTML
    }

    /**
     * The branches differ only in the avatar source: the user's URL when present, otherwise the
     * bundled default image. Both HTML-encode the name and close the top div that loadHtml opened.
     */
    private String buildUserHeader() {
        String header = "";
        if (userAvatar != null && !"".equals(userAvatar)) {
            header = "\t<div class='left'><img src='"
                    + htmlText(userAvatar)
                    + "'/ style='width: 40px;height: 40px;border-radius:50%; overflow:hidden;' class='tx'></div>" +
                    "\t<div class='name'>"
                    + htmlText(userName)
                    + "<br><span class='time' style='display:block;font-size:12px;padding-top:5px'>"
                    + userTime + "</span></div> "
                    + "</div>";
        } else {
            header = "\t<div class='left'><img src='file:///android_asset/images/moren.png'/ style='width: 40px;height: 40px;border-radius:50%; overflow:hidden;' class='tx'></div>" +
                    "\t<div class='name'>"
                    + htmlText(userName)
                    + "<br><span class='time' style='display:block;font-size:12px;padding-top:5px'>"
                    + userTime + "</span></div> "
                    + "</div>";
        }
        return header;
    }

    private String buildReplies() {
        String replyContents = "";
        // The comment block is added only when at least one comment exists; it also closes the
        // reply div and adds a "more" link that calls window.js1.method().
        if (comments != null && comments.size() > 0) {
            replyContents += ""
                    + "</div>"
                    + "<div class='hf'> \t<img src='file:///android_asset/images/3.png' style='height: 20px;'/><span class='more'><a id='b' data-role='button' onclick='window.js1.method()'>更多>></a><span></div>";

            String replyName;
            String replyTime;
            for (int i = 0; i < comments.size(); i++) {
                // This local shadows the replyTime field and is reset for each comment, so a
                // missing time does not carry over from the previous one.
                replyTime = "";
                replyName = comments.get(i).getUserName();
                if (!"".equals(comments.get(i).getCreateTime()) && comments.get(i).getCreateTime() != null) {
                    replyTime = TimeUtils.formatTime(Long.valueOf(comments.get(i).getCreateTime()));
                }
                if ("".equals(replyName) || replyName == null) {
                    replyName = "游客";
                }
                replyContents += "<div class='reply' style='min-height:60px'> <div class='line' >"
                        + "<div class='left' style='height:40px;'>"
                        + buildAvatarImg(comments.get(i).getHeadUrl())
                        + "</div>"
                        + "<div class='name' style='height:40px;'>"
                        + htmlText(replyName)
                        + "<br><span class='time' style='display:block;font-size:12px;padding-top:5px'>"
                        + replyTime + "</span></div> " +
                        "</div>"
                        + "<br><div class='hfc' style='padding-left:0px;'>" + htmlText(comments.get(i).getContent()) + "</div>"
                        + "</div>";
            }
        }
        // Added in every case, so the page always ends with closing body and html tags.
        replyContents += "</body></html>";
        return replyContents;
    }

    /**
     * A null or empty path uses the bundled default avatar; otherwise the URL is HTML-encoded into
     * src.
     */
    private String buildAvatarImg(String headPath) {
        String head = "";
        if ("".equals(headPath) || headPath == null) {
            head = "<img src='file:///android_asset/images/moren.png' style='width: 40px;height: 40px;border-radius:50%; overflow:hidden;' class='tx'>";
        } else {
            head = "<img src='" + htmlText(headPath) + "' style='width: 40px;height: 40px;border-radius:50%; overflow:hidden;' class='tx'>";
        }

        return head;
    }

    /**
     * Maps null to an empty string so the callers can concatenate the result directly.
     */
    private static String htmlText(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    @Override
    public void onBackPressed() {
        // The flag is raised only when a nickname is stored under "LOGIN".
        SharedPreferences preferences = getSharedPreferences("LOGIN", MODE_PRIVATE);
        String nickName = preferences.getString("nickname", "");
        if (!TextUtils.isEmpty(nickName)) {
            loginRedirect = true;
        }
        finish();
    }


    /**
     * 将内容中的video标签替换为可点击的默认视频图片，其余内容按文本转义
     */
    public static String replaceVideoTags(String content) {
        // The whole content is encoded first, then the first video tag is found in the raw text
        // and its encoded form is replaced. For "hi<video src='a.mp4'></video>" the result is "hi"
        // plus the clickable placeholder image. Only the first match is replaced, and the pattern
        // needs a single-quoted src.
        String escaped = htmlText(content);
        if (!TextUtils.isEmpty(content)) {
            Pattern p = Pattern.compile("<video.*?src='[^\"]*'.*?></video>");
            Matcher m = p.matcher(content);
            if (m.find()) {
                escaped = escaped.replace(htmlText(m.group()), "<br/><img src='file:///android_asset/images/video_default.png' onclick='window.js1.method1()' width='100%'/>");
            }
        }

        return escaped;
    }

}
