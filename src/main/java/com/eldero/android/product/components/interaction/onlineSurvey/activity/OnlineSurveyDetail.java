/*
 * Shows one survey's questions as HTML in a WebView and submits the answers the page collects.
 * initData reads surveyid from the Intent, wires a Handler into SurveyService and requests the
 * questions; the TYPE_QUESTIONS reply carries the HTML that loadHtml renders. The submit button
 * runs the page's getinputvalues(), and the page reaches back through the object registered as
 * "method", whose submitAnswers hands the answer string to SurveyService on the Handler's thread.
 * A TYPE_SUBMIT reply of "success" marks the survey, opens OnlineSurveyResult for the same id and
 * closes this page; any other reply toasts the server's message.
 */
package com.eldero.android.product.components.interaction.onlineSurvey.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.interaction.onlineSurvey.data.SurveyService;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 网上调查问卷页面
 * 
 */
@ContentView(R.layout.online_survey_detail)
@SuppressLint("HandlerLeak")
public class OnlineSurveyDetail extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.top_back_rl)
	private RelativeLayout backLayout;
	@ViewInject(R.id.top_title_txt)
	private TextView titleText;
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView backArrow;
	@ViewInject(R.id.top_btn_rl)
	public RelativeLayout submitLayout;
	@ViewInject(R.id.top_submit_btn)
	private ImageView submitButton;
	@ViewInject(R.id.online_detail_webview)
	private WebView webView;

	/**
	 * Created along with the activity, so it already exists when initView registers it with the
	 * WebView.
	 */
	private JsInterface jsInterface = new JsInterface();
	/**
	 * Set in initData. Besides taking SurveyService replies, it is where JsInterface posts work to
	 * leave the WebView's JavaScript thread.
	 */
	private Handler handler;
	private String surveyId;
	private SurveyService surveyRequest;
	/**
	 * Holds the latest HTML from a TYPE_QUESTIONS reply; loadHtml reads it.
	 */
	private String htmlContent;
	
	@Override
	public void initView() {
		super.initView();
		// 获取设置对象实例。
		WebSettings webSettings = webView.getSettings();
		// 设置是否让网页适应手机显示。此处为true。
		webSettings.setUseWideViewPort(true);
		// 设置是否自适应内容显示到屏幕上。此处为true。
		webSettings.setLoadWithOverviewMode(true);
		// 设置是否加载图片。此处为true。
		webSettings.setLoadsImagesAutomatically(true);
		// 设置是否支持JavaScript。此处为true。
		webSettings.setJavaScriptEnabled(true);
		// 设置是否不加载网络图片。此处为false。
		webSettings.setBlockNetworkImage(false);
		// 设置js接口。
		webView.addJavascriptInterface(jsInterface, "method");
		// 设置主体背景透明
		webView.setBackgroundColor(0);
		// 设置可长按。此处为true
		webView.setLongClickable(true);
		// 设置标准的应用程序WebView应该如何处理与Web内容相关的事件。
		webView.setWebChromeClient(new WebChromeClient());
		
		titleText.setText("网上调查");
		backArrow.setVisibility(View.VISIBLE);
		submitLayout.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		// Only the back and submit areas get this listener, and onClick tells them apart by view
		// id.
		backLayout.setOnClickListener(this);
		submitLayout.setOnClickListener(this);
	}
	
	@Override
	public void initData() {
		super.initData();
		
		Intent intent = getIntent();
		surveyId = intent.getStringExtra("surveyid");
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// obj must be the HTML String; any other type would throw ClassCastException here.
				if(msg.what == SurveyService.TYPE_QUESTIONS){
					htmlContent = (String) msg.obj;
					loadHtml();
				}else if(msg.what == SurveyService.TYPE_SUBMIT){
					Bundle bundle = (Bundle) msg.obj;
					// Any result other than "success", including a missing one, is treated as
					// failure and shows the bundle's message.
					if("success".equals(bundle.getString("result"))){
						surveyRequest.markSurveyed(surveyId);
						Intent intent = new Intent(OnlineSurveyDetail.this,OnlineSurveyResult.class);
						intent.putExtra("surveyid", surveyId);
						startActivity(intent);
						// The closing page plays activity_out while the new page enters with no
						// animation.
						OnlineSurveyDetail.this.overridePendingTransition(0, R.anim.activity_out);
						finish();
					}else{
						Toast.makeText(OnlineSurveyDetail.this, bundle.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		surveyRequest = new SurveyService(this,handler);
		surveyRequest.loadQuestions(surveyId);
	}
	
	
	/**
	 * 加载内容html
	 */
	private void loadHtml(){
		webView.clearView();
		// The HTML is loaded straight from the string as UTF-8 text, with empty base and history
		// URLs.
		webView.loadDataWithBaseURL("", htmlContent, "text/html", "utf-8", "");
	}
	

	/**
	 * 返回与提交按钮点击事件，提交时调用js，收集答案
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.top_back_rl){
			finish();
		}else if(v.getId() == R.id.top_btn_rl){
			// This only runs the page's script; nothing is submitted unless that script calls
			// submitAnswers.
			webView.loadUrl("javascript:getinputvalues()");
		}
	}
	
	
	/**
	 * 注入网页的js接口对象
	 */
	class JsInterface {
		
		public JsInterface() {
		}
		
		/**
		 * getinputvalues() 收集的答案（"题目id:答案id[,答案id];…"），回到主线程提交
		 */
		@JavascriptInterface
		public void submitAnswers(final String answers) {
			// Methods exposed through addJavascriptInterface are called on a WebView background
			// thread, so the submit is posted to the Handler. handler is already set by then,
			// because the page itself is only loaded from a handler message.
			handler.post(new Runnable() {
				@Override
				public void run() {
					surveyRequest.submitAnswers(surveyId, answers);
				}
			});
		}
	}
}
