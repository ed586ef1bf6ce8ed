/*
 * Feeds a GridView of reader shelf items and redraws one visible cell to show download progress.
 * getView builds each cell from a ResourceItem: the name, a free mark when type is "0", a
 * downloaded mark, the cover through ImageLoader2, and a progress ring on the item whose id
 * matches selectedId. updateProgress stores the progress, the selected id and the grid, then
 * refreshRow rebuilds only the matching cell if it is on screen, using the same binding steps as
 * getView. Both paths read ReaderShelfFragment.isDownloadComplete to hide the ring once the
 * download ends.
 */
package com.eldero.android.product.components.independent.reader.control.shelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ImageLoader2;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.independent.reader.data.bean.ResourceItem;
import com.eldero.android.product.components.independent.reader.control.shelf2.ReaderShelfFragment;
import com.eldero.android.product.components.independent.reader.view.ReaderTasksCompletedView;

import java.io.File;
import java.util.ArrayList;

public class ShelfAdapter extends BaseAdapter{
	
	/**
	 * Static, so one value is shared by every ShelfAdapter instance; each constructor resets it to
	 * true, and the first updateProgress call after that triggers one full notifyDataSetChanged.
	 */
	public static boolean firstLoad = true;
	private Activity activity;
	private ArrayList<ResourceItem> items = new ArrayList<ResourceItem>();
	private ResourceItem currentItem = new ResourceItem();
	private int progress = 0;
	/**
	 * Stays empty until updateProgress runs, so before the first update no row matches and no
	 * progress ring is shown.
	 */
	private String selectedId = "";
	private GridView gridView;
	public ShelfAdapter(Activity activity,ArrayList<ResourceItem> items){
		this.activity = activity;
		// The caller's list is kept by reference rather than copied, so getCount and getItem read
		// from that same list.
		this.items = items;
		firstLoad = true;
	}

	/**
	 * selectedId must not be null, because it is the receiver of equals in the loop below. The
	 * grid is stored so that refreshRow can find the on-screen child.
	 */
	public void updateProgress(GridView gridView, int progress,String selectedId){
		this.progress = progress;
		this.selectedId = selectedId;
		this.gridView = gridView;
		if(firstLoad){
			firstLoad = false;
			this.notifyDataSetChanged();
		}
		// 绑定控件，更新进度
		int selectedPosition = -1;
		// There is no break, so if two items share the id the last index wins; with no match the
		// value stays -1 and no row is touched.
		for(int i=0; i<items.size(); i++){
			if(this.selectedId.equals(items.get(i).getResourceId())){
				selectedPosition = i;
			}
		}			
		if(selectedPosition!=-1){
			refreshRow(selectedPosition);
		}
	}
	
