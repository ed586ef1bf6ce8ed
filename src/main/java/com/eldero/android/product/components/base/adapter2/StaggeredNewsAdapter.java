/*
 * Supplies a staggered grid with one cell per InfoEntity, each showing the title and the first
 * image from the entry's comma-separated URL field. The image is left out when the
 * "issetting_saveflowopen" flag in the "config_info" preferences was true at construction. The
 * flag is read once in the constructor, so changing it later has no effect until a new adapter is
 * built. Once an image loads, its ImageView is resized to half the screen width minus 30dp, with a
 * height that keeps the bitmap's aspect ratio. setItems swaps the list and triggers a redraw.
 */
package com.eldero.android.product.components.base.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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
import com.eldero.android.product.components.base.info.cache.InfoEntity;

import java.util.List;

import org.xutils.common.Callback;

	public class StaggeredNewsAdapter extends BaseAdapter{
		private Activity activity;
		private List<InfoEntity> items;
		private SharedPreferences preferences;
		/**
		 * When true, getView hides the picture in every cell.
		 */
		private Boolean saveFlowOpen;
		
		public StaggeredNewsAdapter(List<InfoEntity> items, Activity activity) {
			this.activity = activity;
			this.items=items;
			preferences=activity.getSharedPreferences("config_info", Context.MODE_PRIVATE);
			
			saveFlowOpen=preferences.getBoolean("issetting_saveflowopen", false);
		}
		public void setItems(List<InfoEntity> items) {
			this.items=items;
			notifyDataSetChanged();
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final InfoEntity infoEntity = items.get(position);
			String title = infoEntity.getInfoTitle();
			String pic = infoEntity.getImageUrl();
			// An empty picUrl means no picture, whether it comes from save-data mode or from a
			// null or empty field; further down it hides the ImageView.
			String picUrl="";
			if(saveFlowOpen){
				picUrl="";
			}else{
				if(pic==null||"".equals(pic)){
					picUrl="";
				}else if(pic.contains(",")){
					picUrl = pic.split(",")[0];
				}else{
					picUrl = pic;
				}
			}
			// A recycled cell handed in by the list is reused, and the layout is inflated only
			// when none is given; ViewHolder.findView then looks up the children inside it.
			if(convertView==null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.infolist_staggered_item, null);
			}
			
			
			final ImageView picView = (ImageView) ViewHolder.findView(convertView, R.id.news_pic);
			TextView titleTv = (TextView) ViewHolder.findView(convertView, R.id.news_title);
			titleTv.setText(title);
			if(!"".equals(picUrl)){
				picView.setVisibility(View.VISIBLE);
				ImageLoader2.displayWithProgress(picUrl, picView,new Callback.ProgressCallback<Drawable>() {
					
					@Override
					public void onWaiting() {
						
					}
					
					@Override
					public void onSuccess(Drawable result) {
						int screenWidth = DisplayUtils.getScreenWidth(activity);
						int dip2px = DisplayUtils.dip2px(activity, 30.0F);
						// Example: on a 1080px wide screen where 30dp is 90px, w = (1080-90)/2 =
						// 495; a 400x300 bitmap then gives h = 495*300/400 = 371 after integer
						// division.
						int w = (screenWidth - dip2px)/2;
						int h = w*ImageLoader2.toBitmap(result).getHeight()/ImageLoader2.toBitmap(result).getWidth();
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
						picView.setLayoutParams(params );
					}
					
					@Override
					public void onStarted() {
						
					}
					
					@Override
					public void onLoading(long total, long current, boolean isDownloading) {
						
					}
					
					@Override
					public void onFinished() {
						
					}
					
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						
					}
					
					@Override
					public void onCancelled(Callback.CancelledException cex) {
						
					}
				});
			}else{
				// Hiding is needed because a recycled cell may still show a picture from an
				// earlier entry.
				picView.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
	}
