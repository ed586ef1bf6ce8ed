/*
 * Home screen on a sliding menu. AppConfig.homeStyle picks the left fragment and how far the menu
 * opens. The right side is always a RightMenuFragment. Back must be pressed twice within two
 * seconds to finish.
 */
package com.eldero.android.product.application.control.activity;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.product.application.control.tabs.LeftGridThreeFragment;
import com.eldero.android.product.application.control.tabs.LeftGridTwoFragment;
import com.eldero.android.product.application.control.tabs.LeftListOneFragment;
import com.eldero.android.product.application.control.tabs.RightMenuFragment;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.config.AppConfig;

/**
 * 主界面
 *
 */
public class HomeSlideActivity extends SlideMenuActivity  {
	private long waitTime = 0;
	Fragment currentFragment = new Fragment();

	@Override
	public Fragment getLeftFragment() {
		// Styles 1, 2 and 3 each replace the fragment and set the offset. Any other value returns
		// the empty Fragment created at field init and leaves the offset unchanged.
		if(AppConfig.homeStyle == 1){
			currentFragment = new LeftListOneFragment();
			slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_left_offset_two);
		}
		if(AppConfig.homeStyle == 2){
			currentFragment = new LeftGridTwoFragment();
			slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_left_offset_one);
		}
		if(AppConfig.homeStyle == 3){
			currentFragment = new LeftGridThreeFragment();
			slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_left_offset_one);
		}

		return currentFragment;
	}

	@Override
	public Fragment getRightFragment() {

		return new RightMenuFragment();
	}
	
	@Override
	public void onBackPressed() {
    	long currentTime = System.currentTimeMillis();
    	// The first press only warns and records the time, because waitTime starts at 0. Presses
    	// at 10000 and 11500 ms finish the activity; presses at 10000 and 12500 ms warn twice.
    	if((currentTime - waitTime) > 2000){
    		Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
    		waitTime = currentTime;
    	}else{
    		finish();
    	}
	}
}
