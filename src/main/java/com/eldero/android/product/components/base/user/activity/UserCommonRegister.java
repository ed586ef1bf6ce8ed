/*
 * Runs the email sign-up screen and, on success, logs the new account in. Four text watchers
 * enable the submit button only while the email and confirmation are non-empty, the password has
 * at least six characters and the nickname has four to fourteen. Submitting checks the email
 * pattern and the password match, then calls register on UserAccountManager. The handler reacts to
 * REQUEST_REGISTER by calling login with the stored email and password. It reacts to REQUEST_LOGIN
 * by saving the user, opening the target activity and finishing this screen, plus the phone
 * registration and login screens when they are held.
 */
package com.eldero.android.product.components.base.user.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册
 * 
 */
@ContentView(R.layout.user_common_register)
public class UserCommonRegister extends BaseActivity {
    public ProgressDialog progressDialog;
    public Handler handler;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView backArrow;
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    @ViewInject(R.id.user_register_email)
    private EditTextWithDelete emailInput;
    @ViewInject(R.id.user_register_password)
    private EditTextWithDelete passwordInput;
    @ViewInject(R.id.user_register_nickname)
    private EditTextWithDelete nicknameInput;
    @ViewInject(R.id.user_register_confirm_password)
    private EditTextWithDelete confirmInput;
    @ViewInject(R.id.user_register_submit)
    private Button submitButton;
    private String targetName;
    private Bundle targetBundle;
    private UserAccountManager accountService;
    /**
     * These fields hold the values from the last accepted submit. The handler reads email and
     * password from here when registration succeeds, and they are only written in the submit
     * click.
     */
    private String email = "";// 邮箱
    private String password = "";// 密码
    private String nickname = "";// 昵称
    private String confirmPassword = "";// 确认密码
    
    // 是否满足注册条件
    private boolean emailFilled = false;
    /**
     * All four flags start false, so submit stays disabled until each field has been edited to a
     * passing length.
     */
    private boolean passwordLongEnough = false;
    private boolean nicknameValid = false;
    private boolean confirmFilled = false;
    
