/*
 * Fills a ListView with one row per SurveyTitle: the question title above one progress bar per
 * option, filled to that option's share of the question's total. getView inflates a row or reuses
 * convertView, sets the title and calls addResultBars, which empties the row's bar container and
 * rebuilds one bar per option. Two view types are declared, but both switch branches inflate the
 * same layout and bind it the same way, so every row looks alike whichever type it gets.
 */
package com.eldero.android.product.components.interaction.onlineSurvey.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ViewHolder;
import com.eldero.android.product.components.interaction.onlineSurvey.data.SurveyOption;
import com.eldero.android.product.components.interaction.onlineSurvey.data.SurveyTitle;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SurveyResultAdapter extends BaseAdapter {
	
	private Activity activity;
	/**
	 * Replaced by the constructor argument. The adapter keeps the caller's list rather than a
	 * copy, and a null list would fail in getCount.
	 */
	private ArrayList<SurveyTitle> items = new ArrayList<SurveyTitle>();
	/**
	 * These values match the case labels in getView and must stay below getViewTypeCount.
	 */
	private int headerViewType = 0;
	private int itemViewType = 1; 
	
	
    public SurveyResultAdapter(Activity activity, ArrayList<SurveyTitle> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not follow its item when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
   	 // Position 0 gives 0 and position 1 gives 1; every later position falls through to the
   	 // default 0, so only the second row uses itemViewType.
   	 int type = headerViewType;
    	if(position == 0){
    		type = headerViewType;
    	}else if(position == 1){
    		type = itemViewType;
    	}
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to lie between 0 and this count minus
        // one; 0 and 1 fit.
        return 2;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SurveyTitle info = items.get(position);
		int viewType = getItemViewType(position);
		
		switch (viewType) {
		// Both cases inflate the same layout and bind it identically, so a row recycled across
		// types still shows correctly.
		case 0:
			if (convertView == null) {// 如果当前需要显示的View之前没有加载过 就加载布局
				convertView = LayoutInflater.from(activity).inflate(R.layout.online_survey_result_item, null);
			}
			// A recycled row keeps the bars it was given before, so addResultBars clears the row
			// before it appends this question's bars.
			LinearLayout line = (LinearLayout) ViewHolder.findView(convertView, R.id.result_linear);
			TextView titletxt = (TextView) ViewHolder.findView(convertView, R.id.title_txt);
			titletxt.setText(info.getTitleName());
			addResultBars(line,info.getAnswerArray(),info.getTotal());
			break;
		case 1:
			if (convertView == null) {// 如果当前需要显示的View之前没有加载过 就加载布局
				convertView = LayoutInflater.from(activity).inflate(R.layout.online_survey_result_item, null);
			}
			LinearLayout line1 = (LinearLayout) ViewHolder.findView(convertView, R.id.result_linear);
			TextView titletxt1 = (TextView) ViewHolder.findView(convertView, R.id.title_txt);
			titletxt1.setText(info.getTitleName());
			addResultBars(line1,info.getAnswerArray(),info.getTotal());
			break;
		}
		return convertView;
	}
	
	/**
	 * 为每个选项添加一条显示所占比例的进度条
	 * @param line
	 * @param answerArray
	 * @param total
	 */
	private void addResultBars(LinearLayout line,ArrayList<SurveyOption> answerArray, double total) {
		
		// One decimal is always printed and no integer digit is required: 33.333 gives "33.3" and
		// 0 gives ".0", which parseDouble still reads as 0.0.
		DecimalFormat df1 = new DecimalFormat("##.0");
		line.removeAllViews();
		for(int i=0;i<answerArray.size();i++){
			SurveyOption option = answerArray.get(i);
			View view = LayoutInflater.from(activity).inflate(R.layout.online_survey_result_progressbar, null);
			TextView titletxt = (TextView) view.findViewById(R.id.result_title);
			// Options are numbered from 1 in list order, so the first one starts with "1、".
			titletxt.setText((i+1)+"、"+option.getAnswerTitle());
			// A total of 0 is shown as 0, since the division would give NaN or Infinity, which the
			// format renders as a string that parseDouble below cannot read.
			String num = df1.format(total == 0 ? 0 : (option.getAnswerNum()/total)*100);
			
			ProgressBar pb = (ProgressBar) view.findViewById(R.id.online_result_pb); 
			// The first five options each get their own bar style, and every option from the sixth
			// on shares style6. Copying the old drawable's bounds keeps the new one at the bar's
			// current size.
			if(i==0){
				Resources resources = activity.getResources();
				Drawable horizontalDrawable1 =resources.getDrawable(R.drawable.onlinesurvey_seekbar_style1);
				horizontalDrawable1.setBounds(pb.getProgressDrawable().getBounds()); 
				pb.setProgressDrawable(horizontalDrawable1); 
			}else if(i==1){
				Resources resources = activity.getResources();
				Drawable horizontalDrawable1 =resources.getDrawable(R.drawable.onlinesurvey_seekbar_style2);
				horizontalDrawable1.setBounds(pb.getProgressDrawable().getBounds()); 
				pb.setProgressDrawable(horizontalDrawable1); 
			}else if(i==2){
				Resources resources = activity.getResources();
				Drawable horizontalDrawable1 =resources.getDrawable(R.drawable.onlinesurvey_seekbar_style3);
				horizontalDrawable1.setBounds(pb.getProgressDrawable().getBounds()); 
				pb.setProgressDrawable(horizontalDrawable1); 
			}else if(i==3){
				Resources resources = activity.getResources();
				Drawable horizontalDrawable1 =resources.getDrawable(R.drawable.onlinesurvey_seekbar_style4);
				horizontalDrawable1.setBounds(pb.getProgressDrawable().getBounds()); 
				pb.setProgressDrawable(horizontalDrawable1); 
			}else if(i==4){
				Resources resources = activity.getResources();
				Drawable horizontalDrawable1 =resources.getDrawable(R.drawable.onlinesurvey_seekbar_style5);
				horizontalDrawable1.setBounds(pb.getProgressDrawable().getBounds()); 
				pb.setProgressDrawable(horizontalDrawable1); 
			}else{
				Resources resources = activity.getResources();
				Drawable horizontalDrawable1 =resources.getDrawable(R.drawable.onlinesurvey_seekbar_style6);
				horizontalDrawable1.setBounds(pb.getProgressDrawable().getBounds()); 
				pb.setProgressDrawable(horizontalDrawable1); 
			}
			// Progress is kept in tenths of a percent. For example, 1 vote out of 3 formats as
			// "33.3", and 33.3 times 10 gives a progress of 333.
			pb.setProgress((int) (Double.parseDouble(num)*10));
			// Bars are appended in option order, matching their numbering.
			line.addView(view);
		}
	}
}
