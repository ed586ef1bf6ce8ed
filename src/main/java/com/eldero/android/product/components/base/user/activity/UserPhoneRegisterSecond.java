/*
 * Second registration step: the user enters the SMS code sent on the previous screen and a
 * password twice. Submit is enabled only when the code has 6 characters and both password fields
 * are non-empty. A 60-second SendCodeTimer starts at once and again after each successful resend,
 * keeping the resend button disabled while it shows a countdown. Submitting builds a UserInfo from
 * the phone, password and code for UserAccountManager.register. A "true" register reply triggers
 * an automatic login with the same phone and password, and a "true" login reply saves the user,
 * opens the optional target, and finishes this screen along with any still-registered earlier
 * login and registration screens. All three reply kinds share one handler and are told apart by
 * msg.what.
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
 * dengji
 * 
 * 
 */
@ContentView(R.layout.user_phone_register_writepass)
public class UserPhoneRegisterSecond extends BaseActivity{
    
    /**
     * Taken from the intent and reused for resending the code, for registration, and for the
     * automatic login.
     */
    private String phone = "";
    private String code = "";
    /**
     * Stored at submit time so the register-reply branch can reuse it for the automatic login.
     */
    private String password = "";
    private String confirmPassword = "";
    private UserAccountManager userApi;
    /**
     * Created and started in initListeners, then restarted by the handler after each successful
     * resend.
     */
    public static SendCodeTimer sendCodeTimer;
    public Handler handler;
    public ProgressDialog progressDialog;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView backArrow;
    @ViewInject(R.id.top_title_txt)
    private TextView titleView;
    @ViewInject(R.id.user_register_code)
    private EditTextWithDelete codeInput;
    @ViewInject(R.id.user_register_password)
    private EditTextWithDelete passwordInput;
    @ViewInject(R.id.user_register_confirm_password)
    private EditTextWithDelete confirmInput;
    @ViewInject(R.id.sendcode_btn)
    private Button sendCodeButton;
    @ViewInject(R.id.user_register_submit)
    private Button submitButton;
    /**
     * Only the target class name is read from the intent; the activity started after login gets no
     * extras from this screen.
     */
    private String targetName;
    /**
     * The three flags are shared by all three watchers; any watcher re-checks all of them, so
     * submit is enabled only when every field qualifies.
     */
    private boolean codeFilled = false;
    private boolean passwordFilled = false;
    private boolean confirmFilled = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        initViews();
        initHandler();
        initListeners();
    }
    
    @Override
    public void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            targetName = intent.getStringExtra("tragetName");
        }
    }
    
    private void initViews(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        titleView.setText(R.string.user_login_title);
        backArrow.setVisibility(View.VISIBLE);
    }
    
    @SuppressLint("HandlerLeak")
    public void initHandler() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == UserAccountManager.REQUEST_REGISTER) {
                    Bundle bundle = (Bundle) msg.obj;
                    // A null bundle is ignored.
                    if(bundle != null){
                        String result = bundle.getString("result");                        
                        String message = bundle.getString("message");
                        if ("true".equals(result)) {
                            // On success the dialog stays open while the same phone and password
                            // are sent to login; that reply comes back through the REQUEST_LOGIN
                            // branch below.
                            userApi.login(phone , password, "1");
                        } else {
                            progressDialog.dismiss();
                            if (message != null && !"".equals(message)) {
                                ToastHelper.getInstance().showToast(message, UserPhoneRegisterSecond.this);
                            }
                        }
                    }
                } else if (msg.what == UserAccountManager.REQUEST_SMS_CODE) {
                    String result = (String) msg.obj;
                    progressDialog.dismiss();
                    if ("true".equals(result)) {
                        // Locks the resend button with its unclickable look and restarts the
                        // countdown; the timer's onFinish re-enables the button.
                        sendCodeButton.setTextColor(Color.parseColor("#C8CED4"));
                        sendCodeButton.setEnabled(false);
                        sendCodeButton.setBackgroundResource(R.drawable.user_sendcode_btn_unclickable_selector);
                        sendCodeTimer.start();
                    } else {
                        // Re-enabled here because sendcode_btnClick disabled the button before the
                        // request; without this, a failed send would leave it stuck.
                        sendCodeButton.setEnabled(true);
                        ToastHelper.getInstance().showToast(getString(R.string.user_gain_code_fail), UserPhoneRegisterSecond.this);
                    }
                }else if(msg.what== UserAccountManager.REQUEST_LOGIN){
                    progressDialog.dismiss();
                    Bundle bundle = (Bundle) msg.obj;
                    String result = bundle.getString("result");
                    String message = bundle.getString("message");
                    UserInfo userInfo = (UserInfo) bundle.getSerializable("userInfoEntity");
                    if ("true".equals(result)) {
                        userApi.saveUser(userInfo);
                        UserAccountManager.enabled = true;
                        new ClickUtils().hideSoftInput(UserPhoneRegisterSecond.this);
                        if(targetName != null && !"".equals(targetName)){
                            Intent tr =new Intent();
                            tr.setComponent(new ComponentName(getPackageName(), new String(targetName)));
                            UserPhoneRegisterSecond.this.startActivity(tr);
                        }
                        // Closes this screen and then each earlier flow screen whose static
                        // instance is set, so none of them stays behind the target screen or the
                        // caller.
                        finish(); 
                        if(UserPhoneRegisterOne.instance != null){
                            UserPhoneRegisterOne.instance.finish();
                        }
                        if(UserPhoneLogin.instance != null){
                            UserPhoneLogin.instance.finish();
                        }
                        if(UserGroupLogin.instance != null){
                            UserGroupLogin.instance.finish();
                        }
                        
                    } else {
                        // On login failure the toast is the only feedback, and the user stays on
                        // this screen.
                        if (message != null && !"".equals(message)) {
                            ToastHelper.getInstance().showToast(message, UserPhoneRegisterSecond.this);
                        }
                    }
                } else {
                    // Any other reply kind only closes the dialog.
                    progressDialog.dismiss();
                }
            }
        };
    }
    
    public void initListeners() {
        userApi = new UserAccountManager(this, handler);
        // 60000 ms with 1000 ms ticks gives about 60 countdown updates; the timer starts
        // immediately because the previous screen has just sent a code.
        sendCodeTimer = new SendCodeTimer(60000,1000);
        sendCodeTimer.start();
        codeInput.addTextChangedListener(codeWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
        confirmInput.addTextChangedListener(confirmWatcher);
    }
    
    public TextWatcher codeWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        public void afterTextChanged(Editable s) {
            // Only exactly 6 characters counts as a filled code; 5 or 7 characters disable submit.
            if(s.length() == 6){
                codeFilled = true;
            }else{
                codeFilled = false;
            }
            if(codeFilled && passwordFilled && confirmFilled){
                submitButton.setBackgroundResource(R.drawable.general_btn_selector);
                submitButton.setEnabled(true);
            }else{
                submitButton.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
                submitButton.setEnabled(false);
            }
        }
    };
    
    public TextWatcher passwordWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        public void afterTextChanged(Editable s) {
            if(s.length() > 0){
                passwordFilled = true;
            }else{
                passwordFilled = false;
            }
            if(codeFilled && passwordFilled && confirmFilled){
                submitButton.setBackgroundResource(R.drawable.general_btn_selector);
                submitButton.setEnabled(true);
            }else{
                submitButton.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
                submitButton.setEnabled(false);
            }
        }
    };
    
    public TextWatcher confirmWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        public void afterTextChanged(Editable s) {
            if(s.length() > 0){
                confirmFilled = true;
            }else{
                confirmFilled = false;
            }
            if(codeFilled && passwordFilled && confirmFilled){
                submitButton.setBackgroundResource(R.drawable.general_btn_selector);
                submitButton.setEnabled(true);
            }else{
                submitButton.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
                submitButton.setEnabled(false);
            }
        }
    };
    
    @Event(R.id.top_back_rl)
    private void top_back_rlClick(View v) {
        onBackPressed();
    }
    
    @Event(R.id.sendcode_btn)
    private void sendcode_btnClick(View v) {
        if (!ClickUtils.isFastDoubleClick()) {
            progressDialog.show();
            // Disabled before the request so taps made while waiting cannot send again; the
            // handler re-enables the button on failure, and the timer does so on finish.
            sendCodeButton.setEnabled(false);
            userApi.sendPhoneCode(phone);
        }
    }
    
    @Event(R.id.user_register_submit)
    private void user_register_submitClick(View v) {
        if (!ClickUtils.isFastDoubleClick()) {
            code = codeInput.getText().toString();
            password = passwordInput.getText().toString();
            confirmPassword = confirmInput.getText().toString();
            // If the two passwords differ, a toast is shown and nothing is sent; the dialog is
            // never opened.
            if (!password.equals(confirmPassword)) {
                ToastHelper.getInstance().showToast(getString(R.string.user_confirm_password_fail), this);
            } else {
                progressDialog.show();
                UserInfo uf = new UserInfo();
                uf.setType("1");
                // The phone number serves as both the user id and the phone, and the same phone is
                // used for the later automatic login.
                uf.setUserId(phone);
                uf.setPassword(password);
                uf.setPhoneCode(code);
                uf.setPhone(phone);
                userApi.register(uf);
            }
        }
    }
    
    /** 发送验证码计时器 **/
    class SendCodeTimer extends CountDownTimer {
        
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        
        public void onFinish() {
            // Only the colour lookup sits in the try block; if it fails the error is printed and
            // the button is still reset and enabled below.
            try {
                sendCodeButton.setTextColor(getResources().getColor(R.color.top_bg_color));
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendCodeButton.setText(R.string.user_phone_register_regain_code);
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.user_sendcode_btn_selector);
        }
        
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45300 ms remaining shows "45 秒后重发".
            sendCodeButton.setText(millisUntilFinished / 1000 + " 秒后重发");
        }
        
    }
    
}
