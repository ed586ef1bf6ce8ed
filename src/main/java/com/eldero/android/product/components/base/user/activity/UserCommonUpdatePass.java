/*
 * Lets a user whose account id arrives in the intent request a verification code, enter it with a
 * new password, submit the change and then be logged in with the new password. Button clicks call
 * UserAccountManager, whose replies come back as messages on this activity's Handler, keyed by
 * request code. The change-password reply starts a login, and the login reply saves the user,
 * opens the optional target activity and closes the other login-related screens. Two text watchers
 * share the codeValid and passwordValid flags so submit is enabled only when both inputs qualify,
 * and a one-minute countdown locks the send-code button after each successful code request.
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
 * 更改密码(手机号更改密码 code)
 *
 */
@ContentView(R.layout.user_common_update_pass)
public class UserCommonUpdatePass extends BaseActivity{

	//静态对象
	public static UserCommonUpdatePass instance = null;
	
	//定时任务
	public static ResendCodeTimer resendTimer;

	//控件变量
	@ViewInject(R.id.user_loginname)
	private TextView loginNameText;
	/**
	 * Watched by codeWatcher; its text is read only when submit is clicked.
	 */
	@ViewInject(R.id.user_register_code)
	public EditTextWithDelete codeInput;
	@ViewInject(R.id.user_register_password)
	public EditTextWithDelete passwordInput;
	/**
	 * Disabled while a code request is pending and during the countdown; re-enabled when the
	 * request fails or the timer finishes.
	 */
	@ViewInject(R.id.sendcode_btn)
	public Button sendCodeButton;
	@ViewInject(R.id.top_title_txt)
	public TextView titleText;
	@ViewInject(R.id.top_arrow_back_img)
	public ImageView backArrow;
	/**
	 * Enabled only by the two text watchers, and only when codeValid and passwordValid are both
	 * true.
	 */
	@ViewInject(R.id.user_register_submit)
	public Button submitButton;
	
	//响应UI
	public ProgressDialog progressDialog;
	
	//线程间链接
	public Handler handler;
	
	//控制改变密码
	private UserAccountManager accountManager;
	
	//通知登录成功的页面信息
	private String targetName;
	
	//登录帐号
	private String loginId="";
	
	//验证码
	private String codeText="";
	/**
	 * Kept in a field because the change-password success branch logs in again with this same
	 * password after the reply arrives.
	 */
	private String passwordText="";
	
	//输入是否有效
	private boolean codeValid=false;
	/**
	 * Written by the two watchers; each one re-evaluates the submit button from both flags, so
	 * typing in either field can lock or unlock it.
	 */
	private boolean passwordValid=false;
	
