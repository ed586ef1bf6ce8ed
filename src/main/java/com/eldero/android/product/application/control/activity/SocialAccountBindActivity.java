/*
 * Lists social accounts and binds or unbinds one per row: row 0 uses the platform named by
 * SinaWeibo.NAME, row 1 QZone.NAME. bindPlatform gets the platform from ShareSDK. If the platform
 * is not valid it starts authorization; otherwise it offers to remove the account. A finished bind
 * or confirmed unbind posts a Message to uiHandler. There, code 0 or 1 shows a toast, and every
 * message calls notifyDataSetChanged. The unbind dialog acts on the platform field, which holds
 * the row last clicked.
 */
package com.eldero.android.product.application.control.activity;

import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.materialdialogs.DialogTheme;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.application.control.adapter.AccountAdapter;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 社交账户绑定管理界面
 *
 */
@ContentView(R.layout.product_social_number_bind)
public class SocialAccountBindActivity extends BaseActivity{
	
	@ViewInject(R.id.bindaccount_list)
	private ListView accountList;
	
	private AccountAdapter accountAdapter;
	
	/**
	 * Set by bindPlatform before showUnbindDialog can run, so onPositive removes the account of
	 * the row last clicked.
	 */
	private Platform platform;
	
	/** 
	 *返回
	 */
	@Event(R.id.back_rl)
	private void backClick(View view){
		onBackPressed();
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				Toast.makeText(SocialAccountBindActivity.this, R.string.social_bind_success, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(SocialAccountBindActivity.this, R.string.social_bind_cancle, Toast.LENGTH_SHORT).show();
				break;
	
			default:
				break;
		}
		// Runs for every message code, including ones that show no toast.
		accountAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void initData() {
		// Replaced before the adapter is built and before super.initData runs.
		uiHandler = new UiHandler(this);
		accountAdapter = new AccountAdapter(this);
		accountList.setAdapter(accountAdapter);
		super.initData();
	}
	
	/** 
	 * 列表点击事件
	 */
	@Event(value = R.id.bindaccount_list, type = AdapterView.OnItemClickListener.class)
	private void bindaccount_listItemClick(  AdapterView<?> parent,
    		View view, int pos, long id){
	    // Rows other than 0 and 1 do nothing.
	    switch (pos) {
		case 0:
			bindPlatform(SinaWeibo.NAME);
			break;
		case 1:
			bindPlatform(QZone.NAME);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 显示取消绑定dialog
	 */
	public void showUnbindDialog(){
		new MaterialDialog.MaterialDialogBuilder(this)
			    .theme(DialogTheme.LIGHT)
			    .title(R.string.social_dialog_title)
			    .positiveText(R.string.sure)
			    .negativeText(R.string.cancle)
			    .negativeColor(Color.parseColor("#444344"))
			    .callback(new MaterialDialog.ButtonCallback() {

					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
						// Removes the stored account, then posts code 1, which shows the
						// social_bind_cancle text and redraws the list.
						platform.removeAccount();
						ShareSDK.removeCookieOnAuthorize(true);
						Message subMsg = new Message();
						subMsg.what = 1;
						uiHandler.sendMessage(subMsg);
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
					}
			    	
				}).show();
	}
	
	/** 
	 * 第三方绑定登录
	 */
	public void bindPlatform(String platformName){
		platform = ShareSDK.getPlatform(this, platformName);
		if (!platform.isValid()) {
			platform.SSOSetting(false);
			// Only onComplete posts a message (code 0). onError and onCancel are empty, so a
			// failed or cancelled authorization shows nothing and does not refresh the list.
			platform.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					Message subMsg=new Message();
					subMsg.what = 0;
					uiHandler.sendMessage(subMsg);
					
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					
				}
			});			
			platform.authorize();
		} else {
			 showUnbindDialog();
		}
	}

	@Override
	protected void onResume() {
		// Redraws the rows each time the screen comes back.
		accountAdapter.notifyDataSetChanged();
		super.onResume();
	}
}
