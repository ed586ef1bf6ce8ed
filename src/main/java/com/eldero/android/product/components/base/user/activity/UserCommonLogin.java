/*
 * Runs the email login screen. Two text watchers keep the login button enabled only while both
 * fields hold text. A click checks the account as an email and hands it to UserAccountManager, and
 * the reply comes back as a Message to the handler built in createHandler. On a "true" result the
 * handler saves the user, sets UserAccountManager.enabled, opens the activity named by the
 * "tragetName" extra and finishes. The target name and bundle read in initIntentData are passed on
 * to the register and password screens so they can lead to the same target.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.base.user.account.UserAccountManager;
import com.eldero.android.product.components.base.user.account.UserInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录
 */
@ContentView(R.layout.user_common_login)
public class UserCommonLogin extends BaseActivity {
	/**
	 * Set on every resume and read by UserCommonRegister, which finishes this screen once a
	 * registration ends in a successful login.
	 */
	public static UserCommonLogin currentInstance = null;//当前登录的单例
	public ProgressDialog progressDialog;
	public Handler handler; //消息处理
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView backArrow; //返回键
	@ViewInject(R.id.top_title_txt)
	private TextView titleText; //标题
	@ViewInject(R.id.user_login_account)
	private EditTextWithDelete accountInput; //输入账号
	@ViewInject(R.id.user_login_password)
	private EditTextWithDelete passwordInput; //输入密码
	@ViewInject(R.id.user_login_btn)
	private Button loginButton; //登录按钮
	private String targetName; //代表跳转的target
	private Bundle targetBundle; //跳转携带的数据 bundle
	private UserAccountManager accountService; //用户管理service
	private UserInfo userInfo = new UserInfo();
	
	/**
	 * Both flags start false, so the login button stays disabled until each watcher has seen at
	 * least one character.
	 */
	private boolean accountFilled = false;//账号是否填充
	private boolean passwordFilled = false; //密码是否填充
	