    public TextWatcher emailWatcher = new TextWatcher(){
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
			int count = s.length();
			if(count > 0){
				emailFilled = true;
			}else{
				emailFilled = false;
			}
			if(emailFilled && passwordLongEnough && nicknameValid && confirmFilled){
				submitButton.setBackgroundResource(R.drawable.general_btn_selector);
				submitButton.setEnabled(true);
			}else{
				submitButton.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
				submitButton.setEnabled(false);
			}
		}
    };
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
            int count = s.length();
            // Six characters is the minimum: "abcde" leaves submit disabled, while "abcdef" allows
            // it if the other three flags are set.
            if (count >= 6) {
                passwordLongEnough = true;
            } else {
                passwordLongEnough = false;
            }
            if (emailFilled && passwordLongEnough && nicknameValid && confirmFilled) {
                submitButton.setBackgroundResource(R.drawable.general_btn_selector);
                submitButton.setEnabled(true);
            } else {
                submitButton.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
                submitButton.setEnabled(false);
            }
        }
    };
    public TextWatcher nicknameWatcher = new TextWatcher() {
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
            int count = s.length();
            // Both bounds are inclusive, so a 3-character nickname fails, 4 and 14 pass, and 15
            // fails.
            if (count >= 4 && count <= 14) {
                nicknameValid = true;
            } else {
                nicknameValid = false;
            }
            if (emailFilled && passwordLongEnough && nicknameValid && confirmFilled) {
                submitButton.setBackgroundResource(R.drawable.general_btn_selector);
                submitButton.setEnabled(true);
            } else {
                submitButton.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
                submitButton.setEnabled(false);
            }
        }
    };
    public TextWatcher confirmWatcher = new TextWatcher() {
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
            // Only non-emptiness is tracked here; whether the confirmation equals the password is
            // checked at submit.
            int count = s.length();
            if (count > 0) {
                confirmFilled = true;
            } else {
                confirmFilled = false;
            }
            if (emailFilled && passwordLongEnough && nicknameValid && confirmFilled) {
                submitButton.setBackgroundResource(R.drawable.general_btn_selector);
                submitButton.setEnabled(true);
            } else {
                submitButton.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
                submitButton.setEnabled(false);
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the handler is created before setupServiceAndWatchers, which passes the
		// handler field into UserAccountManager, and the dialog must exist before any click can
		// show it.
		this.initIntentData();
		this.initDialogAndTitle();
		this.createHandler();
        this.setupServiceAndWatchers();
	}
	@Override
	public void initIntentData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			targetName = intent.getStringExtra("tragetName");
			targetBundle = intent.getBundleExtra("tragetBundle");
		}
	}

	private void initDialogAndTitle() {
		progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
		titleText.setText(R.string.user_register_title);
		backArrow.setVisibility(View.VISIBLE);
	}
	
	@SuppressLint("HandlerLeak")
	public void createHandler(){
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == UserAccountManager.REQUEST_REGISTER) {
					Bundle data = (Bundle) msg.obj;
					if(data != null){
						String result = data.getString("result");
						String message = data.getString("message");

						// 邮箱注册
						if ("true".equals(result)) {
							// The progress dialog stays shown across this second request and is
							// dismissed when the REQUEST_LOGIN reply arrives. "1" is passed as the
							// third argument, where the login screen passes "0".
							accountService.login(email, password, "1");
						} else {
							// A registration whose result is anything but "true", including a
							// missing result, ends the wait here and shows the server message if
							// there is one.
							progressDialog.dismiss();
							if (message != null && !"".equals(message)) {
								ToastHelper.getInstance().showToast(message, UserCommonRegister.this);
							}
						}
					}
				} else if (msg.what == UserAccountManager.REQUEST_LOGIN) {
					// Dismissed before the result is read, so the dialog closes on success and
					// failure alike.
					progressDialog.dismiss();
					Bundle data = (Bundle) msg.obj;
					String result = data.getString("result");
					String message = data.getString("message");
					UserInfo user = (UserInfo) data.getSerializable("userInfoEntity");

					// 请求成功
					if ("true".equals(result)) {
						accountService.saveUser(user);
						UserAccountManager.enabled = true;
						if (targetName != null && !"".equals(targetName)) {
							Intent intent = new Intent();
							intent.setComponent(new ComponentName(UserCommonRegister.this.getPackageName(),
									new String(targetName)));
							intent.putExtra("tragetBundle", targetBundle);
							startActivity(intent);
						}
						// Besides this screen, the phone registration screen and the login screen
						// are closed through their static references when set. The user then lands
						// on the target activity or on whatever was below the login flow.
						UserCommonRegister.this.finish();
						if (UserPhoneRegisterOne.instance != null){
							UserPhoneRegisterOne.instance.finish();
						}
						if (UserCommonLogin.currentInstance != null){
							UserCommonLogin.currentInstance.finish();
						}
					} else {
						if (message != null && !"".equals(message)) {
							ToastHelper.getInstance().showToast(message, UserCommonRegister.this);
						}
					}
				} else{
                    // Any other message code only closes the dialog.
                    progressDialog.dismiss();
                }
			}
		};
	}
	
	/**
	 * 设置service对象及各输入框的输入监听<br/>
	 * 
	 */
	public void setupServiceAndWatchers() {
		accountService = new UserAccountManager(UserCommonRegister.this, handler);// 注册登录Service初始化
		emailInput.addTextChangedListener(this.emailWatcher);// 邮箱输入框输入监听
		passwordInput.addTextChangedListener(this.passwordWatcher);// 密码输入框输入监听
        nicknameInput.addTextChangedListener(this.nicknameWatcher);
        confirmInput.addTextChangedListener(this.confirmWatcher);

	}
	
	//点击返回键
	@Event(R.id.top_back_rl)
	private void top_back_rlClick(View v) {
		onBackPressed();
	}
	@Event(R.id.user_register_submit)
	private void user_register_submitClick(View v) {
		// Taps that ClickUtils.isFastDoubleClick reports as too quick are ignored.
		if (!ClickUtils.isFastDoubleClick()) {
			email = emailInput.getText().toString();
			password = passwordInput.getText().toString();
            nickname = nicknameInput.getText().toString();
			confirmPassword = confirmInput.getText().toString();

			// 简单验证
			if (!isEmailValid(email)) {
				ToastHelper.getInstance().showToast("邮箱格式不正确", UserCommonRegister.this);
			} else if (!password.equals(confirmPassword)) {
				ToastHelper.getInstance().showToast("两次输入的密码不一样", UserCommonRegister.this);
			} else {
				progressDialog.show();
				// 请求接口注册
				UserInfo user = new UserInfo();
				// The email doubles as the user id, the type is set to "0" and the nickname goes
				// into the user name.
				user.setType("0");
				user.setUserId(email);
				user.setPassword(password);

				user.setUserName(nickname);
				user.setEmail(email);
				accountService.register(user);
			}
		}
	}
	
	//验证email是否符合规则
	public boolean isEmailValid(String email) {
		Pattern p = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher m = p.matcher(email);
		return m.matches();
	}
}
