/*
 * Shows five bundled guide images in a ViewPager and closes the activity when the user swipes past
 * the last page. onPageScrolled notes whether the page moved at all during a drag, and
 * onPageScrollStateChanged checks that note and resets it once scrolling stops.
 */
package com.eldero.android.product.application.control.activity;

import android.support.v4.view.ViewPager;

import com.eldero.android.R;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.application.control.adapter.GuidePagerAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.product_help_guid)
public class HelpGuidActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	
	@ViewInject(R.id.guidePages)
	private ViewPager pager;
	
	/**
	 * Holds the first nonzero pixel offset reported during the current drag. A value of 0 means
	 * the page has not moved.
	 */
	private int scrolledPixels = 0;
	
	private String[] guideImages = {"assets://feature_guide_0.png",
									"assets://feature_guide_1.png",
									"assets://feature_guide_2.png", 
									"assets://feature_guide_3.png",
									"assets://feature_guide_4.png"};

	
	
	@Override
	public void initView() {
		
		pager.setAdapter(new GuidePagerAdapter(this, guideImages));
		pager.setOnPageChangeListener(this);
		
		super.initView();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if(state == 0){
			// When the pager settles on the last page (index 4 of 5) with no offset seen, the
			// swipe had nowhere to go, so the guide finishes. On any other page the drag just
			// ends.
			if(scrolledPixels == 0 && pager.getCurrentItem() == guideImages.length-1){
				finish();
			}
			// Cleared on every idle state so the next drag starts fresh.
			scrolledPixels = 0;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int pixelsScrolled) {
		if(scrolledPixels == 0){
			scrolledPixels = Math.max(scrolledPixels, pixelsScrolled);
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}

}
