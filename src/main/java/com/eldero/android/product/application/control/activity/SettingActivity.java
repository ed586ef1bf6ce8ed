/*
 * Settings screen for font size, cache, push and data saving, with links to the about, guide and
 * account-binding screens. Push and data-saving flags live in the "config_info" SharedPreferences
 * and are re-read on every resume. Font size is the "font_pos" value kept through SpUtils.
 * handleMessage turns message codes from uiHandler into label text, switch images and stored
 * flags. onResume calls cacheManager.refreshSize, so initData must have created cacheManager
 * before the first resume.
 */
package com.eldero.android.product.application.control.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.materialdialogs.DialogTheme;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.util.SpUtils;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.application.control.receiver.PushSwitch;
import com.eldero.android.product.application.model.service.CacheManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置主界面
 *
 */
@ContentView(R.layout.product_setting)
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.xiao)
	private TextView smallText;

	@ViewInject(R.id.zhong)
	private TextView mediumText;

	@ViewInject(R.id.da)
	private TextView largeText;

	@ViewInject(R.id.cache_size)
	private TextView cacheSizeText;

	@ViewInject(R.id.push_check_img)
	private ImageView pushCheckImage;

	@ViewInject(R.id.saveflow_check_img)
	private ImageView saveFlowCheckImage;

	private MaterialDialog progressDialog;

	private CacheManager cacheManager;

	/**
	 * Boxed flags that stay null until onResume reads them. The click handlers unbox them, so they
	 * depend on onResume having run.
	 */
	private Boolean pushEnabled,saveFlowEnabled;

	/**
	 * Assigned in onResume. handleMessage and saveflowClick write through it, so they also rely on
	 * onResume running first.
	 */
	private SharedPreferences preferences;

	@Override
	public void onResume() {
		cacheManager.refreshSize();
		preferences = getSharedPreferences("config_info",
				Context.MODE_PRIVATE);
		// If the keys were never written, push defaults to on and data saving to off.
		pushEnabled = preferences.getBoolean("issetting_pushopen", true);
		saveFlowEnabled = preferences.getBoolean("issetting_saveflowopen", false);
		Log.i("devlog123", "ispushopen=="+pushEnabled+"issaveflowopen==="+saveFlowEnabled);
		if (pushEnabled){
			pushCheckImage.setImageResource(R.drawable.checkbox_setting_on);
		}else{
			pushCheckImage.setImageResource(R.drawable.checkbox_setting_off);
		}
		if (saveFlowEnabled) {
			saveFlowCheckImage.setImageResource(R.drawable.checkbox_setting_on);
		} else {
			saveFlowCheckImage
					.setImageResource(R.drawable.checkbox_setting_off);
		}
		super.onResume();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Code 1 carries the cache size text in obj. Codes 0 and 111 turn push on and off and
		// store the flag. Code 789 closes the clearing dialog and calls refreshSize again. Other
		// codes are ignored.
		switch (msg.what) {
			case 1:
				cacheSizeText.setText((String)msg.obj);
				break;
			case 0:
				pushCheckImage.setImageResource(R.drawable.checkbox_setting_on);
				pushEnabled =  true;
				// The stored push flag changes only here, when a message arrives, not in
				// pushClick.
				preferences.edit().putBoolean("issetting_pushopen",pushEnabled).commit();
				break;
			case 111:
				pushCheckImage.setImageResource(R.drawable.checkbox_setting_off);
				pushEnabled =  false;
				preferences.edit().putBoolean("issetting_pushopen",pushEnabled).commit();
				break;
			case 789:
				progressDialog.dismiss();
				cacheManager.refreshSize();
				break;
			default:
				break;
		}
	}

	@Override
	public void initData() {
		// Created here, before the first onResume calls refreshSize on it.
		cacheManager = new CacheManager(uiHandler);
		// 更新文字尺寸按钮
		updateFontButtons();
		// 统一监听
		smallText.setOnClickListener(this);
		mediumText.setOnClickListener(this);
		largeText.setOnClickListener(this);
		super.initData();
	}

	/**
	 * 更新文字尺寸按钮背景颜色
	 */
	private void updateFontButtons() {
		// font_pos as the article screens read it: 0 highlights the small button, 2 the large one,
		// default 1 the medium.
		switch ((Integer)SpUtils.get(this, "font_pos", 1)) {
			case 2:
				smallText.setBackgroundResource(R.drawable.product_center_btn_bg);
				mediumText
						.setBackgroundResource(R.drawable.product_center_btn_bg);
				smallText.setTextColor(getResources().getColor(
						R.color.app_theme_color));
				mediumText.setTextColor(getResources().getColor(
						R.color.app_theme_color));
				largeText.setBackgroundResource(R.drawable.product_center_btn_bg_select);
				largeText.setTextColor(getResources().getColor(R.color.white));
				break;
			case 1:
				smallText.setBackgroundResource(R.drawable.product_center_btn_bg);
				smallText.setTextColor(getResources().getColor(
						R.color.app_theme_color));
				largeText.setBackgroundResource(R.drawable.product_center_btn_bg);
				largeText.setTextColor(getResources().getColor(
						R.color.app_theme_color));
				mediumText
						.setBackgroundResource(R.drawable.product_center_btn_bg_select);
				mediumText.setTextColor(getResources().getColor(R.color.white));
				break;
			case 0:
				mediumText.setBackgroundResource(R.drawable.product_center_btn_bg);
				mediumText.setTextColor(getResources().getColor(
						R.color.app_theme_color));
				largeText.setBackgroundResource(R.drawable.product_center_btn_bg);
				largeText.setTextColor(getResources().getColor(
						R.color.app_theme_color));
				smallText.setBackgroundResource(R.drawable.product_center_btn_bg_select);
				smallText.setTextColor(getResources().getColor(R.color.white));
				break;
			default:
				break;
		}
	}

	/**
	 * 返回
	 */
	@Event(R.id.back_rl)
	private void backClick(View v){
		onBackPressed();
	}

	/**
	 * 缓存设置
	 */
	@Event(R.id.clear_cache_rl)
	private void cacheClick(View v){
		// An empty size label is read as nothing to clear, so only a toast is shown. Otherwise a
		// blocking dialog opens and a ClearCacheTask, an inner class of this cacheManager, runs.
		// The dialog is dismissed on code 789.
		if (TextUtils.isEmpty(String.valueOf(cacheSizeText.getText()))) {
			Toast.makeText(this, "缓存已清空", Toast.LENGTH_SHORT).show();
		} else {
			//开启动画
			progressDialog = new MaterialDialog.MaterialDialogBuilder(this).theme(DialogTheme.LIGHT)
					.content(R.string.please_wait_clear).progress(true, 0).cancelable(false).show();
			//开始清除缓存
			cacheManager.new ClearCacheTask().execute();
		}
	}


	/**
	 * 版本信息
	 */
	@Event(R.id.version_rl)
	private void versionClick(View v){
		openActivity(this, AboutUs.class);
	}

	/**
	 * 查看新手指南
	 */
	@Event(R.id.help_and_guide_rl)
	private void helpguidClick(View v){
		openActivity(this, HelpGuidActivity.class);
	}

	/**
	 * 第三方账号绑定
	 */
	@Event(R.id.bind_account_rl)
	private void bindClick(View v){
		openActivity(this, SocialAccountBindActivity.class);
	}
	
	/**
	 * 推送开关
	 */
	@Event(R.id.push_switchbtn_rl)
	private void pushClick(View v){
		// The click asks for the opposite of the current state: unregister when on, register when
		// off. pushEnabled and its image change only when code 0 or 111 reaches handleMessage.
		new PushSwitch(uiHandler, context);
    	if(pushEnabled){
			PushSwitch.unregister();
    	}else{
			PushSwitch.register();
    	}
	}

	/**
	 * 节约流量开关
	 */
	@Event(R.id.saveflow_switchbtn_rl)
	private void saveflowClick(View v){
		// Data saving flips at once: the image, field and stored flag all change together, with no
		// callback.
		if (saveFlowEnabled) {
			saveFlowCheckImage.setImageResource(R.drawable.checkbox_setting_off);
			saveFlowEnabled =  false;
			preferences.edit().putBoolean("issetting_saveflowopen", saveFlowEnabled).commit();	
		} else {
			saveFlowCheckImage
					.setImageResource(R.drawable.checkbox_setting_on);
			saveFlowEnabled =  true;
			preferences.edit().putBoolean("issetting_saveflowopen",saveFlowEnabled).commit();
	}

		
	}






	@Override
	public void onClick(View v) {
		// The three size buttons share this listener. Each one stores its font_pos and then
		// redraws the highlight.
		switch (v.getId()) {
			case R.id.xiao:
				// Small maps to 0 and large to 2, as the article screens read font_pos.
				SpUtils.put(this, "font_pos", 0);
				updateFontButtons();
				break;
			case R.id.zhong:
				SpUtils.put(this, "font_pos", 1);
				updateFontButtons();
				break;
			case R.id.da:
				SpUtils.put(this, "font_pos", 2);
				updateFontButtons();
				break;
			default:
				break;
		}
	}

}
