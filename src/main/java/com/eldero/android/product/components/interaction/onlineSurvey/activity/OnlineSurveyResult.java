/*
 * Lists the answer statistics of the survey whose id arrives in the Intent. initData builds a
 * Handler and a SurveyService and requests the statistics. Every message the Handler receives
 * rebuilds the list through showResults, but the data is replaced only when the message is
 * TYPE_STATISTICS. The back area closes the page with the activity_out animation.
 */
package com.eldero.android.product.components.interaction.onlineSurvey.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.interaction.onlineSurvey.adapter.SurveyResultAdapter;
import com.eldero.android.product.components.interaction.onlineSurvey.data.SurveyService;
import com.eldero.android.product.components.interaction.onlineSurvey.data.SurveyTitle;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 网上调查结果页
 * 
 */
@ContentView(R.layout.online_survey_result)
@SuppressLint("HandlerLeak")
public class OnlineSurveyResult extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.top_back_rl)
	private RelativeLayout backLayout;
	@ViewInject(R.id.top_title_txt)
	private TextView titleText;
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView backArrow;
	
	@ViewInject(R.id.online_result_listview)
	private ListView resultList;
	
	private Handler handler;
	private SurveyService surveyRequest;
	private String surveyId;
	private SurveyResultAdapter adapter;
	/**
	 * Starts empty, so a message other than TYPE_STATISTICS shows an empty list instead of failing
	 * on null.
	 */
	private ArrayList<SurveyTitle> results = new ArrayList<SurveyTitle>();
	
	
	@Override
	public void initView() {
		super.initView();
		titleText.setText("网上调查");
		backArrow.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
	}
	
	@Override
	public void initData() {
		super.initData();
		
		Intent intent = getIntent();
		surveyId = intent.getStringExtra("surveyid");
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == SurveyService.TYPE_STATISTICS){
					// This is an unchecked cast, so obj must be an ArrayList of SurveyTitle.
					results = (ArrayList<SurveyTitle>) msg.obj;
				}
				// Runs for every message, so a non-statistics reply redraws whatever results
				// already holds.
				showResults();
			}
		};
		surveyRequest = new SurveyService(this,handler);
		surveyRequest.loadStatistics(surveyId);
	}
	
	
	/**
	 * 显示调查结果列表
	 */
	private void showResults(){
		// A new adapter is set each time, and it holds the results list itself rather than a copy.
		adapter = new SurveyResultAdapter(this, results);
		resultList.setAdapter(adapter);
	}
	

	/**
	 * 返回按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.top_back_rl){
			finish();
			OnlineSurveyResult.this.overridePendingTransition(0, R.anim.activity_out);
		}
	}
}