	/*功能函数*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		//初始化传递参数
		initIntentData();
		//初始化视图
		initViews();
		//创建线程间链接
		createHandler();
		//初始化控制器
		initComponents();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every message and callback still queued, so replies already posted
		// are not handled after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void initIntentData() {
		Intent intent = getIntent();
		if (intent!=null) {
			// loginId keeps its empty default only when there is no intent; a missing extra sets
			// it to null.
			loginId=intent.getStringExtra("loginid");
			targetName=intent.getStringExtra("tragetName");
			Log.i("debugtag","phoneStr"+ loginId +"tragetName"+targetName);
		}
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews(){
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.please_wait));
		titleText.setText(R.string.user_common_updatepass);
		loginNameText.setText(loginId);
		backArrow.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 创建线程间链接
	 */
	@SuppressLint("HandlerLeak")
	public void createHandler(){
		handler = new Handler(){
			public void handleMessage(Message msg) {
				//中央控制器对于不同的返回消息码进行的不同的处理
				if(msg.what == UserAccountManager.REQUEST_CHANGE_PASSWORD){
					Bundle bundle=(Bundle) msg.obj;
					if (bundle!=null) {
						String result=bundle.getString("result");
						String message=bundle.getString("message");
						// On success the progress dialog stays up, because the login started here
						// posts REQUEST_LOGIN and that branch dismisses it.
						if ("true".equals(result)) {
							ToastHelper.getInstance().showToast("修改密码成功", context);
							accountManager.login(loginId, passwordText, "1");
						}else {
							// Failure closes the dialog; a toast is shown only when the reply
							// carries a non-empty message.
							progressDialog.dismiss();
							if (message!=null && !"".equals(message)) {
								ToastHelper.getInstance().showToast(message, UserCommonUpdatePass.this);
							}
						}
					}
				}else if(msg.what == UserAccountManager.REQUEST_EMAIL_CODE){
					// For the code request the reply object is a plain String rather than a
					// Bundle, and only the exact string "true" counts as success.
					String result=(String) msg.obj;
					progressDialog.dismiss();
					if ("true".equals(result)) {//取得验证码
						//控件
						sendCodeButton.setTextColor(Color.parseColor("#C8CED4"));
						// Keeps the button disabled (it was disabled on click) and greys it out;
						// the countdown started next re-enables it when it finishes.
						sendCodeButton.setEnabled(false);
						sendCodeButton.setBackgroundResource(R.drawable.user_sendcode_btn_unclickable_selector);
						//控制计时器
						resendTimer.start();
					}else {//未取得验证码
						// Undoes the disable done in sendcode_btnClick so the user can retry at
						// once, without waiting for a countdown.
						sendCodeButton.setEnabled(true);
						ToastHelper.getInstance().showToast(getString(R.string.user_gain_code_fail), UserCommonUpdatePass.this);
					}
				}else if(msg.what == UserAccountManager.REQUEST_LOGIN){
					// The dialog is closed on every login reply, successful or not.
					progressDialog.dismiss();
					Bundle bundle=(Bundle) msg.obj;
					String result=bundle.getString("result");
					String message=bundle.getString("message");
					UserInfo userInfo = (UserInfo)bundle.getSerializable("userInfoEntity");
					if ("true".equals(result)) {//登录成功
						//保存信息为登录状态
						accountManager.saveUser(userInfo);
						//标识符位登录状态
						UserAccountManager.enabled = true;
						new ClickUtils().hideSoftInput(UserCommonUpdatePass.this);
						//登录成功访问
						if (targetName!=null && !"".equals(targetName)) {
							//需要转向登录帐号数据
							Intent intent = new Intent();
							// targetName is used as a class name inside this app's package to
							// build an explicit intent.
							intent.setComponent(new ComponentName(getPackageName(), new String(targetName)));
							startActivity(intent);
						}
						//退出登录
						finish();
						// After a successful login, any registration or login screens still open
						// are finished through their static instance fields, so going back does
						// not return to them.
						if (UserPhoneRegisterOne.instance !=null) {
							UserPhoneRegisterOne.instance.finish();
						}
						if (UserPhoneLogin.instance !=null) {
							UserPhoneLogin.instance.finish();
						}
						if (UserCommonLogin.currentInstance !=null) {
							UserCommonLogin.currentInstance.finish();
						}
						if (UserGroupLogin.instance !=null) {
							UserGroupLogin.instance.finish();
						}
					}else {
						if (message!=null && !"".equals(message)) {
							ToastHelper.getInstance().showToast(message, UserCommonUpdatePass.this);
						}
					}
				}else {
					// Any other request code only closes the dialog.
					progressDialog.dismiss();
				}
			}
		};
	}
	
