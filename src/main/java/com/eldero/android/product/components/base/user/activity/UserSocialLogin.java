/*
 * Signs the user in with a third-party account through ShareSDK and then registers that account
 * with the app's server. A platform tap calls authorize, which stores the chosen Platform; when
 * authorization completes, it copies the platform's user id, nickname and icon into the shared
 * userInfo and posts message 0 to the inherited uiHandler. handleMessage answers 0 by calling
 * register. The REQUEST_REGISTER reply then either saves the user and opens the requested target
 * screen, or removes the platform's stored authorization. platform holds the latest authorize
 * call's Platform, and userInfo holds the latest completed authorization.
 */
package com.eldero.android.product.components.base.user.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.DialogTheme;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.base.user.account.UserAccountManager;
import com.eldero.android.product.components.base.user.account.UserInfo;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.user_social_login)
public class UserSocialLogin extends BaseActivity {

	@ViewInject(R.id.top_title_txt)
	public TextView titleText;
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView backImg;
	private MaterialDialog progressDialog;
	private UserAccountManager userApi;
	/**
	 * The platform chosen in the last authorize call; on a failed register its stored
	 * authorization is removed.
	 */
	private Platform platform;
	/**
	 * Filled in onComplete and sent by register, then saved as the logged-in user on success.
	 */
	private UserInfo userInfo = new UserInfo();
	private String targetName;
	/**
	 * Extras handed on unchanged to the target screen after login.
	 */
	private Bundle targetBundle;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending messages so a late reply is not handled after the screen is destroyed.
		uiHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void initIntentData() {
		Intent intent = getIntent();
		if(intent != null){
			targetName = intent.getStringExtra("tragetName");
			targetBundle = intent.getBundleExtra("tragetBundle");
		}
		super.initIntentData();
	}

	@Override
	public void initView() {
		titleText.setText(R.string.user_login_title);
		backImg.setVisibility(View.VISIBLE);
		progressDialog = new MaterialDialog.MaterialDialogBuilder(UserSocialLogin.this)
				.theme(DialogTheme.LIGHT).content(R.string.please_wait)
				.progress(true,0).cancelable(false).build();
		// Replies from UserAccountManager arrive through uiHandler.
		userApi = new UserAccountManager(UserSocialLogin.this,uiHandler);
		super.initView();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 0 is the signal posted from onComplete; the dialog is shown only here, after
		// authorization has succeeded.
		if(msg.what == 0){//第三方授权完成，请求登陆
			progressDialog.show();
			userApi.register(userInfo);
		} else{
			// Any other code hides the dialog first, and only REQUEST_REGISTER is acted on.
			progressDialog.dismiss();
			if(msg.what == UserAccountManager.REQUEST_REGISTER){//第三方登陆返回结果
				Bundle bundle = (Bundle)msg.obj;
				if (bundle != null) {
					String result = bundle.getString("result");
					String message = bundle.getString("message");
					// The server message is shown on success and on failure alike.
					if (null != message && !"".equals(message)){
						ToastHelper.getInstance().showToast(message,
								UserSocialLogin.this);
					}
					if ("true".equals(result)) {
						UserAccountManager.enabled = true;
						// Saves the locally built userInfo, not an entity returned by the server.
						userApi.saveUser(userInfo);//保存用户登陆信息
						if (null != targetName && !"".equals(targetName)) {
							Intent intent = new Intent();
							intent.setComponent(new ComponentName(getPackageName(),
									targetName));
							// Forwards the bundle received as tragetBundle so the target screen
							// gets the same extras.
							intent.putExtra("tragetBundle", targetBundle);
							startActivity(intent);
						}
						UserSocialLogin.this.finish();
					} else {//移除第三方登陆账号
						// A still-valid authorization is removed so that a later attempt does not
						// reuse it.
						if (platform.isValid()) {
							platform.removeAccount();
						}
					}
				}
			}
		}
	}

	@Event(R.id.top_back_rl)
	private void backClick(View v){
		UserSocialLogin.this.onBackPressed();
	}

	@Event(R.id.sina_tv)
	private void sinaClick(View v){
		authorize(SinaWeibo.NAME,"3");
	}

	@Event(R.id.tencent_tv)
	private void tencentClick(View v){
		authorize(TencentWeibo.NAME,"4");
	}

	@Event(R.id.qq_tv)
	private void qqClick(View v){
		authorize(QQ.NAME,"2");
	}

	@Event(R.id.wechat_tv)
	private void wechatClick(View v){
		try{
			// getPackageInfo throws NameNotFoundException when the package is missing, so the
			// catch branch shows the same not-installed toast as the null check.
			PackageInfo info = UserSocialLogin.this.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			if(info == null){
				ToastHelper.getInstance().showToast("您当前手机暂无安装微信客户端！",
						UserSocialLogin.this);
			} else{
				authorize(Wechat.NAME,"5");
				Log.i("devtag","wechat");
			}
		}catch(Exception e){
			ToastHelper.getInstance().showToast("您当前手机暂无安装微信客户端！",
					UserSocialLogin.this);
		}

	}

	/**
	 * 功能描述：第三方登陆
	 * 参数描述：type ：第三方返回标识符
	 */
	private void authorize(String platFormName,final String type) {
		platform = ShareSDK.getPlatform(UserSocialLogin.this,
				platFormName);
		// When the platform already holds a valid authorization, cookies are cleared on authorize.
		if (platform.isValid()) { //清除验证
			ShareSDK.removeCookieOnAuthorize(true);
		}
		platform.SSOSetting(false);
		// onError and onCancel are empty, so only a completed authorization moves the flow on.
		platform.setPlatformActionListener(new PlatformActionListener() {
			// 启动授权后回调的操作，返回失败执行
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
			}

			/**
			 * 功能描述：启动授权后回调的操作,返回成功执行
			 * 参数描述：type ：第三方登陆返回标识符
			 */
			@Override
			public void onComplete(Platform plat, int arg1,
								   HashMap<String, Object> arg2) {
				// Copies the id, nickname and icon from the platform's stored data; type is the
				// code passed in by the click handler.
				userInfo.setUserId(plat.getDb().getUserId());
				userInfo.setUserName(plat.getDb().get("nickname"));
				userInfo.setHeadUrl(plat.getDb().getUserIcon());
				userInfo.setType(type);
				uiHandler.sendEmptyMessage(0);
			}

			// 启动授权后回调的操作，返回取消执行
			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});
		// Starts authorization; the outcome comes back through the listener set above.
		platform.authorize(); // 授权
	}
}
