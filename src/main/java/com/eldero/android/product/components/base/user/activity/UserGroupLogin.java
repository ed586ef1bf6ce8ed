/*
 * Offers phone-number and password login, links to registration and password recovery, and
 * third-party login through ShareSDK for three platforms. Password login and the platform path
 * both go through UserAccountManager, and its replies, like message 0 posted after a platform
 * authorization, are handled in handleMessage. A platform login fills the shared userInfo field in
 * the authorization callback, then message 0 registers that user. A successful login or
 * registration saves the user, marks the account enabled, opens the target activity with
 * targetBundle when one is named, and finishes. Two text watchers keep the login button enabled
 * only for an 11-character account and a non-empty password.
 */
package com.eldero.android.product.components.base.user.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.DialogTheme;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.util.StringUtils;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.base.user.account.UserAccountManager;
import com.eldero.android.product.components.base.user.account.UserInfo;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.user_group_login)
public class UserGroupLogin extends BaseActivity{

	/**
	 * Set in initIntentData; UserCommonUpdatePass finishes this screen through it after a
	 * successful login.
	 */
	public static UserGroupLogin instance = null;

	/**
	 * Static flag set true by password login, free registration and forgot-password, and false
	 * when a platform authorization starts; nothing in this class reads it.
	 */
	public static boolean loginInProgress = false;

	@ViewInject(R.id.top_text)
	public TextView titleText;
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView backArrow;
	@ViewInject(R.id.user_login_account)
	private EditTextWithDelete accountInput;
	@ViewInject(R.id.user_login_password)
	private EditTextWithDelete passwordInput;
	@ViewInject(R.id.user_login_btn)
	private Button loginButton;

	private MaterialDialog progressDialog;

	private String targetName;//登录后跳转的页面
	/**
	 * Passed on unchanged to the target activity and to the registration screen.
	 */
	private Bundle targetBundle;

	private UserAccountManager accountManager;

	private boolean accountFilled = false;
	private boolean passwordFilled = false;

	/**
	 * Set by authorize; the register-failure branch relies on it, and this class requests a
	 * registration only from message 0, which is posted after authorize has run.
	 */
	private Platform sharePlatform;

	/**
	 * Shared state: the authorization callback fills it, message 0 registers it, the register
	 * reply saves it, and the login reply replaces it with the server's user entity.
	 */
	private UserInfo userInfo=new UserInfo();


	/**
	 * 销毁页面时移除未处理的消息
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token clears every queued message, so no reply is handled after the activity is
		// destroyed.
		uiHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 读取传递参数
	 */
	@Override
	public void initIntentData() {
		// instance is set before the intent is read and before super.initIntentData runs.
		instance = this;
		Intent intent = getIntent();
		if (intent!=null) {
			targetName=intent.getStringExtra("tragetName");
			targetBundle=intent.getBundleExtra("tragetBundle");
		}
		Log.i("debugtag","2tragetName"+targetName + "2tragetBundle"+targetBundle);
		super.initIntentData();
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		titleText.setText(R.string.user_login_title);
		backArrow.setVisibility(View.VISIBLE);
		//监听输入变化
		accountInput.addTextChangedListener(accountWatcher);
		passwordInput.addTextChangedListener(passwordWatcher);
		//初始化Dialog
		progressDialog = new MaterialDialog.MaterialDialogBuilder(this)
				.theme(DialogTheme.LIGHT).content(R.string.please_wait)
				.progress(true, 0).cancelable(false).build();
		//初始化逻辑处理类
		accountManager = new UserAccountManager(this,uiHandler);
		// accountManager is built here with uiHandler, before any click can start a request.
		super.initView();
	}