	/**
	 * 初始化控制器
	 */
	public void initComponents(){
		loginNameText.setOnKeyListener(null);
		// The manager posts its replies to the handler, so createHandler must run before this line
		// or the manager would get a null handler.
		accountManager = new UserAccountManager(UserCommonUpdatePass.this,handler);
		// 60000 ms in total with a tick every 1000 ms, so the button label counts down once per
		// second for one minute.
		resendTimer = new ResendCodeTimer(60000, 1000);
		// 初始化界面
		sendCodeButton.setEnabled(true);
		sendCodeButton.setBackgroundResource(R.drawable.user_sendcode_btn_selector);
		//监听输入变化
		codeInput.addTextChangedListener(codeWatcher);
		// Both watchers are instance fields built when the object was constructed, so they are
		// already non-null here.
		passwordInput.addTextChangedListener(passwordWatcher);
	}
	

	/**
	 * 回退事件,销毁当前页面
	 */
	@Event(R.id.top_back_rl)
	private void top_back_rlClick(View v){
		onBackPressed();
	}

	/**
	 * 发送短信验证码对应的Click事件
	 */
	@Event(R.id.sendcode_btn)
	private void sendcode_btnClick(View v){
		// The click is ignored whenever ClickUtils.isFastDoubleClick returns true, so a quick
		// repeated tap does not send a second request.
		if(!ClickUtils.isFastDoubleClick()){
			//验证码请求
			progressDialog.show();
			//发送短信验证码操作
			sendCodeButton.setEnabled(false);
			// The code is requested for loginId from the intent, not for anything typed on this
			// screen.
			accountManager.sendEmailCode(loginId);
		}
	}

	/**
	 * 提交修改密码事件
	 */
	@Event(R.id.user_register_submit)
	private void user_register_submitClick(View v){
		if(!ClickUtils.isFastDoubleClick()){
			//取得输入的信息
			codeText=codeInput.getText().toString();
			// Stored in fields so the login after a successful change can reuse passwordText.
			passwordText=passwordInput.getText().toString();
			//开始提交
			progressDialog.show();
			//用户信息存入帐号
			UserInfo userInfo = new UserInfo();
			// The request carries the account id, the new password and the typed code; type and
			// phone are set to fixed values.
			userInfo.setType("0");
			userInfo.setUserId(loginId);
			userInfo.setPassword(passwordText);
			userInfo.setPhoneCode(codeText);
			userInfo.setPhone("");
			accountManager.updateUserInfo(userInfo);
		}
	}

	/**
	 * 验证码计时器,当用户点击获取验证码时开始该计时器
	 *
	 */
	class ResendCodeTimer extends CountDownTimer{
		public ResendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			try {
				// The color lookup is wrapped so that a failure only prints a stack trace, and the
				// text, enabled state and background below are still reset.
				sendCodeButton.setTextColor(getResources().getColor(R.color.top_bg_color));
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendCodeButton.setText(R.string.user_phone_register_regain_code);
			sendCodeButton.setEnabled(true);
			sendCodeButton.setBackgroundResource(R.drawable.user_sendcode_btn_selector);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, e.g. 42500 ms left shows "42 秒后重发".
			sendCodeButton.setText(millisUntilFinished / 1000 + " 秒后重发");
		}
	}

	/**
	 * 对验证码和密码框的输入监听,两者均有效时提交按钮才可点击
	 */
	public TextWatcher codeWatcher =  new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Only exactly six characters count as a valid code; five or seven both disable
			// submit, and the characters themselves are not checked.
			if (s.length() == 6){
				codeValid = true;
			} else {
				codeValid = false;
			}
			if (codeValid && passwordValid) {
				submitButton.setBackgroundResource(R.drawable.general_btn_selector);
				submitButton.setEnabled(true);
			} else {
				submitButton.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
				submitButton.setEnabled(false);
			}
		}};

	public TextWatcher passwordWatcher =  new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Any non-empty password is accepted; no length or content rule applies here.
			if (s.length() > 0){
				passwordValid = true;
			} else {
				passwordValid = false;
			}

			if (codeValid && passwordValid) {
				submitButton.setBackgroundResource(R.drawable.general_btn_selector);
				submitButton.setEnabled(true);
			} else {
				submitButton.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
				submitButton.setEnabled(false);
			}
		}};
}
