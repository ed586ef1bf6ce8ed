/*
 * Feeds a pager with one inflated ImageView per InfoEntity, and loops endlessly when there are two
 * or more entries. instantiateItem picks the entry by taking the position modulo the list size. It
 * shows that entry's first image with "_middle" swapped for "_big", and attaches a click handler
 * that opens the entry through ComponentNavigator. destroyItem removes the view again, and
 * isViewFromObject matches because the view itself is the page key.
 */
package com.eldero.android.product.components.base.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldero.android.R;
import com.eldero.android.platform.util.ClickUtils;
import com.eldero.android.platform.util.ImageLoader2;
import com.eldero.android.product.components.ComponentNavigator;
import com.eldero.android.product.components.base.info.cache.InfoEntity;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	private Activity activity;
	private List<InfoEntity> items = new ArrayList<InfoEntity>();
	public ImagePagerAdapter(Activity activity, List<InfoEntity> items) {
		this.activity = activity;
		this.items = items;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public int getCount() {
		// With two or more items the pager reports Integer.MAX_VALUE pages, so swiping seems
		// endless; instantiateItem maps each position back with modulo, e.g. position 7 with 3
		// items shows item 1.
		return items.size() > 1 ? Integer.MAX_VALUE : items.size() ;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final InfoEntity item = items.get(position % items.size());
		ImageView imageView = (ImageView) LayoutInflater.from(activity).inflate(
				R.layout.infolist_item_imageview, null);
		String pic =  item.getImageUrl();
		Log.i("fpp123", "有图模式");
		String url = "";
		// Only the first comma-separated URL is shown, e.g. "a_middle.jpg,b.jpg" becomes
		// "a_big.jpg".
		if(pic.contains(",")){
			url=pic.split(",")[0].replaceAll("_middle","_big");
		}else{
			url=pic.replaceAll("_middle","_big");
		}
		ImageLoader2.display(url,imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap that ClickUtils reports as a fast repeat is ignored, and the activity
				// starts only when a non-null intent comes back.
				if(!ClickUtils.isFastDoubleClick()){
					Intent intent = ComponentNavigator.createIntent(activity, item, "", "");
					if (intent != null) {
						activity.startActivity(intent);
					}
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}
	
}