	@Override
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		//第三方登陆跳转页面
		if (msg.what==0) {
			// Message 0 is posted by the authorization callback once userInfo holds the platform
			// id, nickname, avatar and type; registering with it starts the REQUEST_REGISTER round
			// trip.
			progressDialog.show();
			accountManager.register(userInfo);
		}else if (msg.what == UserAccountManager.REQUEST_LOGIN) {
			Bundle bundle=(Bundle) msg.obj;
			String result=bundle.getString("result");
			String message=bundle.getString("message");
			// userInfo is overwritten with the entity from the reply before it is saved.
			userInfo=(UserInfo)bundle.getSerializable("userInfoEntity");
			// The dialog is dismissed only when the reply carries a message; a success with no
			// message leaves it up until finish closes the screen.
			if (message!=null && !"".equals(message)) {//有提示信息时关闭进度框并提示
				progressDialog.dismiss();
				ToastHelper.getInstance().showToast(message, UserGroupLogin.this);
			}
			if ("true".equals(result)) {//登录成功
				//登录成功后保存对应信息
				accountManager.saveUser(userInfo);
				UserAccountManager.enabled = true;
				new ClickUtils().hideSoftInput(UserGroupLogin.this);
				Log.i("debugtag","logintragetName"+targetName);
				//登录成功访问
				if (targetName!=null && !"".equals(targetName)) {
					//需要转向登录帐号数据
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(getPackageName(), new String(targetName)));
					// The target receives the same bundle this screen was opened with, under the
					// same key.
					intent.putExtra("tragetBundle", targetBundle);
					startActivity(intent);
				}
				finish();
			}
		}else {
			// Every reply other than 0 and REQUEST_LOGIN closes the dialog first; only
			// REQUEST_REGISTER is handled further.
			progressDialog.dismiss();
			if(msg.what == UserAccountManager.REQUEST_REGISTER){
				// On success this branch saves the userInfo built from the platform data, since it
				// reads no user entity from the bundle.
				Bundle bundle=(Bundle) msg.obj;
				if (bundle!=null) {
					String result=bundle.getString("result");
					String message=bundle.getString("message");
					if (message!=null && !"".equals(message)) {
						//当返回消息码不为空,输出相应的提示语
						ToastHelper.getInstance().showToast(message, UserGroupLogin.this);
					}
					//登录逻辑
					if ("true".equals(result)) {//登录成功
						//标识符为登陆
						UserAccountManager.enabled = true;
						//保存登录信息
						accountManager.saveUser(userInfo);
						//跳转至目标页面
						if (targetName!=null && !"".equals(targetName)) {
							//需要转向登录帐号数据
							Intent intent = new Intent();
							intent.setComponent(new ComponentName(getPackageName(), new String(targetName)));
							intent.putExtra("tragetBundle", targetBundle);
							startActivity(intent);
						}
						finish();
					}else {//注册失败之后清除第三方授权
						// A failed registration removes the platform account, so the next attempt
						// authorizes again instead of reusing it.
						if (sharePlatform.isValid()) {
							sharePlatform.removeAccount();
						}
					}
				}
			}
		}
	}

	/**
	 * 返回键对应事件
	 */
	@Event(R.id.top_back_rl)
	private void backClick(View v){
		new ClickUtils().hideSoftInput(UserGroupLogin.this);
		onBackPressed();
	}

	/**
	 * 立即登录按钮对应事件
	 */
	@Event(R.id.user_login_btn)
	private void userLoginClick(View view){
		// No double-click guard here; the button can only be tapped once the watchers have enabled
		// it.
		String account=accountInput.getText().toString();
		String password=passwordInput.getText().toString();
		progressDialog.show();
		loginInProgress = true;
		accountManager.login(account, password, "1");
	}

	/**
	 * 免费注册按钮对应事件
	 */
	@Event(R.id.user_register_free)
	private void registerClick(View view){
		loginInProgress = true;
		new ClickUtils().hideSoftInput(UserGroupLogin.this);
		Intent intent = new Intent(UserGroupLogin.this, UserPhoneRegisterOne.class);
		intent.putExtra("tragetName", targetName);
		intent.putExtra("tragetBundle", targetBundle);
		startActivity(intent);
	}

	/**
	 * 忘记密码对应事件
	 */
	@Event(R.id.user_login_forget)
	private void upPassClick(View v){
		loginInProgress = true;
		String name=accountInput.getText().toString();
		// The empty and length checks run before the phone-number check, e.g. a 10-digit entry
		// stops at the length toast.
		if ("".equals(name) || name==null) {			//输入是否为"";未输入
			ToastHelper.getInstance().showToast("请输入手机号！", context);
			return;
		}
		if (name.length() != 11) {//号码是否为11位
			ToastHelper.getInstance().showToast("手机号长度应为11位！", context);
			return;
		}
		if (StringUtils.isPhoneNumber(name)) {//考察是否为手机号
			//跳转至验证码验证页面
			Intent intent = new Intent(UserGroupLogin.this, UserPhoneRegisterOne.class);
			intent.putExtra("tragetName", targetName);
			intent.putExtra("tragetBundle", targetBundle);
			// The typed number goes to the registration screen under "accountnum", together with
			// the target name and bundle.
			intent.putExtra("accountnum", name);
			startActivity(intent);
		}else {
			ToastHelper.getInstance().showToast(getString(R.string.user_phone_error), UserGroupLogin.this);
		}
	}

	/**
	 * 新浪登陆
	 */
	@Event(R.id.user_login_sina)
	private void sinaClick(View v){
		new ClickUtils().hideSoftInput(UserGroupLogin.this);
		authorize(SinaWeibo.NAME, "3");
	}

	/**
	 * QQ登陆
	 */
	@Event(R.id.user_login_qq)
	private void qqClick(View v){
		new ClickUtils().hideSoftInput(UserGroupLogin.this);
		authorize(QQ.NAME, "2");
	}

	/**
	 * 微信登陆
	 */
	@Event(R.id.user_login_wechat)
	private void wechatClick(View v){
		new ClickUtils().hideSoftInput(UserGroupLogin.this);
		//调用微信登陆前先考察是否安装微信client
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, so the catch
			// below shows the same toast as the null check.
			PackageInfo packageInfo = getPackageManager().getPackageInfo("com.tencent.mm", 0);
			if (packageInfo == null) {
				ToastHelper.getInstance().showToast("您当前手机暂无安装微信客户端！", UserGroupLogin.this);
			}else {
				authorize(Wechat.NAME, "5");
				Log.i("debugtag", "wechat"); 
			}
		} catch (Exception e) {
			ToastHelper.getInstance().showToast("您当前手机暂无安装微信客户端！", UserGroupLogin.this);
		}
	}

	/**
	 * 第三方登陆授权
	 * @param name 第三方平台信息
	 * @param type 第三方平台信息对应后台标识
	 */
	private void authorize(String name,final String type) {
		// type is the platform tag that the callback stores into userInfo and that is sent with
		// the register request.
		loginInProgress = false;
		// 获取要授权的平台
		sharePlatform = ShareSDK.getPlatform(UserGroupLogin.this, name);
		if (sharePlatform.isValid()) {
			// When an earlier authorization is still valid, cookies are removed on the new
			// authorization.
			ShareSDK.removeCookieOnAuthorize(true);
		}
		// 设置SSO授权方式
		sharePlatform.SSOSetting(false);
		//设置操作监听
		sharePlatform.setPlatformActionListener(new PlatformActionListener() {
			// Errors and cancellations are ignored, so neither a toast nor any state change
			// follows them.
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
			}
			@Override
			//授权成功
			public void onComplete(Platform sharePlatform, int arg1,HashMap<String, Object> arg2) {
				//用户信息
				userInfo.setUserId(sharePlatform.getDb().getUserId());
				userInfo.setUserName(sharePlatform.getDb().get("nickname"));
				userInfo.setHeadUrl(sharePlatform.getDb().getUserIcon());
				userInfo.setType(type);
				//发送值进handler
				uiHandler.sendEmptyMessage(0);
			}
			@Override
			public void onCancel(Platform sharePlatform, int arg1) {
			}
		});
		//发起授权
		sharePlatform.authorize();
	}

	/**
	 * 判断账号的文字改变行为
	 */
	public TextWatcher accountWatcher =  new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Exactly 11 characters, the same length upPassClick demands; digits are not checked
			// here.
			if (s.length() == 11){
				accountFilled = true;
			}else {
				accountFilled = false;
			}

			if (accountFilled && passwordFilled) {
				loginButton.setBackgroundResource(R.drawable.general_btn_selector);
				loginButton.setEnabled(true);
			} else {
				loginButton.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
				loginButton.setEnabled(false);
			}
		}};

		/**
		 * 判断密码的文字改变行为
		 */
		public TextWatcher passwordWatcher =  new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0){
					passwordFilled = true;
				} else {
					passwordFilled = false;
				}

				// Both watchers end with the same rule, so an edit in either field re-evaluates
				// the button from both flags.
				if (accountFilled && passwordFilled) {
					loginButton.setBackgroundResource(R.drawable.general_btn_selector);
					loginButton.setEnabled(true);
				} else {
					loginButton.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
					loginButton.setEnabled(false);
				}
			}};
}
