/*
 * Phone-number login screen. The login button is enabled only when the account field holds exactly
 * 11 characters and the password field is non-empty. The credentials then go to
 * UserAccountManager, which replies through the handler built in initHandler. On a "true" result
 * the returned user is saved, the account flag is switched on, and, if the launching intent named
 * a target activity, that activity is started with the carried bundle before this screen closes.
 * The register and password-reset links both open UserPhoneRegisterOne; they differ only in
 * whether the typed number is passed as "accountnum". In onCreate the handler must exist before
 * initListeners hands it to UserAccountManager.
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
 * 手机号登录
 */
@ContentView(R.layout.user_phone_login)
public class UserPhoneLogin extends BaseActivity  {

	/**
	 * Points at the most recently created login screen; it is set in onCreate so the registration
	 * flow can finish this screen after its own automatic sign-in.
	 */
	public static UserPhoneLogin instance = null;
	/**
	 * Receives UserAccountManager replies on the main thread; it is created in initHandler and its
	 * pending messages are dropped in onDestroy.
	 */
	public Handler handler;
	public ProgressDialog progressDialog;
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView backArrow;
	@ViewInject(R.id.top_title_txt)
	private TextView titleView;
	@ViewInject(R.id.user_login_account)
	private EditTextWithDelete accountInput;
	@ViewInject(R.id.user_login_password)
	private EditTextWithDelete passwordInput;
	@ViewInject(R.id.user_login_btn)
	private Button loginButton;
	private UserAccountManager userApi;
	/**
	 * Overwritten by the handler with the user object carried in each login reply.
	 */
	private UserInfo userInfo = new UserInfo();
	/**
	 * Class name of the activity to open after a successful login, combined with this app's
	 * package; when it is null or empty the screen just closes.
	 */
	private String targetName;
	private Bundle targetBundle;
	/**
	 * The two flags are shared by both watchers, and each watcher re-checks the pair, so the
	 * button state always reflects both fields whichever one changed last.
	 */
	private boolean accountFilled = false;
	private boolean passwordFilled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		initIntentData();
		initViews();
		// The handler is built before initListeners, because that method passes it to
		// UserAccountManager, and a null handler there would leave replies undelivered.
		initHandler();
		initListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes queued replies so handleMessage does not touch the dialog or views of a
		// destroyed screen.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void initIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			// The "tragetName" and "tragetBundle" keys must match the keys the other flow screens
			// use when they forward these values.
			targetName = intent.getStringExtra("tragetName");
			targetBundle = intent.getBundleExtra("tragetBundle");
			Log.i("fpp123", "tragetName" + targetName	+ "tragetBundle" + targetBundle);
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
				// Dismissed for every message, whatever its kind, so the dialog shown at login
				// also closes on failure.
				progressDialog.dismiss();
				if(msg.what == UserAccountManager.REQUEST_LOGIN){//登陆
					Bundle bundle = (Bundle) msg.obj;
					String result = bundle.getString("result");
					String message = bundle.getString("message");
					userInfo = (UserInfo) bundle.getSerializable("userInfoEntity");
					// The server message is toasted whether login succeeded or not; on failure it
					// is the only feedback, and the screen stays open.
					if (message != null && !"".equals(message)) {
						ToastHelper.getInstance().showToast(message, UserPhoneLogin.this);
					}
					if ("true".equals(result)) {
						userApi.saveUser(userInfo);
						UserAccountManager.enabled = true;
						new ClickUtils().hideSoftInput(UserPhoneLogin.this);
						if(targetName != null && !"".equals(targetName)){
							Intent tr =new Intent();
							// The component pairs this app's package with the stored name, so
							// targetName must be a full class name, for example "com.example.Foo"
							// rather than "Foo".
							tr.setComponent(new ComponentName(getPackageName(), new String(targetName)));
							tr.putExtra("tragetBundle", targetBundle);
							UserPhoneLogin.this.startActivity(tr);
						}
						// Runs with or without a target, so a login with no target simply returns
						// to the previous screen.
						finish();
					} 
				}
			}
		};
	}

	private void initListeners(){
		userApi = new UserAccountManager(this, handler);
		accountInput.addTextChangedListener(accountWatcher);
		passwordInput.addTextChangedListener(passwordWatcher);
	}

	public TextWatcher accountWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			// Only exactly 11 characters counts as filled; 10 or 12 characters disable the button.
			if(s.length() == 11){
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
			if(accountFilled && passwordFilled){
				loginButton.setBackgroundResource(R.drawable.general_btn_selector);
				loginButton.setEnabled(true);
			}else{
				loginButton.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
				loginButton.setEnabled(false);
			}
		}
	};

	@Event(R.id.top_back_rl)
	private void top_back_rlClick(View v) {
		new ClickUtils().hideSoftInput(UserPhoneLogin.this);
		onBackPressed();
	}

	@Event(R.id.user_login_btn)
	private void user_login_btnClick(View v) {
		String account = accountInput.getText().toString();
		String password = passwordInput.getText().toString();
		progressDialog.show();
		// The dialog was shown first and is closed by the handler when the reply arrives; the same
		// "1" literal is also used by the registration screen's automatic login.
		userApi.login(account, password, "1");
	}

	//注册
	@Event(R.id.user_register_txt)
	private void user_register_txtClick(View v) {
		Intent intent = new Intent(UserPhoneLogin.this,UserPhoneRegisterOne.class);
		intent.putExtra("tragetName", targetName);
		intent.putExtra("tragetBundle", targetBundle);
		// An empty accountnum tells UserPhoneRegisterOne to run in registration mode with an
		// editable phone field.
		intent.putExtra("accountnum", "");
		startActivity(intent);
	}

	//找回密码.重置密码
	@Event(R.id.user_updatepass_txt)
	private void user_updatepass_txtClick(View v) {
		String account = accountInput.getText().toString();
		// An empty field and a wrong length get separate toasts; only an 11-character number
		// reaches the reset flow, where it arrives prefilled and locked.
		if("".equals(account) || account == null){
			ToastHelper.getInstance().showToast("请输入手机号！", context);
		}else{
			if(account.length() != 11 ){
				ToastHelper.getInstance().showToast("手机号长度应为11位！", context);
			}else{
				Intent intent = new Intent(UserPhoneLogin.this,UserPhoneRegisterOne.class);
				intent.putExtra("tragetName", targetName);
				intent.putExtra("tragetBundle", targetBundle);
				intent.putExtra("accountnum", account);
				startActivity(intent);
			}
		}
	}

}