	/**
	 * Only works on rows that are laid out, because grid children are indexed from the first
	 * visible position. Example: first visible 4 and last visible 11 with position 6 give offset
	 * 2, so child 2 is used; position 12 gives 11 - 12 = -1 and the method returns without
	 * drawing.
	 */
	private void refreshRow(int position){
		if(gridView!=null){
	 	  //获取当前可见项，并设置ViewHolder
	         int visiblePosition = gridView.getFirstVisiblePosition();  
	         int lastVisiblePosition = gridView.getLastVisiblePosition();     
	         int offset = position - visiblePosition; 
	         
	         //判断指定项状态，看是否在可见项中，
	         if ((offset < 0) || ((lastVisiblePosition - position) < 0))  
	                return ;
	         
	         View convertView = gridView.getChildAt(offset);
	         
	         // The views are looked up again from the child each time, because getView never
	         // attaches a holder to its view as a tag.
	         ViewHolder holder = new ViewHolder();
				holder.statusImage = (ImageView) convertView.findViewById(R.id.imageView0); // 打开状态图标
				holder.coverImage = (ImageView) convertView.findViewById(R.id.imageView1); // 封面
				holder.downloadedIcon = (ImageView) convertView.findViewById(R.id.imageView2); // 是否下载标记
				holder.freeIcon = (ImageView) convertView.findViewById(R.id.imageView3); // 是否免费标记
				holder.nameText = (TextView) convertView.findViewById(R.id.reader_name); // 书名
				holder.progressView = (ReaderTasksCompletedView) convertView.findViewById(R.id.roundProgressBar); // 进度条

				// 设置数据            
				final ResourceItem item = (ResourceItem) getItem(position);
				String url = item.getCateImgUrl();
				final String sourcePath = AppConfig.READER_BOOK_PATH + "book_source"+item.getResourceId()+".pdf";

				// 文件名称
				holder.nameText.setText(item.getResourceName());

				// 是否免费
				if ("0".equals(item.getType())) {
					holder.freeIcon.setVisibility(View.VISIBLE);
				} else {
					holder.freeIcon.setVisibility(View.GONE);
				}

				// 是否下载
				File sourceFile = new File(sourcePath);
				// The downloaded mark needs both the opened flag and the PDF at READER_BOOK_PATH +
				// "book_source" + id + ".pdf".
				if ("1".equals(item.getOpenFlag())) {
					if (sourceFile.exists()) {
						holder.downloadedIcon.setVisibility(View.VISIBLE);
					} else {
						holder.downloadedIcon.setVisibility(View.GONE);
					}
				} else {
					holder.downloadedIcon.setVisibility(View.GONE);
				}

				// 封面
				loadCover(holder.coverImage, url, "", "");
				
				// 只有在下载时才显示
				if(selectedId.equals(item.getResourceId())){
					holder.progressView.setVisibility(View.VISIBLE);
					holder.statusImage.setVisibility(View.VISIBLE);
					holder.progressView.setProgress(progress);
					// Once the download has completed, the progress ring and status icon are
					// hidden again.
					if(ReaderShelfFragment.isDownloadComplete){
						holder.progressView.setVisibility(View.GONE);
						holder.statusImage.setVisibility(View.GONE);
					}
				}
	    }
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Overwritten on every call, so this field only ever holds the item bound most recently.
		currentItem = items.get(position);
		// A new layout is inflated on every call and the recycled convertView is ignored, so each
		// cell starts from the layout's default visibilities; only the selected row then has its
		// ring and status icon made visible.
		convertView = LayoutInflater.from(activity).inflate(R.layout.reader_shelf_item, null);

		ViewHolder holder = new ViewHolder();
		holder.statusImage = (ImageView) convertView.findViewById(R.id.imageView0); // 打开状态图标
		holder.coverImage = (ImageView) convertView.findViewById(R.id.imageView1); // 封面
		holder.downloadedIcon = (ImageView) convertView.findViewById(R.id.imageView2); // 是否下载标记
		holder.freeIcon = (ImageView) convertView.findViewById(R.id.imageView3); // 是否免费标记
		holder.nameText = (TextView) convertView.findViewById(R.id.reader_name); // 书名
		holder.progressView = (ReaderTasksCompletedView) convertView.findViewById(R.id.roundProgressBar); // 进度条

		// 设置数据            
		final ResourceItem item = currentItem;
		String url = item.getCateImgUrl();
		final String sourcePath = AppConfig.READER_BOOK_PATH + "book_source"+item.getResourceId()+".pdf";

		// 文件名称
		holder.nameText.setText(item.getResourceName());

		// 是否免费
		if ("0".equals(item.getType())) {
			holder.freeIcon.setVisibility(View.VISIBLE);
		} else {
			holder.freeIcon.setVisibility(View.GONE);
		}

		// 是否下载
		File sourceFile = new File(sourcePath);
		if ("1".equals(item.getOpenFlag())) {
			if (sourceFile.exists()) {
				holder.downloadedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.downloadedIcon.setVisibility(View.GONE);
			}
		} else {
			holder.downloadedIcon.setVisibility(View.GONE);
		}

		// 封面
		loadCover(holder.coverImage, url, "", "");
		
		// 只有在下载时才显示
		if(selectedId.equals(item.getResourceId())){
			holder.progressView.setVisibility(View.VISIBLE);
			holder.statusImage.setVisibility(View.VISIBLE);
			holder.progressView.setProgress(progress);
			if(ReaderShelfFragment.isDownloadComplete){
				holder.progressView.setVisibility(View.GONE);
				holder.statusImage.setVisibility(View.GONE);
				// Calling notifyDataSetChanged from getView schedules another layout. That redraws
				// every row again for as long as the selected item is shown after its download.
				this.notifyDataSetChanged();
			}
		}
		return convertView;
	}
	
	/**
	 * Passes the cover URL and the target view to ImageLoader2.display, which loads the image and
	 * sets it on the view.
	 */
	private void loadCover(ImageView coverView, String imgPath, String sourcePath, String parName){
		ImageLoader2.display(imgPath, coverView);
	}
	
	/**
	 * Holds the six views of reader_shelf_item that getView and refreshRow fill in; a new holder
	 * is built for each binding and discarded afterwards.
	 */
	private class ViewHolder{
		private ImageView statusImage;
		private ImageView coverImage;
		private ImageView downloadedIcon;
		private ImageView freeIcon;
		private TextView nameText;
		private ReaderTasksCompletedView progressView;
	}

}
