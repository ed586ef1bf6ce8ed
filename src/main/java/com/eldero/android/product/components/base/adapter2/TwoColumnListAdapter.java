/*
 * Lays out InfoEntity entries two per row in a list. splitIntoRows groups the flat list into
 * pairs, with a one-entry last row for odd counts, and getView fills the left and right halves of
 * each row from that group. Each half gets a title, a click handler that opens its entry through
 * ComponentNavigator, and an ImageView sized to half the screen width minus 30dp at a 4:3
 * width-to-height ratio. Image URLs pass through firstImageUrl and then loadImage, which blanks
 * the URL when the save-data flag read in the constructor is true. updateItems rebuilds the rows
 * and redraws.
 */
package com.eldero.android.product.components.base.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.DisplayUtils;
import com.eldero.android.platform.util.ImageLoader2;
import com.eldero.android.platform.util.ViewHolder;
import com.eldero.android.product.components.ComponentNavigator;
import com.eldero.android.product.components.base.info.cache.InfoEntity;

import java.util.ArrayList;
import java.util.List;

	public class TwoColumnListAdapter extends BaseAdapter {
		private Activity activity;
		private SharedPreferences preferences;
		private Boolean saveFlowOpen;
		
		/**
		 * Each inner list holds one or two entries, in the order of the source list; getCount and
		 * getItem count rows, not entries.
		 */
		private List<ArrayList<InfoEntity>> rows = new ArrayList<ArrayList<InfoEntity>>();
		
		public TwoColumnListAdapter(List<InfoEntity> items,Activity activity) {
			this.activity = activity;
			preferences=activity.getSharedPreferences("config_info", Context.MODE_PRIVATE);
			
			saveFlowOpen=preferences.getBoolean("issetting_saveflowopen", false);
			
			splitIntoRows(items);
		}

		public void splitIntoRows(List<InfoEntity> items) {
			// The rows are built in a local list and assigned at the end, so the field is replaced
			// in one step.
			List<ArrayList<InfoEntity>> rows = new ArrayList<ArrayList<InfoEntity>>();
			if(items.size()%2==0){
				for (int i = 0; i < items.size()/2; i++) {
					ArrayList<InfoEntity> newsInfos = new ArrayList<InfoEntity>();
					newsInfos.add(items.get(i*2));
					newsInfos.add(items.get(i*2+1));
					rows.add(newsInfos);
				}
			}else{
				// For an odd count the loop runs one extra pass, and the last pass (i equal to
				// size/2) takes only one entry; e.g. 5 items give rows [0,1], [2,3], [4]. With
				// zero items the even branch runs no passes and rows ends up empty.
				for (int i = 0; i < items.size()/2+1; i++) {
					ArrayList<InfoEntity> newsInfos = new ArrayList<InfoEntity>();
					if(i==items.size()/2+1-1){
						newsInfos.add(items.get(i*2));
					}else{
						newsInfos.add(items.get(i*2));
						newsInfos.add(items.get(i*2+1));
					}
					rows.add(newsInfos);
					
				}
			}
			
			this.rows = rows;
		}

		public void updateItems(List<InfoEntity> items) {
			splitIntoRows(items);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final ArrayList<InfoEntity> infoEntities = rows.get(position);
			if(convertView==null){
				convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_twopic, null);
			}
			LinearLayout leftLiner = (LinearLayout) ViewHolder.findView(convertView, R.id.left_linear);
			LinearLayout rightLiner = (LinearLayout) ViewHolder.findView(convertView, R.id.right_linear);
			ImageView leftImgv = (ImageView) ViewHolder.findView(convertView, R.id.left_imageView);
			ImageView rightImgv = (ImageView) ViewHolder.findView(convertView, R.id.right_imageView);
			TextView leftTv = (TextView) ViewHolder.findView(convertView, R.id.left_tv);
			TextView rightTv = (TextView) ViewHolder.findView(convertView, R.id.right_tv);
			int dip2px = DisplayUtils.dip2px(activity, 30.0F);
			int halfWidth = (DisplayUtils.getScreenWidth(activity)-dip2px)/2;
			// Example: a halfWidth of 495px gives viewHeight = 495*3/4 = 371.
			int viewHeight=halfWidth*3/4;//设置图片宽高比
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(halfWidth, viewHeight);
			leftImgv.setLayoutParams(params);
			rightImgv.setLayoutParams(params);
			final InfoEntity entity1 = infoEntities.get(0);
			String title1 = entity1.getInfoTitle();
			String pic1 = entity1.getImageUrl();
			String url1 = firstImageUrl(pic1);
			leftTv.setText(title1);
			loadImage(leftImgv,url1);
			// A one-entry row hides the right half; because the view may be recycled from a
			// two-entry row, the two-entry branch sets it visible again.
			if(infoEntities.size()==1){
				rightLiner.setVisibility(View.GONE);
			}else if(infoEntities.size()==2){
				rightLiner.setVisibility(View.VISIBLE);
				final InfoEntity entity2 = infoEntities.get(1);
				String title2 = entity2.getInfoTitle();
				String pic2 = entity2.getImageUrl();
				String url2 = firstImageUrl(pic2);
				rightTv.setText(title2);
				loadImage(rightImgv,url2);
				rightLiner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = ComponentNavigator.createIntent(activity, entity2, "", "");
						activity.startActivity(intent);
					}
				});
			}
			// The listener is set on every bind, so a recycled row opens its current entry rather
			// than the one it showed before.
			leftLiner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = ComponentNavigator.createIntent(activity, entity1, "", "");
					activity.startActivity(intent);
				}
			});
			return convertView;
		}

		private String firstImageUrl(String imgurl) {
			String url = null;
			// Null or empty input yields "", and for a comma list only the part before the first
			// comma is kept, e.g. "a.jpg,b.jpg" gives "a.jpg".
			if(imgurl==null||"".equals(imgurl)){
				url="";
			}else if(imgurl.contains(",")){
				url=imgurl.split(",")[0];
			}else{
				url=imgurl;
			}
			return url;
		}
		
		private void loadImage(ImageView image, String url) {
			// In save-data mode the empty URL is still passed to ImageLoader2.display rather than
			// skipping the call.
			if(saveFlowOpen){
				Log.i("fpp123", "省流量，无图模式");
				url="";
			}else{
				Log.i("fpp123", "有图模式");
			}
			ImageLoader2.display(url,image);
		}
	}
