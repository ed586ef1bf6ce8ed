/*
 * First step of both registration and password reset. It collects an 11-character phone number,
 * checks its two-digit prefix, and asks UserAccountManager to send an SMS code; the result arrives
 * on the handler. The "accountnum" extra selects the mode. When it is non-empty the screen is in
 * reset mode: the title changes, the number is prefilled and locked, and a successful send opens
 * UserPhoneUpdatePass. When it is empty or missing the screen is in registration mode: the field
 * is editable and watched by phoneWatcher, and success opens UserPhoneRegisterSecond. Either way
 * the phone and target extras are forwarded, and the handler is built before initListeners passes
 * it to UserAccountManager.
 */
package com.eldero.android.product.components.base.user.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册界面
 */
@ContentView(R.layout.user_phone_register_writephone)
public class UserPhoneRegisterOne extends BaseActivity{

	/**
	 * Set in onCreate so UserPhoneRegisterSecond can finish this screen after its automatic login.
	 */
	public static UserPhoneRegisterOne instance = null;
	public Handler handler;
	public ProgressDialog progressDialog;
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView backArrow;
	@ViewInject(R.id.top_title_txt)
	private TextView titleView;
	@ViewInject(R.id.user_register_phone)
	private EditTextWithDelete phoneInput;
	@ViewInject(R.id.user_sendcode_btn)
	private Button sendCodeButton;
	private UserAccountManager userApi;
	/**
	 * Filled from the field at send time and forwarded to the next screen; it stays empty until a
	 * send is attempted.
	 */
	private String phone = "";
	private String targetName;
	private String accountNum;
	private Bundle targetBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		initIntentData();
		initViews();
		initHandler();
		initListeners();
	}

	@Override
	public void initIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			targetName = intent.getStringExtra("tragetName");
			accountNum = intent.getStringExtra("accountnum");
			targetBundle = intent.getBundleExtra("tragetBundle");
		}
	}

	private void initViews(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.please_wait));
		// A non-empty accountNum means reset mode; initHandler and initListeners repeat the same
		// test so all three steps agree on the mode.
		if(!"".equals(accountNum) && accountNum != null){
			titleView.setText("获 取");
			phoneInput.setText(accountNum);
			// A null key listener blocks typing while the prefilled number stays visible.
			phoneInput.setKeyListener(null);
		}else{
			titleView.setText(getString(R.string.user_register_title));
		}
		backArrow.setVisibility(View.VISIBLE);
	}

	@SuppressLint("HandlerLeak")
	public void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Dismissed for every reply, so the dialog shown on send always closes.
				progressDialog.dismiss();
				if(msg.what == UserAccountManager.REQUEST_SMS_CODE){//获取验证码

					String result = (String)msg.obj;
					// Only the string "true" counts as success; any other value, null included,
					// shows the failure toast and keeps the user on this screen.
					if ("true".equals(result)) {
						Intent intent = null;
						if(!"".equals(accountNum) && accountNum != null){
							intent = new Intent(UserPhoneRegisterOne.this,UserPhoneUpdatePass.class);
						}else{
							intent = new Intent(UserPhoneRegisterOne.this,UserPhoneRegisterSecond.class);
						}
						intent.putExtra("phone", phone);						
						intent.putExtra("tragetName", targetName);
						intent.putExtra("tragetBundle", targetBundle);
						startActivity(intent);
					} else {
						ToastHelper.getInstance().showToast(getString(R.string.user_gain_code_fail), UserPhoneRegisterOne.this);
					}
				} 
			}
		};
	}

	private void initListeners(){
		userApi = new UserAccountManager(this, handler);
		if(!"".equals(accountNum) && accountNum != null){
			// No watcher is attached in reset mode, so the button is enabled here only when the
			// prefilled number has 11 characters; a number of any other length leaves the button
			// untouched.
			if(phoneInput.length() == 11){
				phoneInput.setFocusable(false);
				phoneInput.setEnabled(false);
				// Clears the field's compound drawables so the locked field shows no icons.
				phoneInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				sendCodeButton.setBackgroundResource(R.drawable.general_btn_selector);
				sendCodeButton.setEnabled(true);
			}
		}else{
			phoneInput.addTextChangedListener(phoneWatcher);
		}
	}

	public TextWatcher phoneWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			if(s.length() == 11){
				sendCodeButton.setBackgroundResource(R.drawable.general_btn_selector);
				sendCodeButton.setEnabled(true);
			}else{
				sendCodeButton.setBackgroundResource(R.drawable.user_btn_unclickable_selector);
				sendCodeButton.setEnabled(false);
			}
		}
	};

	@Event(R.id.top_back_rl)
	private void top_back_rlClick(View v) {
		onBackPressed();
	}

	@Event(R.id.user_sendcode_btn)
	private void user_sendcode_btnClick(View v) {
		// The fast-double-click guard keeps a burst of taps from sending several SMS requests.
		if (!ClickUtils.isFastDoubleClick()) {
			phone = phoneInput.getText().toString();
			// The button is enabled only at 11 characters, so the first two characters always
			// exist here; for example "13..." passes the prefix test, while "12..." shows the
			// phone-error toast and sends nothing.
			String begin = (String) phone.subSequence(0, 2);
			if ("13".equals(begin) || "15".equals(begin)
					|| "18".equals(begin) || "14".equals(begin)
					|| "17".equals(begin) || "19".equals(begin)) {
				progressDialog.show();
				userApi.sendPhoneCode(phone);
			} else {
				ToastHelper.getInstance().showToast(getString(R.string.user_phone_error), UserPhoneRegisterOne.this);
			}
		}

	}
}