	//账号输入监听
    public TextWatcher accountWatcher = new TextWatcher() {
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
   			// Each watcher updates only its own flag and then recomputes the button from both
   			// flags. Typing "a" with an empty password leaves the button disabled, and clearing
   			// either field disables it again.
   			int count = s.length();
   			if(count > 0){
   				accountFilled = true;
   			}else{
   				accountFilled = false;
   			}
   			if(accountFilled && passwordFilled){
   				loginButton.setBackgroundResource(R.drawable.general_btn_selector);
   				loginButton.setEnabled(true);
   			}else{
   				loginButton.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
   				loginButton.setEnabled(false);
   			}
   		}
   	};
   	
   	//密码输入监听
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
   			if(count > 0){
   				passwordFilled = true;
   			}else{
   				passwordFilled = false;
   			}
   			if(accountFilled && passwordFilled){
   				loginButton.setBackgroundResource(R.drawable.general_btn_selector);
   				loginButton.setEnabled(true);
   			}else{
   				loginButton.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
   				loginButton.setEnabled(false);
   			}
    		}
    	};
    	
	@Override
	protected void onResume() {
		// Refreshed on each resume, so the static reference follows the login screen most recently
		// brought to the front.
		currentInstance = this; //赋值当前登录单例
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending login replies so handleMessage does not dismiss the dialog or start
		// activities for a destroyed screen. This relies on initData having created the handler.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void initIntentData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// With an empty or missing target name, the screen simply finishes after a successful
			// login without opening anything.
			targetName = intent.getStringExtra("tragetName");//登录之后跳转的target
			targetBundle = intent.getBundleExtra("tragetBundle");//携带的数据赋值
		}
		super.initIntentData();
	}
	@Override
	public void initView() {
		progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
		backArrow.setVisibility(View.VISIBLE);
		titleText.setText(R.string.user_login_title);
		super.initView();
	}
	@Override
	public void initData() {
		// The handler must exist first because setupServiceAndWatchers passes the current handler
		// field into the UserAccountManager constructor; in the other order the manager would
		// receive null.
		createHandler();
		setupServiceAndWatchers();
		super.initData();
	}
	
	@SuppressLint("HandlerLeak")
	public void createHandler(){
		handler = new Handler(){
			public void handleMessage(Message msg){
				// Dismissed for every message, whatever its what code, since any reply ends the
				// wait started in the click handler.
				progressDialog.dismiss();
				if (msg.what == UserAccountManager.REQUEST_LOGIN) {
					Bundle data = (Bundle) msg.obj;
					String result = data.getString("result");
					String message = data.getString("message");
					userInfo = (UserInfo) data.getSerializable("userInfoEntity");
					// A server message is shown whether the login succeeded or not.
					if (message != null && !"".equals(message)) {
						ToastHelper.getInstance().showToast(message, UserCommonLogin.this);
					}
					//判断请求结果
					if ("true".equals(result)) {
						accountService.saveUser(userInfo);
						UserAccountManager.enabled = true;
						new ClickUtils().hideSoftInput(UserCommonLogin.this);
						if (targetName != null && !"".equals(targetName)) {
							Intent intent = new Intent();
							// The target is a fully qualified class name resolved inside this
							// app's package, and the received bundle is forwarded under the same
							// extra key.
							intent.setComponent(new ComponentName(UserCommonLogin.this.getPackageName(),
									new String(targetName)));
							intent.putExtra("tragetBundle", targetBundle);
							startActivity(intent);
						}
						UserCommonLogin.this.finish();
					}
				}
			}
		};
	}
	private void setupServiceAndWatchers() {
		accountService = new UserAccountManager(this, this.handler);//用户管理service
		accountInput.addTextChangedListener(this.accountWatcher);//账号输入监听器
		passwordInput.addTextChangedListener(this.passwordWatcher);//密码输入监听器
	}
	
	//点击登录
	@Event(R.id.user_login_btn)
	private void user_login_btnClick(View v) {
		String accountStr = accountInput.getText().toString();
		String passwordStr = passwordInput.getText().toString();
		// Only the account format is checked here; the password just has to be non-empty for the
		// button to be enabled. The third argument is "0", while the register screen passes "1"
		// when it logs in after sign-up.
		if (StringUtils.isEmail(accountStr)) {
			progressDialog.show();
			accountService.login(accountStr, passwordStr, "0");//登陆
		} else {
			Log.i("fpp123", "youxianggeshizhengque");
			Toast.makeText(UserCommonLogin.this,
					getString(R.string.user_email_error), Toast.LENGTH_SHORT)
					.show();
		}
	}
	//点击返回键
	@Event(R.id.top_back_rl)
	private void top_back_rlClick(View v) {
		new ClickUtils().hideSoftInput(UserCommonLogin.this);
		onBackPressed();
	}
	@Event(R.id.user_register_btn)
	private void user_register_btnClick(View v) {
		Intent intent = new Intent(UserCommonLogin.this, UserCommonRegister.class);
		// Target extras are forwarded so the register screen can open the same target after it
		// logs the new user in.
		intent.putExtra("tragetName", targetName);
		intent.putExtra("tragetBundle", targetBundle);
		startActivity(intent);
	}
	@Event(R.id.user_updatepass_txt)
	private void user_updatepass_txtClick(View v) {
		String username = accountInput.getText().toString();
		// An empty account and a malformed one get separate messages; only a valid email is passed
		// on as "loginid".
		if(StringUtils.isEmpty(username)){
			ToastHelper.getInstance().showToast("邮箱账号不能为空！", context);
		}else if(!StringUtils.isEmail(username)){
			ToastHelper.getInstance().showToast(getString(R.string.user_email_error), context);
		} else {
			Intent intent = new Intent(UserCommonLogin.this,
					UserCommonUpdatePass.class);
			intent.putExtra("tragetName", targetName);
			intent.putExtra("tragetBundle", targetBundle);
			intent.putExtra("loginid", username);
			startActivity(intent);
		}
	}
}
