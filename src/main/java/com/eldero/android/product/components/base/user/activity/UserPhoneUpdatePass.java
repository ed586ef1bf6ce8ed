/*
 * Handles the second step of a phone password reset: the user enters the SMS code and a new
 * password, the screen submits both, and on success it signs in with the new password and closes
 * the login screens. onCreate reads the phone and target class name from the Intent, builds the
 * views, creates the Handler, and then hands that Handler to UserAccountManager, whose replies
 * come back as messages keyed by request code. The two TextWatchers share the codeFilled and
 * passwordFilled flags to decide whether submit is enabled. CodeCountDownTimer drives the resend
 * button's text and state.
 */
package com.eldero.android.product.components.base.user.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.base.user.account.UserAccountManager;
import com.eldero.android.product.components.base.user.account.UserInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：忘记密码输入短信验证码  修改密码
 */
@ContentView(R.layout.user_phone_update_pass)
public class UserPhoneUpdatePass extends BaseActivity {
    /**
     * Holds the most recently created screen, assigned in onCreate, so other screens can reach and
     * finish it.
     */
    public static UserPhoneUpdatePass instance = null;
    //标题
    @ViewInject(R.id.top_title_txt)
    public TextView titleText;
    //返回
    @ViewInject(R.id.top_arrow_back_img)
    public ImageView backImg;
    //验证码
    @ViewInject(R.id.user_register_code)
    public EditTextWithDelete codeInput;
    // 密码输入框
    @ViewInject(R.id.user_register_password)
    public EditTextWithDelete passwordInput;
    //发送验证码按钮
    @ViewInject(R.id.sendcode_btn)
    public Button sendCodeBtn;
    // 提交按钮
    @ViewInject(R.id.user_register_submit)
    public Button submitBtn;
    public ProgressDialog progressDialog;
    public Handler handler;
    /**
     * Static, so it is not tied to one screen object; it is created and started in initComponents
     * and started again after each successful code request.
     */
    public static CodeCountDownTimer sendCodeTimer;
    private UserAccountManager userApi;
    /**
     * Phone number from the Intent, used as the user id, for the SMS request and for the login
     * after the change; getStringExtra yields null when the extra is absent, which replaces this
     * empty default.
     */
    private String phone = "";
    private String code = "";
    /**
     * 输入密码
     */
    private String password = "";
    /**
     * Set by codeWatcher when the code is exactly 6 characters and read by both watchers.
     */
    private boolean codeFilled = false;
    /**
     * Set by passwordWatcher when the password is non-empty and read by both watchers.
     */
    private boolean passwordFilled = false;
    /**
     * Fully qualified class name of the screen to open after login, read from the extra
     * tragetName; null or empty means no screen is opened.
     */
    private String targetName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initIntentData();
        setupViews();
        // initHandler must run before initComponents, because UserAccountManager is built with the
        // handler field and would otherwise receive null.
        initHandler();
        initComponents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so none is handled after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            targetName = intent.getStringExtra("tragetName");
            Log.i("devtag", "phoneStr" + phone + "tragetName" + targetName);
        }
    }

    private void setupViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        titleText.setText(R.string.user_phone_updatepass);
        backImg.setVisibility(View.VISIBLE);
    }

    @SuppressLint("HandlerLeak")
    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Password change reply: msg.obj is a Bundle carrying result and message strings.
                if (msg.what == UserAccountManager.REQUEST_CHANGE_PASSWORD) { // 通过手机修改密码请求返回
                    Bundle bundle = (Bundle) msg.obj;
                    if (null != bundle) {
                        String result = bundle.getString("result");
                        String message = bundle.getString("message");
                        // On success the progress dialog stays up, because the login started next,
                        // with the phone and the password stored at submit, ends in REQUEST_LOGIN,
                        // which dismisses it.
                        if ("true".equals(result)) { // 请求成功
                            ToastHelper.getInstance().showToast("修改密码成功",
                                    BaseActivity.context);
                            //请求登陆
                            userApi.login(phone, password, "1");
                        } else { // 请求失败
                            progressDialog.dismiss(); // 隐藏等待圈
                            if (null != message && !"".equals(message)) {
                                ToastHelper.getInstance().showToast(message,
                                        UserPhoneUpdatePass.this);
                            }
                        }
                    }
                } else if (msg.what == UserAccountManager.REQUEST_SMS_CODE) {//获取验证码返回
                    // For the SMS request the reply object is a plain String, not a Bundle.
                    String result = (String) msg.obj;
                    progressDialog.dismiss(); // 隐藏等待圈
                    if ("true".equals(result)) {
                        sendCodeBtn
                                .setTextColor(Color.parseColor("#C8CED4"));
                        sendCodeBtn.setEnabled(false);
                        sendCodeBtn
                                .setBackgroundResource(R.drawable.user_sendcode_btn_unclickable_selector);
                        // Restarts the 60-second countdown, so resending stays blocked until
                        // onFinish re-enables the button.
                        sendCodeTimer.start();
                    } else {
                        // On failure the button, which was disabled when the request was sent, is
                        // released at once.
                        sendCodeBtn.setEnabled(true);
                        ToastHelper
                                .getInstance()
                                .showToast(getString(R.string.user_gain_code_fail),
                                        UserPhoneUpdatePass.this);
                    }
                } else if (msg.what == UserAccountManager.REQUEST_LOGIN) { // 登录请求返回
                    progressDialog.dismiss(); // 隐藏等待圈
                    Bundle bundle = (Bundle) msg.obj;
                    String result = bundle.getString("result");
                    String message = bundle.getString("message");
                    // The user entity arrives under the key userInfoEntity, and that entity is
                    // what gets saved.
                    UserInfo info = (UserInfo) bundle.getSerializable("userInfoEntity");
                    if ("true".equals(result)) {
                        userApi.saveUser(info);//保存新用户登录信息
                        UserAccountManager.enabled = true;//记录用户登录状态
                        ClickUtils clickUtils = new ClickUtils();
                        clickUtils.hideSoftInput(UserPhoneUpdatePass.this);
                        if (null != targetName && !"".equals(targetName)) {
                            Intent mIntent = new Intent();
                            // The target is resolved as a class inside this app's package, so
                            // targetName must be a full class name.
                            mIntent.setComponent(new ComponentName(getPackageName(),
                                    new String(targetName)));
                            startActivity(mIntent);
                        }
                        UserPhoneUpdatePass.this.finish();
                        // Finishes the other login-flow screens through their static instance
                        // fields; the null checks cover screens that were never opened.
                        if (UserPhoneRegisterOne.instance != null) {
                            UserPhoneRegisterOne.instance.finish();
                        }
                        if (UserPhoneLogin.instance != null) {
                            UserPhoneLogin.instance.finish();
                        }
                        if (UserGroupLogin.instance != null) {
                            UserGroupLogin.instance.finish();
                        }
                    } else {
                        // The dialog was already dismissed above, so a failed login only shows a
                        // non-empty server message.
                        if (null != message && !"".equals(message)) {
                            ToastHelper.getInstance().showToast(message,
                                    UserPhoneUpdatePass.this);
                        }
                    }
                } else {
                    // Any other message code only hides the progress dialog.
                    progressDialog.dismiss(); // 隐藏等待圈
                }
            }
        };
    }

    public void initComponents() {
        userApi = new UserAccountManager(this, handler);
        //验证码倒计时
        sendCodeTimer = new CodeCountDownTimer(60 * 1000, 1000);
        // Starts as soon as the screen opens, so the resend button shows the countdown from the
        // first moment; onTick changes only the text, not the enabled state.
        sendCodeTimer.start();//开始倒计时
        codeInput.addTextChangedListener(codeWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
    }

    /**
     * 功能描述：返回
     */
    @Event(R.id.top_back_rl)
    private void top_back_rlClick(View view) {
        UserPhoneUpdatePass.this.onBackPressed();
    }

    /**
     * 功能描述：发送验证码
     */
    @Event(R.id.sendcode_btn)
    private void sendcode_btnClick(View view) {
        // isFastDoubleClick filters rapid repeat taps so that a quick double tap sends one
        // request.
        if (!ClickUtils.isFastDoubleClick()) {
            progressDialog.show();
            // Stays disabled until the REQUEST_SMS_CODE reply either locks it for the countdown or
            // releases it.
            sendCodeBtn.setEnabled(false);
            userApi.sendPhoneCode(phone);
        }
    }

    /**
     * 功能描述：提交
     */
    @Event(R.id.user_register_submit)
    private void user_register_submitClick(View view) {
        if (!ClickUtils.isFastDoubleClick()) {
            // Kept in fields because the password is reused for the login once the change
            // succeeds.
            code = codeInput.getText().toString();
            password = passwordInput.getText().toString();
            progressDialog.show();
            UserInfo userInfo = new UserInfo();
            userInfo.setType("1");
            // The phone number fills both the user id and, below, the email field of the request.
            userInfo.setUserId(phone);
            userInfo.setPassword(password);
            userInfo.setPhoneCode(code);
            userInfo.setEmail(phone);
            // The reply arrives in the handler as REQUEST_CHANGE_PASSWORD.
            userApi.updateUserInfo(userInfo);//通过手机修改密码
        }
    }

    //监听验证码文本框输入变化
    public TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The code counts as filled only at exactly 6 characters; both 5 and 7 characters
            // leave submit disabled.
            if (s.length() == 6) {
                codeFilled = true;
            } else {
                codeFilled = false;
            }
            // Each watcher re-checks both flags because a change in either field can flip the
            // combined state; for example, code 123456 with an empty password keeps submit
            // disabled until one password character is typed.
            if (codeFilled && passwordFilled) {
                submitBtn.setBackgroundResource(R.drawable.general_btn_selector);
                submitBtn.setEnabled(true);
            } else {
                submitBtn
                        .setBackgroundResource(R.drawable.user_btn_unclickable_selector);
                submitBtn.setEnabled(false);
            }
        }
    };
    //文本框输入变化监听
    public TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty password is accepted, and no length rule is applied here.
            if (s.length() > 0) {
                passwordFilled = true;
            } else {
                passwordFilled = false;
            }
            if (codeFilled && passwordFilled) {
                submitBtn.setBackgroundResource(R.drawable.general_btn_selector);
                submitBtn.setEnabled(true);
            } else {
                submitBtn
                        .setBackgroundResource(R.drawable.user_btn_unclickable_selector);
                submitBtn.setEnabled(false);
            }
        }
    };

    /**
     * An inner, non-static class, so its callbacks can reach sendCodeBtn and the activity's
     * resources.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // A failure in getColor is caught and printed, so the text, enabled state and
            // background below are still restored.
            try {
                sendCodeBtn
                        .setTextColor(getResources().getColor(R.color.top_bg_color));
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendCodeBtn.setText(R.string.user_phone_register_regain_code);
            sendCodeBtn.setEnabled(true);
            sendCodeBtn
                    .setBackgroundResource(R.drawable.user_sendcode_btn_selector);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds; for example, 42,700 ms left shows 42.
            sendCodeBtn.setText((millisUntilFinished / 1000) + " 秒后重发");
        }
    }
}
